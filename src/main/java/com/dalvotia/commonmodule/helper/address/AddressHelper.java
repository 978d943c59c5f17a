/*
 * Loads a district JSON bundled as a raw resource on a background pool thread and parses it; on
 * success it stores the district data and its MD5 in a page cache under fixed keys. Later calls
 * rebuild the province tree from that cached string, and city and zone lookups copy child lists
 * out of the given model. Because loading runs asynchronously, getProvinceList returns an empty
 * list until the background task has written the cache. getAddressDetail separately formats the
 * region currently held by FullDistrictHelper.
 */
package com.dalvotia.commonmodule.helper.address;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvotia.commonmodule.R;
import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.commonmodule.model.address.FullDistrictModel;
import com.dalvotia.commonmodule.model.address.ProvinceModel;
import com.dalvotia.commonmodule.model.address.TownModel;
import com.dalvotia.commonmodule.parser.address.FullDistrictParser;
import com.dalvotia.commonmodule.util.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressHelper {
	private static AddressHelper instance = null;
	private AddressHelper(){
		
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still produce a single shared
	 * instance.
	 */
	public static synchronized AddressHelper getInstance() {
		if (null == instance) {
			instance = new AddressHelper();
		}
		return instance;
	}
	
	/**
	 * 初始化地址数据
	 */
	public void initAddress(Context context) {
		ThreadPoolManager.getInstance().executeFixedThreadPool(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		// Returns at once; the district file is read and parsed later on a cached-pool thread.
		initAddressFromLocal(context);
	}
	
	/**
	 * 从本地加载区域列表
	 */
	private void initAddressFromLocal(final Context context){
		ThreadPoolManager.getInstance().executeCacheThreadPool(new Runnable() {
            @Override
                public void run() {
                // The whole resource goes into one buffer sized by available(), and is decoded
                // with the platform default charset.
                InputStream in = context.getResources().openRawResource(R.raw.fulldistrict);
                try {
                    byte[] buffer = new byte[in.available()];
                    in.read(buffer);
                    String areaRaw = new String(buffer);
                    if (!TextUtils.isEmpty(areaRaw)) {
                        FullDistrictParser fullDistrictParser = new FullDistrictParser();
                        FullDistrictModel fullDistrictModel = fullDistrictParser.parse(new JSONObject(areaRaw));
                        List<ProvinceModel> provinceModelList = new ArrayList<ProvinceModel>();
                        // Cache entries are written only when the parser reports success, so a
                        // failed parse leaves any earlier cached data in place.
                        if (fullDistrictParser.isSuccess()) {
                            provinceModelList.addAll(fullDistrictModel.getProvinceModels());
                            DalvotiaPageCache cache = new DalvotiaPageCache();
                            // These keys are the ones getProvinceList reads back.
                            cache.set("full_district_addresses", fullDistrictModel.getData(), 0L);
                            cache.set("full_district_addresses_md5", fullDistrictModel.getMD5Value(), 0L);
                        }
                    }
                } catch (Exception e) {
                    // Read and parse failures are only logged; nothing is cached and the caller is
                    // never told.
                    Log.e(LogTag.AddressHelper.toString(), e.getMessage());
                }finally{
                    // The stream is closed on both the success and failure paths.
                    if(in != null)
                    {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

	/**
	 * 获得省份
	 */
	public List<ProvinceModel> getProvinceList() {
        // The cached JSON is parsed again on every call, so each call returns a new list. The list
        // is empty when the cache has no entry or parsing throws.
        List<ProvinceModel> provinceModelList = new ArrayList<ProvinceModel>();
        String areaStr = new DalvotiaPageCache().get("full_district_addresses");
        if(!TextUtils.isEmpty(areaStr))
        {
            try {
                FullDistrictModel fullDistrictModel = new FullDistrictModel();
                fullDistrictModel.parse(new JSONObject(areaStr));
                if(fullDistrictModel != null && fullDistrictModel.getProvinceModels() != null)
                {
                    provinceModelList.addAll(fullDistrictModel.getProvinceModels());
                }

            } catch (Exception e) {
                Log.e(LogTag.AddressHelper.toString(), e.getMessage());
            }
        }
		return provinceModelList;
	}

	/**
	 * 获得地级市
	 */
	public List<ProvinceModel.CityModel> getCityList(ProvinceModel province) {
		// Copying into a new list lets callers change the result without altering the province
		// model. A null province or null city list gives an empty list.
		List<ProvinceModel.CityModel> cityModelList = new ArrayList<ProvinceModel.CityModel>();
		if (province != null && province.getCityModels() != null) {
			cityModelList.addAll(province.getCityModels());
		}
		return cityModelList;
	}

	/**
	 * 获得县级区域
	 */
	public List<ProvinceModel.CityModel.ZoneModel> getDistrictList(ProvinceModel.CityModel cityModel) {
		List<ProvinceModel.CityModel.ZoneModel> zoneModelList = new ArrayList<ProvinceModel.CityModel.ZoneModel>();
		// Same copy rule as getCityList: a null city or a null zone list yields an empty result.
		if (cityModel != null && cityModel.getZoneModels() != null) {
			zoneModelList.addAll(cityModel.getZoneModels());
		}
		return zoneModelList;
	}

	/**
	 * 获得乡镇
	 */
	public List<TownModel> getTownList(ProvinceModel.CityModel.ZoneModel town) {
		List<TownModel> townModelList = new ArrayList<TownModel>();

		return townModelList;
	}

	/**
	 * 获取当前选中的地址
	 */
	public static String getAddressDetail() {
		FullDistrictHelper.FullDistrictItem mDistrictItem = FullDistrictHelper.getFullDistrict();
		String provinceName = mDistrictItem.mProvinceName;
		String cityName = mDistrictItem.mCityName;
		String districtName = mDistrictItem.mDistrictName;
		// The province is dropped when the city name already contains it. For example, province
		// "北京", city "北京市" and district "朝阳区" give "北京市朝阳区" rather than repeating the province.
		if(cityName.contains(provinceName))
		{
			provinceName = "";
		}
		String strAddressDetail = provinceName + cityName + districtName;
		// When all three names are empty, a prompt asking the user to choose a shipping province
		// is returned in place of an address.
		if(TextUtils.isEmpty(strAddressDetail))
		{
			return "请选择收货省份";
		}
		return strAddressDetail;
	}
}
