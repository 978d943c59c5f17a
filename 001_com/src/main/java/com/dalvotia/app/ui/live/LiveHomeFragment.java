package com.dalvotia.app.ui.live;

import android.support.v4.app.af;
import android.support.v4.app.al;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.model.JDLiveChannelsData;
import com.dalvotia.app.api.model.LiveItem;
import com.dalvotia.app.ui.comm.TabPagerProvider;
import com.dalvotia.app.ui.comm.TabViewPagerFragment;
import com.dalvotia.app.ui.live.adapter.LiveChannelPagerAdapter;

import java.util.List;

import rx.b.o;
import rx.c_2;

/**
 * 视频频道
 */
public class LiveHomeFragment extends TabViewPagerFragment<LiveItem, LiveChannelPagerAdapter> {

  private static class LiveTabAdapterFactory implements TabPagerProvider {
    @Override public al createAdapter(af fm, List items) {
      return createTabAdapter(fm, items);
    }

    @Override public c_2<List<LiveItem>> fetchItems() {
      return DalvotiaApplication.getApplicationComponent().getDataStore().getLiveChannels()
          .r(new o<JDLiveChannelsData, List<LiveItem>>() {
            @Override public List<LiveItem> a(JDLiveChannelsData data) {
              return data.getList();
            }
          });
    }

    @Override public String getPageKey() {
      return "";
    }

    public LiveChannelPagerAdapter createTabAdapter(af fm, List<LiveItem> items) {
      return new LiveChannelPagerAdapter(fm, items);
    }
  }

  @Override protected int getTitleResId() {
    return R.string.app_main_tab_live;
  }

  @Override protected TabPagerProvider<LiveItem, LiveChannelPagerAdapter> createPagerProvider() {
    return new LiveTabAdapterFactory();
  }

  @Override protected boolean needsPageTracking() {
    return true;
  }
}
