/*
 * Shows a four-page guide in a ViewPager with a dot indicator and an enter button. Page selection
 * is forwarded to onCheckedChanged, which checks the matching dot. On the fourth page the dot
 * frame is hidden and the button frame shown; on other pages it is the reverse. Tapping the button
 * finishes the guide and opens the main tab at index 0.
 */
package com.dalvotia.app.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvotia.R;
import com.dalvotia.app.JumpRouter;

/**
 * 引导页
 */
public class UserGuideActivity extends BaseFullScreenActivity implements ViewPager.OnPageChangeListener, View
        .OnClickListener, RadioGroup.OnCheckedChangeListener {

    RadioGroup radioGroup;
    ViewPager viewPager;
    Button enterButton;
    FrameLayout buttonFrame;
    FrameLayout radioFrame;
    /**
     * Radio button ids indexed by pager position; onPageSelected needs one entry per page,
     * matching the adapter count of 4.
     */
    int[] splashIds = new int[] {R.id.item_splash1,
            R.id.item_splash2, R.id.item_splash3, R.id.item_splash4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        applyFullScreen();
    }

    /**
     * Binds the views from activity_user_guide and registers this activity as page, click and
     * checked-change listener.
     */
    private void applyFullScreen() {

        radioGroup = (RadioGroup)findViewById(R.id.radio_splash);
        viewPager = (ViewPager)findViewById(R.id.viewpage_splash);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new GuideAdapter());
        enterButton = (Button)findViewById(R.id.btn_tohome);
        enterButton.setOnClickListener(this);
        radioFrame = (FrameLayout)findViewById(R.id.frame_radio);
        buttonFrame = (FrameLayout)findViewById(R.id.frame_btn);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {

        //选中引导页的小圆点
        RadioButton radiobutton = (RadioButton)group.findViewById(checkedId);
        radiobutton.setChecked(true);

        // Example: swiping to position 3 maps to item_splash4, so the enter button appears and the
        // dots disappear; swiping back to position 2 restores the dots.
        if (checkedId == R.id.item_splash4) {

            //第4页显示进入系统按钮
            buttonFrame.setVisibility(View.VISIBLE);
            radioFrame.setVisibility(View.GONE);
        } else {

            //否则显示引导圆点
            buttonFrame.setVisibility(View.GONE);
            radioFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onClick(View v) {

        //进入系统
        finish();

        //默认显示第一个tab
        JumpRouter.openMainTab(this, 0);
    }

    private class GuideAdapter extends PagerAdapter {

        @Override public int getCount() {
            return 4;
        }

        @Override public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, so an identity comparison matches pages to
            // views.
            return arg0 == arg1;
        }

        /**
         * Creates a new image for each position: pages 0 to 2 show app_guide_2 to app_guide_4 and
         * page 3 shows app_guide_1; the -1 sizes are MATCH_PARENT width and height.
         */
        @Override public Object instantiateItem(ViewGroup container, int position) {

            AppCompatImageView iv = new AppCompatImageView(UserGuideActivity.this);
            switch (position) {
                case 0:
                    iv.setImageResource(R.drawable.app_guide_2);
                    break;
                case 1:
                    iv.setImageResource(R.drawable.app_guide_3);
                    break;
                case 2:
                    iv.setImageResource(R.drawable.app_guide_4);
                    break;
                case 3:
                    iv.setImageResource(R.drawable.app_guide_1);
                    break;
            }
            container.addView(iv, -1, -1);
            return iv;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null) {
                container.removeView((View)object);
            }
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset,
                                         int positionOffsetPixels) {
    }

    @Override public void onPageSelected(int position) {
        // Expects position in 0 to 3, the range the adapter reports.
        onCheckedChanged(radioGroup, splashIds[position]);
    }

    @Override public void onPageScrollStateChanged(int state) {
    }
}
