package com.jd.kepler.nativelib.module.trade.util;

/**
 * Switches of the checkout module.
 */
public class TradeConfig {

    /** The checkout uses the new coupon service: every other request of this module sends newcoupon=1. */
    public static boolean useNewCoupon = true;
}
