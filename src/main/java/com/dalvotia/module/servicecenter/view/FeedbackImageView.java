/*
 * List item that inflates listitem_feedback_image through AndroidAnnotations and shows one
 * feedback image. Callers pass an image address to renderViews, which hands it, together with the
 * bound image view, to DalvotiaBitmapHelper; initViews does nothing.
 */
package com.dalvotia.module.servicecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listitem_feedback_image)
public class FeedbackImageView extends LinearLayout {

    /**
     * Injected after inflation by the generated subclass, so it is still null inside the
     * constructors.
     */
    @ViewById(R.id.imageview_feedback)
    ImageView mIV;

    public FeedbackImageView(Context context) {
        super(context);
    }

    public FeedbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews(){
    }

    /**
     * The image at imageUrl is loaded into mIV through DalvotiaBitmapHelper.
     */
    public void renderViews(String imageUrl){
        DalvotiaBitmapHelper.showImage(mIV, imageUrl);
    }
}
