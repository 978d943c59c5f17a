/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these five playback fields.
 */
package com.dalvotia.app.api.model;

import lombok.Data;

@Data
public class PlayBackModel {
    private String videoUnique;
    private String videoImg;
    private String videoUrl;
    private String videoType;
    private Integer videoDuration;
}
