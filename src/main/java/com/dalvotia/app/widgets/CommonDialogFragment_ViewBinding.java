/*
 * Connects a CommonDialogFragment to its inflated layout. The constructor assigns the three
 * TextView fields and wires the OK and cancel views to clickOk and clickCancel, and unbind
 * reverses each of those steps. Each binding instance can be unbound only once.
 */
package com.dalvotia.app.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvotia.R;

public class CommonDialogFragment_ViewBinding<T extends CommonDialogFragment> implements Unbinder {
  protected T target;

  private View okView;

  private View cancelView;

  @UiThread
  public CommonDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The required-view helpers throw if an id is missing or the view is not a TextView, naming
    // the field in the message.
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.dialog_msg, "field 'msgTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_btn_ok, "field 'okBtn' and method 'clickOk'");
    target.okBtn = Utils.castView(view, R.id.dialog_btn_ok, "field 'okBtn'", TextView.class);
    okView = view;
    // The debouncing listener ignores further clicks until the current one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_btn_cancel, "field 'cancelBtn' and method 'clickCancel'");
    target.cancelBtn = Utils.castView(view, R.id.dialog_btn_cancel, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgTv = null;
    target.okBtn = null;
    target.cancelBtn = null;

    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
