/*
 * Plays a series of advertise pages taken from the launching intent, then sends the user on to the
 * splash or main screen. loadRefreshData reads the list. If the list has entries, initViewControl
 * fills the pager adapter and starts mTimerTask on mTimer. That task loops on a background thread,
 * sleeping for each entry's stand time and posting to mActHandler so the pager moves on the main
 * thread. The timer thread, the page listener and the handler all read and write mCurrentIndex,
 * mCurrentAdvertise and the scroll flags. The go button, a drag past the last page and onDestroy
 * set mIsCancelTask and call clearData first, and handleIntent starts the next screen and then
 * finishes.
 */
package com.dalvotia.module.advertise.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.dalvotia.R;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.ListUtils;
import com.dalvotia.common.util.Log;
import com.dalvotia.commonmodule.enums.LogTag;
import com.dalvotia.module.advertise.adapter.AdvertiseAdapter;
import com.dalvotia.module.advertise.entity.ItemAdvertiseEntity;
import com.dalvotia.module.main.activity.MainActivity;
import com.dalvotia.module.splash.entity.SplashEntity;
import com.dalvotia.viewlib.viewpager.ViewPagerScrollCompat;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_advertise)
public class AdvertiseActivity extends DalvotiaActivity
{
                
                /**
                 * The pager showing one page per advertise; mActHandler moves it, and user drags
                 * are tracked by mActPageChangeListener.
                 */
                @ViewById(R.id.viewpager_advertise)
                protected ViewPagerScrollCompat mActVP;                
                
                private AdvertiseAdapter mAdvertiseAdapter;
                
                @ViewById(R.id.textview_advertise_go)
                protected TextView mGoTV;
                
                /**
                 * Read from the intent extras in loadRefreshData and null before that call, so the
                 * adapter starts with no pages.
                 */
                private List<ItemAdvertiseEntity> mItemAdvertiseList;
                
                /**
                 * The entry whose stand time the timer loop sleeps on; the timer thread and
                 * onPageSelected both write it.
                 */
                private ItemAdvertiseEntity mCurrentAdvertise;
                
                /**
                 * Index of the page being shown. The timer thread increments it, onPageSelected
                 * overwrites it with the pager's own position, and mActHandler reads it when a
                 * message is handled, not when the message was sent.
                 */
                private int mCurrentIndex=0;
                
                /**
                 * The last scroll state the pager reported; onPageScrolled compares it with
                 * DRAGGING to tell a user drag from a move made by code.
                 */
                private int mScrollState=ViewPager.SCROLL_STATE_IDLE;
                
                /**
                 * True only while the pager reports DRAGGING; if it is set when a stand time ends,
                 * the timer loop keeps the same index.
                 */
                private boolean mIsDragScroll=false;
                
                /**
                 * Set before every manual exit. TimerTask.cancel cannot stop a loop that is
                 * already running, so this flag makes that loop skip its own handleIntent call
                 * when it ends.
                 */
                private boolean mIsCancelTask = false;
                
                /**
                 * Created in onCreate, then cancelled and nulled by clearData.
                 */
                private Timer mTimer;
                
                @Override
                protected void onCreate(Bundle savedInstanceState)
                {
                                super.onCreate(savedInstanceState);
                                // Made here, before the @AfterViews method runs, because
                                // initViewControl schedules on it during initViews.
                                mTimer = new Timer();
                }
                
                @AfterViews
                protected void initViews()
                {
                                
                                // mItemAdvertiseList is still null here, so getCount is 0 until
                                // initViewControl hands over the real list through setData.
                                mAdvertiseAdapter = new AdvertiseAdapter(this,mItemAdvertiseList);
                                mAdvertiseAdapter.setAdvertiseClick(mAdvertiseOnItemClick);
                                mActVP.setAdapter(mAdvertiseAdapter);
                                mActVP.setTouchScrol(false);
                                mActVP.addOnPageChangeListener(mActPageChangeListener);
                                // Runs after the adapter is attached, because it either fills the
                                // adapter and starts the timer or leaves at once through
                                // handleIntent.
                                loadRefreshData();
                }
                
                @Override
                protected void onDestroy()
                {
                                super.onDestroy();
                                // The flag is set before the timer is stopped, so a loop still
                                // sleeping will not launch another screen once this activity is
                                // gone.
                                mIsCancelTask=true;
                                clearData();
                }
                
