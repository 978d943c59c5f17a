package com.jd.kepler.nativelib.module.trade.entity;

/**
 * 是否需要支付密码: the reply of needPayPassword.
 */
public class NeedPayPassword {

    boolean needPayPassword;

    public boolean isNeedPayPassword() {
        return needPayPassword;
    }
}
