/*
 * Runs loadInBackground inside a catch-all, keeps any throwable, and on delivery routes either to
 * onSuccess and onLoadSuccess or to onError and onLoadError, before calling the base delivery.
 * postResult is a separate path that posts onFinished and onResultDelivered to the main thread
 * through one lazily created shared Handler.
 */
package com.dalvotia.app.widgets.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 基于{@link AsyncTaskLoader}的加载器，在后台加载数据，并将加载结果或加载异常分发给子类及{@link Callback}。
 *
 * @see Callback
 */
public abstract class NovaLoader<D> extends AsyncTaskLoader<D> {

  private NovaLoader.Callback callback;

  public NovaLoader(Context context) {
    super(context);
  }

  public void setCallback(NovaLoader.Callback callback) {
    this.callback = callback;
  }

  /**
   * Volatile because it is written on the loader's background thread and read in deliverResult on
   * the main thread.
   */
  private volatile Throwable loadError;

  /**
   * 后台加载数据，记录加载过程中抛出的异常
   */
  @Override
  protected D onLoadInBackground() {
    D result = null;
    // Cleared first so an error from an earlier load is not reported for this one.
    loadError = null;
    try {
      // Any Throwable from loadInBackground(), errors included, is recorded instead of propagating, and null is
      // returned as the data.
      result = loadInBackground();
    } catch (Throwable t) {
      loadError = t;
    }
    return result;
  }

  @Override
  public void deliverResult(D data) {
    if (loadError == null) {
      if (callback != null) {
        callback.onSuccess(data);
      }
      onLoadSuccess(data);
    } else {
      if (callback != null) {
        callback.onError(loadError);
      }
      onLoadError(loadError);
      // Cleared after reporting, so a later delivery without a new failure is treated as success.
      loadError = null;
    }
    // The base delivery runs on both paths; after an error the data passed is null.
    super.deliverResult(data);
  }

  public void postResult(final D data) {
    // onFinished is reached only through postResult, never from deliverResult.
    getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onFinished(data);
        }
        onResultDelivered(data);
      }
    });
  }

  protected void onResultDelivered(D data) {
  }

  public abstract void onLoadSuccess(D data);

  public abstract void onLoadError(Throwable error);

  private static Handler mainHandler;

  private static Handler getMainHandler() {
    // Locking on the class makes racing first calls create a single handler.
    synchronized (NovaLoader.class) {
      if (mainHandler == null) {
        mainHandler = new Handler(Looper.getMainLooper());
      }
      return mainHandler;
    }
  }

  /**
   * 回调用于获取数据并处理数据返回的结果.
   *
   * @param <D>
   * @see NovaLoader
   */
  public interface Callback<D> {

    void onSuccess(D data);

    void onError(Throwable error);

    void onFinished(D data);
  }
}
