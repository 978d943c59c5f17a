/*
 * Supplies a view pager with fragments from an ordered list of tabs, where list position equals
 * pager position and getCount is the list size. A tab holds either a fragment class, which getItem
 * instantiates on first request, or a fragment supplied up front. addTab by class looks up any
 * fragment already registered under the same tag in the activity's support fragment manager and
 * detaches it. It then drops the reference, so the pager always builds a new instance from the
 * class.
 */
package com.dalvotia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class DalvotiaFragmentPagerAdapter extends FragmentPagerAdapter
{
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    
	public DalvotiaFragmentPagerAdapter(FragmentActivity baseActivity) {
		super(baseActivity.getSupportFragmentManager());
		mContext = baseActivity;
        mFragmentManager = baseActivity.getSupportFragmentManager();
	}
    
    /**
     * getItem reads clss only while fragment is null, so the class-based constructor is the one
     * that supports lazy creation.
     */
    public static final class TabInfo {
        public final String tag;
        public Class<?> clss;
        public final Bundle args;
        public Fragment fragment;
        
        public TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clss = _class;
            args = _args;
        }
        
        public TabInfo(String _tag, Fragment _fragment, Bundle _args) {
            tag = _tag;
            fragment = _fragment;
            args = _args;
        }
    }
    
    public void addTab(String _tag, Class<?> fragmentClass, Bundle bundle){
        TabInfo tabInfo = new TabInfo(_tag, fragmentClass, bundle);
        // The existing fragment is detached in its own committed transaction, and the reference is
        // then cleared so getItem instantiates a new one rather than reusing it.
        tabInfo.fragment = mFragmentManager.findFragmentByTag(_tag);
        if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.detach(tabInfo.fragment);
            ft.commit();
        }
        tabInfo.fragment = null;
        
        mTabs.add(tabInfo);
    }
    
    /**
     * A null tab is ignored and takes no position.
     */
    public void addTab(TabInfo tabInfo){
        if(tabInfo != null) {
            mTabs.add(tabInfo);
        }
        
    }

	@Override
	public Fragment getItem(int i) {
		
		TabInfo tabInfo = mTabs.get(i);
        // Each tab is instantiated once, and later calls return the cached fragment together with
        // the same args bundle.
        if (tabInfo != null && tabInfo.fragment == null) {
        	tabInfo.fragment = Fragment.instantiate(mContext,tabInfo.clss.getName(), tabInfo.args);
        }
        
        return tabInfo.fragment;
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}
    
}
