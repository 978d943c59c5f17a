package com.jd.kepler.nativelib.module.trade.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks an 18-character resident ID number (身份证号): 17 digits whose birth date is a real date,
 * then the check character of GB 11643. Returns "" when valid, else the reason.
 */
public class PasswordChecker {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static String validate(String idCard) throws ParseException {
        if (idCard == null || !idCard.matches("\\d{17}[0-9X]")) {
            return "身份证号码应为18位";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return "身份证号码出生日期错误";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CHARS.charAt(sum % 11) == idCard.charAt(17) ? "" : "身份证号码校验位错误";
    }
}
