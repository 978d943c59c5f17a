/*
 * Adds doubles through BigDecimal values built from their decimal strings, so 0.1 plus 0.2 gives
 * 0.3, and formats values with two fixed decimals, e.g. 3.14159 as "3.14".
 */
package com.jd.kepler.nativelib.helper;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberMath {

    public static double addDoubles(double value1, double value2) {
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(value1));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(value2));
        return bigDecimal1.add(bigDecimal2).doubleValue();
    }

    public static String formatTwoDecimals(double value) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value);
    }

}
