/*
 * Shows one live room, chosen by an int room id from the launching intent. About half a second
 * after creation it fetches the room detail, sets the screen orientation from it, then posts one
 * uiHandler message chosen by the room status. The handler builds a playback panel or a live panel
 * inside panelContainer, or shows a notice or failure screen on foregroundView. For live rooms a
 * LiveMsgHelper sends chat events that are posted back through uiHandler to the live panel. The
 * lifecycle methods pause, stop and resume the video view, and onDestroy closes the chat client
 * and sets isDestroyed so that messages still queued change no views.
 */
package com.dalvotia.app.ui.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import com.dalvotia.R;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.live.LiveroomCommentMsg;
import com.dalvotia.app.api.model.ActivityModel;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.api.model.PlayBackModel;
import com.dalvotia.app.api.model.ShareInfoModel;
import com.dalvotia.app.api.model.ShopModel;
import com.dalvotia.app.api.model.SkuModel;
import com.dalvotia.app.kepler.KeplerLauncher;
import com.dalvotia.app.reminder.ProtectBroadcaster;
import com.dalvotia.app.ui.BaseFullScreenActivity;
import com.dalvotia.app.ui.live.popup.ProductPopupWindow;
import com.dalvotia.app.ui.live.msg.LiveMsgHelper;
import com.dalvotia.app.ui.live.view.LiveroomAuthorPopup;
import com.dalvotia.app.ui.live.view.LiveroomForegroudView;
import com.dalvotia.app.ui.live.view.LiveroomLivePanelView;
import com.dalvotia.app.ui.live.view.LiveroomVideoView;
import com.dalvotia.app.ui.live.view.LiveroomVodPanelView;
import com.dalvotia.app.utils.DeviceInfo;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.utils.WeChatShare;
import com.dalvotia.app.widgets.PopupDisplay;
import com.dalvotia.data.DiscoveryApi;
import com.dalvotia.data.database.DalvotiaReminder;
import com.jd.andcomm.log.ExceptionLogger;
import com.jd.andcomm.util.rx.RxSchedulers;
import com.jd.kepler.nativelib.auth.login.OnCartResponseListener;
import com.jd.video.sdk.chat.LiveChatClient;

import java.util.List;

import rx.Subscriber;

import tv.jdlive.media.player.IMediaPlayer;
import tv.jdlive.media.player.listener.OnInfoListener;

public class LiveRoomActivity extends BaseFullScreenActivity {

	/**
	 * Intent key for the room id; readIntent falls back to 0 when the extra is absent.
	 */
	public static String ROOM_ID_EXTRA = "room_id";
	/**
	 * What-codes for uiHandler messages; MSG_LOAD_SUCCESS is handled as a no-op, so the loading
	 * screen stays until a status message replaces it.
	 */
	private final static int MSG_PLAYER_STARTED = 20;
	private final static int MSG_LOADING_INFO = 21;
	private final static int MSG_LOAD_SUCCESS = 22;
	private final static int MSG_LOAD_FAILED = 23;
	private final static int MSG_SHOW_VOD_PANEL = 24;
	private final static int MSG_SHOW_LIVE_PANEL = 25;
	private final static int MSG_SHOW_NOT_STARTED = 26;
	private final static int MSG_SHOW_ENDED = 27;
	private final static int MSG_SHOW_REST = 28;
	
	/**
	 * Bundle key under which showByStatus passes the stream or playback URL to MSG_SHOW_LIVE_PANEL
	 * and MSG_SHOW_VOD_PANEL.
	 */
	private final static String VIDEO_URL_KEY = "video_url";

	/**
	 * Set by onDetailLoaded: a screen value of "0" means portrait, and any other value means
	 * landscape.
	 */
	private boolean isPortrait = true;

	private int roomId = 0;

	/**
	 * Null until the first successful load; most callbacks below check it and its data for null
	 * before reading.
	 */
	JDLiveDetailData liveDetail ;
	
	private String logTag = "Jdliveroom";

	/**
	 * Filled by onDetailLoaded. playbackUrl is only overwritten when the detail carries playback
	 * info, so after a reload it can keep the earlier value.
	 */
	String pullUrl = "";
	String playbackUrl = "";
	
