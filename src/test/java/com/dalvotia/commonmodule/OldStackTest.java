/*
 * Tests the old stack's shared services under the application the manifest starts, since no other
 * application is configured. The stub server is started once for the class. Because startup work
 * such as loading config, regions and dispatch sites is asynchronous, those tests poll with
 * waitFor. Other tests call the services directly: a JSON request parsed into FullDistrictModel,
 * the host check for the login cookie, permanent versus temporary storage across a reload, and
 * expiry in DalvotiaPageCache.
 */
package com.dalvotia.commonmodule;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvotia.commonmodule.config.DalvotiaPageCache;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.commonmodule.config.DalvotiaStorage;
import com.dalvotia.commonmodule.enums.RequestUrlType;
import com.dalvotia.commonmodule.helper.address.AddressHelper;
import com.dalvotia.commonmodule.helper.address.DispatchFactory;
import com.dalvotia.commonmodule.model.address.FullDistrictModel;
import com.dalvotia.commonmodule.service.address.AddressService;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.util.NetRequestUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The old stack's shared services as the application starts them, against the stand-in server: config, JSON
 * requests, storage, caches, regions.
 */
@RunWith(RobolectricTestRunner.class)
public class OldStackTest {
    private Application app;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Each test reads the current application, which Robolectric creates fresh for each test.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void serverConfigReplacesTheEndpointsAndIsSaved() throws Exception {
        // Once the server's config has replaced the endpoints, the district URL ends with "cfg=2";
        // the config must also be saved to the dalvotia_config.cache file.
        waitFor(() -> DalvotiaServiceConfig.getUrlInfo(RequestUrlType.URL_FULL_DISTRICT).endsWith("cfg=2"));
        assertTrue(DalvotiaServiceConfig.mContext.getFileStreamPath("dalvotia_config.cache").exists());
    }

    @Test
    public void jsonRequestComesBackParsedIntoItsModel() throws Exception {
        // A one-element array lets the anonymous callback store the parsed model.
        final FullDistrictModel[] result = new FullDistrictModel[1];
        SimpleServiceCallBack<FullDistrictModel> callBack = new SimpleServiceCallBack<FullDistrictModel>() {
            @Override
            public void onSuccess(int token, FullDistrictModel model) {
                result[0] = model;
            }
        };
        // startRequest must report that the request was started; the answer arrives later through
        // the callback's onSuccess.
        assertTrue(NetRequestUtils.startRequest(AddressService.getInstance().getFullDistrict(callBack), callBack));
        waitFor(() -> result[0] != null);
        // The parsed model must hold four provinces, and the second province's first city's first
        // zone must carry the expected name.
        assertEquals(4, result[0].getProvinceModels().size());
        assertEquals("浦东新区", result[0].getProvinceModels().get(1).getCityModels().get(0).getZoneModels().get(0).getZoneName());
    }

    @Test
    public void loginCookieGoesOnlyToTheShopHosts() {
        // Hosts of the shop domains count as the app's requests, and a host outside them does not.
        assertTrue(NetRequestUtils.isDalvotiaRequest("http://mb.shop.example/json.php"));
        assertTrue(NetRequestUtils.isDalvotiaRequest("https://qiang.mall.example/x"));
        assertFalse(NetRequestUtils.isDalvotiaRequest("https://msp.alipay.com/x.htm"));
    }

    @Test
    public void permanentValuesSurviveARestart() {
        // The third argument marks a value permanent: after a save, a new DalvotiaStorage and
        // initGlobalInfo, only reload_cart comes back as "1".
        DalvotiaStorage.setData("reload_cart", "1", true);
        DalvotiaStorage.setData("reload_mine", "1", false);
        DalvotiaServiceConfig.mAppStorage.saveGlobalInfo();
        DalvotiaServiceConfig.mAppStorage = new DalvotiaStorage(app);
        DalvotiaServiceConfig.mAppStorage.initGlobalInfo();
        assertEquals("1", DalvotiaStorage.getData("reload_cart"));
        assertFalse("1".equals(DalvotiaStorage.getData("reload_mine")));
    }

    @Test
    public void pageCacheEntriesExpire() throws Exception {
        DalvotiaPageCache cache = new DalvotiaPageCache();
        // An entry set with 1 is gone after a 1100 ms sleep, while one set with 0 still does not
        // expire.
        cache.set("home_channel_info", "a", 1);
        cache.set("search_history_words_key", "b", 0);
        assertEquals("a", cache.get("home_channel_info"));
        Thread.sleep(1100);
        assertNull(cache.get("home_channel_info"));
        // A new DalvotiaPageCache returns "b", so entries outlive the instance that set them.
        assertEquals("b", new DalvotiaPageCache().get("search_history_words_key"));
    }

    @Test
    public void regionDataLoadsFromTheShippedFile() throws Exception {
        // The shipped region file yields three provinces; the name checked is the first district
        // of the first city of the first province.
        waitFor(() -> AddressHelper.getInstance().getProvinceList().size() == 3);
        assertEquals("朝阳区", AddressHelper.getInstance().getDistrictList(
                AddressHelper.getInstance().getCityList(AddressHelper.getInstance().getProvinceList().get(0)).get(0))
                .get(0).getZoneName());
    }

    @Test
    public void dispatchSitesLoadAtStartAndNameAProvincesSiteAndDistrict() throws Exception {
        // Province 19 must have a default with district 3155, while province 12 has none.
        waitFor(() -> DispatchFactory.getDefaultFullDistinctByProvinceId(19) != null);
        assertEquals(3155, DispatchFactory.getDefaultFullDistinctByProvinceId(19).district);
        // Site ids are looked up by province name: one name gives 1001, another gives 1.
        assertEquals(1001, DispatchFactory.getSiteId("广东"));
        assertEquals(1, DispatchFactory.getSiteId("江苏"));
        assertNull(DispatchFactory.getDefaultFullDistinctByProvinceId(12));
    }
}
