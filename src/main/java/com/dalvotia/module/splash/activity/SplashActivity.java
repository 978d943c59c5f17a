/*
 * Shows a four-page introduction pager with a radio group that stays in step with it; on the last
 * page the radio frame is swapped for a button frame. Tapping the button stores a SplashEntity row
 * with id 1, opens MainActivity with any launch extras passed on, and finishes. The views are
 * injected by AndroidAnnotations, and initViewData runs only after that injection.
 */
package com.dalvotia.module.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.util.Log;
import com.dalvotia.module.main.activity.MainActivity;
import com.dalvotia.module.splash.adapter.SplashViewAdapter;
import com.dalvotia.module.splash.entity.SplashEntity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends DalvotiaActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    private static final String LOG_TAG = SplashActivity.class.getSimpleName();
    @ViewById(R.id.radio_splash)
    protected RadioGroup radioGroup;
    @ViewById(R.id.btn_tohome)
    protected Button btn;
    @ViewById(R.id.frame_radio)
    protected FrameLayout frameLayout;
    @ViewById(R.id.frame_btn)
    protected FrameLayout frameLayoutbtn;
    @ViewById(R.id.viewpage_splash)
    protected ViewPager viewPager;
    
    /**
     * The order must match pager positions 0 to 3, because onPageSelected uses the position as an
     * index into this array.
     */
    int[] tabIDs = new int[] {R.id.item_splash1, R.id.item_splash2, R.id.item_splash3, R.id.item_splash4};
    private DbUtils dbUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @AfterViews
    protected void initViewData(){
        btn.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setAdapter(new SplashViewAdapter(getSupportFragmentManager()));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes go through the same handler as radio taps, so the checked radio and the
                // visible frame follow the page; that handler then sets the current page again, to
                // the one already shown.
                onCheckedChanged(radioGroup, tabIDs[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio frame is shown and the button hidden by default; only the fourth tab reverses
        // this.
        frameLayout.setVisibility(View.VISIBLE);
        frameLayoutbtn.setVisibility(View.GONE);
        ((RadioButton) group.findViewById(checkedId)).setChecked(true);
        switch (checkedId){
            case R.id.item_splash1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.item_splash2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.item_splash3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.item_splash4:
                frameLayout.setVisibility(View.GONE);
                frameLayoutbtn.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(3);
                break;
        }
    }
    @Override
    public void onClick(View v) {
        /**
         * 1、保存数据 To DB
         * 2、跳转主页面（handle push service）
         */
        //数据库内部持久化数据
        dbUtils = DbUtils.create(SplashActivity.this);
        // Transactions and debug output are enabled on the new DbUtils before the entity is
        // written.
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(true);
        SplashEntity splashEntity = new SplashEntity();
        splashEntity.setId(1);
        splashEntity.setShow(true);
        splashEntity.setCreateDate("" + System.currentTimeMillis());
        try {
            // Deleting any existing row first keeps a single row with id 1, so tapping again only
            // replaces the stored timestamp.
            SplashEntity existing = dbUtils.findById(SplashEntity.class, 1);
            if (existing != null) {
                dbUtils.deleteById(SplashEntity.class, 1);
            }
            dbUtils.saveBindingId(splashEntity);

            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null){
                String strKey = bundle.getString("strKey");
                String strUri = bundle.getString("strUri");
                // The key and URI are forwarded only when both are non-empty; otherwise nulls are
                // passed, but the bundle still goes to MainActivity.
                if (!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strUri)){
                    MainActivity.startActivity(SplashActivity.this, R.id.radio_home, false,strKey, strUri,bundle);
                } else{
                    MainActivity.startActivity(SplashActivity.this, R.id.radio_home, false,null, null,bundle);
                }
            } else {
                MainActivity.startActivity(SplashActivity.this, R.id.radio_home);
            }
            // Finishes only after the save succeeded; if a DbException occurs, it is logged and
            // the user stays on the splash screen.
            finish();
        } catch (DbException ex) {
            Log.d(LOG_TAG, ex.getMessage());
        }
    }
}
