/*
 * One row of the live channel list, whose viewType decides which field matters. Banner rows carry
 * the banner list, live item rows carry one item, and gap rows carry neither. Equality and hashing
 * cover all three fields.
 */
package com.dalvotia.app.ui.live;

import com.dalvotia.app.api.model.JDLiveListWithBanners;

import java.util.List;

public class LiveViewTypeData {
  public static final int TYPE_BANNER = 2;
  public static final int TYPE_LIVE_ITEM = 3;
  public static final int TYPE_GAP = 4;

  int viewType;
  JDLiveListWithBanners.LiveDetailItem data;

  List<JDLiveListWithBanners.Banner> banners;

  /**
   * equals calls the other object's canEqual, so a subclass that overrides it can refuse equality
   * in both directions.
   */
  public boolean canEqual(Object other) {
    return other instanceof LiveViewTypeData;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LiveViewTypeData)) return false;
    LiveViewTypeData other = (LiveViewTypeData) o;
    if (!other.canEqual(this)) return false;
    if (getViewType() != other.getViewType()) return false;
    JDLiveListWithBanners.LiveDetailItem thisData = getData();
    JDLiveListWithBanners.LiveDetailItem otherData = other.getData();
    if (thisData == null ? otherData != null : !thisData.equals(otherData)) return false;
    List<JDLiveListWithBanners.Banner> thisBanners = getBanners();
    List<JDLiveListWithBanners.Banner> otherBanners = other.getBanners();
    if (thisBanners == null ? otherBanners != null : !thisBanners.equals(otherBanners)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // With viewType 3 and both fields null: 3 + 59 = 62, 62 × 59 = 3658, and 3658 × 59 = 215822.
    int result = getViewType() + 59;
    JDLiveListWithBanners.LiveDetailItem data = getData();
    result = result * 59 + (data == null ? 0 : data.hashCode());
    List<JDLiveListWithBanners.Banner> banners = getBanners();
    return result * 59 + (banners != null ? banners.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "LiveViewTypeData(viewType=" + getViewType() + ", data=" + getData() + ", banners=" + getBanners() + ")";
  }

  public int getViewType() {
    return viewType;
  }

  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

  public void setData(JDLiveListWithBanners.LiveDetailItem data) {
    this.data = data;
  }

  public JDLiveListWithBanners.LiveDetailItem getData() {
    return data;
  }

  public void setBanners(List<JDLiveListWithBanners.Banner> banners) {
    this.banners = banners;
  }

  public List<JDLiveListWithBanners.Banner> getBanners() {
    return banners;
  }
}
