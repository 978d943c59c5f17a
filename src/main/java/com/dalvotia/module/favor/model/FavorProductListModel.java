/*
 * Holds what FavorProductListParser produces: the favourites of one page and a PageModel with that
 * page's number and the page count, both set through setters and null until set.
 */
package com.dalvotia.module.favor.model;

import com.dalvotia.commonmodule.model.base.PageModel;

import java.util.List;

/**
 * One page of favourites and where that page stands.
 */
public class FavorProductListModel {

    private List<FavorProductModel> favorProductModels;

    private PageModel pageModel;

    public List<FavorProductModel> getFavorProductModels() {
        return favorProductModels;
    }

    public void setFavorProductModels(List<FavorProductModel> favorProductModels) {
        this.favorProductModels = favorProductModels;
    }

    public PageModel getPageModel() {
        return pageModel;
    }

    public void setPageModel(PageModel pageModel) {
        this.pageModel = pageModel;
    }
}
