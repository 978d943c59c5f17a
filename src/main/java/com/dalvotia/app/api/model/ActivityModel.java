/*
 * Lombok data holder for an activity block: a style code and image items, each with a jump.
 */
package com.dalvotia.app.api.model;

import java.util.List;

import lombok.Data;

@Data
public class ActivityModel {
    private Integer style;
    private List<ActivityItem> items;

    @Data
    public static class ActivityItem {
        private String img;
        private Integer type;
        private JumpModel<ParamsModel> jump;
    }
}
