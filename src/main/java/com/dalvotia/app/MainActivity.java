/*
 * Main screen that hosts five tab fragments in a MainFragmentTabHost, with one RadioButton per tab
 * that switches tabs when clicked. onCreate takes services from the app component, builds the
 * tabs, and starts the update check, push, KeplerApi and the hot patch check. It then handles the
 * launching intent's extras. onNewIntent repeats that extra handling and also applies a tab index
 * extra. An extra carries either a live reminder, shown as a dialog, or a push item routed through
 * JumpRouter. The back key is intercepted to ask for exit confirmation.
 */
package com.dalvotia.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.dalvotia.R;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.api.discovery.BaseCallback;
import com.dalvotia.app.api.push.PushData;
import com.dalvotia.app.api.user.JdAppUpdateInfo;
import com.dalvotia.app.api.user.MyjdService;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.push.PushManager;
import com.dalvotia.app.ui.BaseAppCompatActivity;
import com.dalvotia.app.ui.discovery.DiscoveryTabViewPagerFragment;
import com.dalvotia.app.ui.home.HomeFragment;
import com.dalvotia.app.ui.live.LiveHomeFragment;
import com.dalvotia.app.ui.temai.TemaiFragment;
import com.dalvotia.app.ui.user.UserFragment;
import com.dalvotia.app.update.AppUpdateDialog;
import com.dalvotia.app.update.DeviceInfo;
import com.dalvotia.app.utils.SignatureUtils;
import com.dalvotia.app.widgets.CommonDialogFragment;
import com.dalvotia.app.widgets.MainFragmentTabHost;
import com.dalvotia.data.JdLiveApi;
import com.dalvotia.data.database.DalvotiaReminder;
import com.dalvotia.hotpatch.HotFixManager;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * The TAG_* strings become each Pager's tag, which initTabs uses as the tab spec tag.
     */
    public static final String TAG_HOME = "home";

    public static final String TAG_DISCOVERY = "discovery";

    public static final String TAG_LIVE = "live";

    public static final String TAG_USER = "user";

    public static final String TAG_TEMAI = "temai";

    /**
     * Read by selectTab; its int value must equal one of the *_INDEX constants below, otherwise
     * the tab stays unchanged.
     */
    public static final String EXTRA_TAB_ID = "tabId";

    /**
     * These indices are passed straight to setCurrentTab, so they must follow the order in which
     * initTabs adds tabs: home 0, discovery 1, live 2, temai 3, user 4.
     */
    public static final int HOME_INDEX = 0;

    public static final int DISCOVERY_INDEX = 1;

    public static final int LIVE_INDEX = 2;

    public static final int TEMAI_INDEX = 3;

    public static final int USER_INDEX = 4;

    public RadioButton homeTab;

    public RadioButton discoveryTab;

    public RadioButton liveTab;

    public RadioButton temaiTab;

    public RadioButton userTab;

    MainFragmentTabHost tabHost;

    JdLiveApi dataRepository;

    /**
     * Assigned from the app component in onCreate. It is used as an instance for openLiveRoom,
     * while dispatchJump and openLoginPageForRemind are called statically on JumpRouter.
     */
    JumpRouter jumpHelper;

    MyjdService myjdService;

    /**
     * Each showReminderDialog call replaces it with a new instance, and the button lambdas reach
     * the dialog through this field.
     */
    CommonDialogFragment reminderDialog;

    /**
     * Unlike onCreate, this path also applies the tab index extra, and it does so after the
     * reminder or push item has been handled. A null intent only goes to the superclass.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LoggerHolder.getLogger().info("onNewIntent");
        if (intent != null) {
            handleNotification(intent);
            selectTab(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    private void selectTab(Intent data) {
        // -1 is returned when the extra is absent and matches no case, so nothing changes. Each
        // case needs both calls: setCurrentTab switches the fragment, and toggle checks the
        // matching RadioButton, which a RadioButton toggle never unchecks once it is checked.
        int id = data.getIntExtra(EXTRA_TAB_ID, -1);
        switch (id) {
            case HOME_INDEX:
                tabHost.setCurrentTab(id);
                homeTab.toggle();
                break;
            case DISCOVERY_INDEX:
                tabHost.setCurrentTab(id);
                discoveryTab.toggle();
                break;
            case LIVE_INDEX:
                tabHost.setCurrentTab(id);
                liveTab.toggle();
                break;
            case TEMAI_INDEX:
                tabHost.setCurrentTab(id);
                temaiTab.toggle();
                break;
            case USER_INDEX:
                tabHost.setCurrentTab(id);
                userTab.toggle();
                break;
            default:
                break;
        }
    }

    /**
     * A reminder extra takes precedence: if present, any push item in the same intent is ignored.
     * Otherwise the item extra is cast to PushData.Item, and its type and id go to
     * JumpRouter.dispatchJump. Any exception from the cast or the dispatch is caught and dropped,
     * so the activity keeps running.
     */
    private void handleNotification(@NonNull Intent data) {
        final DalvotiaReminder reminder = (DalvotiaReminder) data.getSerializableExtra("reminder");
        if (reminder != null) {
            showReminderDialog(reminder);
        } else {
            try {
                PushData.Item item = (PushData.Item) data.getSerializableExtra("item");
                if (item != null) {
                    JumpRouter.dispatchJump(this, item.type, item.id);
                }
            } catch (Exception e) {
            }
        }
    }

    private void showReminderDialog(@NonNull final DalvotiaReminder reminder) {
        reminderDialog = new CommonDialogFragment();
        reminderDialog.setMessage(getString(R.string.remind_live_show_tips));

        // OK dismisses the dialog first and then asks LoginHelper for the login state. On error
        // the login page opens with the reminder id; on success the live room opens directly. Both
        // paths narrow the reminder id with intValue.
        reminderDialog.setOkButton(btnListener -> {
            reminderDialog.dismiss();
            //跳转到直播详情
            LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                @Override
                public void onError(String msg) {
                    JumpRouter.openLoginPageForRemind(MainActivity.this, reminder.getReminderID().intValue());
                }

                @Override
                public void onSuccess() {
                    jumpHelper.openLiveRoom(MainActivity.this, reminder.getReminderID().intValue());
                }
            });
        }, "去看看");
        reminderDialog.setCancelButton(btnListener -> {
            reminderDialog.dismiss();
        }, "取消");

        if (!reminderDialog.isVisible()) {
            reminderDialog.show(this.getFragmentManager(), "common");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LoggerHolder.getLogger().info("onCreate");
        super.onCreate(savedInstanceState);

        // These services are fetched before setContentView and before checkUpdate, which uses
        // myjdService at once.
        dataRepository = getAppComponent().getDataStore();
        jumpHelper = getAppComponent().getConfig();
        myjdService = getAppComponent().getMyjdService();
        setContentView(R.layout.activity_main);

        initTabs();
        checkUpdate();
        initPush();
        // Depends on DalvotiaApplication.onCreate having already stored _context.
        DalvotiaApplication.initKeplerSdk();
        /**
         * 每次加载应用，检查新补丁
         */
        HotFixManager.getInstance().checkUpdate("YOUR_KEPLER_APP_KEY");
        // Only reminder and push item extras are handled on this path; the tab index extra is
        // applied only in onNewIntent.
        if (getIntent() != null) {
            handleNotification(getIntent());
        }
    }

    private void initTabs() {
        tabHost = (MainFragmentTabHost) findViewById(R.id.tab_host);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        homeTab = (RadioButton) findViewById(R.id.main_tab_home_rt);
        homeTab.setOnClickListener(this);
        discoveryTab = (RadioButton) findViewById(R.id.main_tab_discovery_rt);
        discoveryTab.setOnClickListener(this);
        liveTab = (RadioButton) findViewById(R.id.main_tab_live_rt);
        liveTab.setOnClickListener(this);
        temaiTab = (RadioButton) findViewById(R.id.main_tab_temai_rt);
        temaiTab.setOnClickListener(this);
        userTab = (RadioButton) findViewById(R.id.main_tab_user_rt);
        userTab.setOnClickListener(this);

        // The indicators are empty strings and the RadioButtons are what the user taps. Adding the
        // tabs in this order gives home index 0 through user index 4, matching each Pager's
        // menuId.
        tabHost.addTab(tabHost.newTabSpec(Pager.HOME.getTag()).setIndicator(""),
                Pager.HOME.getFragment(), null);
        tabHost.addTab(
                tabHost.newTabSpec(Pager.DISCOVERY.getTag()).setIndicator(""),
                Pager.DISCOVERY.getFragment(), null);
        tabHost.addTab(tabHost.newTabSpec(Pager.LIVE.getTag()).setIndicator(""),
                Pager.LIVE.getFragment(), null);
        tabHost.addTab(tabHost.newTabSpec(Pager.TEMAI.getTag()).setIndicator(""),
                Pager.TEMAI.getFragment(), null);
        tabHost.addTab(
                tabHost.newTabSpec(Pager.USERINFO.getTag()).setIndicator(""),
                Pager.USERINFO.getFragment(), null);
    }

    /**
     * Titles are looked up through DalvotiaApplication.string when this enum class first loads. That
     * load must come after the application's onCreate. The titles keep the language in effect at
     * that moment, even after a configuration change.
     */
    public enum Pager implements Serializable {
        /**
         * Each constant pairs a fragment class with its tab index, a title and the tag for its tab
         * spec; menuId doubles as the index that onClick passes to setCurrentTab.
         */
        HOME(HomeFragment.class, HOME_INDEX, DalvotiaApplication
                .string(R.string.app_main_tab_home), TAG_HOME), DISCOVERY(
                DiscoveryTabViewPagerFragment.class, DISCOVERY_INDEX, DalvotiaApplication
                .string(R.string.app_main_tab_discovery),
                TAG_DISCOVERY), LIVE(LiveHomeFragment.class, LIVE_INDEX,
                DalvotiaApplication.string(R.string.app_main_tab_live), TAG_LIVE), TEMAI(
                TemaiFragment.class, TEMAI_INDEX, DalvotiaApplication
                .string(R.string.app_main_tab_temai), TAG_TEMAI), USERINFO(
                UserFragment.class, USER_INDEX, DalvotiaApplication
                .string(R.string.app_main_tab_user), TAG_USER);

        Class<? extends Fragment> fragment;
        int menuId;
        String title;
        String tag;

        Pager(Class<? extends Fragment> fragment, int menuId, String title,
              String tag) {
            this.fragment = fragment;
            this.menuId = menuId;
            this.title = title;
            this.tag = tag;
        }

        public int getMenuId() {
            return menuId;
        }

        public Class getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Shared callback for the update request. onSuccess shows the update dialog only when the HTTP
     * call succeeded, the body's status is true and the server version is greater than the
     * installed version code: a server 42 against an installed 41 shows it, 41 against 41 does
     * not. onKeySucceed issues the request again through checkUpdate, and failures are ignored.
     */
    private Callback<JdAppUpdateInfo> updateCallback = new BaseCallback<JdAppUpdateInfo>() {

        @Override
        public void onKeySucceed(Call call, Response response) {
            checkUpdate();
        }

        @Override
        public void onSuccess(Call<JdAppUpdateInfo> call, Response<JdAppUpdateInfo> response) {
            if (response.isSuccessful() && response.body().status) {
                int version = Integer.valueOf(response.body().data.version);
                if (version > DeviceInfo.getVersionCode(MainActivity.this)) {
                    AppUpdateDialog.show(MainActivity.this, response.body());
                }
            }
        }

        @Override
        public void onFailure(Call<JdAppUpdateInfo> call, Throwable error) {
        }
    };

    private void checkUpdate() {
        // SignatureUtils derives the token from the request path, and it is sent with the
        // installed version code. The response reaches updateCallback asynchronously through
        // enqueue.
        String token = SignatureUtils.generateToken("/version/getServerVersion");
        myjdService.getUpdateInfo(DeviceInfo.getVersionCode(this), token).enqueue(updateCallback);
    }

    private void initPush() {
        PushManager.getInstance().init(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_tab_home_rt:
                if (tabHost != null) {
                    tabHost.setCurrentTab(Pager.HOME.getMenuId());
                }
                break;
            case R.id.main_tab_discovery_rt:
                if (tabHost != null) {
                    tabHost.setCurrentTab(Pager.DISCOVERY.getMenuId());
                }
                break;
            case R.id.main_tab_live_rt:
                StatHelper.trackEvent(this, "JDYX_APP_ZB_LIST_PV", "");
                if (tabHost != null) {
                    tabHost.setCurrentTab(Pager.LIVE.getMenuId());
                }
                break;
            case R.id.main_tab_temai_rt:
                if (tabHost != null) {
                    tabHost.setCurrentTab(Pager.TEMAI.getMenuId());
                }
                break;
            case R.id.main_tab_user_rt:
                if (tabHost != null) {
                    tabHost.setCurrentTab(Pager.USERINFO.getMenuId());
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 with RESULT_OK opens the live room for the returned remindId, where 0
        // is the default for a missing extra and opens nothing. Every other combination goes to
        // the superclass, including code 100 with a cancelled result.
        if (100 == requestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int remindId = data.getIntExtra("remindId", 0);
                if (remindId != 0) {
                    jumpHelper.openLiveRoom(this, remindId);
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 退出提示对话框
     */
    private CommonDialog backDialog;

    /**
     * Every back key press is consumed here and shows the exit dialog instead of finishing; other
     * keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return showExitDialog();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the dialog on the first back press and reuses it with show afterwards. Only a click
     * reported as BUTTON_NEGATIVE dismisses it and finishes the activity; this listener does
     * nothing for any other button. It always returns true.
     */
    public boolean showExitDialog() {
        if (backDialog == null) {
            backDialog = DialogUtils.showDialog(
                    MainActivity.this,
                    R.string.app_main_back_dialog_title,
                    R.string.app_main_back_dialog_title1,
                    R.string.app_main_back_dialog_cancel,
                    R.string.app_main_back_dialog_exit,
                    new CommonDialog.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(int whichButton) {
                            if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                                // 关闭
                                backDialog.dismiss();
                                MainActivity.this.finish();
                            }
                        }
                    });
        } else {
            backDialog.show();
        }
        return true;
    }

}
