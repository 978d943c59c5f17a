package com.dalvotia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotia.commonmodule.model.login.Account;
import com.dalvotia.commonmodule.service.login.LoginUtils;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Base of the tests that run the app (its manifest application) against the stand-in server, with what they
 * wait for, read and print; other tests call these helpers too.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        forgetTinker();
    }

    /**
     * Robolectric makes a new application for each test in one process, but Tinker keeps the instance that the
     * application installs in statics; clear it before each test's application is made (before the class, then
     * after each test) so that it can install it again.
     */
    @After
    public void clearTinker() throws Exception {
        forgetTinker();
    }

    private static void forgetTinker() throws Exception {
        for (String name : new String[]{"sInstance", "sInstalled"}) {
            Field field = Tinker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("sInstance") ? null : false);
        }
    }

    /** Signs the old stack's user 10001 in, as its login saves him. */
    public static void login() {
        Account account = new Account();
        account.setUid(10001);
        LoginUtils.saveIdentity(account);
    }

    /** Builds the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    public static Activity start(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()),
                    started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    /** Waits, letting the clock run by the step at each turn (list rows are laid out on frames), until the condition holds. */
    public static void waitFor(Duration step, Condition condition) throws Exception {
        for (int i = 0; i < 300 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        assertTrue(condition.met());
    }

    public static void show(String screen, Activity activity) {
        show(screen + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
    }

    /** Prints the shown views, one a line, with the text of those that have one. */
    public static void show(String screen, View root) {
        System.out.println("==== " + screen);
        print(root, "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The rows of a list (or of a pull-to-refresh list), as their adapter makes them. */
    public static String rows(Activity screen, int list) {
        View found = screen.findViewById(list);
        return rows(found instanceof PullToRefreshListView ? ((PullToRefreshListView) found).getRefreshableView() : (ListView) found);
    }

    public static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(texts(adapter.getView(i, null, list)));
        }
        return out.toString();
    }

    /** The first web view under the root, or null. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = findWebView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** The text of the latest toast, once the looper has shown it ("" for none). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()).trim();
    }
}
