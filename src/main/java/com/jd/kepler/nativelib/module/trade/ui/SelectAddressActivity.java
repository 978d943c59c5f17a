/*
 * Lets the user pick a delivery region one level at a time, province then city, county and town,
 * and returns the choice to the calling activity in a result Bundle. The provinces are fixed in
 * code; picking one fetches that province's region JSON through AddressRequest into regionJson,
 * from which the city, county and town lists are all read. Each level is shown through showList
 * and showRegionList, whose shared click handler tells levels apart by the tapped ListView and
 * loads the next one. finishWithResult ends the screen, also early when a level is empty or its
 * JSON can't be read.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.module.trade.entity.RecvAddress;
import com.jd.kepler.nativelib.module.trade.order.AddressRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends BaseKeplerActivity {

    private String tag = "EditOrderAddressActivity";

    private ListView provinceList = null;
    private ListView cityList = null;
    private ListView countyList = null;
    private ListView townList = null;

    // 代表省
    private LinkedHashMap<String, String> provinceMap;
    private RecvAddress.AddressItem addressItem;

    private AddressRequest regionService;

    /**
     * Names of the chosen levels joined with no separator. A province tap resets it to the
     * province name and each later tap extends it; callers receive it as "all_region".
     */
    private String regionPath = "";
    // 用户选中的地区
    private String selectedPath = "";

    // 显示在界面上的地址
    private TextView pathTextView = null;

    private LinearLayout provinceLayout = null;
    private LinearLayout cityLayout = null;
    private LinearLayout countyLayout = null;
    private LinearLayout townLayout = null;

    // 标记是否是从省列表开始选择地址（相对于仅仅更改地址中的某一项）
    private boolean fromProvince = false;

    /**
     * Raw response of the last getProvince call. loadCounties and loadTowns re-parse it on each
     * call, so it must be set before either of them runs.
     */
    private String regionJson;

    private TextView titleView;
    private TextView lbsTextView;

    /**
     * These ids are parsed from the keys of the region maps, or read from the intent, and stay 0
     * until their level is set; every result Bundle copies whichever of them are set.
     */
    private int cityId;
    private int provinceId;
    private int townId;
    private int areaId;
    private String cityName;
    private String provinceName;
    private String townName;
    private String countyName;
    private int pageType;

    /**
     * isSupCod and getAreaId read these; a null value gives false and id 0.
     */
    JSONObject townAreasJson;
    JSONObject countyAreasJson;

    /**
     * Comes from the "isGlobal" extra, default false, and is handed to AddressRequest before any
     * request is made.
     */
    private boolean isGlobal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_order_address);

        if (getIntent() != null) {
            isGlobal = getIntent().getBooleanExtra("isGlobal", false);
        }

        if (regionService == null) {
            regionService = new AddressRequest(getApplicationContext(), getHttpGroupaAsynPool());
        }
        // setGlobal runs before both start paths below, so the first getProvince call already sees
        // the flag.
        regionService.setGlobal(isGlobal);

        addressItem = (RecvAddress.AddressItem) getIntent().getSerializableExtra("UserAddress");
        pageType = getIntent().getIntExtra("PageType", 1);
        titleView = (TextView) findViewById(R.id.titleText);
        lbsTextView = (TextView) findViewById(R.id.text_lbs);
        provinceLayout = (LinearLayout) findViewById(R.id.select_list_province_layout);
        cityLayout = (LinearLayout) findViewById(R.id.select_list_city_layout);
        countyLayout = (LinearLayout) findViewById(R.id.select_list_county_layout);
        townLayout = (LinearLayout) findViewById(R.id.select_list_town_layout);

        provinceList = (ListView) findViewById(R.id.list_province);
        cityList = (ListView) findViewById(R.id.list_city);
        countyList = (ListView) findViewById(R.id.list_county);
        townList = (ListView) findViewById(R.id.list_town);

        // addressLayout has to be found here, because addPathView attaches the path row to it.
        addressLayout = (LinearLayout) findViewById(R.id.select_address_layout);
        titleView.setText(getString(R.string.fill_order_select_address));

        FrameLayout backLayout = (FrameLayout) findViewById(R.id.title_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // "TownsId" starts directly at the town step with the intent's area_id, after loading the
        // region JSON of the intent's province, and fromProvince stays false. Any other value
        // starts from the fixed province list.
        Intent intent = getIntent();
        String selectAddressId = intent.getStringExtra("SelectAddressId");
        if (TextUtils.equals(selectAddressId, "TownsId")) {
            fromProvince = false;
            provinceId = intent.getIntExtra("province_id", 0);
            cityId = intent.getIntExtra("city_id", 0);
            areaId = intent.getIntExtra("area_id", 0);
            regionService.getProvince(provinceId, new NetworkErrorHandler() {
                @Override
                public void onEnd(HttpGroup.HttpResponse response) {
                    // regionJson is stored before the posted loadTowns runs, since loadTowns
                    // parses it; loadTowns also reads the cityId field set just above.
                    regionJson = response.getString();
                    // Like every other UI step here, town loading goes through post, because it
                    // either fills the town list or finishes the activity.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            loadTowns(areaId);
                        }
                    });
                }
            });
        } else {
            fromProvince = true;
            loadProvinces();
        }
    }

    private LinearLayout addressLayout = null;

    /**
     * Builds the selected-path row only once. Because of the null check on pathTextView, later
     * calls do nothing, so a single row is ever added to addressLayout. The text starts GONE and
     * the click handler shows it once selectedPath has text.
     */
    private void addPathView() {
        if (pathTextView == null) {
            pathTextView = new TextView(this);
            pathTextView.setGravity(Gravity.CENTER);
            pathTextView.setPadding(15, 0, 0, 0);
            pathTextView.setTextColor(getResources().getColor(R.color.address_detail_color));
            pathTextView.setVisibility(View.GONE);

            LinearLayout pathLayout = new LinearLayout(this);
            pathLayout.setBackgroundResource(R.drawable.modify_order_address_list_item_bg);
            pathLayout.setGravity(Gravity.CENTER_VERTICAL);
            pathLayout.addView(pathTextView);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = getResources().getDimensionPixelOffset(R.dimen.fill_order_address_selected_height);
            addressLayout.addView(pathLayout, params);
        }
    }

    /*
     * 加载省
     */
    private void loadProvinces() {
        // Insertion order is the on-screen order. Each value is an id string that provinceIdOf
        // turns into the int passed to getProvince. A fresh map is built on each call.
        provinceMap = new LinkedHashMap<String, String>();
        provinceMap.put("北京市", "1");
        provinceMap.put("上海市", "2");
        provinceMap.put("天津市", "3");
        provinceMap.put("重庆市", "4");
        provinceMap.put("河北省", "5");
        provinceMap.put("山西省", "6");
        provinceMap.put("河南省", "7");
        provinceMap.put("辽宁省", "8");
        provinceMap.put("吉林省", "9");
        provinceMap.put("黑龙江省", "10");
        provinceMap.put("内蒙古", "11");
        provinceMap.put("江苏省", "12");
        provinceMap.put("山东省", "13");
        provinceMap.put("安徽省", "14");
        provinceMap.put("浙江省", "15");
        provinceMap.put("福建省", "16");
        provinceMap.put("湖北省", "17");
        provinceMap.put("湖南省", "18");
        provinceMap.put("广东省", "19");
        provinceMap.put("广西自治区", "20");
        provinceMap.put("江西省", "21");
        provinceMap.put("四川省", "22");
        provinceMap.put("海南省", "23");
        provinceMap.put("贵州省", "24");
        provinceMap.put("云南省", "25");
        provinceMap.put("西藏自治区", "26");
        provinceMap.put("陕西省", "27");
        provinceMap.put("甘肃省", "28");
        provinceMap.put("青海省", "29");
        provinceMap.put("宁夏省", "30");
        provinceMap.put("新疆自治区", "31");
        provinceMap.put("台湾", "32");
        provinceMap.put("香港", "42");
        provinceMap.put("澳门", "43");

        showList(provinceMap, provinceList);
    }

    /*
     * 加载城市列表
     */
    private void loadCities(int provinceId) {
        // Fetches the province's region JSON and keeps it in regionJson for the county and town
        // steps, then turns its top level into city name to id.
        regionService.getProvince(provinceId, new NetworkErrorHandler() {
            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                regionJson = response.getString();
                // If the response can't be parsed, myCityList stays null and the else branch runs,
                // ending the screen with just the province name as "all_region".
                LinkedHashMap<String, String> myCityList = null;
                try {
                    myCityList = parseRegionMap(new JSONObject(regionJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (myCityList != null && myCityList.size() > 0) {
                    showList(myCityList, cityList);
                } else {
                    // Hiding the province list and finishing are posted, as the other UI steps
                    // are.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            provinceList.setVisibility(View.GONE);
                            Bundle bundle = new Bundle();
                            bundle.putString("all_region", regionPath);
                            finishWithResult(bundle);
                        }
                    });
                }
            }
        });
    }

    /**
     * 关系：key - array[0]
     * value - key
     */
    private LinkedHashMap<String, String> parseRegionMap(JSONObject jsonObject) {
        // Inverts one level of region JSON. Each key is an id and each value is either a name or
        // an array whose element 0 is the name, so {"5":["A",{...}],"6":"B"} gives A→"5" and
        // B→"6". Values of other types are skipped, and a later duplicate name overwrites the
        // earlier id. Null input or a JSONException returns null, which callers treat like an
        // empty level.
        LinkedHashMap<String, String> result = null;
        try {
            if (jsonObject != null) {
                result = new LinkedHashMap<String, String>();
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    Object value = jsonObject.get(String.valueOf(key));
                    if (value != null) {
                        if (value instanceof JSONArray) {
                            result.put(((JSONArray) value).getString(0), String.valueOf(key));
                        } else if (value instanceof String) {
                            result.put((String) value, String.valueOf(key));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /*
     * 加载区域列表
     */
    private void loadCounties(int cityId) {
        // Counties sit in element 1 of the array stored under the city id, shaped as [cityName,
        // {countyId: ...}]. A missing key, a short array or a wrong type throws JSONException,
        // which ends the screen with the path so far; an empty county map ends it the same way.
        try {
            JSONObject parseObject = new JSONObject(regionJson);
            JSONArray possibleDistricts = parseObject.getJSONArray(String.valueOf(cityId));
            JSONObject af = possibleDistricts.getJSONObject(1);
            LinkedHashMap<String, String> myCountyList = parseRegionMap(af);
            if (myCountyList != null && myCountyList.size() > 0) {
                showList(myCountyList, countyList);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("all_region", regionPath);
                finishWithResult(bundle);
            }
        } catch (JSONException e) {
            Bundle bundle = new Bundle();
            bundle.putString("all_region", regionPath);
            finishWithResult(bundle);
        }

    }

    /*
     * 加载乡镇列表
     */
    private void loadTowns(int areaId) {
        // Goes one level deeper along the same shape: regionJson[cityId][1][areaId][1] holds the
        // towns. It reads the cityId field, not a parameter, so the city tap or the "TownsId"
        // intent must have set it first.
        try {
            JSONObject parseObject = new JSONObject(regionJson);
            JSONArray possibleTowns = parseObject.getJSONArray(String.valueOf(cityId));
            JSONObject possibleTownsObj = possibleTowns.getJSONObject(1);
            JSONArray possibleAreas = possibleTownsObj.getJSONArray(String.valueOf(areaId));
            JSONObject af = possibleAreas.getJSONObject(1);
            LinkedHashMap<String, String> townAreas = parseRegionMap(af);
            if (townAreas != null && townAreas.size() > 0) {
                showList(townAreas, townList);
            } else {
                // With no towns, or when reading fails, selection ends here and returns every id
                // and name gathered so far. Levels never picked stay 0 or null; in the "TownsId"
                // start, for example, all four names are null. this.areaId names the field, which
                // the parameter shadows.
                Bundle bundle = new Bundle();
                bundle.putString("all_region", regionPath);
                bundle.putInt("province_id", provinceId);
                bundle.putInt("city_id", cityId);
                bundle.putInt("area_id", this.areaId);
                bundle.putInt("town_id", townId);
                bundle.putString("province_name", provinceName);
                bundle.putString("city_name", cityName);
                bundle.putString("area_name", countyName);
                bundle.putString("town_name", townName);
                finishWithResult(bundle);
            }
        } catch (JSONException e) {
            Bundle bundle = new Bundle();
            bundle.putString("all_region", regionPath);
            bundle.putInt("province_id", provinceId);
            bundle.putInt("city_id", cityId);
            bundle.putInt("area_id", this.areaId);
            bundle.putInt("town_id", townId);
            bundle.putString("province_name", provinceName);
            bundle.putString("city_name", cityName);
            bundle.putString("area_name", countyName);
            bundle.putString("town_name", townName);
            finishWithResult(bundle);
        }
    }

    String[] items = null;

    private boolean loaded = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This and the other three ...IdOf helpers do the same lookup. The name always comes from the
     * same map's keys, so the lookup finds it; a non-numeric id string would throw
     * NumberFormatException.
     */
    private int areaIdOf(LinkedHashMap<String, String> cityMap, String cityName) {
        return Integer.valueOf(cityMap.get(cityName));
    }

    private int cityIdOf(LinkedHashMap<String, String> cityMap, String cityName) {
        return Integer.valueOf(cityMap.get(cityName));
    }

    private int townIdOf(LinkedHashMap<String, String> cityMap, String cityName) {
        return Integer.valueOf(cityMap.get(cityName));
    }

    /**
     * 区,县级市支持货到付款信息
     */
    private boolean isSupCod(String positionName, JSONObject countyAreasJson) {
        // Scans the "Areas" array for the first entry whose "Name" equals positionName exactly and
        // returns its "IsSupCOD". It returns false when the JSON is null, has no "Areas" (the
        // empty array keeps the loop from running) or has no matching entry. Entries that fail to
        // read are skipped.
        boolean isSupCod = false;
        if (countyAreasJson != null) {
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = countyAreasJson.getJSONArray("Areas");
            } catch (JSONException e1) {
            }

            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    if (jsonArray.getJSONObject(i).getString("Name").compareTo(positionName) == 0) {
                        isSupCod = jsonArray.getJSONObject(i).getBoolean("IsSupCOD");
                        break;
                    }
                } catch (JSONException e) {
                }
            }
        }
        return isSupCod;
    }

    private int getAreaId(String positionName, JSONObject countyAreasJson) {
        // Same search as isSupCod, but returns the matching entry's "Id", or 0 when nothing
        // matches.
        int areaId = 0;
        if (countyAreasJson != null) {
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray = countyAreasJson.getJSONArray("Areas");
            } catch (JSONException e1) {
            }

            for (int i = 0; i < jsonArray.length(); i++) {

                try {
                    if (jsonArray.getJSONObject(i).getString("Name").compareTo(positionName) == 0) {
                        areaId = jsonArray.getJSONObject(i).getInt("Id");
                        break;
                    }
                } catch (JSONException e) {
                }
            }
        }
        return areaId;
    }

    private int provinceIdOf(LinkedHashMap<String, String> cityMap, String cityName) {
        return Integer.valueOf(cityMap.get(cityName));
    }

    /*
     * 显示区域列表
     */
    private void showRegionList(final ListView listView, LinearLayout layout,
                                final LinkedHashMap<String, String> myCityList) {
        // items is a snapshot of the map's keys in insertion order, so a list position indexes
        // straight into it, and the name found there is the key for the id lookup in myCityList.
        final String[] items = myCityList.keySet().toArray(new String[]{});
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.select_address_item, items);
        // All view changes are posted, because showList is also reached from the getProvince
        // callback in loadCities.
        post(new Runnable() {
            @Override
            public void run() {
                listView.setDivider(getResources().getDrawable(
                        R.drawable.select_address_dashed_line));
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Disabling the tapped list stops a second tap from running the same step
                        // twice, for example sending two getProvince requests. Nothing here
                        // re-enables it, since each level is shown only once.
                        adapterView.setEnabled(false);
                        String positionName = items[position];
                        // selectedPath grows with every tap and is never reset, so tapping "A" and
                        // then "B" shows "AB" in the path row.
                        selectedPath = selectedPath + positionName;
                        addPathView();
                        if (pathTextView != null && !TextUtils.isEmpty(selectedPath)) {
                            pathTextView.setText(selectedPath);
                            pathTextView.setVisibility(View.VISIBLE);
                        }
                        Bundle bundle = new Bundle();
                        // The branches tell the levels apart by which ListView got the tap. Each
                        // one records the name and its id, then loads the next level or returns
                        // the result.
                        if (listView.equals(provinceList)) {
                            /*
                             * state[1]省已被选择
                             */
                            regionPath = positionName;
                            // With fromProvince set, the tap starts the city step. Otherwise the
                            // name is taken as the final town and the result is returned at once,
                            // with its id and cash-on-delivery flag looked up in countyAreasJson.
                            if (fromProvince) {
                                provinceName = positionName;
                                provinceId = provinceIdOf(myCityList, positionName);
                                loadCities(provinceId);
                            } else {
                                townName = positionName;
                                bundle.putString("town_name", townName);
                                townId = getAreaId(positionName, countyAreasJson);

                                bundle.putString("all_region", regionPath);
                                bundle.putBoolean("is_supcod", isSupCod(positionName, countyAreasJson));
                                bundle.putInt("province_id", provinceId);
                                bundle.putInt("city_id", cityId);
                                bundle.putInt("area_id", areaId);
                                bundle.putInt("town_id", townId);
                                finishWithResult(bundle);
                            }

                        } else if (listView.equals(cityList)) {
                            /*
                             * state[2]城市已被选择
                             */
                            cityName = positionName;
                            // Appends the city and lists its counties from the regionJson already
                            // fetched, with no new request.
                            regionPath = regionPath + positionName;
                            cityId = cityIdOf(myCityList, positionName);
                            loadCounties(cityId);
                        } else if (listView.equals(countyList)) {
                            /*
                             * state[3]区、县级镇已被选择
                             */
                            countyName = positionName;
                            regionPath = regionPath + positionName;
                            // areaId is set before loadTowns runs, because its result Bundle reads
                            // the field.
                            areaId = areaIdOf(myCityList, positionName);
                            loadTowns(areaId);
                        } else if (listView.equals(townList)) {
                            /*
                             * state[4]乡、镇已被选择
                             */
                            townName = positionName;
                            regionPath = regionPath + positionName;
                            // This is the last level: it returns the full path, all four ids and
                            // names, and the isSupCod flag looked up in townAreasJson.
                            townId = townIdOf(myCityList, positionName);
                            bundle.putString("all_region", regionPath);
                            bundle.putBoolean("is_supcod", isSupCod(positionName, townAreasJson));
                            bundle.putInt("province_id", provinceId);
                            bundle.putInt("city_id", cityId);
                            bundle.putInt("area_id", areaId);
                            bundle.putInt("town_id", townId);
                            bundle.putString("province_name", provinceName);
                            bundle.putString("city_name", cityName);
                            bundle.putString("area_name", countyName);
                            bundle.putString("town_name", townName);
                            finishWithResult(bundle);
                        }
                    }
                });

                listView.setVisibility(View.VISIBLE);

                // Each level shows its own layout and hides the one above it, so only the current
                // level is on screen. The town step hides the county layout, which was never shown
                // in the "TownsId" start.
                if (listView.equals(provinceList)) {
                    provinceLayout.setVisibility(View.VISIBLE);
                } else if (listView.equals(cityList)) {
                    cityLayout.setVisibility(View.VISIBLE);
                    provinceLayout.setVisibility(View.GONE);
                } else if (listView.equals(countyList)) {
                    countyLayout.setVisibility(View.VISIBLE);
                    cityLayout.setVisibility(View.GONE);
                } else if (listView.equals(townList)) {
                    townLayout.setVisibility(View.VISIBLE);
                    countyLayout.setVisibility(View.GONE);
                }
                listView.invalidate();
            }
        });
    }

    /**
     * 完成选择操作并返回bundle中包含的数据给调用者Activity
     */
    private void finishWithResult(Bundle bundle) {
        // The result code is always 1, whichever level ended the selection, so the caller can tell
        // outcomes apart only by the keys in the Bundle.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(1, intent);
        finish();
    }

    private void showList(LinkedHashMap<String, String> myCityList, ListView listView) {
        // A null map shows nothing and leaves the current list in place.
        if (myCityList != null) {
            showRegionList(listView, addressLayout, myCityList);
        }
    }

}
