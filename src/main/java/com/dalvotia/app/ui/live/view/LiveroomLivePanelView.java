/*
 * A RelativeLayout overlay for a live room that inflates its own layout, fills it from the room
 * details and feeds title-bar, thumb-up and item actions out through a LiveRoomListener. Incoming
 * comments pass through a Handler that adds them to the list at most about once per 800 ms. Taps
 * on the thumb button are counted locally and reported in one-second batches, while larger server
 * totals replay as thumb animations 500 ms apart. Recommended products wait in a queue and are
 * shown one card at a time, each for 3 s, with an exit animation that depends on orientation.
 * onDetachedFromWindow drops pending messages, cancels the card timer and clears listeners and
 * view references.
 */
package com.dalvotia.app.ui.live.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvotia.R;
import com.dalvotia.app.api.live.LiveroomCommentMsg;
import com.dalvotia.app.api.model.JDLiveDetailData;
import com.dalvotia.app.kepler.KeplerLauncher;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.live.adapter.LiveroomMsgRecyclerAdapter;
import com.dalvotia.app.ui.live.adapter.LivePanelPagerAdapter;
import com.dalvotia.app.ui.live.viewmodel.RecommendProductViewModel;
import com.dalvotia.app.ui.live.msg.LiveMsgHelper;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.app.utils.ScreenUtils;
import com.dalvotia.app.widgets.LiveroomThumbView;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The view handles its own clicks for the thumb button, comment input, input mask and send button,
 * while the items button and status button use listeners passed in by the caller.
 */
