/*
 * Holds the home page data: banners, a product list, floors, and a flag that marks data served
 * from cache.
 */
package com.dalvotia.app.api.home;

import java.util.List;

import lombok.Data;

@Data
public class HomeData {
    private List<Banner> banner;
    private List<SaleItem> productList;
    private List<Floor> floorList;

    private boolean isFromCache;

    public boolean canEqual(Object o) {
        return o instanceof HomeData;
    }

    /**
     * Counts one for a non-null banner list, one unconditionally, and one per floor, so banners
     * present with three floors give 5.
     */
    public int getFloorSize() {
        int size = 0;
        if (banner != null && banner.size() >= 0) {
            size++;
        }
        size++;
        if (floorList != null) {
            size += floorList.size();
        }
        return size;
    }

    @Data
    public static class Banner {
        private String id;
        private String title;
        private String imageUrl;
        private String jumpParam;
        private String jumpKey;

        public boolean canEqual(Object o) {
            return o instanceof Banner;
        }
    }
}