                /**
                 * The go button skips the remaining advertises: it marks the exit, stops the timer
                 * and routes on at once.
                 */
                @Click(R.id.textview_advertise_go)
                protected void viewClick(View v)
                {
                                mIsCancelTask=true;
                                clearData();
                                handleIntent();
                }

                /**
                 * The body is empty and super is not called, so pressing back neither finishes the
                 * activity nor moves the pager.
                 */
                @Override
                public void onBackPressed()
                {
                                
                }
                
                /**
                 * Reads the serialized list stored under ItemAdvertiseEntity's simple class name.
                 * With no extras, or with a null or empty list, nothing is shown and handleIntent
                 * forwards straight away.
                 */
                private void loadRefreshData()
                {
                                Bundle bundle = mGetIntent.getExtras();
                                if (bundle != null)
                                {
                                                mItemAdvertiseList = (List<ItemAdvertiseEntity>)bundle.getSerializable(ItemAdvertiseEntity.class.getSimpleName());
                                                if (!ListUtils.isEmpty(mItemAdvertiseList))
                                                {
                                                                initViewControl();
                                                                                
                                                } else
                                                {
                                                                handleIntent();
                                                }
                                } else
                                {
                                                handleIntent();
                                }
                                
                }
                                
                
                private void initViewControl()
                {
                                // The off-screen limit equals the list size, so every page stays
                                // alive; with 3 advertises the limit is 3, and pages are not
                                // rebuilt as the timer walks through them.
                                mActVP.setOffscreenPageLimit(mItemAdvertiseList.size());
                                mAdvertiseAdapter.setData(mItemAdvertiseList);
                                // Starts the loop 400 ms later on the timer thread. A TimerTask
                                // can be scheduled only once, so this method must not run twice
                                // with the same mTimerTask.
                                mTimer.schedule(mTimerTask, 400);
                }

                /**
                 * Chooses the next screen from the intent action and calls finish in every branch.
                 * With no action it opens the main screen on the home tab. Otherwise a missing
                 * SplashEntity row with id 1 sends the user to the splash screen first, and a
                 * stored row sends them to the main screen.
                 */
                private void handleIntent()
                {
                                // If mGetIntent is null, the action becomes empty and the plain
                                // main-screen branch is taken.
                                String strAction = mGetIntent != null ? mGetIntent.getAction() : "";
                                if (TextUtils.isEmpty(strAction))
                                {
                                                MainActivity.startActivity(this, R.id.radio_home);
                                } else
                                {
                                                boolean isOpenSplash = false;
                                                DbUtils dbUtils = DbUtils.create(this);
                                                try
                                                {
                                                                // No stored splash record means the splash screen has to be shown
                                                                SplashEntity temp = dbUtils.findById(SplashEntity.class, 1);
                                                                if(temp == null){
                                                                                isOpenSplash = true;
                                                                }
                                                } catch (DbException e)
                                                {
                                                                // A failed query is only logged; isOpenSplash stays
                                                                // false, so the main screen is opened.
                                                                Log.d(LOG_TAG, e.getMessage());
                                                }
                                                Bundle pExtras = mGetIntent != null ? mGetIntent.getExtras() : null;
                                                // Push-message and VIEW intents carry a data URI,
                                                // which is forwarded to the next screen.
                                                if (strAction.equals("com.dalvotia.push.message") || strAction.equals(Intent.ACTION_VIEW))
                                                {
                                                                Uri pData = mGetIntent != null ? mGetIntent.getData() : null;
                                                                String strUri = pData != null ? pData.toString() : "";
                                                                String strKey = null;
                                                                if(!TextUtils.isEmpty(strUri))
                                                                {
                                                                                // A Bundle is created when the intent had no extras,
                                                                                // so the URI can still be passed on.
                                                                                if (pExtras == null) {
                                                                                    pExtras = new Bundle();
                                                                                }
                                            
                                                                                // The URI is also stored under a key chosen by its
                                                                                // prefix. If neither prefix matches, strKey stays
                                                                                // null and that null is stored under "strKey".
                                                                                if (strUri.startsWith("wap2app:")) {
                                                                                    pExtras.putString("barcode", strUri);
                                                                                    strKey = "barcode";
                                                                                } else if (strUri.startsWith("YOUR_WEIXIN_APP_ID:")) {
                                                                                    pExtras.putString("weixin_url", strUri);
                                                                                    strKey = "weixin_url";
                                                                                }
                                                                                pExtras.putString("strKey", strKey);
                                                                                pExtras.putString("strUri", strUri);
                                                                }
                                                                
                                                                // Without a splash record the splash activity gets
                                                                // the extras. Otherwise the main screen also
                                                                // receives the key and URI as arguments.
                                                                if (isOpenSplash) {
                    
                                                                    ActivityUtils.startActivity(this, com.dalvotia.module.splash.activity.SplashActivity_.class,pExtras);
                                                                }
                                                                else
                                                                {
                                                                                MainActivity.startActivity(this, R.id.radio_home, false, strKey, strUri, pExtras);
                                                                }
                                                                
                                                } else if (pExtras != null && pExtras.containsKey("alipay_user_id")) {
                                                    // Reached when the extras hold the user-id key
                                                    // tested above; the extras are forwarded, but no key
                                                    // or URI is.
                                                    if (isOpenSplash) {
                        
                                                        ActivityUtils.startActivity(this, com.dalvotia.module.splash.activity.SplashActivity_.class,pExtras);
                                                    }
                                                    else
                                                    {
                                                        MainActivity.startActivity(this, R.id.radio_home, false, null, null, pExtras);
                                                    }
                                                }
                                                else {
                                                    // Any other action opens the splash or main screen
                                                    // without forwarding the extras.
                                                    if (isOpenSplash) {
                        
                                                        ActivityUtils.startActivity(this, com.dalvotia.module.splash.activity.SplashActivity_.class);
                                                    }
                                                    else
                                                    {
                                                        MainActivity.startActivity(this, R.id.radio_home);
                                                    }    
                                                }
                                }
                                
                                // Runs after every branch, including the empty-action one, so this
                                // screen closes once the next one has been started.
                                finish();
                }
    
