package com.jd.kepler.nativelib.module.trade.entity;

/**
 * A delivery or install date row: the name shown and the day offset sent as its value.
 */
public class ShipDate extends WheelBean {

    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
