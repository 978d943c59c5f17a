/*
 * Extends JddBaseEntity with a status flag and a nested Data holding version, id, description, URL
 * and a force-update flag that starts false.
 */
package com.dalvotia.app.api.user;

import com.dalvotia.app.api.discovery.JddBaseEntity;

/**
 * desc:APP更新信息
 */

public class JdAppUpdateInfo extends JddBaseEntity {
    public Data data;
    public boolean status;

    public static class Data {
        public String version;
        public int id;
        public String description;
        public boolean isForceUpdate = false;
        public String url;
    }
}