                /**
                 * Receives the tapped page position from the adapter; the body does nothing with
                 * it.
                 */
                private AdvertiseAdapter.AdvertiseOnItemClick mAdvertiseOnItemClick = new AdvertiseAdapter.AdvertiseOnItemClick()
                {
    
                                @Override
                                public void advertiseClick(int position)
                                {
                                }
    
                };

                /**
                 * Tracks the pager's position and drag state for the timer loop, and leaves the
                 * screen when the user drags on the last page.
                 */
                private ViewPager.OnPageChangeListener mActPageChangeListener = new
                ViewPager.OnPageChangeListener()
                {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                {
                                                // Dragging past the last page leaves the advertise screen
                                                if(mScrollState==ViewPager.SCROLL_STATE_DRAGGING&&mItemAdvertiseList!=null&&mCurrentIndex>=mItemAdvertiseList.size()-1)
                                                {
                                                                // Offset and pixels are both 0 while the pager rests
                                                                // on a page. With 3 advertises, index 2 is at least
                                                                // 3 - 1, so a drag that leaves the last page at
                                                                // offset 0 exits the screen.
                                                                if(positionOffset==0 && positionOffsetPixels==0)
                                                                {
                                                                                Log.d(LogTag.ActScreen.toString(), "onPageScrolled mCurrentIndex=" + mCurrentIndex);
                                                                               
                                                                                mIsCancelTask=true;
                                                                               
                                                                                clearData();
                                                                               
                                                                                handleIntent();
                                                                }
                                                }
                                }
                
                                @Override
                                public void onPageSelected(int position)
                                {
                                                // Keeps the shared index in step with the pager,
                                                // whether the move came from mActHandler or from a
                                                // drag, so the timer carries on from the page
                                                // actually shown.
                                                mCurrentIndex=position;
                                                mCurrentAdvertise=mItemAdvertiseList.get(position);
                                }
                                
                                @Override
                                public void onPageScrollStateChanged(int state)
                                {
                                                Log.d(LogTag.ActScreen.toString(), "onPageScrollStateChanged state=" + state + " mCurrentIndex=" + mCurrentIndex);
                                               mScrollState=state;
                                               // Only DRAGGING sets the flag. SETTLING and IDLE
                                               // both clear it, so a page that is still settling
                                               // after a drag no longer holds the timer back.
                                               if(state==ViewPager.SCROLL_STATE_DRAGGING)
                                               {
                                                               mIsDragScroll=true;
                                               }else if(state==ViewPager.SCROLL_STATE_IDLE)
                                               {
                                                               mIsDragScroll=false;
                                               }else
                                               {
                                                               mIsDragScroll=false;
                                               }
                                }
                };
                
                
                /**
                 * Runs on the Timer's background thread. Trace with stand times 2, 3 and 1: page 0
                 * is posted and the thread sleeps 2000 ms. The index becomes 1 and is posted twice
                 * (after the sleep and again at the top of the loop), then 3000 ms pass. Index 2
                 * follows with 1000 ms. The index then reaches 3, the loop ends, and handleIntent
                 * runs unless an exit has already happened.
                 */
                private TimerTask mTimerTask = new TimerTask()
                {
                                @Override
                                public void run()
                                {
                                                mCurrentIndex=0;
                                                mCurrentAdvertise=mItemAdvertiseList.get(mCurrentIndex);
                                                // Shows each advertise for its stand time, then moves on to the next one
                                                while(mCurrentIndex < mItemAdvertiseList.size())
                                                {
                                                                if(mCurrentIndex<=mItemAdvertiseList.size()-1)
                                                                {
                                                                                // Posts a move; the handler reads mCurrentIndex only
                                                                                // when it runs on the main thread.
                                                                                mActHandler.sendEmptyMessage(0); 
                                                                                
                                                                                mCurrentAdvertise=mItemAdvertiseList.get(mCurrentIndex);
                                                                                
                                                                                Log.d(LogTag.ActScreen.toString(), "setCurrentItem mCurrentIndex=" + mCurrentIndex);
                                                                }
                                                                

                                                                try {
                                                                                Log.d(LogTag.ActScreen.toString(), " run getStandtime=" + mCurrentAdvertise.getStandtime()*1000);
                                                                                // The stand time is multiplied by 1000 and slept as
                                                                                // milliseconds, so a stand time of 0 moves on at
                                                                                // once. An interrupt is only printed, and the loop
                                                                                // goes on.
                                                                                Thread.sleep(mCurrentAdvertise.getStandtime() *1000);
                                                                } catch (InterruptedException e) {
                                                                                e.printStackTrace();
                                                                }
                                                                
                                                                // While a drag is in progress the index is held, so
                                                                // the same page gets another full stand time.
                                                                if(mIsDragScroll==false)
                                                                {
                                                                                mCurrentIndex++; 
                                                                                // After the last page the index equals the size, so
                                                                                // nothing is posted and the while condition ends the
                                                                                // loop.
                                                                                if(mCurrentIndex<=mItemAdvertiseList.size()-1)
                                                                                {
                                                                                                mActHandler.sendEmptyMessage(0);
                                                                                                mCurrentAdvertise=mItemAdvertiseList.get(mCurrentIndex);
                                                                                                Log.d(LogTag.ActScreen.toString(), "setCurrentItem mCurrentIndex=" + mCurrentIndex);
                                                                                }
                                                                }
                                                                
                                                }
                                                // Skipped when a manual exit has already run, so the
                                                // next screen is not started twice.
                                                if(mIsCancelTask==false){
                                                                
                                                                handleIntent();
                                                }
                                }
                };
                
                
                /**
                 * Built while the activity's fields are set up on the thread that creates it. The
                 * no-argument constructor binds it to that thread's looper, so setCurrentItem runs
                 * there and not on the timer thread.
                 */
                private Handler mActHandler = new Handler()
                {
                                @Override
                                public void handleMessage(Message msg) {
                                                super.handleMessage(msg);
                                                    // Messages carry no data; each one animates the
                                                    // pager to whatever mCurrentIndex holds when it is
                                                    // handled.
                                                    mActVP.setCurrentItem(mCurrentIndex,true);

                                }
                };
                
                /**
                 * Stops the auto-advance by cancelling the task and the timer and dropping both
                 * references. The null checks make a second call, such as onDestroy after the go
                 * button, do nothing. Neither cancel interrupts a loop that is already running,
                 * which is why callers set mIsCancelTask first.
                 */
                private void clearData()
                {
                                if(mTimerTask!=null){
                                                mTimerTask.cancel();
                                                mTimerTask=null;
                                }
                                if(mTimer!=null)
                                {
                                                mTimer.cancel();
                                                mTimer=null;
                                }
                }

}
