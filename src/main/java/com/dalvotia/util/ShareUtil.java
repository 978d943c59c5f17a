/*
 * Shares a web link with title, description and thumbnail to WeChat, either to a chat or to the
 * timeline, through the WeChat SDK. shareSlotInfo reads the installed level and either sends
 * straight to a chat or lets the user pick a target in a radio dialog. sendToWX then loads the
 * thumbnail under a progress dialog, and sendWechatReq builds and sends the request. checkWX shows
 * an install prompt when the reported level is too low. The nested adapter, holder and item
 * classes serve the target dialog, and DescProvider supplies the description for each target
 * package.
 */
package com.dalvotia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.base.HTML5LinkActivity;
import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.common.entity.FailedReason;
import com.dalvotia.common.service.impl.ImageCache;
import com.dalvotia.common.service.impl.ImageMemoryCache;
import com.dalvotia.jdmanew.ActivityUtils;
import com.dalvotia.common.util.ImageUtils;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.common.util.ToolUtil;
import com.dalvotia.app.dialog.CommonDialog;
import com.dalvotia.app.dialog.DialogUtils;
import com.dalvotia.app.dialog.RadioDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
	
	private static final String APP_ID_WEIXIN = "YOUR_WECHAT_APP_ID";
	
	public static boolean checkWX(final Context context) {
		// With a base of 0, any reported level above 0 passes.
		return checkWX(context, 0);
	}
	
	/**
	 * Returns false at once when the reported level is baseApiLevel or less. The dialog runs on
	 * its own, and its download page opens only from an DalvotiaActivity.
	 */
	public static boolean checkWX(final Context context, int baseApiLevel) {
		IWXAPI pWechatApi = WXAPIFactory.createWXAPI(context, APP_ID_WEIXIN);
		int apiLevel = pWechatApi.getWXAppSupportAPI();
		if(apiLevel <= baseApiLevel) {
			DialogUtils.showDialog(context, context.getString(R.string.no_support_weixin), context.getString(R.string.install_newest_weixin),
					context.getString(R.string.install_weixin_yes), context.getString(R.string.btn_cancel), new CommonDialog.OnButtonClickListener() {
				
				@Override
				public void onButtonClick(int nButtonId) {
					if(nButtonId == DialogInterface.BUTTON_POSITIVE) {
						Bundle bundle = new Bundle();
						bundle.putString("link_url", "http://weixin.qq.com/");
						bundle.putString("activity_title", "微信下载");
						if (context instanceof DalvotiaActivity) {
							ActivityUtils.startActivity((DalvotiaActivity) context,
									HTML5LinkActivity.class, bundle);
						}
					}
				}
			});
			return false;
		}
		
		return true;
	}
	
	public static void shareSlotInfo(final Context aContext, final String strTitle, final String strLinkUrl, final String strPicUrl, final DescProvider aProvider) {
		if (aContext != null && aProvider != null) {
			IWXAPI pWechatApi = WXAPIFactory.createWXAPI(aContext, APP_ID_WEIXIN);
			int apiLevel = pWechatApi.getWXAppSupportAPI();
			// A reported level of 0 or less ends the share without any message.
			if (apiLevel > 0) {
				// Below this level only the chat target is used, so the share goes straight there
				// with no dialog and without checking the description for emptiness.
				if (apiLevel < 553779201) {// 微信版本不支持朋友圈时直接分享到朋友
					String strDesc = aProvider.getDesc("com.tencent.mm");
					sendToWX(aContext, strDesc, strTitle, strLinkUrl, strPicUrl, false);
				} else {
					// aSharables：保存可供选择分享的信息
					final List<Sharable> aSharables = new ArrayList<Sharable>(2);
					Sharable pEntity = new Sharable();
					pEntity.mPackageName = "com.tencent.mm";
					pEntity.mLabel = aContext.getString(R.string.weixin_someone);
					pEntity.mIcon = aContext.getResources().getDrawable(R.drawable.share_to_weixin);
					aSharables.add(pEntity);

					pEntity = new Sharable();
					pEntity.mPackageName = "com.tencent.mm";
					pEntity.mLabel = aContext.getString(R.string.weixin_circle);
					pEntity.mIcon = aContext.getResources().getDrawable(R.drawable.share_to_time_line_icon);
					// The timeline entry is inserted at index 0, ahead of the chat entry added
					// first, so position 0 means timeline and position 1 means chat; the listener
					// below relies on this order.
					aSharables.add(0, pEntity);

					SharableAdapter pAdapter = new SharableAdapter(aContext, aSharables);
					DialogUtils.showRadioDialog(aContext, aContext.getString(R.string.share_title), pAdapter, new RadioDialog.OnItemSelectListener() {
						
						@Override
						public void onItemSelected(int which) {
							if (aSharables != null) {
								Sharable pSelected = aSharables.get(which);
								String strDesc = aProvider.getDesc(pSelected.mPackageName);
								// An empty description drops the share silently; both entries
								// carry the same package, so only the index picks the scene, e.g.
								// which 0 sends with the timeline flag true and which 1 with it
								// false.
								if(!TextUtils.isEmpty(strDesc) && pSelected.mPackageName.equals("com.tencent.mm")) { // 微信分享
									if(which == 0) {
										sendToWX(aContext, strDesc, strTitle, strLinkUrl, strPicUrl, true);
									} else {
										sendToWX(aContext, strDesc, strTitle, strLinkUrl, strPicUrl, false);
									}
								}
							}
						}
					});
				}
			}
		}
	}
	
	private static void sendToWX(final Context aContext, final String strDesc, final String strTitle, final String strLinkUrl, String strPicUrl, final boolean bTimeLineFlag) {
		String shareTitle = aContext.getString(R.string.share_loading);
		String shareMsg = aContext.getString(R.string.initializing_content);
		// The progress dialog covers thumbnail loading and is cancelled on each path just before
		// the request is sent.
		final ProgressDialog pDialog = DialogUtils.showProgress(aContext, shareTitle, shareMsg, false);
		// With no picture URL the bundled share icon is used at once and nothing is loaded.
		if(TextUtils.isEmpty(strPicUrl)) {
			Bitmap pDefault = ImageUtils.getResBitmap(aContext, R.drawable.icon_share);
			pDialog.cancel();
			sendWechatReq(aContext, strDesc, strTitle, strLinkUrl, pDefault, bTimeLineFlag, true);
		} else {
			ImageCache imageCache = new ImageCache();
			// Loading is asynchronous, so the request is sent from the success or failure callback
			// rather than after get returns; the pre-get and not-in-cache callbacks do nothing.
			imageCache.setOnImageCallbackListener(new ImageMemoryCache.OnImageCallbackListener() {
				
				@Override
				public void onPreGet(String imageUrl, View view) {
				}
				
				@Override
				public void onGetNotInCache(String imageUrl, View view) {
				}
				
				@Override
				public void onGetSuccess(String imageUrl, Bitmap loadedImage, View view,
						boolean isInCache) {
					// The loaded image is passed through ImageUtils.resize with the value 80
					// before it becomes the thumbnail.
					Bitmap pResult = ImageUtils.resize(loadedImage, 80);
					pDialog.cancel();
					sendWechatReq(aContext, strDesc, strTitle, strLinkUrl, pResult, bTimeLineFlag, true);
				}
				
				@Override
				public void onGetFailed(String imageUrl, Bitmap loadedImage, View view,
						FailedReason failedReason) {
					// A failed load still shares, falling back to the bundled share icon.
					Bitmap pDefault = ImageUtils.getResBitmap(aContext, R.drawable.icon_share);
					pDialog.cancel();
					sendWechatReq(aContext, strDesc, strTitle, strLinkUrl, pDefault, bTimeLineFlag, true);
				}
			});
			// A new ImageView is passed only because the cache call takes a view; it is not
			// attached to any layout here.
			imageCache.get(strPicUrl, new ImageView(aContext));
		}
	}
	
	/**
	 * Shows a toast instead of sending when the thumbnail bitmap is null.
	 */
	private static void sendToWX(Context aContext, String strDesc, String strTitle, String strLinkUrl, Bitmap aImg, boolean bTimeLineFlag, boolean needRecycle) {
		if(aImg == null) {
			ToastUtils.showStringResToast(aContext, R.string.wx_share_thumb_fail);
		} else {
			sendWechatReq(aContext, strDesc, strTitle, strLinkUrl, aImg, bTimeLineFlag, needRecycle);
		}
	}
	
	private static void sendWechatReq(Context aContext, String strDesc, String strTitle, String strLinkUrl, Bitmap aThumb, boolean bTimeLineFlag, boolean needRecycle) {
		// A null thumbnail sends nothing and shows no message.
		if(aThumb != null) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = strLinkUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = strTitle;
			msg.description = strDesc;
			// needRecycle goes straight to ToolUtil.bmpToByteArray with the thumbnail; the
			// URL-based sendToWX passes true on each of its paths.
			msg.thumbData = ToolUtil.bmpToByteArray(aThumb, needRecycle);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds is the transaction id, so two requests in the same
			// millisecond get the same id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if(bTimeLineFlag) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			
			IWXAPI pWechatApi = WXAPIFactory.createWXAPI(aContext, APP_ID_WEIXIN);
			if (pWechatApi != null) {
				pWechatApi.sendReq(req);
			}
		}
	}

	/**
	 * Keeps a row's icon and label views in the row's tag so a recycled row skips findViewById.
	 */
	private static class SharableHolder {
		public ImageView mIcon;
		public TextView mLabel;
	}

	/**
	 * One share target row; mPackageName is what DescProvider receives and what the selection
	 * listener compares.
	 */
	public static class Sharable {
		public Drawable mIcon;
		public String mLabel;
		public String mPackageName;
	}
	
	/**
	 * Fixed to the list given at construction: it ignores data set observers, always reports
	 * itself non-empty with every row enabled, and returns null items and id 0, so the selection
	 * listener indexes the list directly by position.
	 */
	public static class SharableAdapter extends RadioDialog.RadioAdapter {

		private List<Sharable> mSharables;

		public SharableAdapter(Context aContext, List<Sharable> aSharables) {
			super(aContext);
			mSharables = aSharables;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver aObserver) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver aObserver) {
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			return mSharables != null ? mSharables.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SharableHolder pHolder;
			if (convertView == null) {
				// context is inherited from RadioDialog.RadioAdapter and set through the super
				// call in the constructor.
				convertView = View.inflate(context, R.layout.item_share, null);
				pHolder = new SharableHolder();
				pHolder.mIcon = (ImageView) convertView.findViewById(R.id.item_icon);
				pHolder.mLabel = (TextView) convertView.findViewById(R.id.item_label);
				convertView.setTag(pHolder);
			} else {
				pHolder = (SharableHolder) convertView.getTag();
			}

			if (mSharables != null) {
				Sharable pEntity = mSharables.get(position);
				pHolder.mLabel.setText(pEntity.mLabel);
				pHolder.mIcon.setImageDrawable(pEntity.mIcon);
			}

			return convertView;
		}
		
	}
	
	/**
	 * Returns the description for the given target package; an empty result stops a share chosen
	 * in the dialog.
	 */
	public interface DescProvider {
		String getDesc(String packageName);
	}

}
