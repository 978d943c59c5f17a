package com.dalvotia.app.login.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.c;

import com.dalvotia.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  private View leftButtonView;

  @UiThread
  public WebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = c.b(source, R.id.titlename, "field 'tvTitle'", TextView.class);
    View view;
    view = c.a(source, R.id.leftBtn, "field 'btnLeft' and method 'back'");
    target.btnLeft = c.c(view, R.id.leftBtn, "field 'btnLeft'", ImageView.class);
    leftButtonView = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View clicked) {
        target.back();
      }
    });
    target.btnRight1 = c.b(source, R.id.rightBtn1, "field 'btnRight1'", ImageView.class);
    target.btnRight2 = c.b(source, R.id.rightBtn2, "field 'btnRight2'", ImageView.class);
    target.mWebView = c.b(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.loading = c.a(source, R.id.loading, "field 'loading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.btnLeft = null;
    target.btnRight1 = null;
    target.btnRight2 = null;
    target.mWebView = null;
    target.loading = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;

    this.target = null;
  }
}
