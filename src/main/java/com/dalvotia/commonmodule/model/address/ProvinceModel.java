/*
 * Holds one province with its cities, and each city with its zones, built top-down.
 * ProvinceModel.parse creates a CityModel for each "cities" entry, and CityModel.parse fills a
 * ZoneModel for each "zones" entry directly, since ZoneModel has no parse of its own. All three
 * types are Serializable and offer only getters. Their fields are therefore set by parsing alone,
 * while the returned lists are the live ones held inside.
 */
package com.dalvotia.commonmodule.model.address;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceModel implements Serializable {
    private int provinceId;
    private int provinceIPId;
    private String provinceName;
    private ArrayList<CityModel> cityModels = new ArrayList<CityModel>();

    /**
     * The province's own id, ipid and name come from "id", "ipid" and "name". Cities are appended,
     * not replaced, so parsing one instance twice doubles them.
     */
    public void parse(JSONObject json) {
        provinceId = json.optInt("id");
        provinceIPId = json.optInt("ipid");
        provinceName = json.optString("name");
        JSONArray cities = json.optJSONArray("cities");
        for (int i = 0; cities != null && i < cities.length(); i++) {
            CityModel city = new CityModel();
            city.parse(cities.optJSONObject(i));
            cityModels.add(city);
        }
    }

    public int getProvinceId() {
        return provinceId;
    }

    public int getProvinceIPId() {
        return provinceIPId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public ArrayList<CityModel> getCityModels() {
        return cityModels;
    }

    public static class CityModel implements Serializable {
        private int cityId;
        private int gbAreaId;
        private String cityName;
        private ArrayList<ZoneModel> zoneModels = new ArrayList<ZoneModel>();

        /**
         * The city's gbAreaId is read from the key "gbid". The zone fields can be written from
         * here because the enclosing class can reach ZoneModel's private fields. optJSONObject(i)
         * is called once per field, so each zone entry is looked up four times.
         */
        public void parse(JSONObject json) {
            cityId = json.optInt("id");
            gbAreaId = json.optInt("gbid");
            cityName = json.optString("name");
            JSONArray zones = json.optJSONArray("zones");
            for (int i = 0; zones != null && i < zones.length(); i++) {
                ZoneModel zone = new ZoneModel();
                zone.zoneId = zones.optJSONObject(i).optInt("id");
                zone.gbId = zones.optJSONObject(i).optInt("gbid");
                zone.zoneName = zones.optJSONObject(i).optString("name");
                // A zone without "hasTowns" gets false.
                zone.isExsitTownModels = zones.optJSONObject(i).optBoolean("hasTowns");
                zoneModels.add(zone);
            }
        }

        public int getCityId() {
            return cityId;
        }

        public int getGbAreaId() {
            return gbAreaId;
        }

        public String getCityName() {
            return cityName;
        }

        public ArrayList<ZoneModel> getZoneModels() {
            return zoneModels;
        }

        /**
         * Has no parse method; its four fields are filled only by CityModel.parse.
         */
        public static class ZoneModel implements Serializable {
            private int zoneId;
            private int gbId;
            private String zoneName;
            private boolean isExsitTownModels;

            public int getZoneId() {
                return zoneId;
            }

            public int getGbId() {
                return gbId;
            }

            public String getZoneName() {
                return zoneName;
            }

            /** Whether the zone is divided into towns (fetched per zone). */
            public boolean getIsExsitTownModels() {
                return isExsitTownModels;
            }
        }
    }
}
