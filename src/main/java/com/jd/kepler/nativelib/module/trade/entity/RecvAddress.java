/*
 * Models a receiving-address reply: an error code, a jdaddrid and the list of AddressItem entries.
 * Each AddressItem keeps the contact, the full and detailed address text, the region ids, the ID
 * card and the default flags, all as strings. Most fields have setters, so an item can be edited
 * in place; default_address and need_upgrade have getters only.
 */
package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址: the addrJson of an order and the reply of getrecvaddrV3.
 */
public class RecvAddress implements Serializable {

    String errCode;
    String jdaddrid;
    List<AddressItem> list;

    public String getErrCode() {
        return errCode;
    }

    public String getJdaddrid() {
        return jdaddrid;
    }

    public List<AddressItem> getList() {
        return list;
    }

    public static class AddressItem implements Serializable {
        String adid;
        String name;
        String mobile;
        String addrdetail;
        String addrfull;
        /**
         * The region ids are kept as received; nothing here parses or checks them.
         */
        String provinceId;
        String cityId;
        String countyId;
        String townId;
        String idCard;
        /**
         * There are two default flags. isDefault has a setter and default_address has only a
         * getter, so changing the default through this class updates isDefault alone.
         */
        String isDefault;
        String default_address;
        String need_upgrade;

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddrdetail() {
            return addrdetail;
        }

        public void setAddrdetail(String addrdetail) {
            this.addrdetail = addrdetail;
        }

        public String getAddrfull() {
            return addrfull;
        }

        public void setAddrfull(String addrfull) {
            this.addrfull = addrfull;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCountyId() {
            return countyId;
        }

        public void setCountyId(String countyId) {
            this.countyId = countyId;
        }

        public String getTownId() {
            return townId;
        }

        public void setTownId(String townId) {
            this.townId = townId;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getDefault_address() {
            return default_address;
        }

        public String getNeed_upgrade() {
            return need_upgrade;
        }
    }
}
