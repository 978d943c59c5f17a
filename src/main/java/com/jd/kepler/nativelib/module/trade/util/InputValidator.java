package com.jd.kepler.nativelib.module.trade.util;

import android.text.TextUtils;

/**
 * Checks the phone numbers and emails typed into the address and invoice forms.
 */
public class InputValidator {

    /** 11 位手机号, 以 1 开头 */
    public static boolean isValidMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("1\\d{10}");
    }

    public static boolean isPhoneValid(String phone) {
        return isValidMobile(phone);
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** Pasted text without its whitespace. */
    public static String sanitize(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /** A pasted phone number as its digits only, e.g. "138-0013 8000" gives "13800138000". */
    public static String formatPhoneNumber(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }
}
