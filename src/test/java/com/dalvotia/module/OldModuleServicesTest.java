/*
 * Calls the old module's services directly, with no screen, and checks the parsed models they
 * return from the stub server. The stub server is started once for the class, and the service
 * config is loaded again before each test. Each test makes a one-slot result array and a callback
 * from into(). It then passes the RequestInfo from the service method to fetch(), which starts the
 * request through NetRequestUtils and blocks in AppTest.waitFor until onSuccess has filled the
 * slot. fetch is public and static, so other test classes reuse it with their own callbacks.
 */
package com.dalvotia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.service.base.RequestInfo;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.appinfo.model.AppListInfoModel;
import com.dalvotia.module.appinfo.service.AppcommendService;
import com.dalvotia.module.event.yiqiang.model.QiangModel;
import com.dalvotia.module.event.yiqiang.model.TuanModel;
import com.dalvotia.module.event.yiqiang.service.YiQiangService;
import com.dalvotia.module.main.model.ThemeModel;
import com.dalvotia.module.main.service.MainService;
import com.dalvotia.module.message.bean.MessageListBean;
import com.dalvotia.module.message.service.MsgCenterService;
import com.dalvotia.module.portal.bean.PortalBean;
import com.dalvotia.module.portal.model.PortalInfoModel;
import com.dalvotia.module.portal.parser.UpdatePortalParser;
import com.dalvotia.module.portal.service.PortalService;
import com.dalvotia.module.push.model.MsgEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.StubServer;

/** The old module stack's services without a screen, started as a caller would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldModuleServicesTest {

    /**
     * Runs once before any test in the class, so every test here talks to the same running server.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Robolectric gives each test a new application, so the config is loaded again for it; the
        // splash test below polls this same config for an endpoint that arrives later.
        DalvotiaServiceConfig.initServiceConfig(RuntimeEnvironment.getApplication());
    }

    /** Sends the request and waits until the callback has a result. */
    public static <T> T fetch(RequestInfo request, final Object[] result, SimpleServiceCallBack<T> callBack) throws Exception {
        // Clears the slot first because one array is reused for several fetches in a test (the
        // group-buy test calls fetch three times); a leftover value would end the wait at once and
        // return the old answer.
        result[0] = null;
        // A false return from startRequest fails the test here instead of leaving it waiting for a
        // result.
        assertTrue(NetRequestUtils.startRequest(request, callBack));
        // Only a non-null value ends the wait, and into() overrides only onSuccess, so a failure
        // callback leaves the slot empty.
        AppTest.waitFor(() -> result[0] != null);
        // Unchecked cast: the callBack argument only ties T to the caller's type, and the slot
        // holds whatever onSuccess stored.
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /**
     * The returned callback's only override copies the success value into result[0], so the same
     * array must be given to both this method and fetch.
     */
    private static <T> SimpleServiceCallBack<T> into(final Object[] result) {
        return new SimpleServiceCallBack<T>() {
            @Override
            public void onSuccess(int token, T value) {
                result[0] = value;
            }
        };
    }

    @Test
    public void messageCentreListsTheUsersMessagesAndCountsTheUnread() throws Exception {
        // Asks for the messages of uid 10001; besides the returned list, the service leaves the
        // unread count in its static mDefaultNum, which is read after the fetch.
        Object[] result = new Object[1];
        MessageListBean bean = new MessageListBean();
        bean.setUid(10001);
        SimpleServiceCallBack<ArrayList<MsgEntity>> callBack = into(result);
        ArrayList<MsgEntity> messages = fetch(MsgCenterService.getMsgList(bean, callBack), result, callBack);
        assertEquals("订单已发货", messages.get(0).title);
        assertEquals(1, MsgCenterService.mDefaultNum);
    }

    @Test
    public void recommendedAppsComeFromTheServer() throws Exception {
        Object[] result = new Object[1];
        SimpleServiceCallBack<AppListInfoModel> callBack = into(result);
        // This service takes a Context, while the singleton services below are reached through
        // getInstance().
        AppListInfoModel apps = fetch(AppcommendService.getAppcommendList(RuntimeEnvironment.getApplication(), callBack), result, callBack);
        assertEquals(2, apps.mAppInfos.size());
        assertEquals("旅行", apps.mAppInfos.get(1).mLabel);
    }

    @Test
    public void flashSaleFetchesTodaysOffers() throws Exception {
        Object[] result = new Object[1];
        SimpleServiceCallBack<QiangModel> callBack = into(result);
        QiangModel offers = fetch(YiQiangService.getInstance().getEventQiang(callBack), result, callBack);
        // getData() is checked by containment, so the offer name only has to appear somewhere in
        // the returned text.
        assertTrue(offers.getData().contains("自营 蓝牙耳机"));
    }

    @Test
    public void groupBuyPagesACategorysOffers() throws Exception {
        Object[] result = new Object[1];
        SimpleServiceCallBack<TuanModel> callBack = into(result);
        YiQiangService service = YiQiangService.getInstance();
        // Page 1 of category "1" holds the three-person offer; page 2 of that category and page 1
        // of category "2" must not, which shows that both arguments reach the server.
        assertTrue(fetch(service.getEventTuan(1, "1", callBack), result, callBack).getData().contains("蓝牙耳机 三人团"));
        assertFalse(fetch(service.getEventTuan(2, "1", callBack), result, callBack).getData().contains("三人团"));
        assertFalse(fetch(service.getEventTuan(1, "2", callBack), result, callBack).getData().contains("三人团"));
    }

    @Test
    public void bottomBarThemeCarriesTheCurrentEvent() throws Exception {
        Object[] result = new Object[1];
        SimpleServiceCallBack<ThemeModel> callBack = into(result);
        ThemeModel theme = fetch(MainService.getInstance().getTheme(callBack), result, callBack);
        // The event text is three levels down: the theme, its bottom bar, and that bar's event.
        assertTrue(theme.getBottom().getBottom_event().getData().contains("双十二"));
    }

    @Test
    public void splashMessageConfigComesFromTheConfiguredEndpoint() throws Exception {
        Object[] result = new Object[1];
        SimpleServiceCallBack<PortalInfoModel> callBack = into(result);
        // the endpoint has no built-in URL: it comes with the server's endpoint config
        for (int i = 0; i < 300 && DalvotiaServiceConfig.getUrlInfo(RequestUrlType.URL_MSGOP_SPLASH).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PortalInfoModel portal = fetch(PortalService.getInstance().updatePortalInfoService(new PortalBean(),
                new UpdatePortalParser(), callBack), result, callBack);
        assertTrue(portal.getData().contains("双十二"));
    }
}
