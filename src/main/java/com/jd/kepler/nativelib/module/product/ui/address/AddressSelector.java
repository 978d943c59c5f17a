/*
 * Runs a drill-down address picker inside one inflated view, refilling a single ListView level by
 * level. Level 1 comes from a built-in JSON array, and levels 2 and 3 hold items the data loader
 * fetches for the chosen parent id. A row tap records the index and id for the current level,
 * resets deeper ids to "0" and loads the next level; loader callbacks read the loader's items and
 * post a UI update to the activity. After a county is picked, product info is reloaded for that
 * area, and on code 10 the chosen ids and names go to AddressStore before the listener gets code
 * 20. start() must run first because it builds the level-1 array; goBack() steps up one level.
 */
package com.jd.kepler.nativelib.module.product.ui.address;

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
import com.jd.kepler.nativelib.common.base.ApplicationProxy;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.helper.AddressStore;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.product.bridge.PDDataLoader;
import com.jd.kepler.nativelib.module.product.entity.KeplerAddressItemEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;

public class AddressSelector {
	private static final String TAG = AddressSelector.class.getSimpleName();
	
	/**
	 * Receives a code with the current product's sku id: 99 when a load fails or back is pressed
	 * at level 1, and 20 after a selection is stored.
	 */
	public interface OnActionListener {
		public void onAction(int code, String skuId);
	}
	
	private BaseKeplerActivity activity;
	private PDDataLoader dataSource;
	private KeplerPdInfoEntity productInfo;
	private OnActionListener listener;
	
	private AddressAdapter adapter;
	private ListView listView;
	private TextView titleView;
	private android.view.View rootView;
	/**
	 * Position of the chosen row in each level's array; goBack and confirmSelection index the
	 * arrays with these.
	 */
	private int provinceIndex,cityIndex,countyIndex,townIndex;
	/**
	 * Ids of the chosen entries; choosing a level sets the deeper ones to "0", which is what
	 * loadPdInfoWithArea receives for levels not yet chosen.
	 */
	private String provinceId = null, cityId = null, countyId = null,townId = null;
	private KeplerAddressItemEntity[] provinces = null,cities = null, counties = null, towns = null;

	/**
	 * Level now shown, 1 to 4; showList sets it, and selectItem and goBack switch on it.
	 */
	private int level = 1;
	private boolean visible = false;
	/**
	 * Time in milliseconds of the last accepted row tap.
	 */
	private long lastClickTime = 0l;
	/**
	 * Checked by posted runnables and the click handler, since loader callbacks can still arrive
	 * after destroy().
	 */
	private boolean destroyed = false;
	
	/**
	 * Parsed by Gson in resetSelection into the level-1 array; each entry has a name and an id.
	 */
	private String defaultProvinceJson = "[{\"name\":\"北京\",\"id\":1},{\"name\":\"上海\",\"id\":2},{\"name\":\"天津\",\"id\":3},{\"name\":\"重庆\",\"id\":4},{\"name\":\"河北\",\"id\":5},{\"name\":\"山西\",\"id\":6},{\"name\":\"河南\",\"id\":7},{\"name\":\"辽宁\",\"id\":8},{\"name\":\"吉林\",\"id\":9},{\"name\":\"黑龙江\",\"id\":10},{\"name\":\"内蒙古\",\"id\":11},{\"name\":\"江苏\",\"id\":12},{\"name\":\"山东\",\"id\":13},{\"name\":\"安徽\",\"id\":14},{\"name\":\"浙江\",\"id\":15},{\"name\":\"福建\",\"id\":16},{\"name\":\"湖北\",\"id\":17},{\"name\":\"湖南\",\"id\":18},{\"name\":\"广东\",\"id\":19},{\"name\":\"广西\",\"id\":20},{\"name\":\"江西\",\"id\":21},{\"name\":\"四川\",\"id\":22},{\"name\":\"海南\",\"id\":23},{\"name\":\"贵州\",\"id\":24},{\"name\":\"云南\",\"id\":25},{\"name\":\"西藏\",\"id\":26},{\"name\":\"陕西\",\"id\":27},{\"name\":\"甘肃\",\"id\":28},{\"name\":\"青海\",\"id\":29},{\"name\":\"宁夏\",\"id\":30},{\"name\":\"新疆\",\"id\":31},{\"name\":\"台湾\",\"id\":32},{\"name\":\"香港\",\"id\":42},{\"name\":\"澳门\",\"id\":43},{\"name\":\"钓鱼岛\",\"id\":84}]";
	
