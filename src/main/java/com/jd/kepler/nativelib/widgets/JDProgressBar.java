/*
 * Shows a loading spinner that sets its own size and position for a RelativeLayout parent and uses
 * its own background and indeterminate drawable, so callers need only add it to a layout. Each of
 * the three constructors calls the matching super constructor and then init.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;

public class JDProgressBar extends ProgressBar {
    public JDProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public JDProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JDProgressBar(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor applies a fixed 34dp square centred in a RelativeLayout parent. It shows
     * an indeterminate spinner over the logo background.
     */
    private void init() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dipToPx(34), DisplayUtils.dipToPx(34));
        // The centring rule only takes effect while the parent is a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        setBackgroundResource(R.drawable.load_logo);
        setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_small));
        // Indeterminate mode makes the bar draw the animated drawable instead of a progress level.
        setIndeterminate(true);
    }

}
