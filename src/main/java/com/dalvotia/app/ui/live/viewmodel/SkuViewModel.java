/*
 * Wraps a SkuModel as a popup row that is always visible, so every SKU from the load is listed.
 */
package com.dalvotia.app.ui.live.viewmodel;

import com.dalvotia.app.api.model.SkuModel;

public class SkuViewModel implements LiveItem2 {
    private SkuModel sku;

    public SkuViewModel(SkuModel sku) {
        this.sku = sku;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public SkuModel getSku() {
        return sku;
    }
}
