package com.dalvotia.commonmodule.helper.address;

import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.parser.address.DispatchesParser;
import com.dalvotia.commonmodule.service.address.AddressService;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The dispatch sites that the address service lists (kept a day in the page cache): one per province, with the
 * province's default district.
 */
public class DispatchFactory {

    public static class DispatchItem implements Serializable {
        public int siteId;
        /** The province's name. */
        public String name;
        public int provinceId;
        public int cityId;
        public int district;

        public void parse(JSONObject json) {
            siteId = json.optInt("siteid");
            name = json.optString("name");
            provinceId = json.optInt("provinceid");
            cityId = json.optInt("cityid");
            district = json.optInt("districtid");
        }
    }

    /** The address service keeps the list it fetches in the page cache. */
    private static final SimpleServiceCallBack<ArrayList<DispatchItem>> FETCHED = new SimpleServiceCallBack<ArrayList<DispatchItem>>() {
        @Override
        public void onSuccess(int serviceToken, ArrayList<DispatchItem> items) {
        }
    };

    /** Fetches the list when none is cached (or the cached one is a day old). */
    public static void loadDispatches() {
        if (new DalvotiaPageCache().get("cache_dispatches_info") == null) {
            NetRequestUtils.startRequest(AddressService.dispatchSite(FETCHED), FETCHED);
        }
    }

    private static ArrayList<DispatchItem> getDispatches() {
        String cached = new DalvotiaPageCache().get("cache_dispatches_info");
        try {
            return cached == null ? new ArrayList<DispatchItem>() : new DispatchesParser().parse(new JSONObject(cached));
        } catch (Exception e) {
            return new ArrayList<DispatchItem>();
        }
    }

    /** The site that ships to the province of that name; the login's site when none is listed. */
    public static int getSiteId(String provinceName) {
        for (DispatchItem item : getDispatches()) {
            if (item.name.equals(provinceName)) {
                return item.siteId;
            }
        }
        return LoginUtils.getSiteId();
    }

    /** The province's default district, with its site; null when none is listed. */
    public static DispatchItem getDefaultFullDistinctByProvinceId(int provinceId) {
        for (DispatchItem item : getDispatches()) {
            if (item.provinceId == provinceId) {
                return item;
            }
        }
        return null;
    }
}
