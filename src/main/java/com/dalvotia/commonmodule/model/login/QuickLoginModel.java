/*
 * Stores quick-login material: a Bundle, the wlogin SDK's RSACrypt instance and a private key as
 * raw bytes.
 */
package com.dalvotia.commonmodule.model.login;

import android.os.Bundle;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;

import oicq.wlogin_sdk.tools.RSACrypt;

public class QuickLoginModel extends CommonBaseModel {

    private Bundle data_;
    private RSACrypt rsaCrypt;
    private byte[] privKey;

    public Bundle getData_() {
        return data_;
    }

    public void setData_(Bundle data_) {
        this.data_ = data_;
    }

    public RSACrypt getRsaCrypt() {
        return rsaCrypt;
    }

    public void setRsaCrypt(RSACrypt rsaCrypt) {
        this.rsaCrypt = rsaCrypt;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it also changes this model.
     */
    public byte[] getPrivKey() {
        return privKey;
    }

    public void setPrivKey(byte[] privKey) {
        this.privKey = privKey;
    }
}
