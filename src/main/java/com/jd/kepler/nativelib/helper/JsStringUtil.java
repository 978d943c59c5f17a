/*
 * Helpers for strings passed between a web page and native code: extracting the JSON argument from
 * a script call, joining array elements, and mapping a digit to a day label.
 */
package com.jd.kepler.nativelib.helper;

import android.text.TextUtils;

/**
 * JS字符串工具
 */
public class JsStringUtil {

    /**
     * js参数提取
     *
     * @param str
     * @return
     */
    public static String extractJsArgument(String str) {
        if (!TextUtils.isEmpty(str)) {
            // For "android(...)" the text after the eight-character prefix is cut at the last
            // closing bracket matching its first character, so "android({\"a\":1})" yields
            // "{\"a\":1}"; a first character other than [ or { yields an empty string.
            if (str.startsWith("android")) {
                // skip the "android(" prefix
                String param = str.substring("android(".length());
                String firstChar = param.substring(0, 1);

                if (firstChar.equals("[")) {
                    return param.substring(0, param.lastIndexOf("]") + 1);
                } else if (firstChar.equals("{")) {
                    return param.substring(0, param.lastIndexOf("}") + 1);
                }
                return "";

            } else if (str.startsWith("try{android(")) {
                // The remaining branches remove a known call prefix and the fixed catch suffix;
                // replace removes every occurrence, not only the leading one, and input that
                // matches no branch is returned unchanged.
                str = str.replace("try{android(", "");
                str = str.replace(")}catch (e){if (window.confirm_badJs) {window.confirm_badJs(e)}}", "");
            } else if (str.startsWith("try {android(")) {
                str = str.replace("try {android(", "");
                str = str.replace(")}catch (e){if (window.confirm_badJs) {window.confirm_badJs(e)}}", "");
            } else if (str.startsWith("try {cbOrderview(")) {
                str = str.replace("try {cbOrderview(", "");
                str = str.replace(")}catch (e){if (window.confirm_badJs) {window.confirm_badJs(e)}}", "");
            } else if (str.startsWith("try {cbConfirm(")) {
                str = str.replace("try {cbConfirm(", "");
                str = str.replace(")}catch (e){if (window.confirm_badJs) {window.confirm_badJs(e)}}", "");
            } else if (str.startsWith("try{cbLoadJdDefAddr(")) {
                str = str.replace("try{cbLoadJdDefAddr(", "");
                str = str.replace(")}catch (e){if (window.confirm_badJs) {window.confirm_badJs(e)}}", "");
            }
            return str;
        }
        return "";
    }

    /**
     * Join对象数组中的元素
     *
     * @param arr       [0][1][2]
     * @param separator ","
     * @return 0,1,2
     */
    public static String joinArray(Object[] arr, String separator) {
        if (arr == null) {
            return "";
        }

        StringBuffer builder = new StringBuffer();
        int len = arr.length;
        // A separator follows every element but the last, so {1, 2, 3} with "," gives "1,2,3"; an
        // empty array gives "" and null elements print as "null".
        for (int i = 0; i < len; i++) {
            builder.append(String.valueOf(arr[i]));
            if (i < len - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * 获取星期几
     * */
    public static String getWeekdayName(String index) {
        String weekdayName = "";
        String[] weekdayNames = {"今天", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

        // Index 0 maps to today and 1 to 7 map to Monday through Sunday; empty or non-digit input
        // gives an empty string.
        if (!TextUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
            weekdayName = weekdayNames[Integer.parseInt(index)];
        }

        return weekdayName;
    }
}
