/*
 * Wraps the list of shops in the order; each VenderItem pairs a vendor id with the shop name to
 * show, both strings with getters only.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺信息: the venderInfo of the virtual assets.
 */
public class VenderInfoWrapper implements Serializable {

    List<VenderItem> venInfos;

    public List<VenderItem> getVenInfos() {
        return venInfos;
    }

    public static class VenderItem implements Serializable {
        String vid;
        String shopname;

        public String getVid() {
            return vid;
        }

        public String getShopname() {
            return shopname;
        }
    }
}
