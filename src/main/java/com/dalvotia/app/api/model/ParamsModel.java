/*
 * Lombok data holder for associated parameters, with url, skuId and shopId all kept as strings.
 */
package com.dalvotia.app.api.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description: 关联的参数内容
 */
@EqualsAndHashCode
@Data
public class ParamsModel {
    private String url;

    private String skuId;

    private String shopId;
}
