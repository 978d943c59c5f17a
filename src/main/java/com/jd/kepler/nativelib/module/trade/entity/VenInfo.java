/*
 * Holds an errId string and a list of VenderCartItem entries.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.util.List;

public class VenInfo {

    String errId;

    List<VenderCartItem> venInfos;

    public static class VenInfoItem {
        String shopname;
        int vid;
    }

}
