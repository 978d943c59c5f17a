package com.dalvotia.app.api.user;

import com.dalvotia.app.api.discovery.JddBaseEntity;

import java.util.List;

public class JdTabbarInfo extends JddBaseEntity{
    public List<TabItem> data;
    public boolean status;

    /**
     * Fields are package-private, so code outside com.dalvotia.app.api.user cannot read them
     * directly.
     */
    public static class TabItem{
        int id;
        String title;
        String pressImg;
        String normalImg;
        String accessUrl;
        String key;
    }
}
