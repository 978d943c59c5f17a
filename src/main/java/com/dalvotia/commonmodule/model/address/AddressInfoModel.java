/*
 * Holds one province, city and district address record, filled from a JSON object by parse and
 * read back through plain getters and setters. parse reads the flat fields first, then, only when
 * status is 0 and the towns entry is not empty, turns each value of the nested towns object into a
 * TownModel. IsExistTowns applies the same status check to the list, so it is only meaningful
 * after parse or setTowns.
 */
package com.dalvotia.commonmodule.model.address;

import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfoModel extends CommonBaseModel implements Serializable{

    private static final long serialVersionUID = 1L;

    private int provinceSysNo;
    private int citySysNo;
    private String provinceName;
    private String cityName;
    private String districtName;
    private int districtSysNo;
    private String gbAreaId;
    /**
     * Zero is the only status under which parse reads towns and IsExistTowns can return true; a
     * missing status key also parses as 0.
     */
    private int status;
    /**
     * Stays null until parse finds towns or setTowns is called; parse appends to an existing list
     * rather than replacing it.
     */
    private List<TownModel> towns;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getProvinceSysNo() {
        return provinceSysNo;
    }

    public void setProvinceSysNo(int provinceSysNo) {
        this.provinceSysNo = provinceSysNo;
    }

    public int getCitySysNo() {
        return citySysNo;
    }

    public void setCitySysNo(int citySysNo) {
        this.citySysNo = citySysNo;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public int getDistrictSysNo() {
        return districtSysNo;
    }

    public void setDistrictSysNo(int districtSysNo) {
        this.districtSysNo = districtSysNo;
    }

    public String getGbAreaId() {
        return gbAreaId;
    }

    public void setGbAreaId(String gbAreaId) {
        this.gbAreaId = gbAreaId;
    }

    public List<TownModel> getTowns() {
        return towns;
    }

    public void setTowns(List<TownModel> towns) {
        this.towns = towns;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    /**
     * 判断是否存在乡镇
     * @return
     */
    public boolean IsExistTowns(){
        // A non-zero status hides any towns already in the list, so the result is false even when
        // the list has entries.
        if(this.getStatus() == 0){
            if(towns != null && towns.size() > 0){
                return true;
            }
        }
        return false;
    }

    public void parse(JSONObject jsonObject) throws JSONException {
        // optInt yields 0 for an absent key instead of throwing, so partial JSON still parses.
        setProvinceSysNo(jsonObject.optInt("provinceSysNo"));
        setProvinceName(jsonObject.optString("provinceName"));
        setCitySysNo(jsonObject.optInt("citySysNo"));
        setCityName(jsonObject.optString("cityName"));
        setDistrictSysNo(jsonObject.optInt("gbAreaId"));
        setGbAreaId(jsonObject.optString("gbAreaId"));
        setDistrictName(jsonObject.optString("districtName"));
        setStatus(jsonObject.optInt("status"));
        
        if (getStatus() == 0) {
            if (!ToolUtil.isEmptyList(jsonObject, "towns")) {// 判断数据是否为空，如果towns不为空则生成数据对象
                // A second parse on the same instance adds its towns after the earlier ones
                // instead of replacing them.
                if(towns == null){
                    towns = new ArrayList<TownModel>();
                }
                // getJSONObject throws JSONException if towns is not an object, and parse passes
                // that on to its caller.
                JSONObject cityJsonObject = jsonObject.getJSONObject("towns");
                Iterator<String> cityjsonIt = cityJsonObject.keys();
                while (cityjsonIt.hasNext()) {
                    // Keys are used only to look up each town object; their order follows the JSON
                    // object's own key iteration.
                    String mapKey = cityjsonIt.next();
                    TownModel townModel = new TownModel();
                    townModel.parse(cityJsonObject.getJSONObject(mapKey));
                    towns.add(townModel);
                }
                setTowns(towns);
            }
        }
        
    }

}
