/*
 * List item that only shows a category brand's image. Unlike the banner and node items, it sets no
 * tag and registers no click handling of its own, so taps on it are not forwarded to
 * MMSCategoryHandleListener from here.
 */
package com.dalvotia.module.category.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotia.R;
import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.dalvotia.commonmodule.model.category.CategoryBrand;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 分类品牌
 */
@EViewGroup(R.layout.listitem_category_brand)
public class BrandView extends LinearLayout {
    @ViewById(R.id.imageview_brand)
    protected ImageView mBrandIV;

    public BrandView(Context context) {
        super(context);
    }

    public void renderView(CategoryBrand categoryBrand) {
        DalvotiaBitmapHelper.showImage(mBrandIV, categoryBrand.getImage());
    }
}
