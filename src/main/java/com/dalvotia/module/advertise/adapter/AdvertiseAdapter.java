/*
 * Supplies the pages for the advertise pager. Each position inflates a layout holding one
 * ImageView and fills it with a bitmap decoded from a file in the app cache's actsFile folder,
 * named after the last path segment of the entry's picture. Page taps are passed to the
 * AdvertiseOnItemClick set through setAdvertiseClick. setData swaps the list, and because
 * getItemPosition returns POSITION_NONE, the pager then destroys and rebuilds every page. The page
 * view itself is the key returned by instantiateItem, and isViewFromObject matches it by identity.
 */
package com.dalvotia.module.advertise.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.common.util.ImageUtils;
import com.dalvotia.module.advertise.entity.ItemAdvertiseEntity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.List;

public class AdvertiseAdapter extends PagerAdapter
{
                
                /**
                 * May be null, as when the activity builds the adapter before loading its list;
                 * getCount then reports no pages.
                 */
                private List<ItemAdvertiseEntity> mActs;
                
                private LayoutInflater mInflater;
                
                /**
                 * May be null; taps are then ignored.
                 */
                private AdvertiseOnItemClick mAdvertiseOnItemClick;
                
                private Context mContext;

                private BitmapUtils bitmapUtils ;
                
                public AdvertiseAdapter(Context context, List<ItemAdvertiseEntity> acts)
                {
                                this.mContext = context;
                                this.mInflater=LayoutInflater.from(context);
                                this.mActs=acts;

                                // Fixes the decode settings at ARGB_8888, with a maximum size
                                // equal to the screen size.
                                bitmapUtils = new BitmapUtils(context);
                                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
                                bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
                }
                
                public void setData(List<ItemAdvertiseEntity> acts)
                {
                                // Replaces only the list reference; the notification below makes
                                // the pager rebuild from it.
                                this.mActs=acts;
                                notifyDataSetChanged();
                }
                
                public void setAdvertiseClick(AdvertiseOnItemClick imageClickListener)
                {
                                mAdvertiseOnItemClick=imageClickListener;
                }
                
                /**
                 * Called with the position of the tapped page.
                 */
                public  interface AdvertiseOnItemClick
                {
                                void advertiseClick(int position);
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object)
                {
                                super.setPrimaryItem(container, position, object);
                }
                                
               
                @Override
                public Object instantiateItem(ViewGroup container, final int position)
                {
                                // Inflated with a null parent; container.addView below attaches
                                // it.
                                View view = mInflater.inflate(R.layout.fragment_actitem, null);
                                final ImageView image =(ImageView)view.findViewById(R.id.imageview_act);

                                // The picture is read from the local advertise cache directory by its file name
                                String url;
                                String mPic = mActs.get(position).getPic();
                                // For a pic of "img/a1.jpg" the path is the cache directory plus
                                // "actsFile/a1.jpg". With no slash, lastIndexOf returns -1, so the
                                // whole string becomes the file name.
                                url = DalvotiaApplication.context().getApplicationContext().getCacheDir().getAbsolutePath() + File.separator + "actsFile"+ File.separator + mPic.substring(mPic.lastIndexOf("/") + 1);
                                Uri uri = ImageUtils.getImageUri(url);
                                Bitmap bm = ImageUtils.decodeBitmapFromUri(mContext, uri, 4096);
                                image.setImageBitmap(bm);
                                // position is final and captured, so each page reports the index
                                // it was created for.
                                view.setOnClickListener(new View.OnClickListener()
                                {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                                if(mAdvertiseOnItemClick!=null)
                                                                {
                                                                                mAdvertiseOnItemClick.advertiseClick(position);
                                                                }
                                                }
                                });
                                
                                // The same view is attached and returned as the page key, which
                                // isViewFromObject relies on.
                                container.addView(view);
                                return view;
                                
                }
                
                @Override
                public void destroyItem(ViewGroup container, int position, Object object)
                {
                                // The key is the page view itself, so it is removed directly from
                                // the container.
                                if(object!=null){
                                                View view = (View) object;
                                                container.removeView(view);
                                }
                }
                
                @Override
                public int getCount()
                {
                                return mActs == null ? 0 : mActs.size();
                }
                
                @Override
                public int getItemPosition(Object object)
                {
                                // Every existing page is reported as gone, so notifyDataSetChanged
                                // after setData rebuilds all of them.
                                return POSITION_NONE;
                }
                
                @Override
                public boolean isViewFromObject(View view, Object object)
                {
                                return view == object;
                }
                
                private BitmapLoadCallBack<ImageView> bitmapLoadCallBack = new BitmapLoadCallBack<ImageView>() {

             @Override
             public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                        container.setImageBitmap(bitmap);
                }

             @Override
             public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

                }
        };
    
}
