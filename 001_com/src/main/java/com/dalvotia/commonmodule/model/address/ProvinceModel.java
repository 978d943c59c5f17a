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
        private String cityName;
        private ArrayList<ZoneModel> zoneModels = new ArrayList<ZoneModel>();

        public void parse(JSONObject json) {
            cityId = json.optInt("id");
            cityName = json.optString("name");
            JSONArray zones = json.optJSONArray("zones");
            for (int i = 0; zones != null && i < zones.length(); i++) {
                ZoneModel zone = new ZoneModel();
                zone.zoneId = zones.optJSONObject(i).optInt("id");
                zone.zoneName = zones.optJSONObject(i).optString("name");
                zoneModels.add(zone);
            }
        }

        public int getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public ArrayList<ZoneModel> getZoneModels() {
            return zoneModels;
        }

        public static class ZoneModel implements Serializable {
            private int zoneId;
            private String zoneName;

            public int getZoneId() {
                return zoneId;
            }

            public String getZoneName() {
                return zoneName;
            }
        }
    }
}
