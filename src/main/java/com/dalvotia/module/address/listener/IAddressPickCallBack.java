/*
 * Declares the callback that receives the province, city, zone and town chosen in an address
 * region pick.
 */
package com.dalvotia.module.address.listener;

import com.dalvotia.commonmodule.model.address.ProvinceModel;
import com.dalvotia.commonmodule.model.address.TownModel;

public interface IAddressPickCallBack {
    public void onAddressPick(ProvinceModel provinceItem, ProvinceModel.CityModel cityItem, ProvinceModel.CityModel.ZoneModel zoneItem, TownModel townItem);
}
