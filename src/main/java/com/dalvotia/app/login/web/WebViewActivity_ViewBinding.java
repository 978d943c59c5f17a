/*
 * Butter Knife view binding for WebViewActivity. The constructor finds required views in the
 * source view and assigns them to the activity's fields. It also wires the left button to
 * target.back() through a debouncing click listener. unbind clears those fields and removes the
 * listener, and it may run only once, because a second call throws.
 */
package com.dalvotia.app.login.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvotia.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener registered on it.
   */
  private View leftButtonView;

  @UiThread
  public WebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.titlename, "field 'tvTitle'", TextView.class);
    View view;
    // Looked up once and used both for the btnLeft field and for the back() click handler; if the
    // view is missing, the lookup throws with this description.
    view = Utils.findRequiredView(source, R.id.leftBtn, "field 'btnLeft' and method 'back'");
    target.btnLeft = Utils.castView(view, R.id.leftBtn, "field 'btnLeft'", ImageView.class);
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.back();
      }
    });
    target.btnRight1 = Utils.findRequiredViewAsType(source, R.id.rightBtn1, "field 'btnRight1'", ImageView.class);
    target.btnRight2 = Utils.findRequiredViewAsType(source, R.id.rightBtn2, "field 'btnRight2'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because target is set to null at the end of unbind.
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
