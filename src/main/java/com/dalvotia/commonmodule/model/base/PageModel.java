package com.dalvotia.commonmodule.model.base;

import java.io.Serializable;

/** A paged list's position: the page shown and the number of pages. */
public class PageModel implements Serializable {
    private int currentPage;
    private int pageCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
