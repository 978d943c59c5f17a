/*
 * Replaces the toolbar's built-in title with a single-line, end-ellipsized TextView that it
 * creates when first needed and adds as a child with centered gravity. The constructors read the
 * title appearance and color from the Toolbar styleable attributes and store them. A title view
 * created later by setTitle picks these up, and one that already exists is restyled at once.
 * setTitle is the one method that creates, attaches or detaches the view, and getTitle returns the
 * stored text instead of asking the superclass.
 */
package com.dalvotia.app.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.TintTypedArray;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;

public class CenterTitleToolbar extends Toolbar {

    /**
     * The title of this toolbar.
     */
    private CharSequence title;
    /**
     * Created the first time a non-empty title is set and kept afterwards; an empty title only
     * detaches it, so its styling survives for reuse.
     */
    private TextView titleView;
    @StyleRes
    private int titleAppearance;
    /**
     * Zero means no color was chosen, so new title views fall back to white; a fully transparent
     * color (0) is therefore treated the same way.
     */
    private int titleColor;

    public CenterTitleToolbar(Context context) {
        super(context);
        applyAttributes(context, null, R.attr.toolbarStyle);
    }

    public CenterTitleToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, R.attr.toolbarStyle);
    }

    public CenterTitleToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Attributes are read through getContext() rather than the passed context. The appearance
        // is applied before the color, here and in setTitle, so an explicit title color wins over
        // any color carried by the appearance.
        final Context themedContext = getContext();
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(themedContext, attrs, R.styleable.Toolbar,
                defStyleAttr, 0);
        try {
            // index 12: title text appearance, index 27: title text color
            final int titleTextAppearance = a.getResourceId(12, 0);
            if (titleTextAppearance != 0) {
                setTitleTextAppearance(themedContext, titleTextAppearance);
            }
            if (a.hasValue(27)) {
                setTitleTextColor(a.getColor(27, 0xffffffff));
            }
        } finally {
            // Recycled in finally so the typed array is returned even when a lookup throws.
            a.recycle();
        }
    }



    /**
     * Return the title of this toolbar.
     *
     * @return The current title.
     */
    @Override
    public CharSequence getTitle() {
        return title;
    }

    public void setTitleRes(int resId) {
        setTitle(DalvotiaApplication.string(resId));
    }

    /**
     * Set the title of this toolbar.
     * <p>
     * <p>A title should be used as the anchor for a section of content. It should
     * describe or name the content being viewed.</p>
     *
     * @param title Title to set
     */
    @Override
    public void setTitle(CharSequence title) {
        // Null and empty text both take the removal branch, e.g. setTitle("") detaches the view
        // but keeps the instance.
        if (!TextUtils.isEmpty(title)) {
            if (titleView == null) {
                final Context context = getContext();
                titleView = new TextView(context);
                titleView.setSingleLine();
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                if (titleAppearance != 0) {
                    titleView.setTextAppearance(context, titleAppearance);
                }
                if (titleColor != 0) {
                    titleView.setTextColor(titleColor);
                } else {
                    titleView.setTextColor(Color.parseColor("#ffffff"));
                }
            }
            // Re-adds the view after it was detached by an empty title or removed by
            // removeAllViews in setCustomView.
            if (titleView.getParent() != this) {
                addTitleView(titleView);
            }
        } else if (titleView != null && titleView.getParent() == this) {
            removeView(titleView);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        this.title = title;
    }

    private void addTitleView(View v) {
        // Keeps any layout params the view already carries and converts foreign ones into Toolbar
        // params, so only the gravity is forced to centered.
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        final LayoutParams toolbarLp;
        if (lp == null) {
            toolbarLp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(lp)) {
            toolbarLp = generateLayoutParams(lp);
        } else {
            toolbarLp = (LayoutParams) lp;
        }
        toolbarLp.gravity = Gravity.CENTER;
        addView(v, toolbarLp);
    }

    /**
     * Set the color of the title text used in the Toolbar.
     *
     * @param color The new text color in 0xAARRGGBB format
     */
    @Override
    public void setTitleTextColor(@ColorInt int color) {
        titleColor = color;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Check whether the title text TextView is ellipsized
     *
     * @return true if the title text TextView has ellipsized text
     */
    @Override
    public boolean isTitleTruncated() {
        // Returns false until the view exists and has been laid out, since getLayout is null
        // before the first layout pass.
        if (titleView != null) {
            final Layout tl = titleView.getLayout();
            if (tl != null) {
                final int lineCount = tl.getLineCount();
                for (int i = 0; i < lineCount; i++) {
                    if (tl.getEllipsisCount(i) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setCustomView(View customView) {
        // Clearing the title first detaches the title view and nulls the stored text;
        // removeAllViews then drops every remaining child before the custom view is added. A later
        // non-empty setTitle re-adds the title view alongside it.
        setTitle(null);
        removeAllViews();
        addView(customView);
    }

    @Override
    public void setTitleTextAppearance(Context context, @StyleRes int resId) {
        // Stored even when no view exists yet, so the next created title view uses it.
        titleAppearance = resId;
        if (titleView != null) {
            titleView.setTextAppearance(context, resId);
        }
    }

}
