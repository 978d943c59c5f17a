package com.dalvotia.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Width-to-height ratio of an image from the size its path names (e.g. "_750x500.jpg"); 1 when it names none.
 */
public class ImageRatioUtils {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    public static float getAspectRatio(String url) {
        Matcher m = url == null ? null : SIZE.matcher(url);
        float ratio = 1f;
        while (m != null && m.find()) {
            float h = Float.parseFloat(m.group(2));
            if (h > 0) {
                ratio = Float.parseFloat(m.group(1)) / h;
            }
        }
        return ratio;
    }
}