public class LiveroomLivePanelView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Tag passed to the logger when a thumb-up batch is reported.
	 */
	private static final String LOG_TAG = "live";
	/**
	 * Every call on this listener is null-checked, because it may be unset and is cleared again on
	 * detach.
	 */
	private LiveRoomListener liveRoomListener;
	public LiveroomCommonTitle commonTitle;
	public RelativeLayout statusLayout;
	public LinearLayout statusLayoutContainer;
	public Button roomStatusButton;
	public ImageButton itemsButton;
	public TextView roomStatusText;
	public TextView itemsNumText;
	/**
	 * Set from a decimal string by setItemsNum or from the SKU count in bindRoomData, and mirrored
	 * in itemsNumText.
	 */
	int itemsNum;

	public LiveroomThumbView thumbView;
	public ImageButton thumbButton;
	public TextView thumbNumText;

	public TextView commentInput;

	public TextView viewerText;
	RecyclerView commentRecyclerView;
	LiveroomMsgRecyclerAdapter msgAdapter;
	ViewPager viewPager;
	
	//input comment
	EditText commentEdit;
	Button sendButton;
	View commentInputView;
	View inputMaskView;
	PopupWindow inputPopup;
	
	//recommend product
	RelativeLayout recommendView;
	/**
	 * A new timer is created each time a card becomes visible, and it is cancelled on detach.
	 */
	RecommendTimer recommendTimer;
	
	View anchorNoticeLayout;
	TextView anchorNoticeText;
	View anchorNoticeClose;
	
	/**
	 * Comments received inside the current 800 ms window; they are handed to the adapter together
	 * and then cleared.
	 */
	List<LiveroomCommentMsg> pendingMessages = new ArrayList<LiveroomCommentMsg>();
	private CountDownTimer thumbupTimer;
	/**
	 * Set by bindRoomData and used by the send button to push text through its client, so the room
	 * must be bound before a comment can be sent.
	 */
	LiveMsgHelper commentController;
	/**
	 * True when the room's screen field is "0"; this chooses the comment list size and the
	 * position and animations of the recommend card.
	 */
	private boolean isVerticalScreen;
	
	/**
	 * Each constructor calls initViews, so the layout is inflated whichever constructor the
	 * framework uses.
	 */
	public LiveroomLivePanelView(Context context) {
		super(context);
		initViews(context);
	}
	
	public LiveroomLivePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public LiveroomLivePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public void setLiveRoomListener(LiveRoomListener listener) {
		this.liveRoomListener = listener;
	}
	
	/**
	 * Inflates the panel layout with this view as the attached parent, then looks up every child
	 * that later methods use. setupRecyclerView runs last because it needs commentRecyclerView.
	 */
	private void initViews(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_liveroom_live_panel, LiveroomLivePanelView.this, true);
		
		this.viewPager = (ViewPager) rootView.findViewById(R.id.liveroom_live_vp);
		this.viewPager.setAdapter(new LivePanelPagerAdapter(this));
		// The pager starts on the page at index 1 rather than the first one.
		this.viewPager.setCurrentItem(1);

        commonTitle = (LiveroomCommonTitle) rootView.findViewById(R.id.liveroom_commontitle);
        // The wrapper reads liveRoomListener only when a click happens, so a listener set or
        // cleared later takes effect without registering again. Thumb-ups from the title are
        // ignored.
        commonTitle.setLiveRoomListener(new LiveRoomListener() {
			
			@Override
			public void onThumbupSent(int thumbupCount) {
				//do nothings
			}
			
			@Override
			public void onShareClicked() {
				if(liveRoomListener != null) liveRoomListener.onShareClicked();
			}
			
			@Override
			public void onRefreshClicked() {
				if(liveRoomListener != null) liveRoomListener.onRefreshClicked();
			}
			
			@Override
			public void onBackClicked() {
				if(liveRoomListener != null) liveRoomListener.onBackClicked();
			}
		});
        
        statusLayout = (RelativeLayout) rootView.findViewById(R.id.leplayer_room_status_layout);
        statusLayoutContainer = (LinearLayout)rootView.findViewById(R.id.leplayer_room_status_layout1);
        
        thumbView = (LiveroomThumbView) rootView.findViewById(R.id.leplayer_thumbContainer);
		thumbButton = (ImageButton) rootView.findViewById(R.id.leplayer_btn_thumb);
		thumbNumText = (TextView) rootView.findViewById(R.id.leplayer_btn_thumb_num);
		itemsNumText = (TextView) rootView.findViewById(R.id.leplayer_btn_items_num);
		itemsButton = (ImageButton) rootView.findViewById(R.id.leplayer_btn_items);
		
		commentRecyclerView = (RecyclerView) rootView.findViewById(R.id.leplayer_recycler_view);
		
		commentInput = (TextView) rootView.findViewById(R.id.leplayer_comment_input);
		
		roomStatusButton = (Button) rootView.findViewById(R.id.leplayer_room_status_btn);
		roomStatusText = (TextView) rootView.findViewById(R.id.leplayer_room_status_txt);
		
		viewerText = (TextView) rootView.findViewById(R.id.live_viewer_view);
		
		anchorNoticeLayout = rootView.findViewById(R.id.leplayer_anchor_notice_layout);
		anchorNoticeText = (TextView) anchorNoticeLayout.findViewById(R.id.leplayer_anchor_notice_txt);
		anchorNoticeClose = anchorNoticeLayout.findViewById(R.id.leplayer_anchor_notice_close);
		
		setupRecyclerView(context);
	}

	/**
	 * Reuses the status overlay with fixed end-of-live texts; the caller's listener becomes the
	 * button action.
	 */
	public void showEndState(View.OnClickListener listener) {
		statusLayout.setVisibility(View.VISIBLE);
		statusLayoutContainer.setVisibility(View.VISIBLE);
		roomStatusButton.setOnClickListener(listener);
		roomStatusText.setText("直播结束啦");
		roomStatusButton.setText("返回上一页");
	}
	
	/**
	 * Same overlay as showEndState, but with rest/refresh texts and a listener meant to reload.
	 */
	public void showRefreshState(View.OnClickListener listener) {
		statusLayout.setVisibility(View.VISIBLE);
		statusLayoutContainer.setVisibility(View.VISIBLE);
		roomStatusButton.setOnClickListener(listener);
		roomStatusText.setText("主播休息去了");
		roomStatusButton.setText("刷新看看");
	}

	/**
	 * num must parse as an int. Unlike bindRoomData, this always shows the badge, even for "0".
	 */
	public void setItemsNum(String num) {
		itemsNum = Integer.parseInt(num);
		itemsNumText.setText(""+num);
		itemsNumText.setVisibility(View.VISIBLE);
	}

	public int getItemsNum() {
		return itemsNum;
	}
	/**
	 * Returns without binding anything when data or its payload is null, which leaves the thumb,
	 * input and items buttons without click listeners. Otherwise it fills the title, the item
	 * badge (hidden when the count is zero or less), the comment list size and the slogan notice.
	 */
	public void bindRoomData(LiveMsgHelper controller, JDLiveDetailData data, View.OnClickListener listener) {
		if (data == null || data.getData() == null)
			return;
		// Only the value "0" counts as portrait; any other value is treated as landscape.
		isVerticalScreen=data.getData().getScreen().equals("0");//0代表竖屏

		commonTitle.updateLiveInfo(data);
		this.commentController = controller;
		
		itemsNum=data.getData().getSkuNum();
		if (itemsNum <= 0) {
			itemsNumText.setVisibility(View.GONE);
		} else {
			itemsNumText.setText("" + itemsNum);
			itemsNumText.setVisibility(View.VISIBLE);
		}
		thumbButton.setOnClickListener(this);
		commentInput.setOnClickListener(this);
		// The items button goes to the caller's listener, while the thumb button and comment input
		// are routed to this view's onClick.
		itemsButton.setOnClickListener(listener);
		if(!isVerticalScreen){
			// In landscape the existing layout params are edited in place so the comment list
			// becomes 295 by 115 dp.
			LayoutParams params=(LayoutParams) commentRecyclerView.getLayoutParams();
			if(params!=null) {
				params.height= DensityUtil.dip2px(115);
				params.width=DensityUtil.dip2px(295);
			}
		}
		String slogan = data.getData().getSlogan();
		if(!TextUtils.isEmpty(slogan)) {
			anchorNoticeLayout.setVisibility(View.VISIBLE);
		    anchorNoticeText.setText(slogan);
		    // A TextView marquee scrolls only when the text is single-line and the view is
		    // selected, so all of these settings are needed.
		    anchorNoticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		    anchorNoticeText.setSingleLine(true);
		    anchorNoticeText.setSelected(true);
		    anchorNoticeText.setFocusable(true);
		    anchorNoticeText.setFocusableInTouchMode(true);
		    // The close button only hides the notice; a later bindRoomData with a slogan shows it
		    // again.
		    anchorNoticeClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					anchorNoticeLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Stacking from the end keeps a short comment list against the bottom, next to the input.
	 */
	private void setupRecyclerView(Context context) {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		linearLayoutManager.setStackFromEnd(true);
		commentRecyclerView.setLayoutManager(linearLayoutManager);
		msgAdapter = new LiveroomMsgRecyclerAdapter(context);
		commentRecyclerView.setAdapter(msgAdapter);
	}

	/**
	 * 收到新的聊天
	 */
	public void addComment(LiveroomCommentMsg msg) {
		// The comment goes through messageHandler, so the adapter is only touched on the thread
		// that owns the handler, which is the thread that created this view.
		Message message = messageHandler.obtainMessage(MESSAGE_NEW_MESSAGE, msg);
		messageHandler.sendMessage(message);
	}
	
	/**
	 * Time in ms of the last time comments were handed to the adapter; the Handler compares it
	 * against the 800 ms window.
	 */
	long lastFlushTime;

	/**
	 * 我使用Handler 来处理UI更新的问题，主要是在主线程中去更新后台的一些更新消息
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			long curTime = System.currentTimeMillis();
			super.handleMessage(msg);
			// 如果是来消息了
			if (msg.what == MESSAGE_NEW_MESSAGE) {
				// 要添加的数据
				if (msg.obj instanceof LiveroomCommentMsg) {
					pendingMessages.add((LiveroomCommentMsg) msg.obj);
					if(curTime - lastFlushTime >= 800) {
						// Cancels the delayed flush, since this immediate flush already covers
						// anything that was pending.
						removeMessages(MESSAGE_FLUSH_MESSAGE);
						lastFlushTime = curTime;
						if(pendingMessages.size() > 0) {
							msgAdapter.addMessages(pendingMessages);
							pendingMessages.clear();
						}
						// 重绘 adapter 刷新其中数据
						msgAdapter.notifyDataSetChanged();
						// 移动到最后添加的位置
						commentRecyclerView.scrollToPosition(msgAdapter.getItemCount() - 1);
					} else if(pendingMessages.size() == 1) {
						// Only the first comment queued in a window schedules the delayed flush,
						// so later ones do not stack extra flush messages.
						sendEmptyMessageDelayed(MESSAGE_FLUSH_MESSAGE, 800);
					}
				}
			} else if(msg.what == MESSAGE_FLUSH_MESSAGE) {
				// The timed flush resets the window too, so a comment right after it will be
				// queued rather than shown at once.
				removeMessages(MESSAGE_FLUSH_MESSAGE);
				lastFlushTime = curTime;
				if(pendingMessages.size() > 0) {
					msgAdapter.addMessages(pendingMessages);
					pendingMessages.clear();
					// 重绘 adapter 刷新其中数据
					msgAdapter.notifyDataSetChanged();
					// 移动到最后添加的位置
					commentRecyclerView.scrollToPosition(msgAdapter.getItemCount() - 1);
				}
			}
		}
	};

	/**
	 * Message codes for the Handler; the same codes are removed on detach.
	 */
	private static final int MESSAGE_NEW_MESSAGE = 1;
	private static final int MESSAGE_FLUSH_MESSAGE = 3;
	
	//thumbup
	int thumbupCount=0;
	/**
	 * Thumb animations still waiting to be played by the 500 ms loop in updateThumbupCount.
	 */
	int pendingThumbupCount=0;
	/**
	 * Taps in the current one-second batch. It starts at 1 because the tap that opens a batch is
	 * counted before the timer starts.
	 */
	int thumbupSendCount = 1;
	/**
	 * True while no batch timer is running, so the next successful tap opens a new batch.
	 */
	boolean canThumbup = true;
	
	/**
	 * 点赞
	 */
	public void updateThumbupCount(int num) {
		// The first call only sets and shows the total, without animations. After that, only a
		// larger total is taken; a smaller one, such as a server total that has not yet counted
		// local taps, is ignored.
		if(thumbupCount == 0) {
			thumbupCount = num;
			showThumbupCount(thumbupCount);
		} else if(num > thumbupCount) {
			// Example: the total moves from 100 to 103, which adds 3 animations; the loop then
			// plays them at about 0, 500 and 1000 ms. A second increase while a loop is still
			// running posts another loop that draws on the same counter.
			pendingThumbupCount = pendingThumbupCount + (num - thumbupCount);
			thumbupCount = num;
			// 每隔500毫秒播放一个点赞动画
			post(new Runnable() {
				@Override
				public void run() {
					if(pendingThumbupCount > 0 && thumbView != null) {
						thumbView.showThumb();
						pendingThumbupCount--;
						postDelayed(this, 500);
					}
				}
			});
		}
		
		// After either branch above, thumbupCount equals num, so this refreshes the label whenever
		// the new total was taken.
		if(num >= thumbupCount) {
			showThumbupCount(thumbupCount);
		}
	}
	
	private void showThumbupCount(int num) {
		String value = null;
		// Below 10000 the exact number is shown. Above that, valueOf(num, 4) divides by 10^4 and
		// the result is rounded half-up to one decimal before the 万 suffix: 12345 gives 1.2345 and
		// then "1.2万", 15500 gives "1.6万", and 99960 gives "10.0万".
		if(num < 10000) {
			value = String.valueOf(num);
		} else {
			BigDecimal bigDecimal = BigDecimal.valueOf(num, 4);
			bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
			value = bigDecimal.toString() + "万";
		}
		thumbNumText.setText(value);
		// The label is shown once the count is positive and is never hidden here.
		if(num > 0 && !thumbNumText.isShown()) {
			thumbNumText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setTitleText(String text){
		commonTitle.setAudienceNum(text);
	}
	
	public void setTitleItems(List<String> audienceList) {
		commonTitle.setAudienceList(audienceList);
	}
	
	
	public void setViewerText(CharSequence text) {
		viewerText.setText(text);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.leplayer_comment_mask:
				if(inputPopup != null) {
					inputPopup.dismiss();
				}
				break;
			case R.id.leplayer_comment_send:
				if(commentEdit != null) {
					// The text is trimmed, so input made only of whitespace is never sent.
					String text = commentEdit.getText().toString().trim();
					if(!TextUtils.isEmpty(text)) {
						LiveroomCommentMsg msg = new LiveroomCommentMsg();
						msg.content = text;
						msg.user = LoginHelper.getNick();
						msg.type = 0;
						// The sender's own comment is echoed locally through the same throttled
						// path before it is sent through the controller's client. The field is
						// cleared only after a send.
						addComment(msg);
						commentController.getClient().sendMessage(text);
						commentEdit.setText("");
					}
				}
				// The popup closes after a send attempt, even when nothing was sent.
				if(inputPopup != null && inputPopup.isShowing()) {
					inputPopup.dismiss();
				}
				break;
			case R.id.leplayer_comment_input: //click the comment input
				showCommentInput();
				break;
			case R.id.leplayer_btn_thumb://click the thumb button
				// A tap counts only when the thumb view reports that its effect was shown. The
				// first counted tap starts a one-second timer, and later taps inside that second
				// add to the batch. For example, taps at 0, 200 and 600 ms lead to
				// onThumbupSent(3) at about 1000 ms, and then the count resets to 1.
				if(thumbView.tryShowThumb()) { //show thumb effect success
					thumbupCount++;
					showThumbupCount(thumbupCount);
					if(canThumbup) {
						canThumbup=false;
						thumbupTimer = new CountDownTimer(1000, 1000) {
							
							@Override
							public void onTick(long millisUntilFinished) {
								
							}
							
							@Override
							public void onFinish() {
								LoggerHolder.getLogger().debug(LOG_TAG,"sendThumbupCount:"+thumbupSendCount);
								if(liveRoomListener!=null)liveRoomListener.onThumbupSent(thumbupSendCount);
								thumbupSendCount = 1;//reset the thumbup count
								canThumbup = true;
							}
						};
						thumbupTimer.start();
					} else {
						thumbupSendCount++;
					}
				}
				break;
		}
	}
	
	/**
	 * The popup view and the PopupWindow are each created once and reused. Every call shows the
	 * popup full-screen at the bottom over a translucent backdrop, attaches the click listeners
	 * and asks for the keyboard.
	 */
	private void showCommentInput() {
		if(commentInputView == null) {
			commentInputView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_liveroom_comment_input, null);
			inputMaskView = commentInputView.findViewById(R.id.leplayer_comment_mask);
			commentEdit = (EditText) commentInputView.findViewById(R.id.leplayer_comment_edit_text);
			sendButton = (Button) commentInputView.findViewById(R.id.leplayer_comment_send);
		}
		if(inputPopup == null) {
			inputPopup = new PopupWindow(commentInputView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			inputPopup.setFocusable(true);
			inputPopup.setOutsideTouchable(true);
			inputPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99252525")));
			// ADJUST_RESIZE makes the popup content resize to stay above the soft keyboard.
			inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			inputPopup.showAtLocation(LiveroomLivePanelView.this, Gravity.BOTTOM, 0, 0);
		}
		inputPopup.update();
		inputPopup.showAtLocation(LiveroomLivePanelView.this, Gravity.BOTTOM, 0, 0);
		inputMaskView.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// The keyboard request is posted with a 100 ms delay, so it runs after the show call has
		// taken effect, not at the same moment.
		commentEdit.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) LiveroomLivePanelView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.showSoftInput(commentEdit, 0);
			}
		}, 100);
		// A new watcher is added on every call, so after several openings several watchers run;
		// each applies the same cap, so the result is the same.
		commentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String text = commentEdit.getText().toString();
				// Text is cut to 100 characters and the cursor moved to the end. The setText call
				// triggers the watcher again, but the length is then 100, so it stops there.
				if(text.length() > 100) {
					commentEdit.setText(text.substring(0, 100));
					commentEdit.setSelection(commentEdit.getText().length());
				}
			}
		});
	}

	/**
	 * Callbacks the host receives: back, refresh and share come from the title bar, and thumb-up
	 * counts come as one total per batch.
	 */
	public interface LiveRoomListener {
		public void onBackClicked();
		public void onRefreshClicked();
		public void onShareClicked();
		public void onThumbupSent(int thumbupSendCount);
	}
	
	// 添加一个直播推荐商品 (1)
	private List<RecommendProductViewModel> recommendQueue = new ArrayList<RecommendProductViewModel>(3);
	/**
	 * Keeps showRecommend from adding a second card while one is displayed.
	 */
	private boolean recommendShowing = false;
	
	
	/**
	 * Appends the product and tries to show the head of the queue. If a card is already showing,
	 * showRecommend does nothing, so the new product waits until showNextRecommend reaches it.
	 */
	public void addRecommendProduct(String skuId, String title, String url, String price) {
		RecommendProductViewModel productViewModel = new RecommendProductViewModel();
		productViewModel.setSkuId(skuId);
		productViewModel.setTitle(title);
		productViewModel.setUrl(url);
		productViewModel.setPrice(price);
		recommendQueue.add(productViewModel);
		if(recommendQueue.size() > 0) {
			showRecommend(recommendQueue.get(0));
		}
	}
	
	// 显示下一个推荐的商品 (2)
	private void showNextRecommend() {
		recommendShowing = false;
		if(recommendQueue.size() > 0) {
			recommendQueue.remove(0);
		}
		if(recommendQueue.size() > 0) {
			showRecommend(recommendQueue.get(0));
		}
	}
	
	// 显示推荐的商品 (3)
	private void showRecommend(final RecommendProductViewModel product) {
		if(recommendShowing == false) {
			recommendView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_live_room_skin_recommend_product, null);
			SimpleDraweeView recommendImg = (SimpleDraweeView) recommendView.findViewById(R.id.leplayer_recommend_item_img);
			TextView recommendName = (TextView) recommendView.findViewById(R.id.leplayer_recommend_item_name);
			TextView recommendPrice = (TextView) recommendView.findViewById(R.id.leplayer_recommend_item_price);
			recommendImg.setImageURI(product.getUrl());
			recommendName.setText(product.getTitle());
			recommendPrice.setText("\u00a5" + product.getPrice());
			recommendView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap opens the product page; the SKU id must parse as a long.
					KeplerLauncher.openSku(getContext(), Long.parseLong(product.getSkuId()));
				}
			});
			if(!isVerticalScreen){
				LayoutParams recommendParams = new LayoutParams(DensityUtil.dip2px(110), DensityUtil.dip2px(110));
				recommendParams.rightMargin=DensityUtil.dip2px(43);
				recommendParams.bottomMargin=DensityUtil.dip2px(68);


				recommendParams.addRule(ALIGN_PARENT_BOTTOM);
				recommendParams.addRule(ALIGN_PARENT_RIGHT);
				recommendView.setLayoutParams(recommendParams);
				addView(recommendView);
				recommendShowing = true;
				recommendTimer = new RecommendTimer();
				recommendTimer.start();
			}else{
				LayoutParams recommendParams = new LayoutParams(DensityUtil.dip2px(110), DensityUtil.dip2px(110));

				// The negative margin places the whole 110 dp card left of the panel, out of view.
				recommendParams.leftMargin=-DensityUtil.dip2px(110);
				recommendParams.bottomMargin=DensityUtil.dip2px(315);

				recommendParams.addRule(ALIGN_PARENT_BOTTOM);
				recommendView.setLayoutParams(recommendParams);
				addView(recommendView);
				recommendShowing = true;
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(recommendView, "scaleX", 0.5f, 1.0f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(recommendView, "scaleY", 0.5f, 1.0f);
				ObjectAnimator alpha = ObjectAnimator.ofFloat(recommendView, "alpha", 0f, 1.0f);
				// On a freshly inflated card the translation starts at 0, so moving it by 125 dp
				// against the -110 dp margin leaves the card 15 dp inside the left edge.
				ObjectAnimator transX = ObjectAnimator.ofFloat(recommendView, "translationX", recommendView.getTranslationX() , DensityUtil.dip2px(125));
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setDuration(400);
				animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				animatorSet.playTogether(scaleX, scaleY, alpha,transX);
				animatorSet.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						// In portrait, the card counts as showing from the moment it is added, and
						// its 3 s timer starts only after the entry animation ends.
						recommendShowing = true;
						recommendTimer = new RecommendTimer();
						recommendTimer.start();

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});
				animatorSet.start();
			}
		}
	}
	//横屏时隐藏推荐的商品
	private void hideRecommend()
	{
		if(recommendView != null) {
			ObjectAnimator shrinkX = ObjectAnimator.ofFloat(recommendView, "scaleX", 1.0f, 0.1f);
			ObjectAnimator shrinkY = ObjectAnimator.ofFloat(recommendView, "scaleY", 1.0f, 0.1f);
			ObjectAnimator transY = ObjectAnimator.ofFloat(recommendView, "translationY", recommendView.getTranslationY(), DensityUtil.dip2px(70));
			recommendView.setPivotY(recommendView.getHeight() / 2);	// 设置旋转中心点
			recommendView.setPivotX(recommendView.getWidth() / 2);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(400);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.playTogether(shrinkX, shrinkY, transY);
			animatorSet.addListener(recommendAnimatorListener);
			animatorSet.start();
		} else {
			showNextRecommend();
		}
	}
	/**
	 * Shared by both exit animations. When an exit ends it hides and removes the card, shakes the
	 * items button through -30, 25, -20 and 15 degrees back to 0 over 700 ms, and then moves the
	 * queue on.
	 */
	Animator.AnimatorListener recommendAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			
		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if(recommendView != null) {
				recommendView.setVisibility(View.GONE);
			}
			removeView(recommendView);
			if (itemsButton != null) {
				ObjectAnimator rotation = ObjectAnimator.ofFloat(itemsButton, "rotation", 0f, -30f, 25f, -20f, 15f, 0f);
				rotation.setDuration(700);
				rotation.setInterpolator(new AccelerateDecelerateInterpolator());
				rotation.start();
			}
			showNextRecommend();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			showNextRecommend();
		}
	};

	/**
	 * The portrait exit flies the card along a quadratic curve towards the lower right while it
	 * shrinks towards its bottom-left corner over 400 ms.
	 */
	private void flyRecommendAway()
	{
		ObjectAnimator shrinkX = ObjectAnimator.ofFloat(recommendView, "scaleX", 1.0f, 0.1f);
		ObjectAnimator shrinkY = ObjectAnimator.ofFloat(recommendView, "scaleY", 1.0f, 0.1f);

		float previousX = recommendView.getTranslationX();
		float previousY= recommendView.getTranslationY();
		int screenWidth=ScreenUtils.getScreenWidth(getContext());
		int screenHeight= ScreenUtils.getScreenHeight(getContext());
		// The target x is the current translation plus the shorter screen side, minus 114 dp and
		// minus a twentieth of 110 dp (about 5.5 dp, truncated in pixels). Using the shorter side
		// keeps the target the same in either orientation.
		float destX=previousX+(screenWidth>screenHeight?screenHeight:screenWidth)-DensityUtil.dip2px(114)- DensityUtil.dip2px(110)/20;
		// The target y is 267 dp plus a tenth of 110 dp (11 dp) below the current translation.
		float destY=previousY+DensityUtil.dip2px(267)+ DensityUtil.dip2px(110)/10;
		recommendView.setPivotY(recommendView.getHeight());	// 设置旋转中心点
		recommendView.setPivotX(0);

		float position[] = new float[2];
		Path path = new Path();
		path.moveTo(previousX, previousY);//起始点
		// The control point keeps the start height at the midpoint in x, so the card moves mostly
		// sideways first and then drops towards the target.
		path.quadTo((previousX+destX)/2, previousY  , destX, destY);//控制点,目标点

		PathMeasure pathMeasure = new PathMeasure(path, false);
		// The animated value is a distance along the curve from 0 to its full length;
		// RecommendPathUpdater turns it into x and y translations.
		ValueAnimator pathFlyAnimator = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
		pathFlyAnimator.addUpdateListener(new RecommendPathUpdater(pathMeasure,position));
		recommendView.setPivotY(recommendView.getHeight());	// 设置旋转中心点
		recommendView.setPivotX(0);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new LinearInterpolator());
		animatorSet.addListener(recommendAnimatorListener);
		animatorSet.playTogether(shrinkX, shrinkY, pathFlyAnimator);
		animatorSet.start();

	}
	// 界面关闭的时候
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(messageHandler != null) {
			messageHandler.removeMessages(MESSAGE_NEW_MESSAGE);
			messageHandler.removeMessages(MESSAGE_FLUSH_MESSAGE);
		}
		recommendView = null;
		if(recommendTimer != null) {
			recommendTimer.cancel();
			recommendTimer = null;
		}
		liveRoomListener = null;
		setLiveRoomListener(null);
		commonTitle = null;
		statusLayout = null;
		statusLayoutContainer = null;
		thumbView = null;
		thumbButton.setOnClickListener(null);
		thumbButton = null;
		itemsNumText = null;

		itemsButton.setOnClickListener(null);
		itemsButton = null;
		if(inputMaskView != null) {
			inputMaskView.setOnClickListener(null);
			inputMaskView = null;
		}
		if(sendButton != null) {
			sendButton.setOnClickListener(null);
			sendButton = null;
		}
		if (roomStatusButton != null) {
			roomStatusButton.setOnClickListener(null);
		}
	}
	
	/**
	 * path 点位
	 */
	private class RecommendPathUpdater implements ValueAnimator.AnimatorUpdateListener {
		PathMeasure measure;
		float position[];
		public RecommendPathUpdater(PathMeasure measure, float position[]) {
			this.measure = measure;
			this.position = position;
		}
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			float value = (Float)animation.getAnimatedValue();
			measure.getPosTan(value, position, null);
			if(recommendView != null) {
				recommendView.setTranslationX(position[0]);
				recommendView.setTranslationY(position[1]);
			}
		}
	}

	// 挂起对应时间处理的操作
	private class RecommendTimer extends CountDownTimer {

		public RecommendTimer() {
			super(3000, 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			// If the card was cleared, the queue moves on at once. Otherwise portrait cards fly
			// away along the path and landscape cards shrink and drop, and both then reach
			// showNextRecommend through the shared listener.
			if (recommendView == null)
				showNextRecommend();
			else {
				if(isVerticalScreen){
					flyRecommendAway();
				}else{
					hideRecommend();
				}
			}
		}
	}

}