	LiveMsgHelper messageClient;
	
	/**
	 * Values compared with the detail's status. Any other value hits the default branch of
	 * showByStatus and posts nothing.
	 */
	public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_LIVING = 1;
	public static final int STATUS_ENDED = 2;
	public static final int STATUS_PLAYBACK = 3;
	public static final int STATUS_REST = 10;

	private int liveStatus = 0;

	private LiveroomVideoView videoView;
	/**
	 * Playback position captured in onPause; MSG_PLAYER_STARTED seeks to it when it is nonzero, so
	 * 0 means start from the beginning.
	 */
	private int savedPosition = 0;

	private LiveroomForegroudView foregroundView;

	private FrameLayout panelContainer;
	
	private LiveroomVodPanelView vodPanel;
	
	private LiveroomLivePanelView livePanel;
	
	private ProgressBar loadingView;
	
	/**
	 * Set in onDestroy and checked first in handleMessage, so messages from delayed or background
	 * callbacks touch no views after teardown.
	 */
	boolean isDestroyed = false;
	
	DiscoveryApi dataStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dataStore = this.getAppComponent().getDataSource();
		
		setContentView(R.layout.activity_liveroom);
		
		readIntent();
		
		bindViews();
		
		// Loading is deferred by 500 ms on uiHandler rather than started inline; the runnable
		// reads roomId after readIntent has set it.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadRoomDetail(roomId);
			}
		}, 500);
		
		// Warns when the connection is not wifi; the -1000 result from getNetworkType is exempted
		// as well.
		int type = DeviceInfo.getNetworkType(this);
		if (type != ConnectivityManager.TYPE_WIFI && type != -1000) {
			ToastUtils.showStringResToast(LiveRoomActivity.this,
					R.string.live_net_not_wifi);
		}
		
	}
	
	/**
	 * Closes any chat client from an earlier live panel (leave, then close) before creating a new
	 * LiveMsgHelper, so reloading a live room never keeps two clients joined. Each callback posts
	 * its work to uiHandler so the panel is only updated on the handler's thread, and each checks
	 * livePanel for null first.
	 */
	private void applyFullScreen(){
		LiveChatClient previousClient = getVideoSdk();
		if (previousClient != null) {
			previousClient.leaveLiveStream();
			previousClient.close();
		}
		messageClient = new LiveMsgHelper(this.roomId, new LiveMsgHelper.LiveMsgListener() {
			
			@Override
			public void onViewerJoined(final String user) {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						if(livePanel != null ){
							// Shows the joining viewer's name followed by a fixed suffix.
							livePanel.setViewerText(user + " 来了");
						}
					}
				});
			}
			
			@Override
			public void onViewerHeadPictures(final List<String> pics) {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						if(livePanel != null ){
							livePanel.setTitleItems(pics);
						}
					}
				});
			}
			
			@Override
			public void onViewerFollow(final String user) {
			
			}
			
			@Override
			public void onViewerCount(final String countString) {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						if(livePanel != null ){
							livePanel.setTitleText(countString);
						}
					}
				});
			}
			
			// A product add is shown as a comment of type 1 whose content is the sku id; plain
			// viewer text uses type 0.
			@Override
			public void onViewerAddProduct(final String user, final String skuId) {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						LiveroomCommentMsg msg = new LiveroomCommentMsg();
						msg.type = 1;
						msg.user = user;
						msg.content = skuId;
						if(livePanel != null ){
							livePanel.addComment(msg);
						}
					}
				});
			}
			
			@Override
			public void onViewerMessage(final String user, final String message) {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						LiveroomCommentMsg msg = new LiveroomCommentMsg();
						msg.type = 0;
						msg.user = user;
						msg.content = message;
						if(livePanel != null ){
							livePanel.addComment(msg);
						}
					}
				});
			}
			
			// The count arrives as a string and is parsed to int before it reaches the panel.
			@Override
			public void onThumbsUp(final String count) {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						if(livePanel != null ){
							livePanel.updateThumbupCount(Integer.parseInt(count));
						}
						
					}
				});
			}
			
			@Override
			public void onLiveSuspended() {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						
						if (livePanel != null){
							livePanel.showRefreshState(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadRoomDetail(roomId);
								}
							});
						}
					}
				});
			}
			
			@Override
			public void onLiveResumed() {
				
			}
			
			@Override
			public void onLiveStopped() {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						if (livePanel != null){
							livePanel.showEndState(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									 finish();
								}
							});
						}
					}
				});
			}
			
			@Override
			public void onLiveLeft() {
				
			}

			@Override
			public void onCartNumber(final String number) {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						if(livePanel != null ){
							livePanel.setItemsNum(number);
						}
						
						if(liveDetail != null && liveDetail.getData() != null){
							liveDetail.getData().setSkuNum(Integer.parseInt(number));
						}
					}
				});
			}
			
			@Override
			public void onAnchorNotice(String notice) {
				
			}
			
			@Override
			public void onAnchorMessage(final String user, final String message) {
				uiHandler.post(new Runnable() {					
					@Override
					public void run() {
						LiveroomCommentMsg msg = new LiveroomCommentMsg();
						msg.type = 0;
						msg.isAnchor = true;
						msg.user = user;
						msg.content = message;
						if(livePanel != null ){
							livePanel.addComment(msg);
						}
					}
				});
			}

			@Override
			public void onProductAdded(final String skuId, final String imgUrl, final String text,
					final String price) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (livePanel != null) {
							livePanel.addRecommendProduct(skuId, imgUrl, text, price);
						}
						
						if(liveDetail != null && liveDetail.getData() != null){
							liveDetail.getData().setSkuNum(liveDetail
									.getData().getSkuNum() + 1);
						}
					}
				});
			}

		});
	}
	
	/**
	 * Shows the author popup anchored to panelContainer. The popup is built once with the data
	 * current at that moment and reused afterwards, so a later reload does not refresh what it
	 * shows. It reads liveDetail directly, so it expects a loaded detail.
	 */
	private void hideSystemUi() {
		if (detailPopup == null) {
			detailPopup = new LiveroomAuthorPopup(LiveRoomActivity.this,
					liveDetail.getData());
		}

		detailPopup.showAtAnchor(panelContainer);
	}
	
    /**
     * Shares only when detail, data and share info are all present and the share app is installed;
     * otherwise it does nothing. The resolver returns an empty string for an empty URL and the
     * share content for any other URL.
     */
    private void shareRoom(){
    	if(liveDetail != null && liveDetail.getData() != null
    			&& liveDetail.getData().getShareInfo() != null){
    		if (WeChatShare.isWeChatInstalled(this)) {
    			final ShareInfoModel shareInfo = liveDetail.getData().getShareInfo();
				WeChatShare.showShareChooser(this, shareInfo.getTitle(),
						shareInfo.getUrl(), null, new WeChatShare.PackageResolver() {
							@Override
							public String resolvePackage(String url) {
								if (TextUtils.isEmpty(url)) {
									return "";
								} else {
									return shareInfo.getContent();
								}
							}
						});
			}
    	}
    }
    
	LiveroomAuthorPopup detailPopup;
	
	/**
	 * Shared by the live and playback panels. Thumbs-up counts reach the chat client only when a
	 * LiveMsgHelper exists, so in playback they are dropped; the refresh action opens the author
	 * popup.
	 */
	private LiveroomLivePanelView.LiveRoomListener panelListener = new LiveroomLivePanelView.LiveRoomListener() {
		
		@Override
		public void onThumbupSent(int count) {
			LiveChatClient client = getVideoSdk();
			if (client != null) {
				client.sendThumbsUp(count);
			}
		}
		
		@Override
		public void onBackClicked() {
			finish();
		}
		
		@Override
		public void onShareClicked() {
			shareRoom();
		}
		
		@Override
		public void onRefreshClicked() {
			hideSystemUi();
		}
	};
	
	 /**
	  * Opens the product popup. It returns silently without a detail, and shows a toast when
	  * skuNum is 0. Screen "0" makes the popup vertical. Room id and author id are parsed from
	  * strings with Integer.valueOf.
	  */
	 private View.OnClickListener productClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	if(liveDetail == null || liveDetail.getData() == null){
	        		return ;
	        	}
	        	
	        	if(liveDetail.getData().getSkuNum() == 0){
	        		ToastUtils.showCharSequenceToast(LiveRoomActivity.this,
							"主播尚未分享商品");
	        		return ;
	        	}
	        	
	        	boolean isVertical;
	        	
	        	if(liveDetail.getData().getScreen().equals("0")){
	        		isVertical = true;
	        	}else{
	        		isVertical = false;
	        	}
	        	
	        	ProductPopupWindow popup = new ProductPopupWindow(LiveRoomActivity.this,
	        			isVertical, Integer.valueOf(liveDetail.getData().getId()), liveDetail.getData().getPosition(), 
	        			Integer.valueOf(liveDetail.getData().getAuthorId()));
	        	
	        	popup.setListener(new ProductPopupWindow.OnProductActionListener() {

					@Override
					public void onShopClick(ShopModel shop) {
					
					}

					@Override
					public void onProductClick(SkuModel product) {
						KeplerLauncher.openSku(LiveRoomActivity.this,
								Long.parseLong(product.getSku()));

					}
					
					@Override
					public void onActivityClick(ActivityModel.ActivityItem item) {
						if (item != null) {
							if (item.getType() == 2) {
								String skuId = item.getJump()
										.getParams().getSkuId();
								if (!TextUtils.isEmpty(skuId)) {
									// A sku id that is not a number is logged instead of opening
									// anything.
									try {
										KeplerLauncher.openSku(
												LiveRoomActivity.this,
												Long.parseLong(skuId));
									} catch (NumberFormatException e) {
										ExceptionLogger.getInstance().logException(e);
									}
								}
							} else if (item.getType() == 3) {
								String shopId = item.getJump()
										.getParams().getShopId();
								if (!TextUtils.isEmpty(shopId)) {
									KeplerLauncher.openUrl(LiveRoomActivity.this,
											shopId);
								}
							} else {
								String url = item.getJump()
										.getParams().getUrl();
								if (!TextUtils.isEmpty(url)) {
									/**
									 * 跳转到其他页面
									 */
									KeplerLauncher.openUrl(LiveRoomActivity.this,
											url);
								}
							}
						}
					}

					@Override
					public void onCartClick(SkuModel product) {
						KeplerLauncher.addToCart(LiveRoomActivity.this,
								product.getSku(), 1, "",
								"", new OnCartResponseListener() {
									@Override
									public void onSuccess(String response,
											String status) {

										// Known response codes each map to their own toast; any
										// other value falls to the generic failure toast, and
										// onFailed shows nothing.
										if ("0".equals(response)) {
											ToastUtils
													.showCharSequenceToast(
															LiveRoomActivity.this,
															"添加购物车成功");
										} else if ("1".equals(response)) {
											ToastUtils
													.showCharSequenceToast(
															LiveRoomActivity.this,
															"购物车已满，添加商品失败");
										} else if ("2".equals(response)) {
											ToastUtils
													.showCharSequenceToast(
															LiveRoomActivity.this,
															"服务器异常，操作失败");
										} else if ("13".equals(response)) {
											ToastUtils
													.showCharSequenceToast(
															LiveRoomActivity.this,
															"服务器异常，请稍后重试");
										} else {
											ToastUtils
													.showCharSequenceToast(
															LiveRoomActivity.this,
															"操作失败,未知异常");
										}
									}

									@Override
									public void onFailed() {

									}
								});
						// Runs right after addToCart is called, without waiting for its callback,
						// and only when a chat client exists.
						LiveChatClient client = getVideoSdk();
		    			if (client != null) {
		    				client.viewerAddToCart("商品加入购物车");
		    			}
					}
				});
	        	
	        	
	        	// The vertical flag picks the portrait or landscape display helper for the same
	        	// popup.
	        	if(isVertical){
	        		PopupDisplay.showPortrait(popup, panelContainer);
	        	}else{
	        		PopupDisplay.showLandscape(popup, panelContainer);	
	        	}
	        }
	    };

	     
	/**
	 * A missing intent or extra leaves roomId at 0, and that value is still requested.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			roomId = intent.getIntExtra(ROOM_ID_EXTRA, 0);
		}
	}

	private void bindViews() {
		videoView = (LiveroomVideoView) findViewById(R.id.liveroom_videoview);

		foregroundView = (LiveroomForegroudView) findViewById(R.id.liveroom_foreground_view);
		
		panelContainer = (FrameLayout) findViewById(R.id.liveroom_panel_container);
		
		loadingView = (ProgressBar) findViewById(R.id.liveroom_videoview_loading_view);
		
	}
	
	/**
	 * Shows the loading screen, then fetches the detail with type argument 0. On success it posts
	 * MSG_LOAD_SUCCESS and hands the body to onDetailLoaded. On error it logs and posts
	 * MSG_LOAD_FAILED, whose retry button calls this method again. The subscription is registered
	 * through addSubscription.
	 */
	private void loadRoomDetail(int id){
		uiHandler.sendEmptyMessage(MSG_LOADING_INFO);
		addSubscription(DalvotiaApplication.getApplicationComponent().getDataStore().getLiveDetail(id,0)
				.subscribe(new rx.functions.Action1<JDLiveDetailData>() {
					@Override
					public void call(JDLiveDetailData body) {
						uiHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
						onDetailLoaded(body);
					}	
					
				}, new rx.functions.Action1<Throwable>(){
					@Override
					public void call(Throwable e) {
						ExceptionLogger.getInstance().logException((Exception) e);
						uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
					}
				}));
	}

	/**
	 * A null body is ignored and leaves the loading screen up. Orientation and player listeners
	 * are set before showByStatus posts its message, so the panels built by the handler find
	 * listeners already in place. Every reload sets the listeners again, replacing the earlier
	 * ones.
	 */
	private void onDetailLoaded(JDLiveDetailData detail) {
		if(detail != null ){
			liveDetail = detail;
			pullUrl = liveDetail.getData().getMPull();
	    	
	    	String screenStatus = liveDetail.getData().getScreen();
	    	
	    	long startTime = liveDetail.getData().getStartTime();
	    	
	    	PlayBackModel playbackInfo = liveDetail.getData().getPlayBack();
	    	if(playbackInfo != null){
	    			playbackUrl = playbackInfo.getVideoUrl();
	    	}
	    	
	    	if(screenStatus.equals("0")){
	    		isPortrait = true;
	    	} else {
	    		isPortrait = false;
	    	}
	    	
	    	liveStatus = liveDetail.getData().getStatus();
	    	
	    	setOrientation(isPortrait);
	    	
	    	setupPlayerListeners();
	    	
	    	showByStatus();
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * that thread's looper. Every view change in this class goes through it.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isDestroyed) {
				switch (msg.what) {
				// Sent once the player reports it is prepared. For playback it also shows the
				// controller and seeks back to the position saved in onPause.
				case MSG_PLAYER_STARTED:
					foregroundView.setVisibility(View.GONE);
					videoView.start();
					if (vodPanel != null) {
						vodPanel.getMediaController().show(0);
						if (savedPosition != 0) {
							videoView.seekTo(savedPosition);
						}
					}
					break;
				case MSG_LOADING_INFO:
					foregroundView.setVisibility(View.VISIBLE);
					foregroundView.showLoading("直播间信息加载中");
					break;
				case MSG_LOAD_SUCCESS:

					break;
				case MSG_LOAD_FAILED:
					foregroundView.hideLoading();
					foregroundView.showFailure("直播间信息获取错误", "重试",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadRoomDetail(roomId);
								}
							});
					break;

				// Replaces whatever panel was in the container. The controller must come from the
				// bound panel before the URI is set, so playback starts with its controls
				// attached.
				case MSG_SHOW_VOD_PANEL: {
					vodPanel = new LiveroomVodPanelView(LiveRoomActivity.this);
					panelContainer.removeAllViews();
					panelContainer.addView(vodPanel);
					// 绑定回放面板
					vodPanel.bindData(liveDetail, productClickListener);
					videoView.setMediaController(vodPanel.getMediaController());
					videoView.setHudView(new TableLayout(LiveRoomActivity.this));
					videoView.setVideoURI(Uri.parse(msg.getData().getString(
							VIDEO_URL_KEY)));
					vodPanel.setLiveRoomListener(panelListener);
				}
					break;
				case MSG_SHOW_LIVE_PANEL: {

					// Must run before bindRoomData, which receives messageClient and would
					// otherwise get the old client or null.
					applyFullScreen();

					livePanel = new LiveroomLivePanelView(LiveRoomActivity.this);
					panelContainer.removeAllViews();
					panelContainer.addView(livePanel);

					livePanel.bindRoomData(messageClient, liveDetail,
							productClickListener);
					livePanel.setLiveRoomListener(panelListener);
					videoView.setVideoURI(Uri.parse(msg.getData().getString(
							VIDEO_URL_KEY)));
				}
					break;

				// Not-started notice: the close button finishes the activity, the share button
				// shares, and any other click toggles a reminder.
				case MSG_SHOW_NOT_STARTED:
					foregroundView.hideLoading();
					// 尚未开播：关闭、分享、提醒
					foregroundView.showNotice(liveDetail.getData(), new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
					          int id = view.getId();
					          if (R.id.live_room_foreground_notice_advance_close == id) {
					              finish();
					          } else if (R.id.live_room_foreground_notice_advance_share == id) {
					              shareRoom();
					          } else {
					    			if (liveDetail != null
					    					&& liveDetail.getData() != null) {
					    				final JDLiveDetailData.Data data = liveDetail.getData();
										// The toggle is optimistic: the flag and button image flip
										// at once and flip back if the save or delete fails. On
										// success a broadcast goes out carrying the saved
										// reminder, or null after a delete. Work runs on io and
										// results come back on the main thread.
										DalvotiaReminder reminder = getAppComponent().getReminder().toReminder(data);
					    				if (!data.isSetAlert()) {
					    					data.setSetAlert(true);
					    					view.setBackgroundResource(R.drawable.live_list_cancel_remind);
					    					getAppComponent().getReminder().saveReminder(reminder)
					    							.compose(RxSchedulers.<DalvotiaReminder>ioToMainThread())
					    							.subscribe(new Subscriber<DalvotiaReminder>() {

					    								@Override
					    								public void onCompleted() {

					    								}

					    								@Override
					    								public void onError(
					    										Throwable e) {
					    									data.setSetAlert(false);
					    									view.setBackgroundResource(R.drawable.live_list_remind);
					    									ExceptionLogger.getInstance().logException((Exception) e);
					    								}

														@Override
														public void onNext(DalvotiaReminder dalvotiaReminder) {
															ProtectBroadcaster.sendProtectBroadcast(LiveRoomActivity.this, dalvotiaReminder);
														}
					    							});
					    				} else {
					    					data.setSetAlert(false);
					    					view.setBackgroundResource(R.drawable.live_list_remind);
					    					getAppComponent().getReminder().deleteReminder(reminder).compose(
					    							RxSchedulers.<Void>ioToMainThread()).subscribe(
					    									new Subscriber<Void>() {

																@Override
																public void onCompleted() {

																}

																@Override
																public void onError(
					    										Throwable e) {
					    									data.setSetAlert(true);
					    									view.setBackgroundResource(R.drawable.live_list_cancel_remind);
					    									ExceptionLogger.getInstance().logException((Exception) e);
					    								}

																@Override
																public void onNext(
																		Void aVoid) {
																	ProtectBroadcaster.sendProtectBroadcast(LiveRoomActivity.this, null);
																}

					    							});
					    				}
					    			}
					          }
						}
					});
					
					break;

				// Ended rooms offer only a button that closes the activity.
				case MSG_SHOW_ENDED:
					foregroundView.hideLoading();
					foregroundView.showFailure("直播已结束", "返回上一步",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
					break;

				// The rest state reloads the detail on click, like the failure retry.
				case MSG_SHOW_REST:
					foregroundView.hideLoading();
					foregroundView.showFailure("主播休息去了", "刷新看看",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadRoomDetail(roomId);
								}
							});
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Turns liveStatus into exactly one handler message. Live and playback put their URL into the
	 * message bundle. A playback status with an empty playbackUrl posts nothing, which leaves the
	 * loading screen showing.
	 */
	private void showByStatus() {
		switch (liveStatus) {
		case STATUS_NOT_STARTED:
			uiHandler.sendEmptyMessage(MSG_SHOW_NOT_STARTED);
			break;

		case STATUS_LIVING: {
			Message msg = new Message();
			msg.what = MSG_SHOW_LIVE_PANEL;
			Bundle data = new Bundle();
			data.putString(VIDEO_URL_KEY, pullUrl);
			msg.setData(data);
			uiHandler.sendMessage(msg);
		}
			break;

		case STATUS_ENDED:
			uiHandler.sendEmptyMessage(MSG_SHOW_ENDED);
			break;

		case STATUS_PLAYBACK:

			if (!TextUtils.isEmpty(playbackUrl)) {
				Message msg = new Message();
				msg.what = MSG_SHOW_VOD_PANEL;
				Bundle data = new Bundle();
				data.putString(VIDEO_URL_KEY, playbackUrl);
				msg.setData(data);
				uiHandler.sendMessage(msg);
			}

			break;

		case STATUS_REST:
			uiHandler.sendEmptyMessage(MSG_SHOW_REST);
			break;

		default:
			break;
		}
	}

	/**
	 * Requests a fixed portrait or landscape orientation.
	 */
	private void setOrientation(boolean portrait) {
		if (portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	// 把播放器的回调函数放在activity
	private void setupPlayerListeners() {

		// Player preparation turns into MSG_PLAYER_STARTED. A reconnect request only logs and
		// shows a toast through videoView.post; it does not retry.
		videoView.setPlayerListener(new LiveroomVideoView.VideoViewListener() {
			@Override
			public void onPrepared2(IMediaPlayer mediaPlayer) {
				uiHandler.sendEmptyMessage(MSG_PLAYER_STARTED);
			}

			@Override
			public void onReconnectNeeded() {
				Log.d(logTag,
						"I/O Error,can not connect to source or network error!");
				videoView.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showCharSequenceToast(LiveRoomActivity.this,
								"网络开小差");
					}
				});
			}
		});

		// Toggles the spinner on buffering start and end. Returning false leaves other info events
		// to default handling.
		videoView.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {

				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:

					Log.d(logTag, "开始缓冲:");
					loadingView.setVisibility(View.VISIBLE);
					break;

				case MediaPlayer.MEDIA_INFO_BUFFERING_END:

					Log.d(logTag, "结束缓冲");

					loadingView.setVisibility(View.GONE);
					break;

				default:
				}

				return false;
			}
		});
	}

	/**
	 * Only playback pauses here; live streams were already stopped in onPause.
	 */
	@Override
	protected void onStop() {
		Log.d(logTag, "onStop....");
		super.onStop();
		if (vodPanel != null) {
			videoView.pause();
		}
	}

	/**
	 * For playback the position is saved before stopPlayback so MSG_PLAYER_STARTED can seek back
	 * to it; a live stream is stopped without saving, since it has no position to return to.
	 */
	@Override
	protected void onPause() {
		Log.d(logTag, "onPause....");
		super.onPause();
		if (vodPanel != null && videoView != null) {
			savedPosition = videoView.getCurrentPosition();
			videoView.stopPlayback();
		}

		// 直播，停止播放
		if (livePanel != null && videoView != null) {
			videoView.stopPlayback();
		}
	}

	/**
	 * Resumes the video view only when it is not already playing; a room with no panel yet also
	 * passes through here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			if (!videoView.isPlaying()) {
				videoView.resume();
			}
		}
	}

	/**
	 * Closes the chat client first, then sets isDestroyed before releasing views, so queued
	 * handler messages see the flag and skip. The view fields are nulled afterwards, and later
	 * callbacks check them for null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LiveChatClient client = this.getVideoSdk();
		if (client != null) {
			client.leaveLiveStream();
			client.close();
		}

		isDestroyed = true;

		videoView.release(true);
		videoView.removeAllViews();
		panelContainer.removeAllViews();
		videoView = null;
		foregroundView = null;
		panelContainer = null;
		vodPanel = null;
		livePanel = null;
	}

	/**
	 * Returns null when no live panel has created a LiveMsgHelper, which is the case for playback
	 * and notice screens.
	 */
	private LiveChatClient getVideoSdk() {
		return messageClient != null ? messageClient.getClient() : null;
	}
}
