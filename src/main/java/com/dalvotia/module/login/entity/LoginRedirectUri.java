/*
 * Holds the screen to open after a successful login as plain package and class name strings,
 * together with a request flag and whether to open it in the main tab. Getters and setters do no
 * checking, so unset fields read as null, 0 or false.
 */
package com.dalvotia.module.login.entity;

import java.io.Serializable;

/**
 * The screen to open once the login succeeds, recorded by package and class name.
 */
public class LoginRedirectUri implements Serializable {

    /**
     * Fixed value, so a serialized instance still deserializes after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String packageName;

    private String clazzName;

    private int requestFlag;

    private boolean openInMainTab;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public int getRequestFlag() {
        return requestFlag;
    }

    public void setRequestFlag(int requestFlag) {
        this.requestFlag = requestFlag;
    }

    public boolean isOpenInMainTab() {
        return openInMainTab;
    }

    public void setOpenInMainTab(boolean openInMainTab) {
        this.openInMainTab = openInMainTab;
    }
}
