package com.dalvotia.app.utils;

import java.util.regex.Pattern;

public class PhoneUtil {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
