/*
 * Shows Discovery categories as swipeable tabs, one page per channel passed in the launching
 * intent. initContent first looks up the tab strip and pager and sets the toolbar's back action to
 * finish. It then reads the channel list and start index from the intent, backs the pager with a
 * ChannelPagerAdapter over those channels, links the tabs to it and jumps to the requested page.
 */
package com.dalvotia.app.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalvotia.R;
import com.dalvotia.app.api.discovery.DiscoveryChannelInfo;
import com.dalvotia.app.ui.BaseToolbarActivity;
import com.dalvotia.app.ui.discovery.adapter.ChannelPagerAdapter;
import com.dalvotia.app.widgets.CenterTitleToolbar;

import java.util.ArrayList;

/**
 * 新分类入口
 */

public class DiscoveryListCateActivity extends BaseToolbarActivity {
    /**
     * Intent extra keys: the position of the tab to open, the serialized ArrayList of
     * DiscoveryChannelInfo, and a channel id.
     */
    public static final String CHANNEL_INDEX_KEY="channel_index";
    public static final String CHANNELS_KEY="channels";
    public static final String CHANNEL_ID_KEY="channel_id";
    ChannelPagerAdapter pagerAdapter;
    ArrayList<DiscoveryChannelInfo> channels;
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_jddiscovery_cate;
    }


    TabLayout tabLayout;
    ViewPager viewPager;
    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        // Must run before readIntent, which uses the tabLayout and viewPager fields that
        // initToolbar assigns.
        initToolbar();
        readIntent();
    }

    @Override
    protected boolean isBackNavigationEnabled() {
        return true;
    }

    @Override
    protected int getTitleResId() {
        return R.string.jddiscovery_cate_nav_title;
    }

    private void initToolbar(){
        tabLayout= (TabLayout) findViewById(R.id.jddiscovery_cate_tabs);
        viewPager= (ViewPager) findViewById(R.id.jddiscovery_cate_viewpager);
        CenterTitleToolbar toolbar2= getToolbar();
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void readIntent(){
        Intent intent=getIntent();
        // Without an intent, no adapter is set and the pager stays empty.
        if(intent!=null){
            intent.getIntExtra(CHANNEL_ID_KEY,-1);
            // The index defaults to 0, the first tab.
            int showIndex=intent.getIntExtra(CHANNEL_INDEX_KEY,0);
            // The channels extra must be an ArrayList of DiscoveryChannelInfo; the cast fails for
            // any other serializable type.
            channels= (ArrayList<DiscoveryChannelInfo>) intent.getSerializableExtra(CHANNELS_KEY);
            pagerAdapter=new ChannelPagerAdapter(getSupportFragmentManager(),channels);
            viewPager.setAdapter(pagerAdapter);
            // Tab titles and selection now follow the pager adapter, so the tabs must be linked
            // after setAdapter.
            tabLayout.setupWithViewPager(viewPager);

            channels= (ArrayList<DiscoveryChannelInfo>) intent.getSerializableExtra(CHANNELS_KEY);
            // Only a positive index moves the pager, because page 0 is already selected after the
            // adapter is set.
            if(showIndex>0) {
                viewPager.setCurrentItem(showIndex);
            }
        }
    }


}
