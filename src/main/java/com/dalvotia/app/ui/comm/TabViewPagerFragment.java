/*
 * Base fragment that loads a list of tab items from a TabPagerProvider and shows them in a
 * ViewPager linked to a TabLayout. The provider is created once in onCreate. Each view creation
 * either fetches items, showing a progress bar and on error a refresh button that retries, or
 * reuses items the fragment already holds. A non-empty page key from the provider brackets each
 * resume-to-pause span with begin and end tracking events.
 */
package com.dalvotia.app.ui.comm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvotia.R;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.net.DalvotiaRepositoryError;
import com.dalvotia.app.ui.BaseToolbarFragment;
import com.dalvotia.app.widgets.CenterTitleToolbar;

import java.util.List;

import rx.functions.Action1;

public abstract class TabViewPagerFragment<T, K extends FragmentStatePagerAdapter> extends BaseToolbarFragment {
    CenterTitleToolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    Button refreshButton;
    View progressBar;

    /**
     * Outlives view destruction with the fragment instance, letting onViewCreated rebuild tabs
     * without a new fetch.
     */
    List<T> items;
    TabPagerProvider<T, K> pagerProvider;
    private String pageKey;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerProvider = createPagerProvider();
        // Cached once so onResume and onPause use the same key.
        pageKey = pagerProvider.getPageKey();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(pageKey)) {
            // Tracking begins in every onResume and ends in every onPause.
            StatHelper.trackBeginEvent(getContext(),pageKey,"");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(pageKey)) {
            StatHelper.trackEndEvent(getContext(),pageKey,"");
        }
    }

    protected abstract TabPagerProvider<T, K> createPagerProvider();


    @Override
    protected CenterTitleToolbar getToolbar() {
        // Returns the toolbar bound in onViewCreated; the base class reads it in
        // onActivityCreated, which runs after onViewCreated, to set the title.
        return toolbar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (CenterTitleToolbar) view.findViewById(R.id.base_toolbar);
        tabLayout = (TabLayout) view.findViewById(R.id.jd_live_tabs);
        viewPager = (ViewPager) view.findViewById(R.id.jd_live_viewpager);
        refreshButton = (Button) view.findViewById(R.id.live_room_refresh_channel);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        progressBar = view.findViewById(R.id.liveroom_center_progressbar);

        // Null or empty items trigger a fetch, so an empty result from an earlier load is fetched
        // again on each view creation.
        if (items == null || items.size() == 0) {
            loadData();
        } else {
            showTabs();
        }
    }

    private void loadData() {
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Registered through the base class's addSubscription. On success the progress bar hides
        // and the tabs are built; on error the shared error handler runs with a null first
        // argument and the refresh button reappears for a retry.
        addSubscription(pagerProvider.fetchItems().subscribe(new Action1<List<T>>() {
                                                         @Override
                                                         public void call(List<T> arg) {
                                                             onItemsLoaded(arg);
                                                         }

                                                         public void onItemsLoaded(List<T> fetchedItems) {
                                                             progressBar.setVisibility(View.GONE);

                                                             items = fetchedItems;
                                                             showTabs();

                                                         }
                                                     },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable arg) {
                        onItemsError(arg);
                    }

                    public void onItemsError(Throwable error) {

                        DalvotiaRepositoryError.handleError(null, error);

                        progressBar.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                }
        ));
    }

    private void showTabs() {
        // Builds a new adapter on the child fragment manager each time, so page fragments belong
        // to this fragment; setupWithViewPager then recreates the tabs from the adapter and the
        // pager returns to the first page.
        K adapter = pagerProvider.createAdapter(getChildFragmentManager(), items);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }
}
