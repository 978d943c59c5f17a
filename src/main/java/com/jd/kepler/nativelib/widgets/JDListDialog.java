/*
 * A JDDialog that only forwards its context and adds no behaviour.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;

public class JDListDialog extends JDDialog {
    public JDListDialog(Context context) {
        super(context);
    }

}
