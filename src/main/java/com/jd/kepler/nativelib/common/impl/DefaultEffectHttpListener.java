/*
 * Shows a loading overlay while HTTP requests run and removes it when they finish. It also passes
 * each start, end, error and stop event on to the callbacks taken from the request parameters.
 * Overlays are kept in a static map, keyed first by the host's string form and then by container,
 * so listeners on the same host and container drive one LoadingEffect. That effect counts
 * requests: the first acquire attaches the overlay, and the release that brings the count to zero
 * starts a short delayed hide on a helper thread, which a new acquire cancels. Destroying the host
 * drops its map entry and disconnects this listener.
 */
package com.jd.kepler.nativelib.common.impl;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.common.base.ActivityHost;
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.base.DestroyListener;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.widgets.JDProgressBar;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 默认http事件监听，用于显示和关闭默认的友好提示。
 */
public class DefaultEffectHttpListener implements DestroyListener, HttpGroup.StopCallback, HttpGroup.EndCallback,
        HttpGroup.ErrorCallback, HttpGroup.StartCallback {

    /**
     * 页面到LoadingEffect的映射，一个弹出层。
     */
    private static final Map<String, WeakHashMap<ViewGroup, LoadingEffect>> overlays = Collections
            .synchronizedMap(new HashMap<String, WeakHashMap<ViewGroup, LoadingEffect>>());

    /**
     * 请求结束的回调。
     */
    private HttpGroup.EndCallback endListener;

    /**
     * 请求结束并产生错误时的回调。
     */
    private HttpGroup.ErrorCallback errorListener;

    /**
     * 请求开始时的回调。
     */
    private HttpGroup.StartCallback startListener;

    /**
     * 请求停止时的回调。
     */
    private HttpGroup.StopCallback stopListener;

    /**
     * 是否阻塞触屏。
     */
    private boolean modal;

    /**
     * 请求所在的节点。
     */
    private ActivityHost host;

    /**
     * 弹出层容器
     */
    private ViewGroup container;

    /**
     * 构造一个使用默认http监听。
     */
    public DefaultEffectHttpListener(HttpGroup.RequestParams p, ActivityHost host) {

        // A null p leaves all four callbacks null, modal false and the container null; a null
        // container makes the effect fall back to the activity's decor view.
        if (p != null) {
            startListener = p.getStartListener();
            endListener = p.getEndListener();
            errorListener = p.getErrorListener();
            stopListener = p.getStopListener();
            setModal(p.isModal());
        }
        this.host = host;
        this.container = p == null ? null : p.getContainer();

        // host must be non-null here, and registering lets onDestroy drop this host's overlays
        // when the page goes away.
        host.addDestroyListener(this);
    }

    /**
     * Changing the container after a request has started makes later hides look up a different
     * LoadingEffect from the one that was shown.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {

        return container;
    }

    /**
     * 显示加载提示遮罩效果。
     */
    private void showEffect() {

        LoadingEffect loadingEffect;
        // The lookup or creation runs under the map's lock, so two listeners on the same host and
        // container cannot each create an effect. acquire runs outside this lock because
        // LoadingEffect has its own.
        synchronized (overlays) {

            // host is null after onDestroy, so late start events draw nothing.
            if (host == null) {

                return;
            }

            // A null container is a valid WeakHashMap key and gets its own effect for the host.
            WeakHashMap<ViewGroup, LoadingEffect> widgetOverlays = overlays.get(host.toString());
            if (widgetOverlays == null) {

                widgetOverlays = new WeakHashMap<ViewGroup, LoadingEffect>();
                loadingEffect = null;
            } else {

                loadingEffect = widgetOverlays.get(container);
            }

            if (loadingEffect == null) {

                loadingEffect = new LoadingEffect(host, container);
                widgetOverlays.put(container, loadingEffect);
                // Putting the inner map back registers a newly created one; for an existing one it
                // replaces the entry with itself.
                overlays.put(host.toString(), widgetOverlays);
            }
        }

        loadingEffect.acquire();
    }

    /**
     * 隐藏加载提示遮罩效果。
     */
    private void hideEffect() {

        LoadingEffect loadingEffect;
        synchronized (overlays) {

            if (host == null) {

                return;
            }

            WeakHashMap<ViewGroup, LoadingEffect> widgetOverlays = overlays.get(host.toString());
            // A hide with no matching effect, because nothing was shown or onDestroy removed it,
            // does nothing.
            loadingEffect = widgetOverlays == null ? null : widgetOverlays.get(container);
            if (loadingEffect == null) {

                return;
            }
        }

        loadingEffect.release();
    }

    @Override
    public void onStart() {

        // The overlay is counted before the caller's start callback and released only after the
        // end, error or stop callback, so every callback runs while the overlay is still counted.
        showEffect();
        if (startListener != null) {

            startListener.onStart();
        }
    }

    @Override
    public void onEnd(HttpGroup.HttpResponse response) {

        if (endListener != null) {

            endListener.onEnd(response);
        }
        hideEffect();
    }

    @Override
    public void onError(HttpGroup.HttpError error) {

        if (errorListener != null) {

            errorListener.onError(error);
        }
        hideEffect();
    }

    @Override
    public void onStop() {

        if (stopListener != null) {

            stopListener.onStop();
        }
        hideEffect();
    }

    @Override
    public void onDestroy() {

        synchronized (overlays) {

            // This removes the effects of every listener sharing this host key, not only this
            // one's, and the null host makes later showEffect and hideEffect return early.
            overlays.remove(host.toString());
            host = null;
            container = null;
        }
    }

    /**
     * 是否阻塞触屏。
     */
    public boolean getModal() {

        // Read only by the overlay's touch listener, and only when blockTouches is false.
        return modal;
    }

    /**
     * 设置是否阻塞触屏。
     */
    public void setModal(boolean modal) {

        this.modal = modal;
    }

    /**
     * 加载提示遮罩效果。
     */
    private class LoadingEffect implements Runnable {

        /**
         * 延时，默认延迟隐藏。
         */
        private int delay = 50;

        /**
         * 当前请求计数。
         */
        private int count;

        /**
         * 延时隐藏任务是否已经开始。
         */
        private boolean started;

        /**
         * 当前节点。
         */
        private ActivityHost host;

        /**
         * 根布局。
         */
        private ViewGroup rootView;

        /**
         * 遮罩层。
         */
        private ViewGroup overlay;

        private ProgressBar progressBar;

        private TextView loadingText;

        /**
         * 是否阻塞触屏。
         */
        private boolean blockTouches;

        /**
         * 构造。
         *
         * @param host 节点。
         */
        public LoadingEffect(final ActivityHost host, final ViewGroup rootView) {

            // With blockTouches true, the touch listener returns true and swallows touches on the
            // overlay while it is attached.
            this.host = host;
            this.rootView = rootView;
            blockTouches = true;
        }

        private void showProgressBar() {

            // The old bar is removed first, so repeated shows never leave two bars in the overlay.
            host.post(new Runnable() {

                @Override
                public void run() {

                    overlay.removeView(progressBar);

                    try {

                        // If creating the custom progress bar throws, a plain centred text view is
                        // shown instead; it is created once and then re-added.
                        progressBar = new JDProgressBar(ApplicationProxy.getApplication());

                        overlay.addView(progressBar);
                    } catch (Throwable e) {

                        if (loadingText == null) {

                            loadingText = createLoadingText();
                            loadingText.setText("加载中");
                        } else {

                            // Removing it before adding it again avoids adding a view that still
                            // has a parent, which ViewGroup.addView rejects with
                            // IllegalStateException.
                            overlay.removeView(loadingText);
                        }

                        overlay.addView(loadingText);
                    }
                }
            });
        }

        /**
         * Builds a wrap-content text view with 10 px padding and a fixed background colour,
         * centred by a RelativeLayout rule to match the overlay.
         */
        public TextView createLoadingText() {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView text = new TextView(host.getThisActivity());
            int padding = 10;
            text.setPadding(padding, padding, padding, padding);
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.parseColor("#eaedf1"));
            return text;
        }

        /**
         * 查找虚拟顶级节点作为加载提示的父容器。
         *
         * @return 找到的根节点。
         */
        private ViewGroup findRootView() {

            // The first non-null root is cached, and a container from the request always takes
            // precedence over the decor view.
            if (rootView != null) {

                return rootView;
            } else {

                // peekDecorView returns null until the window has a decor; callers look again when
                // their posted work runs.
                rootView = (ViewGroup) host.getThisActivity().getWindow().peekDecorView();

                return rootView;
            }
        }

        /**
         * 创建遮罩层。
         *
         * @return 创建的遮罩层。
         */
        private ViewGroup createOverlay() {

            // One overlay per effect is created lazily and reused across show and hide cycles, so
            // its touch listener and children persist between them.
            if (overlay != null) {

                return overlay;
            }

            overlay = new RelativeLayout(host.getThisActivity());
            overlay.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return (blockTouches ? true : getModal());
                }
            });

            return overlay;
        }

        /**
         * 检测出现提示。
         */
        public synchronized boolean acquire() {

            boolean show;

            // Example: two overlapping requests give count 1, which shows the overlay, then 2,
            // which does nothing. Their ends bring it to 1 and then 0, and only the last one
            // schedules the hide.
            ++count;
            if (count == 1) {

                show = true;
                showModal();
            } else {

                show = false;
            }

            return show;
        }

        /**
         * 释放解除提示。
         */
        public synchronized boolean release() {

            boolean hide;

            --count;
            // An unmatched release, which would make the count -1, is clamped back to 0 and does
            // not hide.
            if (count < 0) {

                count = 0;
                hide = false;
            } else if (count < 1) {

                hide = true;
                scheduleHide();
            } else {

                hide = false;
            }

            return hide;
        }

        /**
         * 显示模态框。
         */
        private void showModal() {

            // started means the hide thread is still in its delay. Setting delay to -1 and
            // notifying makes it wait with no timeout, so the overlay stays attached and is not
            // added again.
            if (started) {

                delay = -1;
                notify();
            } else {

                // The root may still be null when the window has no decor yet, and the posted work
                // looks it up again.
                final ViewGroup root = findRootView();
                final ViewGroup overlayView = createOverlay();
                showProgressBar();
                host.post(new Runnable() {

                    @Override
                    public void run() {

                        ViewGroup parent = root != null ? root : findRootView();
                        if (overlayView != null && parent != null) {

                            // Checking the parent keeps a repeated show from adding an overlay
                            // that is still attached.
                            if (overlayView.getParent() == null) {

                                parent.addView(overlayView, new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }

                            parent.invalidate();
                            host.onShowModal();
                        }
                    }
                });
            }
        }

        /**
         * 安排隐藏模态框。
         */
        private void scheduleHide() {

            // When the hide thread is already waiting, resetting delay to 50 and notifying
            // restarts the 50 ms countdown, for example after an untimed wait set by showModal.
            if (started) {

                delay = 50;
                notify();
            } else {

                // The new thread runs this effect's run, which shares the lock used by acquire and
                // release and gives it up only while waiting.
                Thread lastMission = new Thread(this);
                lastMission.setName("DefaultEffectHttpListener_lastMission");
                lastMission.start();

                // started is set while release still holds the lock, and run cannot enter until
                // release returns, so it always sees started as true.
                started = true;
            }
        }

        /**
         * delay holds the thread's state: 50 means a 50 ms timed wait comes next, -1 means wait
         * until notified, and 0 means a timed wait ended with no new notify, which ends the loop
         * and hides.
         */
        @Override
        public synchronized void run() {

            do {

                if (delay == -1) {

                    try {

                        wait();
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                } else {

                    try {

                        // delay is zeroed before waiting, so if neither showModal nor scheduleHide
                        // changes it during the wait, the loop exits. Trace: 50 → wait(50) →
                        // acquire sets -1 → untimed wait → release sets 50 → wait(50) → delay
                        // stays 0 → hide.
                        int delay0 = delay;
                        delay = 0;
                        wait(delay0);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                }
            } while (delay != 0);

            final ViewGroup root = findRootView();
            final ViewGroup overlayView = createOverlay();
            host.post(new Runnable() {

                @Override
                public void run() {

                    ViewGroup parent = root != null ? root : findRootView();
                    if (parent != null) {

                        parent.removeView(overlayView);
                        parent.invalidate();
                    }

                    // onHideModal is called even when no parent view was found.
                    host.onHideModal();
                }
            });

            // Resetting under the lock prepares the effect for the next cycle, in which
            // scheduleHide starts a fresh thread.
            delay = 50;
            started = false;
        }
    }
}
