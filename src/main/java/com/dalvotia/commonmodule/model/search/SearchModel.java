package com.dalvotia.commonmodule.model.search;

import java.io.Serializable;

/** What a search asks for: a keyword, a category path and the filter options. */
public class SearchModel implements Serializable {
    private String keyWord;
    private String path;
    private String option;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