	/**
	 * Inflates the layout once and wires its back button to goBack; the list and title views kept
	 * here are reused for every level.
	 */
	public AddressSelector(BaseKeplerActivity activity, PDDataLoader dataSource, KeplerPdInfoEntity productInfo) {
		this.activity = activity;
		this.dataSource = dataSource;
		this.productInfo = productInfo;
		this.rootView = InflaterUtil.inflateView(R.layout.pd_page_layout_stock, null);
		this.rootView.findViewById(R.id.l_layout_1).setVisibility(View.VISIBLE);
		this.rootView.findViewById(R.id.img_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		this.listView = (ListView) this.rootView.findViewById(R.id.listView_1);
		this.titleView = (TextView) this.rootView.findViewById(R.id.txt_1);
	}
	
	public void setProductInfo(KeplerPdInfoEntity productInfo) {
		this.productInfo = productInfo;
	}
	
	public void destroy() {
		this.destroyed = true;
		this.listView = null;
		this.adapter = null;
		this.rootView = null;
		this.titleView = null;
		if(this.provinces != null) this.provinces = null;
		if(this.cities != null) this.cities = null;
		if(this.counties != null) this.counties = null;
		if(this.towns != null) this.towns = null;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void hideList() {
		this.titleView.setVisibility(View.GONE);
		this.listView.setVisibility(View.INVISIBLE);
	}
	
	public android.view.View getRootView() {
		return this.rootView;
	}
	
	public void setListener(OnActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns to level 1 with every index at 0 and every id null, and parses the JSON again so
	 * each start gets a fresh province array.
	 */
	private void resetSelection() {
		this.provinceIndex = this.cityIndex = this.countyIndex = this.townIndex = 0;
		this.provinceId = this.cityId = this.countyId = this.townId = null;
		this.provinces = new Gson().fromJson(this.defaultProvinceJson, KeplerAddressItemEntity[].class);
		this.cities = this.counties = this.towns = null;
		this.level = 1;
	}
	
	/**
	 * Order matters: provinces must be rebuilt before loadLevel(1) reads it.
	 */
	public void start() {
		resetSelection();
		hideList();
		loadLevel(1);
	}
	
	/**
	 * Levels 2 and 3 ask the loader for children of the chosen province or city; level 4 reloads
	 * product info for the chosen province, city and county with the town fixed as "0". Level 1
	 * uses local data only, so its callback is never handed to the loader.
	 */
	private void loadLevel(final int level) {
		PDDataLoader.Callback callback = new PDDataLoader.Callback() {
			@Override
			public void onResult(KeplerPdInfoEntity info, int code, boolean success) {
				// A failed load at any level ends the picker with code 99.
				if(!success) {
					listener.onAction(99, productInfo.getItem().getSkuId());
					return;
				}
				
				switch(level) {
				case 1:
					break;
				case 2:
					// Only code 23 refills the list; any other code leaves the current list shown.
					if(code == 23) onCitiesLoaded(code);
					break;
				case 3:
					if(code == 23) onCountiesLoaded(code);
					break;
				case 4:
					confirmSelection(code);
					break;
				}
			}
		};
		
		switch(level) {
		case 1:
			loadProvinces();
			break;
		case 2:
			dataSource.loadAddresses(level, this.provinceId, callback);
			break;
		case 3:
			dataSource.loadAddresses(level, this.cityId, callback);
			break;
		case 4:
			dataSource.loadPdInfoWithArea(productInfo.getItem().getSkuId(), this.provinceId, this.cityId, this.countyId, "0", callback);
			break;
		}
	}
	
	/**
	 * Only code 10 commits. For example, with indexes 0, 2 and 1 the stored names are
	 * provinces[0], cities[2] and counties[1] joined by spaces, and the ids are joined as
	 * provinceId_cityId_countyId. Any other code changes nothing.
	 */
	protected void confirmSelection(int code) {
		switch(code) {
		case 23:
			break;
		case 10:
			AddressStore.setGlobalProvinceId(this.provinceId);
			AddressStore.setGlobalCityId(this.cityId);
			AddressStore.setGlobalDistrictId(this.countyId);
			AddressStore.setGlobalTownId(this.townId);
			AddressStore.setThirdAddressNames(provinces[this.provinceIndex].getName() + " " + cities[this.cityIndex].getName() + " " + counties[this.countyIndex].getName());
			AddressStore.setThirdAddressIds(this.provinceId + "_" + this.cityId + "_" + this.countyId);

			// The hook and the listener run through the activity's post, after the store has been
			// updated.
			activity.post(new Runnable() {
				@Override
				public void run() {
					onSelectionFinished();
					listener.onAction(20, productInfo.getItem().getSkuId());
				}
			});
			
			break;
		}
	}

	/**
	 * Reads the items the loader holds now, so it relies on the level-3 request having just
	 * finished.
	 */
	protected void onCountiesLoaded(int code) {
		if(code == 23) {
			this.counties = this.dataSource.getAddressItems();
			if(this.counties != null) {
				final String[] names = this.toNames(this.counties);
				
				final int countyCount = names.length;
				// Replaces the "0" set by selectCity with the stored id, so that id's row is
				// marked; indexOfId falls back to row 0 when it is absent.
				this.countyId = AddressStore.getGlobalDistrictId();
				if(countyCount > 0) {
					activity.post(new Runnable() {
						@Override
						public void run() {
							if(destroyed) return;
							int countyIdPos = indexOfId(countyId, counties);
							// The title joins the chosen province and city names with no
							// separator.
							titleView.setText(provinces[provinceIndex].getName() + cities[cityIndex].getName());
							showList(3, names, countyIdPos);
						}
					});
				}
			}		
		}
	}

	/**
	 * Same flow as onCountiesLoaded one level up; the title is made visible here because level 1
	 * hides it.
	 */
	protected void onCitiesLoaded(int code) {
		if(code == 23) {
			this.cities = this.dataSource.getAddressItems();
			if(this.cities != null) {
				final String[] names = this.toNames(this.cities);
				
				final int cityCount = names.length;
				this.cityId = AddressStore.getGlobalCityId();
				if(cityCount > 0) {
					activity.post(new Runnable() {
						@Override
						public void run() {
							if(destroyed) return;
							int cityIdPos = indexOfId(cityId, cities);
							titleView.setText(provinces[provinceIndex].getName());
							titleView.setVisibility(View.VISIBLE);
							showList(2, names, cityIdPos);
						}
					});
				}
			}
		}
	}

	/**
	 * Needs provinces from resetSelection; an empty array posts nothing and leaves the list
	 * hidden.
	 */
	private void loadProvinces() {
		if(this.provinces != null) {
			final String[] names = this.toNames(this.provinces);
		
			final int provinceCount = names.length;
			// The stored province id, if any, picks the marked row.
			this.provinceId = AddressStore.getGlobalProvinceId();
			if(provinceCount > 0) {
				activity.post(new Runnable() {
					
					@Override
					public void run() {
						int provinceIdPos = indexOfId(provinceId, provinces);
						titleView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						showList(1, names, provinceIdPos);
					}
				});
			}
		}
	}
	
	private String[] toNames(KeplerAddressItemEntity[] items) {
		String[] result = new String[items.length];
		for(int i =0; i < items.length; ++i)
			result[i] = items[i].getName();
		return result;
	}

	/**
	 * Returns the position of the first item whose id equals id, or 0 when id is empty, items is
	 * null or nothing matches. For example, id "3" among ids "1", "2", "3" gives 2.
	 */
	private int indexOfId(String id, KeplerAddressItemEntity[] items) {
		if(TextUtils.isEmpty(id) || items == null)
			return 0;
		
		int index = 0;
		int len = items.length;
		for(int i = 0; i < len; ++i) {
			if(id.equals(items[i].getId())) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Sets the level first so the next tap and goBack act on the list now shown. The adapter and
	 * click listener are created on first use and reused after that.
	 */
	private void showList(int level, String[] items, int selected) {
		this.level = level;
		if(this.adapter == null) {
			this.adapter = new AddressAdapter();
			this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(destroyed) return;
					
					long now = System.currentTimeMillis();
					
					// ignore clicks less than a second after the previous one
					if(now - lastClickTime < 1000l) return;
					
					lastClickTime = now;
					
					// Marks the row before loading so the tap shows while the next level is
					// fetched.
					adapter.setSelected(position);
					listView.postInvalidate();
					selectItem(position);
				}
			});
		}
		this.adapter.setItems(selected,items);
		this.listView.setAdapter(this.adapter);
		// Scrolls so the marked row is in view.
		this.listView.setSelection(selected);
		this.listView.postInvalidate();
	}

	/**
	 * Steps up one level using the arrays and indexes kept from earlier choices, with no new load.
	 */
	public void goBack() {
		switch (this.level) {
		case 1:
			this.listener.onAction(99, productInfo.getItem().getSkuId());
			break;
		case 2:
			this.titleView.setVisibility(View.GONE);
			this.showList(1, this.toNames(this.provinces), this.provinceIndex);
			break;
		case 3:
			this.titleView.setText(this.provinces[provinceIndex].getName());
			this.showList(2, this.toNames(this.cities), this.cityIndex);
			break;
		case 4:
			this.titleView.setText(this.provinces[provinceIndex].getName() + this.cities[cityIndex].getName());
			this.showList(3, this.toNames(this.counties), this.countyIndex);
			break;
		}
	}

	/**
	 * Stores the tapped index for the current level; the matching select method then reads the id
	 * at that index.
	 */
	private void selectItem(int index) {		
		switch (this.level) {
		case 1:
			this.provinceIndex = index;
			selectProvince();
			break;
		case 2:
			this.cityIndex = index;
			selectCity();
			break;
		case 3:
			this.countyIndex = index;
			selectCounty();
			break;
		case 4:
			this.townIndex = index;
			selectTown();
			break;
		}
	}

	private void selectTown() {
		this.townId = this.towns[this.townIndex].getId();
		this.loadLevel(4);
	}

	private void selectCounty() {
		this.countyId = this.counties[this.countyIndex].getId();
		this.loadLevel(4);
	}

	/**
	 * Resetting county and town to "0" stops an earlier choice from being sent with a new city.
	 */
	private void selectCity() {
		this.cityId = this.cities[this.cityIndex].getId();
		this.countyId = this.townId = "0";
		this.loadLevel(3);
	}

	/**
	 * Empty hook, run just before the listener gets code 20, for subclasses to override.
	 */
	protected void onSelectionFinished() {
		
	}

	private void selectProvince() {
		this.provinceId = this.provinces[this.provinceIndex].getId();
		this.cityId = this.countyId = this.townId = "0";
		this.loadLevel(2);
	}
	
	/**
	 * Shows the current level's names; the selected row gets red text and an icon, and other rows
	 * get another colour and no icon.
	 */
	private class AddressAdapter extends BaseAdapter {
		String[] items;
		int selected = 0;
		@Override
		public int getCount() {
			return (this.items == null) ? 0 : this.items.length;
		}

		@Override
		public Object getItem(int position) {
			return (this.items == null) ? null : this.items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		void setItems(int selected, String[] items) {
			this.selected = selected;
			this.items = items;
			this.notifyDataSetChanged();
		}
		
		void setSelected(int index) {
			this.selected = index;
			this.notifyDataSetChanged();
		}
		
		class ViewHolder {
			TextView text;
			ImageView icon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and recycled, with a holder kept in the tag to avoid repeated
			// lookups.
			if(convertView == null) {
				convertView = InflaterUtil.inflateView(R.layout.product_detail_address_dialog_item, null);
				ViewHolder vh = new ViewHolder();
				vh.text = (TextView) convertView.findViewById(R.id.txt_1);
				vh.icon = (ImageView) convertView.findViewById(R.id.img_1);
				convertView.setTag(vh);
			}
			
			ViewHolder vh = (ViewHolder) convertView.getTag();
			if (position <= this.getCount()) {
				vh.text.setText(this.items[position]);
				if(position == this.selected) {
					vh.text.setTextColor(ApplicationProxy.color(R.color.pd_red));
					vh.icon.setImageResource(R.drawable.pd_right_icon);
				}else {
					vh.text.setTextColor(ApplicationProxy.color(R.color.pd_black_25));
					vh.icon.setImageResource(0);
				}	
			}
			
			return convertView;
		}

	}

}
