/*
 * Shows a full-screen popup card with a streamer's avatar, name, description and broadcast
 * location, filled first from the live detail data and then overwritten when the author-list
 * request emits. Tapping the mask closes the popup. The report view opens a URL through
 * KeplerLauncher: the detail data's jump URL at first, and the report params URL once the request
 * has bound. dismiss cancels the request, and showAtAnchor only shows the popup while the activity
 * is alive.
 */
package com.dalvotia.app.ui.live.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.model.JDLiveAuthorListData;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.api.model.ParamsModel;
import com.dalvotia.app.kepler.KeplerLauncher;

import rx.Subscription;
import rx.functions.Action1;

public class LiveroomAuthorPopup extends PopupWindow {
	/**
	 * Kept for the report link and for the finishing check in showAtAnchor.
	 */
	private Activity activity;private SimpleDraweeView avatarView;
    private TextView nameText;
	private TextView locationText;
	private TextView descText;
	private View maskView;
	private View reportView;
	/**
	 * Held so dismiss can cancel the author-list request; stays null when no data was passed.
	 */
	Subscription subscription;

    public LiveroomAuthorPopup(final Activity activity, final JDLiveDetailData.Data data) {
        super(activity);
		
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        this.activity = activity;
        
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.view_video_popwindow_author_faxian, null);
        setContentView(rootView);
        
        // The popup fills the screen, so this mask around the card is the touch target for closing
        // it.
        maskView = getContentView().findViewById(R.id.mask_view);
        maskView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.iv_video_avatar);
        nameText = (TextView) rootView.findViewById(R.id.tv_video_name);
        locationText = (TextView) rootView.findViewById(R.id.tv_video_location);
        descText = (TextView) rootView.findViewById(R.id.tv_video_desc);
        reportView = rootView.findViewById(R.id.tv_video_report);
        
        if(data != null){
        	avatarView.setImageURI(data.getUserPic());
        	nameText.setText(data.getUserName());
        	descText.setText(data.getUserSynopsis());
        	// The placeholder is written back into the passed data object, not just into the text
        	// view.
        	if(TextUtils.isEmpty(data.getLocation())) data.setLocation("月球上");
        	locationText.setText("正在 " + data.getLocation() + " 直播");
        	reportView.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				KeplerLauncher.openUrl(activity, data.getJumpURL());
    			}
    		});
        }

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with outside-touchable and focusable lets PopupWindow
        // close on outside touches and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        
        // id and authorId go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException out of the constructor; a successful result replaces every field
        // set above.
        if (data != null) subscription = DalvotiaApplication.getApplicationComponent().getDataStore().getAuthorList(Integer.parseInt(data.getId()),data.getPosition(),Integer.parseInt(data.getAuthorId())).subscribe(new Action1(){

			@Override
			public void call(Object rawData) {
				bindAuthor((JDLiveAuthorListData)rawData);
			}
			
			// The raw emission is cast without a check, so the data store must emit
			// JDLiveAuthorListData here.
			public void bindAuthor(final JDLiveAuthorListData data) {
				if (avatarView != null) {
					avatarView.setImageURI(data.getUserPic());
					nameText.setText(data.getUserName());
					descText.setText(data.getSynopsis());
					if(TextUtils.isEmpty(data.getLocation())) data.setLocation("月球上");
					locationText.setText("正在 " + data.getLocation() + " 直播");
					reportView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							KeplerLauncher.openUrl(activity, data.getReport().getJump().getParams().getUrl());
						}
						
					});
				}
			}
        }, new Action1<Throwable>() {

			@Override
			public void call(Throwable e) {
				// A failed request leaves the popup showing the detail data.
			}
        });
    }
    
    @Override
    public void dismiss() {
    	// The window closes first and the request is cancelled afterwards, so a late result is not
    	// bound to a closed popup.
    	super.dismiss();
    	if(subscription != null) {
    		subscription.unsubscribe();
    	}
    }

    public void showAtAnchor(View anchorView) {
        // Showing twice, or on a finishing activity, is skipped silently.
        if (!isShowing() && anchorView != null && activity != null && !activity.isFinishing()) {
            showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
    }
}
