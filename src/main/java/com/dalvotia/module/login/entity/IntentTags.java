package com.dalvotia.module.login.entity;

/**
 * Keys of the extras and arguments the old screens hand on; callers use toString() as the key.
 */
public enum IntentTags {
    isInSelectMode, addressId, provinceId, cityId, zoneId, townId, mIsInEvaluate,
    isSelectCouponModel, couponCode, district, paytype, items, isOffLine,
    versionUpgradeUrl, getVersionUpgradeTitle,
    orderCharId, invoiceContentOpt, invoiceCanVAT, invoiceSelectModel, invoiceModel, invoiceIID, applyID
}
