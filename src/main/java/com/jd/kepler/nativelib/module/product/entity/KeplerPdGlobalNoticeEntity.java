/*
 * Holds a global notice response: a result code plus a list of NoticeItem entries. Each entry
 * carries a short text, an optional detail text and two integer type fields. Getters and setters
 * only store and return the references given, so getNotices returns the stored list itself, or
 * null before setNotices.
 */
package com.jd.kepler.nativelib.module.product.entity;

import java.util.List;

/**
 * 京东宣言以及告知函
 * 
 */
public class KeplerPdGlobalNoticeEntity {
    // 查询结果分类（全局提示类型等），待定，暂表示为接口调用成功
    int resultCode;
    // 京东提示列表
    List<NoticeItem> notices;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<NoticeItem> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeItem> notices) {
        this.notices = notices;
    }

    /**
     * Static nested class, so entries exist without an outer instance; category and noticeType are
     * ints, and no mapping for them is defined here.
     */
    public static class NoticeItem {
        // 提示分类（用于本地分类），待定，暂表示为接口调用成功
        int category;
        // flipperview显示内容
        String crumbsNotice;
        // 详情内容（该字段不为空得时候进入“详情页”）
        String htmlNotice;
        // 提示类型（用于服务端分类），待定，暂表示为3
        int noticeType;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getCrumbsNotice() {
            return crumbsNotice;
        }

        public void setCrumbsNotice(String crumbsNotice) {
            this.crumbsNotice = crumbsNotice;
        }

        public String getHtmlNotice() {
            return htmlNotice;
        }

        public void setHtmlNotice(String htmlNotice) {
            this.htmlNotice = htmlNotice;
        }

        public int getNoticeType() {
            return noticeType;
        }

        public void setNoticeType(int noticeType) {
            this.noticeType = noticeType;
        }

    }
}
