/*
 * Shop fields with Lombok-generated accessors, equals, hashCode and toString.
 */
package com.dalvotia.app.api.model;

import lombok.Data;

@Data
public class ShopModel {
    private String desc;
    private Integer followed;
    private String img;
    private String name;
    private String shopId;
    private String tag;
    /**
     * Typed as JumpModel of ParamsModel, the same as SkuModel's jump.
     */
    private JumpModel<ParamsModel> jump;
}
