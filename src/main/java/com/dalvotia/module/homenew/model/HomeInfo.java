/*
 * Parses the home page response into banners, icons, floors, a seckill block and a timebuy
 * channel. Each section is optional: a missing key leaves its field as it was. floor accepts
 * either an array or an object whose values are floors. One try block covers every section, so a
 * JSONException from any nested parse skips the remaining sections but keeps those already set.
 */
package com.dalvotia.module.homenew.model;

import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.module.home.model.SeckillModel;
import com.dalvotia.module.home.model.TimeBuyChannelModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 首页
 */
public class HomeInfo extends CommonBaseModel {
	private List<HomeBanner> banner;
	private List<HomeIcon> icon;
	private List<HomeFloor> floor;
	private SeckillModel seckillData;
	private TimeBuyChannelModel timebuy;

	public List<HomeBanner> getBanner() {
		return banner;
	}

	public void setBanner(List<HomeBanner> banner) {
		this.banner = banner;
	}

	public List<HomeIcon> getIcon() {
		return icon;
	}

	public void setIcon(List<HomeIcon> icon) {
		this.icon = icon;
	}

	public List<HomeFloor> getFloor() {
		return floor;
	}

	public void setFloor(List<HomeFloor> floor) {
		this.floor = floor;
	}

	public SeckillModel getSeckillData() {
		return seckillData;
	}

	public void setSeckillData(SeckillModel seckillData) {
		this.seckillData = seckillData;
	}

	public TimeBuyChannelModel getTimebuy() {
		return timebuy;
	}

	public void setTimebuy(TimeBuyChannelModel timebuy) {
		this.timebuy = timebuy;
	}

	/**
	 * Sections are read in order, so a failure inside the icon list, for example, leaves banner
	 * set and floor and the later fields untouched.
	 */
	public void parser(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// banner
				JSONArray bannerArray = jsonObject.optJSONArray("banner");
				if (bannerArray != null) {
					List<HomeBanner> bannerList = new ArrayList<HomeBanner>();
					for (int i = 0; i < bannerArray.length(); i++) {
						// An element that is not an object yields null and still adds a
						// HomeBanner, so list indexes line up with the JSON array.
						JSONObject bannerJsonObject = bannerArray.optJSONObject(i);
						HomeBanner bannerModel = new HomeBanner();
						bannerModel.parse(bannerJsonObject);
						bannerList.add(bannerModel);
					}
					setBanner(bannerList);
				}
				// icon
				JSONArray iconArray = jsonObject.optJSONArray("icon");
				if (iconArray != null) {
					List<HomeIcon> iconList = new ArrayList<HomeIcon>();
					for (int i = 0; i < iconArray.length(); i++) {
						JSONObject iconJsonObject = iconArray.optJSONObject(i);
						HomeIcon iconModel = new HomeIcon();
						iconModel.parse(iconJsonObject);
						iconList.add(iconModel);
					}
					setIcon(iconList);
				}
				// floor
				JSONArray floorArray = jsonObject.optJSONArray("floor");
				// A floor value that is neither an array nor an object leaves floor as it was.
				List<HomeFloor> floorList = new ArrayList<HomeFloor>();
				if (floorArray != null) {
					for (int i = 0; i < floorArray.length(); i++) {
						JSONObject floorJsonObject = floorArray.optJSONObject(i);
						HomeFloor floorModel = new HomeFloor();
						floorModel.parser(floorJsonObject);
						floorList.add(floorModel);
					}
					setFloor(floorList);
				} else {
					JSONObject floorJO = jsonObject.optJSONObject("floor");
					if (floorJO != null) {
						// Floor keys are discarded; each value becomes a HomeFloor in iterator
						// order.
						Iterator<String> iterFloorKey = floorJO.keys();
						while (iterFloorKey.hasNext()) {
							String keyFloor = iterFloorKey.next();
							JSONObject jo = floorJO.optJSONObject(keyFloor);
							HomeFloor floorTemp = new HomeFloor();
							floorTemp.parser(jo);
							floorList.add(floorTemp);
						}
						setFloor(floorList);
					}
				}
				// seckillData 免输-秒杀
				JSONObject seckillDataJO = jsonObject
						.optJSONObject("seckillData");
				if (seckillDataJO != null) {
					SeckillModel seckillModel = new SeckillModel();
					seckillModel.parse(seckillDataJO);
					setSeckillData(seckillModel);
				}
				// timebuy i抢
				JSONObject timebuyJO = jsonObject.optJSONObject("timebuy");
				if (timebuyJO != null) {
					// Only the first element of channels is parsed and any further channels are
					// ignored. An empty or missing array leaves timebuy unchanged.
					JSONArray iQiangArr = timebuyJO.optJSONArray("channels");
					if (iQiangArr != null && iQiangArr.length() > 0) {
						TimeBuyChannelModel timebuyModel = new TimeBuyChannelModel();
						timebuyModel.parse(iQiangArr.optJSONObject(0));
						setTimebuy(timebuyModel);
					}
				}
			} catch (JSONException e) {
				// The exception is printed and swallowed, so callers cannot tell a partial parse
				// from a full one.
				e.printStackTrace();
			}
		}
	}

}
