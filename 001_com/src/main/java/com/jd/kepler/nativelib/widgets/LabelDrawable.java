package com.jd.kepler.nativelib.widgets;
public class LabelDrawable extends android.graphics.drawable.ColorDrawable {
    public LabelDrawable(android.content.Context c, String s, int r) { }
}
