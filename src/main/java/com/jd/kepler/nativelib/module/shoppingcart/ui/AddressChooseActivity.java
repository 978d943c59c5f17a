/*
 * Lets the user pick a province, then a city, then a county in one ListView, stores the chosen ids
 * and names in AddressStore, then finishes. Provinces come from the embedded provincesJson, while
 * cities and counties come from AddressLoader.loadAreas, whose JSON reply loadData parses and
 * routes by step number. The field level (1 province, 2 city, 3 county) decides what a tap does in
 * onItemSelected and what the back button does in goBack. Each list opens with the row for the id
 * already held in AddressStore highlighted, or row 0 when there is none.
 */
package com.jd.kepler.nativelib.module.shoppingcart.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.NetworkErrorHandler;
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.helper.ToastUtil;
import com.jd.kepler.nativelib.module.product.api.AddressLoader;
import com.jd.kepler.nativelib.module.product.entity.KeplerAddressItemEntity;

public class AddressChooseActivity extends BaseKeplerActivity {

    private static final String TAG = AddressChooseActivity.class.getSimpleName();

    private String provinceId = null;
    AddressLoader addressLoader;
    private String cityId = null;
    private String countyId = null;
    private ListView listView;
    private TextView titleView;
    /**
     * Row positions last picked at each level. They index the provinces, cities and counties
     * arrays, which stay in the same order as the names shown.
     */
    private int provinceIndex, cityIndex, countyIndex;
    private KeplerAddressItemEntity[] provinces = null;
    private KeplerAddressItemEntity[] cities = null;
    private KeplerAddressItemEntity[] counties = null;
    private KeplerAddressItemEntity[] towns = null;
    /**
     * Current list depth: 1 provinces, 2 cities, 3 counties. Only resetState and showList set it.
     */
    private int level = 1;
    private AddressAdapter adapter;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pd_page_layout_stock);
        findViewById(R.id.l_layout_1).setVisibility(View.VISIBLE);
        findViewById(R.id.img_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        listView = (ListView) findViewById(R.id.listView_1);
        titleView = (TextView) findViewById(R.id.txt_1);
        // This runs before addressLoader exists. That works because step 1 reads only the embedded
        // provinces, and steps 2 and 3, which call addressLoader, happen only after a tap.
        loadAddresses();
        addressLoader = new AddressLoader(this); 
    }

    private void resetState() {
        provinceId = null;
        cityId = null;
        countyId = null;
        provinceIndex = 0;
        cityIndex = 0;
        countyIndex = 0;
        // The embedded list is parsed again on each reset, so provinces is non-null from here on
        // and level 1 needs no network call.
        provinces = new Gson().fromJson(provincesJson, KeplerAddressItemEntity[].class);
        cities = null;
        counties = null;
        towns = null;
        level = 1;
    }

    public void hideLists() {
        titleView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the list's space in the layout. loadProvinces makes it
        // visible again.
        listView.setVisibility(View.INVISIBLE);
    }
    public void loadAddresses() {
        resetState();
        hideLists();
        loadData(1);
    }

    private void loadData(final int step) {
        // One callback serves steps 2 and 3. The captured step tells onEnd which list the reply
        // belongs to, since cities and counties use the same loadAreas request.
        NetworkErrorHandler callback = new NetworkErrorHandler() {

            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                KeplerAddressItemEntity[] entitys = new Gson().fromJson(response.getString(), KeplerAddressItemEntity[].class);
                switch (step) {
                    // Step 1 never sends a request, so no reply arrives for it.
                    case 1:
                        break;
                    case 2:
                        onCitiesLoaded(entitys);
                        break;
                    case 3:
                        onCountiesLoaded(entitys);
                        break;
                }
            }

            @Override
            public void onError(HttpGroup.HttpError error) {
                // On failure the current list and level stay as they were, so the user can tap the
                // row again.
                ToastUtil.showLongToast(AddressChooseActivity.this, "网络错误");
            }
        };
        switch (step) {
            case 1:
                loadProvinces();
                break;
            case 2:
                addressLoader.loadAreas(provinceId, callback);
                break;
            case 3:
                addressLoader.loadAreas(cityId, callback);
                break;
        }
    }

    protected void onCountiesLoaded(KeplerAddressItemEntity[] counties) {
        this.counties = counties;
        if (this.counties != null) {
            final String[] names = extractNames(this.counties);
            int size = names.length;
            // Preselects the stored district id. After a different city has been chosen it may not
            // match, and indexOfId then falls back to row 0.
            countyId = AddressStore.getGlobalDistrictId();
            if (size > 0) {
                // The list update is deferred through post, after the array and id above are set.
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        final int index = indexOfId(countyId, AddressChooseActivity.this.counties);
                        // The title becomes the province name and city name joined with no
                        // separator. It is already visible from level 2.
                        titleView.setText(provinces[provinceIndex].getName() + cities[cityIndex].getName());
                        showList(3, names, index);
                    }
                });
            }
        }
    }

    protected void onCitiesLoaded(KeplerAddressItemEntity[] cities) {
        this.cities = cities;
        if (this.cities != null) {
            final String[] names = extractNames(this.cities);
            final int size = names.length;
            // Replaces the "0" set by loadCities with the stored city id, only to choose the
            // highlighted row. loadCounties later sets the real cityId from the tapped row.
            cityId = AddressStore.getGlobalCityId();
            
            // An empty reply leaves the province list on screen with level still 1.
            if (size > 0) {
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        final int index = indexOfId(cityId, AddressChooseActivity.this.cities);
                        titleView.setText(provinces[provinceIndex].getName());
                        titleView.setVisibility(View.VISIBLE);
                        showList(2, names, index);

                    }
                });
            }
        }
    }

    private String provincesJson = "[{\"name\":\"北京\",\"id\":1},{\"name\":\"上海\",\"id\":2},{\"name\":\"天津\",\"id\":3},{\"name\":\"重庆\",\"id\":4},{\"name\":\"河北\",\"id\":5},{\"name\":\"山西\",\"id\":6},{\"name\":\"河南\",\"id\":7},{\"name\":\"辽宁\",\"id\":8},{\"name\":\"吉林\",\"id\":9},{\"name\":\"黑龙江\",\"id\":10},{\"name\":\"内蒙古\",\"id\":11},{\"name\":\"江苏\",\"id\":12},{\"name\":\"山东\",\"id\":13},{\"name\":\"安徽\",\"id\":14},{\"name\":\"浙江\",\"id\":15},{\"name\":\"福建\",\"id\":16},{\"name\":\"湖北\",\"id\":17},{\"name\":\"湖南\",\"id\":18},{\"name\":\"广东\",\"id\":19},{\"name\":\"广西\",\"id\":20},{\"name\":\"江西\",\"id\":21},{\"name\":\"四川\",\"id\":22},{\"name\":\"海南\",\"id\":23},{\"name\":\"贵州\",\"id\":24},{\"name\":\"云南\",\"id\":25},{\"name\":\"西藏\",\"id\":26},{\"name\":\"陕西\",\"id\":27},{\"name\":\"甘肃\",\"id\":28},{\"name\":\"青海\",\"id\":29},{\"name\":\"宁夏\",\"id\":30},{\"name\":\"新疆\",\"id\":31},{\"name\":\"台湾\",\"id\":32},{\"name\":\"香港\",\"id\":42},{\"name\":\"澳门\",\"id\":43},{\"name\":\"钓鱼岛\",\"id\":84}]";

    private void loadProvinces() {
        if (provinces != null) {
            final String[] names = extractNames(provinces);
            int size = names.length;
            // Here provinceId is the stored id, used only for preselection. loadCities replaces it
            // with the id of the tapped province.
            provinceId = AddressStore.getGlobalProvinceId();
            if (size > 0) {
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        int index = indexOfId(provinceId, provinces);
                        titleView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        showList(1, names, index);
                    }
                });
            }

        }
    }

    /**
     * Keeps the array order, so a list position maps straight back to the same index in the entity
     * array.
     */
    private String[] extractNames(KeplerAddressItemEntity[] entities) {
        String[] names = new String[entities.length];
        for (int i = 0; i < entities.length; i++)
            names[i] = entities[i].getName();
        return names;
    }

    /**
     * Linear search by string id. It returns 0 for an empty id, a null array or no match, so the
     * first row is highlighted by default. For provinces, a stored id of "12" gives 11, since ids
     * 1 to 32 sit at positions 0 to 31.
     */
    private int indexOfId(String id, KeplerAddressItemEntity[] addrs) {
        if (TextUtils.isEmpty(id) || addrs == null) {
            return 0;
        }
        int len = addrs.length;
        for (int i = 0; i < len; i++) {
            if (id.equals(addrs[i].getId())) {
                return i;
            }
        }
        return 0;
    }

    private void showList(int level, String[] names, int index) {
        this.level = level;
        // The adapter and click listener are created once and reused for all three levels. Later
        // calls only swap the names and the highlighted row.
        if (adapter == null) {
            adapter = new AddressAdapter();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Highlights the tapped row at once, before the next level loads, which may
                    // wait on the network.
                    adapter.setSelectedIndex(position);
                    listView.postInvalidate();
                    onItemSelected(position);
                }
            });
        }
        adapter.setItems(index, names);
        // Setting the adapter again resets the scroll position, and setSelection then scrolls to
        // the preselected row.
        listView.setAdapter(adapter);
        listView.setSelection(index);
        listView.postInvalidate();
    }

    /**
     * Back steps up one level using arrays already in memory, with no reload. At level 1 it closes
     * the screen without saving anything.
     */
    public void goBack() {
        switch (level) {
            case 1:
                finish();
                break;
            case 2:
                titleView.setVisibility(View.GONE);
                // Highlights the province picked earlier again.
                showList(1, extractNames(provinces), provinceIndex);
                break;
            case 3:
                titleView.setText(provinces[provinceIndex].getName());
                showList(2, extractNames(cities), cityIndex);
                break;
        }
    }

    private void onItemSelected(int position) {
        switch (level) {
            case 1:
                provinceIndex = position;
                loadCities();
                break;
            case 2:
                cityIndex = position;
                loadCounties();
                break;
            case 3:
                countyIndex = position;
                submitSelection();
                break;
        }
    }

    private void submitSelection() {
        // Only the county id is read here. provinceId and cityId were already set from the tapped
        // rows in loadCities and loadCounties.
        countyId = counties[countyIndex].getId();
        AddressStore.setGlobalProvinceId(provinceId);
        AddressStore.setGlobalCityId(cityId);
        AddressStore.setGlobalDistrictId(countyId);
        // Names are joined with spaces and ids with underscores, so ids P, C and D become P_C_D.
        AddressStore.setThirdAddressNames(provinces[provinceIndex].getName() + " " + cities[cityIndex].getName() + " " + counties[countyIndex].getName());
        AddressStore.setThirdAddressIds(provinceId + "_" + cityId + "_" + countyId);
        finish();
    }

    private void loadCounties() {
        cityId = cities[cityIndex].getId();
        // Clears the county id until a county row is tapped.
        countyId = "0";
        loadData(3);
    }

    private void loadCities() {
        provinceId = provinces[provinceIndex].getId();
        // Both child ids reset to "0" because a new province was chosen.
        cityId = "0";
        countyId = "0";
        loadData(2);
    }

    /**
     * Shows one name per row and marks the row at selectedIndex in red with an icon.
     */
    private class AddressAdapter extends BaseAdapter {
        String[] names;
        int selectedIndex = 0;

        @Override
        public int getCount() {
            // Until setItems is called the list has no rows.
            return names == null ? 0 : names.length;
        }

        @Override
        public Object getItem(int position) {
            return names == null ? null : names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView nameView;
            ImageView iconView;
        }

        void setItems(int selectedIndex, String[] names) {
            this.selectedIndex = selectedIndex;
            this.names = names;
            notifyDataSetChanged();
        }

        void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The ViewHolder caches the two child views, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = InflaterUtil.inflateView(R.layout.product_detail_address_dialog_item, null);
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.txt_1);
                holder.iconView = (ImageView) convertView.findViewById(R.id.img_1);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (position <= getCount()) {
                holder.nameView.setText(names[position]);
                if (position == selectedIndex) {
                    holder.nameView.setTextColor(ApplicationProxy.color(R.color.pd_red));
                    holder.iconView.setImageResource(R.drawable.pd_right_icon);
                } else {
                    holder.nameView.setTextColor(ApplicationProxy.color(R.color.pd_black_25));
                    // Clears the icon explicitly, since a recycled row may still carry the
                    // selected row's icon.
                    holder.iconView.setImageResource(0);
                }
            }
            return convertView;
        }

    }

}
