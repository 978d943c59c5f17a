/*
 * Finds the province, city and zone that contain one zone id. The constructor walks the region
 * tree held by ShippingAreaHelper once, and the getters only return what that walk found.
 */
package com.dalvotia.commonmodule.model.address;

import com.dalvotia.commonmodule.helper.address.ShippingAreaHelper;

/**
 * The province, city and zone that hold a zone id, found in the loaded regions; all null when the
 * zone is not among them.
 */
public class AreaPackageModel {
    private ProvinceModel provinceModel;
    private ProvinceModel.CityModel cityModel;
    private ProvinceModel.CityModel.ZoneModel zoneModel;

    /**
     * The walk goes province by province, then city, then zone. The first zone whose id matches
     * wins, and the return stops the walk there. If the helper holds no tree yet, or no zone
     * matches, all three fields stay null.
     */
    public AreaPackageModel(int zoneId) {
        FullDistrictModel regions = ShippingAreaHelper.getInstance().getAddress();
        if (regions == null) return;
        for (ProvinceModel province : regions.getProvinceModels()) {
            for (ProvinceModel.CityModel city : province.getCityModels()) {
                for (ProvinceModel.CityModel.ZoneModel zone : city.getZoneModels()) {
                    if (zone.getZoneId() == zoneId) {
                        provinceModel = province;
                        cityModel = city;
                        zoneModel = zone;
                        return;
                    }
                }
            }
        }
    }

    public ProvinceModel getProvinceModel() {
        return provinceModel;
    }

    public ProvinceModel.CityModel getCityModel() {
        return cityModel;
    }

    public ProvinceModel.CityModel.ZoneModel getZoneModel() {
        return zoneModel;
    }

    /**
     * Returns null instead of throwing when the lookup found nothing.
     */
    public String getProvinceLable() {
        return provinceModel == null ? null : provinceModel.getProvinceName();
    }
}
