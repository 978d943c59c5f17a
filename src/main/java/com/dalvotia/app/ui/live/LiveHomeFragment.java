/*
 * Shows the live channels as tabs, one page per channel. The provider fetches the channel data
 * from the data store's refreshKey and maps it to its item list. Those items go to a
 * LiveChannelPagerAdapter, which builds the pages. Page tracking is turned on.
 */
package com.dalvotia.app.ui.live;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.model.JDLiveChannelsData;
import com.dalvotia.app.api.model.LiveItem;
import com.dalvotia.app.ui.comm.TabPagerProvider;
import com.dalvotia.app.ui.comm.TabViewPagerFragment;
import com.dalvotia.app.ui.live.adapter.LiveChannelPagerAdapter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 视频频道
 */
public class LiveHomeFragment extends TabViewPagerFragment<LiveItem, LiveChannelPagerAdapter> {

  /**
   * Static, and it reaches the data store through the application component, so it holds no
   * reference to the fragment.
   */
  private static class LiveTabAdapterFactory implements TabPagerProvider {
    @Override public FragmentStatePagerAdapter createAdapter(FragmentManager fm, List items) {
      return createTabAdapter(fm, items);
    }

    @Override public Observable<List<LiveItem>> fetchItems() {
      return DalvotiaApplication.getApplicationComponent().getDataStore().refreshKey()
          .map(new Func1<JDLiveChannelsData, List<LiveItem>>() {
            @Override public List<LiveItem> call(JDLiveChannelsData data) {
              return data.getList();
            }
          });
    }

    @Override public String getPageKey() {
      return "";
    }

    /**
     * Typed form of createAdapter, which forwards its raw list here.
     */
    public LiveChannelPagerAdapter createTabAdapter(FragmentManager fm, List<LiveItem> items) {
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
