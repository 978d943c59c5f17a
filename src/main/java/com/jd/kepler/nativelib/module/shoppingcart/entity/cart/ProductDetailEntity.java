/*
 * Mutable holder for a SKU string, a numeric id, a quantity and a source entity in public fields;
 * the boxed number may be null.
 */
package com.jd.kepler.nativelib.module.shoppingcart.entity.cart;

import com.jd.kepler.nativelib.module.product.entity.SourceEntity;

public class ProductDetailEntity {
    public String skuId;
    public long id;
    public Integer number;
    public SourceEntity mSourceEntity;
    private String jdPrice;

    public String getJdPrice() {
        return jdPrice;
    }

    public void setJdPrice(String jdPrice) {
        this.jdPrice = jdPrice;
    }
}
