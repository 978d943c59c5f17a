/*
 * Serializable Lombok holder for an integer command type and a message, with a nested serializable
 * Item of four public strings.
 */
package com.dalvotia.app.api.push;

import java.io.Serializable;

import lombok.Data;

@Data
public class PushData implements Serializable {
    private int cmdType;
    private String msg;

    public static class Item implements Serializable {
        public String type;
        public String id;
        public String title;
        public String content;
    }
}
