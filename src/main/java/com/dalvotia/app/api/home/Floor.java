/*
 * Models one home page section with a layout type, title, jump target and a list of items. Each
 * item adds its own jump target, time and status to the inherited sale item fields.
 */
package com.dalvotia.app.api.home;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class Floor {
    private int templetType;
    private String title;
    private String jumpKey;
    private String jumpParam;
    private List<Item> body;
    private int moreVisual;

    public boolean canEqual(Object o) {
        return o instanceof Floor;
    }

    /**
     * Equality also compares the inherited sale item fields.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class Item extends SaleItem {
        private String jumpParam;
        private String jumpKey;
        private String time;
        private int status;

        @Override
        public boolean canEqual(Object o) {
            return o instanceof Item;
        }
    }
}
