/*
 * Bundles an array of promotion entities with a list of pack entries called suit; the list starts
 * empty, but the array stays null until set.
 */
package com.jd.kepler.nativelib.module.product.entity;

import java.util.ArrayList;

public class KeplerPdPromotionInfoNewWrapper {

    KeplerPdPromotionInfoNewEntity[] promotionInfoNewlist;

    private ArrayList<PdPromotionPackEntry> suit = new ArrayList<PdPromotionPackEntry>();


    public KeplerPdPromotionInfoNewEntity[] getPromotionInfoNewlist() {
        return promotionInfoNewlist;
    }


    public void setPromotionInfoNewlist(KeplerPdPromotionInfoNewEntity[] promotionInfoNewlist) {
        this.promotionInfoNewlist = promotionInfoNewlist;
    }


    /**
     * Returns the live list rather than a copy, and returns null if setSuit was given null.
     */
    public ArrayList<PdPromotionPackEntry> getSuit() {
        return suit;
    }

    public void setSuit(ArrayList<PdPromotionPackEntry> suit) {
        this.suit = suit;
    }


}
