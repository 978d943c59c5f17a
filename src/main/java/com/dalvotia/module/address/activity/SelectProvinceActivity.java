/*
 * Lets the user pick a province and stores it as the current full district. initView shows a
 * province-level pick fragment in R.id.container with this activity as its callback. onAddressPick
 * then uses only the province and ignores the city, zone and town arguments. The stored district
 * comes from the province's default dispatch item when one exists, otherwise from its first city
 * and that city's first zone.
 */
package com.dalvotia.module.address.activity;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.ToastUtils;
import com.dalvotia.commonmodule.helper.address.DispatchFactory;
import com.dalvotia.commonmodule.helper.address.FullDistrictHelper;
import com.dalvotia.commonmodule.model.address.ProvinceModel;
import com.dalvotia.commonmodule.model.address.TownModel;
import com.dalvotia.fragment.DalvotiaFragmentController;
import com.dalvotia.module.address.entity.AddressPickState;
import com.dalvotia.module.address.fragment.AddressPickFragment;
import com.dalvotia.module.address.fragment.AddressPickFragment_;
import com.dalvotia.module.address.listener.IAddressPickCallBack;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_selectprovice)
public class SelectProvinceActivity extends DalvotiaActivity implements IAddressPickCallBack{

    @AfterViews
    protected void initView(){
        AddressPickFragment fragment = AddressPickFragment_.builder().build();
        fragment.setAddressPickState(AddressPickState.PROVINCE);
        fragment.setAddressPickTitle(getResources().getString(R.string.title_fragment_address_pick_district));
        fragment.setAddressPickListener(this);
        DalvotiaFragmentController.initFragment(getSupportFragmentManager(),fragment,AddressPickFragment.class.getName(),R.id.container);
    }

    @Override
    public void onAddressPick(ProvinceModel provinceModel, ProvinceModel.CityModel cityModel, ProvinceModel.CityModel.ZoneModel zoneModel, TownModel townModel) {
        // With a null province nothing is shown or stored.
        if (provinceModel != null)
        {
            ToastUtils.show(this,getString(R.string.settings_current_city)+provinceModel.getProvinceName(),true);
            DispatchFactory.DispatchItem item = DispatchFactory.getDefaultFullDistinctByProvinceId(provinceModel.getProvinceId());
            // The fallback below runs only when no default item exists.
            if (item != null) {
                FullDistrictHelper.setFullDistrict(item.provinceId,item.cityId,item.district,item.siteId);
            }else{
                // No default district for this province: fall back to its first city and zone
                if (!ListUtils.isEmpty(provinceModel.getCityModels()))
                {
                    ProvinceModel.CityModel cityModel1=provinceModel.getCityModels().get(0);
                    // If the province has no cities, or its first city has no zones, no district
                    // is stored, even though the toast has already appeared.
                    if(!ListUtils.isEmpty(cityModel1.getZoneModels()))
                    {
                        ProvinceModel.CityModel.ZoneModel zoneModel1=cityModel1.getZoneModels().get(0);
                        // The site id is looked up by province name, while the other three values
                        // come from the first city and zone.
                        FullDistrictHelper.setFullDistrict(provinceModel.getProvinceId(),cityModel1.getCityId(),zoneModel1.getZoneId(), DispatchFactory.getSiteId(provinceModel.getProvinceName()));
                    }
                }
            }

        }
    }
}
