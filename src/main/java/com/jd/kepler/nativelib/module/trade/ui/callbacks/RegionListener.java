/*
 * Takes region text for display. The flags control whether the street row, its layout and its line
 * are shown.
 */
package com.jd.kepler.nativelib.module.trade.ui.callbacks;

public interface RegionListener {
    public void setRegion(final String region);
    public void setRegionWithFlags(final String region, boolean streetVisible , boolean layoutVisible, boolean streetLineVisible);
}
