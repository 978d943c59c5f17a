package com.jd.kepler.nativelib.module.trade.entity;

import java.io.Serializable;

/**
 * A row of a WheelPickerPopup: the text shown and whether it is the chosen one. Both are set by the
 * screen, never read from the server, whose rows may carry a "selected" of their own.
 */
public class WheelBean implements Serializable {

    transient String name;
    transient boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
