package com.dalvotia.app.utils;

import com.jd.kepler.nativelib.module.trade.util.InputValidator;

public class PhoneUtil {

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return InputValidator.isValidMobile(phone);
    }
}
