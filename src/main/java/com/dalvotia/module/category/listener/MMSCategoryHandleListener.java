package com.dalvotia.module.category.listener;

import com.dalvotia.commonmodule.model.category.CategoryBanner;
import com.dalvotia.commonmodule.model.category.CategoryNodeBase;

/**
 * 分类页面点击操作的回调类
 */
public interface MMSCategoryHandleListener {

    /**
     * 当分类banner被点击的时候
     * @param banner
     */
    public void onActView(CategoryBanner banner);

    /**
     * 当分类下的品牌或child被点击的时候
     * @param node
     */
    public void onSearch(CategoryNodeBase node);
}
