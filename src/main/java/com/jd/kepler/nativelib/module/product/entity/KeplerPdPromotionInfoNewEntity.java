/*
 * Holds one promotion record as plain string fields plus a list of string maps for its items, with
 * an inner class for a single gift's sku, price, name, counts and statuses. Only getters and
 * setters exist, with no checks or defaults, so string and list fields stay null until set.
 */
package com.jd.kepler.nativelib.module.product.entity;

import java.util.HashMap;
import java.util.List;

/**
 * 新促销信息实体
 */
public class KeplerPdPromotionInfoNewEntity {

    /*promotion label */
    String pl;
    /*promotion promotionId*/
    String id;
    /* extra tag*/
    String etg;
    /*jumpLink*/
    String jl;
    /*value label*/
    String vl;
    /*hit*/
    String hit;
    /*promotion items*/
    List<HashMap<String, String>> pis;

    /**
     * Returns the raw value as stored; no trimming or null-to-empty conversion happens anywhere in
     * the entity.
     */
    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEtg() {
        return etg;
    }

    public void setEtg(String etg) {
        this.etg = etg;
    }

    public String getJl() {
        return jl;
    }

    public void setJl(String jl) {
        this.jl = jl;
    }

    public String getVl() {
        return vl;
    }

    public void setVl(String vl) {
        this.vl = vl;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it or edits one of its maps changes
     * this entity's items; it is null until setPis is called.
     */
    public List<HashMap<String, String>> getPis() {
        return pis;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list show
     * through getPis.
     */
    public void setPis(List<HashMap<String, String>> pis) {
        this.pis = pis;
    }

    /**
     * Non-static inner class, so each gift must be created through an enclosing entity instance
     * (outer.new KeplerPdPromotionGiftInfo()); the outer class never creates or holds gift
     * objects.
     */
    public class KeplerPdPromotionGiftInfo {
        /*skuId*/
        String sid;
        /*marketPrice*/
        String mp;
        /*giftName*/
        String nm;
        /*num*/
        int num;
        /*giftType*/
        int gt;
        /*giftStatus*/
        int gs;
        /*stockStatus*/
        int ss;
        /*pool name */
        String poolName;
        /*product number*/
        String pno;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getMp() {
            return mp;
        }

        public void setMp(String mp) {
            this.mp = mp;
        }

        public String getNm() {
            return nm;
        }

        public void setNm(String nm) {
            this.nm = nm;
        }

        /**
         * num, gt, gs and ss are ints, so an unset value reads as 0 rather than null and cannot be
         * told apart from a real 0.
         */
        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getGt() {
            return gt;
        }

        public void setGt(int gt) {
            this.gt = gt;
        }

        public int getGs() {
            return gs;
        }

        public void setGs(int gs) {
            this.gs = gs;
        }

        public int getSs() {
            return ss;
        }

        public void setSs(int ss) {
            this.ss = ss;
        }

        public String getPoolName() {
            return poolName;
        }

        public void setPoolName(String poolName) {
            this.poolName = poolName;
        }

        public String getPno() {
            return pno;
        }

        public void setPno(String pno) {
            this.pno = pno;
        }
    }
}
