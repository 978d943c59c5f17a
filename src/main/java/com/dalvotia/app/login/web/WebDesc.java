/*
 * Serializable holder of a web page's URL, its title and whether to show a toolbar; only the
 * constructor sets these fields.
 */
package com.dalvotia.app.login.web;

import java.io.Serializable;

public class WebDesc implements Serializable {
    public static final String WEB_DESC = "mWebDesc";
    private String url;
    private String title;
    private boolean showToolBar;

    public WebDesc(String url, String title, boolean showToolBar) {
        this.url = url;
        this.title = title;
        this.showToolBar = showToolBar;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean getShowToolBar() {
        return showToolBar;
    }

}
