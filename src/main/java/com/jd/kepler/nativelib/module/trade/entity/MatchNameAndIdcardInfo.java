package com.jd.kepler.nativelib.module.trade.entity;

/**
 * 收货人姓名与身份证是否匹配: the reply of matchNameAndIdcard.
 */
public class MatchNameAndIdcardInfo {

    boolean success;

    public boolean isSuccess() {
        return success;
    }
}
