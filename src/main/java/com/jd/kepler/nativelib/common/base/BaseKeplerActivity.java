/*
 * The page's request group is made on first use and registered as a DestroyListener. onDestroy
 * calls each registered listener once and then clears the list, so the group is dropped with the
 * page. Result data collects in a lazily made Intent, which setJDResult passes to setResult.
 */
package com.jd.kepler.nativelib.common.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.DebugLog;

import java.util.ArrayList;

/**
 * Base of the nativelib screens: keeps the page in ActivityStack, posts to the main thread and
 * owns the page's request group, which is cancelled with the page.
 */
public class BaseKeplerActivity extends FragmentActivity implements ActivityHost {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are called in the order they were added.
     */
    private final ArrayList<DestroyListener> destroyListeners = new ArrayList<DestroyListener>();
    private TaggedSoftReference<Activity> stackEntry;
    private HttpGroup httpGroup;
    private Intent jdData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same entry object is kept so that onDestroy removes exactly this page's entry.
        stackEntry = new TaggedSoftReference<Activity>(this);
        stackEntry.setTag(getClass().getName());
        ActivityStack.push(stackEntry);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove2(stackEntry);
        // Each listener is called once here, and clearing afterwards drops the references to them.
        for (DestroyListener listener : destroyListeners) {
            listener.onDestroy();
        }
        destroyListeners.clear();
    }

    @Override
    public void onHideModal() {
    }

    @Override
    public void onShowModal() {
    }

    @Override
    public Activity getThisActivity() {
        return this;
    }

    @Override
    public void post(Runnable run) {
        handler.post(run);
    }

    public void post(Runnable run, int delay) {
        handler.postDelayed(run, delay);
    }

    @Override
    public void addDestroyListener(DestroyListener listener) {
        destroyListeners.add(listener);
    }

    @Override
    public HttpGroup getHttpGroupaAsynPool() {
        // The group is made only on the first call, with this page as host and priority 1000.
        // Later calls return the same group.
        if (httpGroup == null) {
            HttpGroup.RequestState state = new HttpGroup.RequestState();
            state.setHost(this);
            state.setPriority(1000);
            httpGroup = HttpGroup.createGroup(state);
            // Registering the group is what lets onDestroy reach it.
            addDestroyListener(httpGroup);
        }
        return httpGroup;
    }

    /** The data handed back with setJDResult. */
    public Intent getJDData() {
        // This never returns null. A missing Intent, including one left by setJDData(null), is
        // replaced by an empty one.
        if (jdData == null) {
            jdData = new Intent();
        }
        return jdData;
    }

    public void setJDData(Intent data) {
        jdData = data;
    }

    public void setJDResult(int resultCode) {
        // Passes the same Intent that getJDData returns, so extras put on it before this call go
        // back to the caller.
        setResult(resultCode, getJDData());
    }

    /** Starts a page for its result; a page that no app holds is skipped. */
    public void startActivityForResultNoException(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            DebugLog.logError("BaseKeplerActivity", e.getMessage());
        }
    }

    public void setButtonEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The view that popups of the page are shown over. */
    public View getSubRootView() {
        return findViewById(android.R.id.content);
    }
}
