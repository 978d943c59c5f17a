/*
 * SKU fields with Lombok-generated accessors, equals, hashCode and toString.
 */
package com.dalvotia.app.api.model;

import lombok.Data;

@Data
public class SkuModel {
    private Integer canSell;
    private Integer id;
    private String img;
    private JumpModel<ParamsModel> jump;
    /**
     * Both prices are held as strings, not numeric types.
     */
    private String marketPrice;
    private String price;
    private String sku;
    private String tag;
    private String title;
}
