/*
 * Connects LiveDetailItemViewHolder's annotated fields to views under the given root and wires the
 * reminder container's click to onClickAlert. The constructor must run before the holder's fields
 * are used, and unbind undoes every assignment.
 */
package com.dalvotia.app.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvotia.R;

public class LiveDetailItemViewHolder_ViewBinding<T extends LiveDetailItemViewHolder> implements Unbinder {
  protected T target;

  private View alertClickView;

  @UiThread
  public LiveDetailItemViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout,
    // so every listed id must exist in the row layout.
    target.liveUserPicDraweeView = Utils.findRequiredViewAsType(source, R.id.live_user_pic, "field 'liveUserPicDraweeView'", SimpleDraweeView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.live_use_name, "field 'userNameTextView'", TextView.class);
    // Also kept in alertClickView, so unbind can remove the click listener after the holder's
    // field is cleared.
    View view = Utils.findRequiredView(source, R.id.living_alert_container, "field 'alertContainer' and method 'onClickAlert'");
    target.alertContainer = view;
    alertClickView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, which keeps a
    // double tap from toggling the reminder twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAlert();
      }
    });
    target.liveAlertSrc = Utils.findRequiredViewAsType(source, R.id.live_src, "field 'liveAlertSrc'", SimpleDraweeView.class);
    target.livingStatusTV = Utils.findRequiredViewAsType(source, R.id.living_status, "field 'livingStatusTV'", TextView.class);
    target.livingShowTimeTV = Utils.findRequiredViewAsType(source, R.id.living_time, "field 'livingShowTimeTV'", TextView.class);
    target.livingTitleTV = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'livingTitleTV'", TextView.class);
    target.livingTypeTV = Utils.findRequiredViewAsType(source, R.id.live_type, "field 'livingTypeTV'", TextView.class);

    target.livingAnimationV = Utils.findRequiredView(source, R.id.living_animation, "field 'livingAnimationV'");
    target.livingStaticIV = Utils.findRequiredViewAsType(source, R.id.living_static, "field 'livingStaticIV'", ImageView.class);
  }

  /**
   * Clears each field and the click listener; a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.liveUserPicDraweeView = null;
    target.userNameTextView = null;
    target.alertContainer = null;
    target.liveAlertSrc = null;
    target.livingStatusTV = null;
    target.livingShowTimeTV = null;
    target.livingTitleTV = null;
    target.livingTypeTV = null;
    target.livingAnimationV = null;
    target.livingStaticIV = null;

    alertClickView.setOnClickListener(null);
    alertClickView = null;

    this.target = null;
  }
}
