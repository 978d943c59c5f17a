/*
 * Four share strings; Lombok @Data generates their accessors, equals and hashCode.
 */
package com.dalvotia.app.api.model;

import lombok.Data;

@Data
public class ShareInfoModel {
    private String content;
    private String title;
    private String avatar;
    private String url;
}
