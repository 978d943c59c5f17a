package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK's result listener (com.tencent.tauth, QQ sign-in).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
