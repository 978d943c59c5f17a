/*
 * Shows one discovery article with its comments and lets the user like it, post a quick comment
 * from a popup, open the full comment list, and share it. initContent sets up shared-element
 * transitions, reads the intent extras, binds the views, then loadArticle fetches the detail and
 * the comments together and hands both to showArticle. articleDetail stays null until that
 * response arrives, and the share, like, comment-list and comment-input actions check it first.
 * likeState mirrors the like icon, and likeLoginPending tells onActivityResult whether a finished
 * login should resume a like or a comment. Every network call is registered through the inherited
 * addSubscription.
 */
package com.dalvotia.app.ui.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryArticleAddCommentReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticleCommentListReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticleDetail;
import com.dalvotia.app.api.discovery.DiscoveryArticlePostUpReponse;
import com.dalvotia.app.api.discovery.DiscoveryComment;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.BaseSharableActivity;
import com.dalvotia.app.ui.discovery.adapter.ArticleDetailAdapter;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.widgets.CenterTitleToolbar;
import com.dalvotia.app.widgets.ImeActionEditText;
import com.dalvotia.app.widgets.JdDraweeView;
import com.dalvotia.app.widgets.recyclerview.LoadingRecyclerView;
import com.dalvotia.data.ContentApi;
import com.dalvotia.data.DiscoveryApi;
import com.jd.andcomm.lifecycle.LoggerHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The layout and title come from the getters below. getToolbar, addSubscription and showSharePanel
 * are inherited and are not defined here.
 */
public class DiscoveryDetailActivity extends BaseSharableActivity implements View.OnClickListener{
	/**
	 * Intent extra keys read by readIntentExtras: the article id, a display time passed to the
	 * adapter, and the cover image URL that is shown before the article loads.
	 */
	public static String ARTICLE_ID_EXTRA = "article_id";
	public static String SHOW_TIME_EXTRA = "showtime";
	public static String INDEX_IMG_EXTRA = "index_img";

	/**
	 * Article detail comes from dataRepository, while comments, likes and comment posting go
	 * through apiService.
	 */
	DiscoveryApi dataRepository;
	ContentApi apiService;

	LoadingRecyclerView listView;
	JdDraweeView headImage;
	AppCompatTextView commentInputView;
	AppCompatTextView upCountView;
	AppCompatButton favorButton;
	AppCompatButton commentButton;
	View bottomPanel;

	String articleId;
	String showTime;
	String indexImageUrl;
	List<DiscoveryComment> comments;

	int likeState = 0;//0代表未赞，1代表已赞
	/**
	 * Set true when a like tap needs a login and false when a comment send needs one, so the
	 * shared request code can be routed in onActivityResult.
	 */
	boolean likeLoginPending = false;
	
	ArticleDetailAdapter commentAdapter;

	PopupWindow commentPopup;
	ImeActionEditText commentInput;

	/**
	 * Assigned in showArticle even when subCode is nonzero, so the null checks elsewhere pass for
	 * any response that arrived.
	 */
	DiscoveryArticleDetail articleDetail;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_jddiscovery_detail;
	}

	@Override
	public void initContent(@Nullable Bundle savedInstanceState) {
		// On API 21 and up, the cover image animates in and out as a shared element, with
		// CENTER_CROP scaling at both ends.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
			getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP));
		}
		// Both services are set before loadArticle uses them. readIntentExtras runs before
		// initViews because initViews shows indexImageUrl, and loadArticle needs articleId.
		dataRepository = DalvotiaApplication.getApplicationComponent().getDataSource();
		apiService = getAppComponent().getDataManager();
		readIntentExtras();
		initViews();
		loadArticle();
	}

	@Override
	protected boolean isBackNavigationEnabled() {
		return true;
	}

	@Override
	protected int getTitleResId() {
		return R.string.jddiscovery_detail_title;
	}

	private void readIntentExtras(){
		Intent intent = getIntent();
		// With no intent, all three fields stay null.
		if(intent != null){
			articleId = intent.getStringExtra(ARTICLE_ID_EXTRA);
			showTime = intent.getStringExtra(SHOW_TIME_EXTRA);
			indexImageUrl = intent.getStringExtra(INDEX_IMG_EXTRA);
		}
	}

	private void initViews(){
		listView = (LoadingRecyclerView)findViewById(R.id.listview_jddiscovery_detail);
		// Refresh is off because the article loads only once, in initContent.
		listView.disableRefresh();
		headImage = (JdDraweeView)findViewById(R.id.jddiscovery_detail_item_head_index);
		// The shared-element transition pairs views by this name.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			headImage.setTransitionName("cover");
		headImage.setImageURI(indexImageUrl);

		commentInputView = (AppCompatTextView)findViewById(R.id.article_bottom_input);
		commentInputView.setOnClickListener(this);
		upCountView = (AppCompatTextView)findViewById(R.id.article_bottom_up);
		upCountView.setOnClickListener(this);
		favorButton = (AppCompatButton)findViewById(R.id.article_bottom_favor);
		favorButton.setOnClickListener(this);
		commentButton = (AppCompatButton)findViewById(R.id.article_bottom_comment);
		commentButton.setOnClickListener(this);
		bottomPanel = findViewById(R.id.jddiscovery_detail_bottom_panel);

		CenterTitleToolbar toolbar = getToolbar();
		toolbar.inflateMenu(R.menu.jdd_detail_topright);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.jdd_detail_share) {
					// Sharing waits for both the article and the adapter, because the share text
					// is the adapter's first text and the images come from the detail.
					if (articleDetail != null && commentAdapter != null) {
						StatHelper.trackEvent(DiscoveryDetailActivity.this,PvCodes.fxSharePv, "");
						String shareUrl = "http://discovery.shop.example/m/detail.html?articleId="+articleDetail.data.id+"&articleType=article";
						// imghost is prefixed to indexImage and to shareImage to build the image
						// URLs, and shareUrl is passed in two argument positions.
						showSharePanel(bottomPanel, shareUrl,articleDetail.data.imghost
								+  articleDetail.data.indexImage,shareUrl,articleDetail.data.title,commentAdapter.getFirstText(),articleDetail.data.imghost+articleDetail.data.shareImage);
					}
				}
				// Every menu item click is consumed, including ids other than share.
				return true;
			}
		});

	}

	private void loadArticle(){
		// zip emits only once both requests succeed, and an error from either goes to the error
		// action. The comment request parses articleId as an int.
		addSubscription(Observable.zip(dataRepository.getArticleDetail(articleId),
				apiService.getArticleComments("", Integer.valueOf(articleId), 0L, 10), new rx.functions.Func2<DiscoveryArticleDetail, DiscoveryArticleCommentListReponse, List<Object>>() {
			@Override
			public List<Object> call(DiscoveryArticleDetail articleDetail, DiscoveryArticleCommentListReponse articleCommentListReponse) {
				// The detail goes in at index 0 and the comment response at index 1. The
				// subscriber casts by position, so this order must match.
				List<Object> rtlist = new ArrayList<Object>();
				rtlist.add(articleDetail);
				rtlist.add(articleCommentListReponse);
				return rtlist;
			}
		}).subscribe(new rx.functions.Action1<List<Object>>() {
			@Override
			public void call(List<Object> results) {
				DiscoveryArticleDetail detail = (DiscoveryArticleDetail)results.get(0);
				DiscoveryArticleCommentListReponse commentResponse = (DiscoveryArticleCommentListReponse)results.get(1);

				showArticle(detail,commentResponse);
			}
		}, new rx.functions.Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				ToastUtils.showCharSequenceToast(DiscoveryDetailActivity.this,"网络开了小差!");
				// Stops the list's refresh indicator after the error toast.
				listView.cancelRefreshing();
			}
		}));
	}

	private void showArticle(DiscoveryArticleDetail articleDetail, DiscoveryArticleCommentListReponse commentListReponse){
		this.articleDetail = articleDetail;
		// A nonzero subCode only shows a toast, so counters, icon and list stay as they are.
		if(this.articleDetail.subCode != 0){
			ToastUtils.showToast(DiscoveryDetailActivity.this,"文章被删除或已下架");
		}else{
			// The like state comes from the server's hasLiked, and the icon is redrawn from it
			// without changing it.
			likeState = this.articleDetail.data.hasLiked;
			refreshLikeDrawable();
			upCountView.setText(""+articleDetail.data.likeNum);
			commentButton.setText(""+articleDetail.data.commentNum);
			listView.hideRefreshing();
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			listView.setLayoutManager(layoutManager);
			// The adapter gets the detail, showTime and the fetched comments. The list stays
			// hidden until it becomes visible here.
			comments = commentListReponse.commentList;
			commentAdapter = new ArticleDetailAdapter(DiscoveryDetailActivity.this, articleDetail, showTime, comments);
			listView.setAdapter(commentAdapter);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.article_bottom_input:
				showCommentInput();
				break;
			case R.id.article_bottom_up:
				//点赞
				LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
					@Override
					public void onError(String s) {
						likeLoginPending = true;
						JumpRouter.openLoginPageForResult(DiscoveryDetailActivity.this,102);
					}

					@Override
					public void onSuccess() {
						postLike(likeState);
					}
				});
				break;
			case R.id.article_bottom_comment:
				StatHelper.trackEvent(this,PvCodes.fxCommentPv, "");
				if(articleDetail != null){
					// Opens the full comment list for the article id parsed as an int.
					JumpRouter.openArticleComments(DiscoveryDetailActivity.this,Integer.valueOf(articleDetail.data.id));
				}
				break;
		}
	}

	/**
	 * The type sent is the like state before this tap, because toggleLikeState flips likeState
	 * only afterwards. The icon flips at once. The count changes only when the server answers with
	 * code 0, and a failure or error flips the icon and state back.
	 */
	private void postLike(int type){
		if(articleDetail != null){
			toggleLikeState();
			StatHelper.trackEvent(this,PvCodes.fxLikePv, "");
			// The count view is not changed optimistically, only the icon.
			addSubscription(apiService.postArticleUp(Integer.valueOf(articleDetail.data.id), 5, type).subscribe(new rx.functions.Action1<DiscoveryArticlePostUpReponse>() {
				@Override
				public void call(DiscoveryArticlePostUpReponse discoveryArticlePostUpReponse) {
					if (discoveryArticlePostUpReponse.code == 0) {
						// The count is replaced by the server's cnt rather than adjusted locally.
						upCountView.setText(""+discoveryArticlePostUpReponse.data.cnt);
					} else {
						toggleLikeState();
					}
				}
			}, new rx.functions.Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					toggleLikeState();
				}
			}));
		}
	}

	/**
	 * setCompoundDrawables draws nothing useful without bounds, so both icons get the unclicked
	 * icon's intrinsic size, which keeps them the same size when swapped.
	 */
	private void refreshLikeDrawable(){
		Drawable upDrawable = getResources().getDrawable(R.drawable.detail_bottom_panel_up);
		int h = upDrawable.getIntrinsicHeight();
		int w = upDrawable.getIntrinsicWidth();
		upDrawable.setBounds(0,0,w,h);
		Drawable upDrawableClicked = getResources().getDrawable(R.drawable.detail_bottom_panel_up_clicked);
		upDrawableClicked.setBounds(0, 0, w, h);
		if(likeState == 0) {
			upCountView.setCompoundDrawables(null, upDrawable, null, null);
		}else{
			upCountView.setCompoundDrawables(null, upDrawableClicked, null, null);
		}
	}

	/**
	 * Flips likeState between 0 and 1 and swaps the icon to match, without touching the count. Two
	 * calls restore the prior state: from 0, a tap sets 1, and a nonzero server code sets it back
	 * to 0.
	 */
	private void toggleLikeState(){
		Drawable upDrawable = getResources().getDrawable(R.drawable.detail_bottom_panel_up);
		int h = upDrawable.getIntrinsicHeight();
		int w = upDrawable.getIntrinsicWidth();
		upDrawable.setBounds(0,0,w,h);
		Drawable upDrawableClicked = getResources().getDrawable(R.drawable.detail_bottom_panel_up_clicked);
		upDrawableClicked.setBounds(0,0,w,h);
		if(likeState == 0){
			likeState = 1;
			upCountView.setCompoundDrawables(null, upDrawableClicked, null, null);
		}else{
			likeState = 0;
			upCountView.setCompoundDrawables(null, upDrawable, null, null);
		}
	}

	/**
	 * 快速评论输入框
	 */
	public void showCommentInput() {

		// No popup opens before the article has loaded.
		if(articleDetail == null) return;

		final int width = getWindowManager().getDefaultDisplay().getWidth();
		// The popup and its listeners are built only on the first call, and later calls just show
		// it again.
		if (commentPopup == null) {
			View layout = LayoutInflater.from(this).inflate(
					R.layout.popwindow_article_detail_comment_input, null);
			commentInput = (ImeActionEditText) layout.findViewById(R.id.popwindow_detail_comment_input);
			commentPopup = new PopupWindow(this);
			// Focusable so the edit text can take keyboard input. The background drawable lets an
			// outside touch dismiss the popup.
			commentPopup.setFocusable(true);
			commentPopup.setOutsideTouchable(true);
			commentPopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			// Full display width and a height of 110 dp converted to pixels.
			commentPopup.setWidth(width);
			commentPopup.setHeight(DensityUtil.dip2px(110.0F));
			commentPopup.setContentView(layout);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				commentPopup.setElevation(10);
			}
			commentPopup
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			commentPopup.showAtLocation(bottomPanel, Gravity.BOTTOM,
					0, 0);

			commentInput.addTextChangedListener(new TextWatcher() {

				// text is recorded on each change, but the length check reads the Editable passed
				// to afterTextChanged.
				private CharSequence text;
				private int selectionStart;
				private int selectionEnd;
				int maxLength = 100;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					text = s;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Past 100 characters, the excess just before the cursor is cut and the cursor
					// is put back where the cut starts. Calling setText re-enters this watcher, but
					// the shorter text then fails the check, so it does not loop.
					selectionStart = commentInput.getSelectionStart();
					selectionEnd = commentInput.getSelectionEnd();
					int excess = s.length() - maxLength;
					if (excess > 0) {
						// Example: with 105 characters and the cursor at 105, excess is 5 and
						// characters 100 to 104 are removed. With the cursor at 3 and excess 5,
						// deleteStart clamps to 0 and the first five characters are removed.
						int deleteStart = Math.max(0, selectionStart - excess);
						s.delete(deleteStart, deleteStart + excess);
						int tempSelection = deleteStart;
						commentInput.setText(s);
						commentInput.setSelection(tempSelection);
						ToastUtils.showCharSequenceToast(DiscoveryDetailActivity.this,"最多可输入" + maxLength + "个字");
					}
				}
			});

			commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only an Enter key-down event sends. Editor actions that arrive with a null event
					// are ignored, and returning false leaves the default handling to run.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						LoggerHolder.getLogger().error("发送评论");
						LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
							@Override
							public void onError(String s) {
								// Clearing the flag sends onActivityResult down the comment branch
								// after login.
								likeLoginPending = false;
								JumpRouter.openLoginPageForResult(DiscoveryDetailActivity.this, 102);
							}

							@Override
							public void onSuccess() {
								// The text is trimmed, so whitespace-only input becomes empty and
								// submitComment ignores it.
								String content = commentInput.getText().toString().trim();
								submitComment(content);
							}
						});
					}
					return false;
				}
			});
		}
		commentPopup.update();
		// Shows the popup at the bottom of the window that holds bottomPanel.
		commentPopup.showAtLocation(bottomPanel, Gravity.BOTTOM, 0, 0);
		// The keyboard is requested 100 ms later, giving the popup time to be shown first.
		commentInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager)DiscoveryDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(commentInput, 0);
			}
		}, 100);
	}

	private void submitComment(String content){
		// Empty content or an unloaded article does nothing and shows no toast.
		if(!TextUtils.isEmpty(content) && articleDetail != null){
			// The comment is posted under articleId from the intent, not articleDetail.data.id.
			addSubscription(apiService.addArticleComment("",Integer.valueOf(articleId),content).subscribe(new rx.functions.Action1<DiscoveryArticleAddCommentReponse>() {
				@Override
				public void call(DiscoveryArticleAddCommentReponse discoveryArticleAddCommentReponse) {
					// Success needs both code and errType to equal the string "0".
					if(discoveryArticleAddCommentReponse.code.equals("0") && discoveryArticleAddCommentReponse.errType.equals("0")){
						ToastUtils.showCharSequenceToast(DiscoveryDetailActivity.this,"发表成功！");
						if(commentPopup != null && commentPopup.isShowing()){
							commentPopup.dismiss();
						}
						// The new comment is added to the list and the count is bumped only when
						// the response carries commentInfo and the adapter exists.
						if(discoveryArticleAddCommentReponse.commentInfo != null && commentAdapter != null){
							commentAdapter.addComment(discoveryArticleAddCommentReponse.commentInfo);
							commentAdapter.notifyDataSetChanged();
							// The pre-increment updates the stored count and shows it, for example
							// 12 becomes 13.
							commentButton.setText(""+(++articleDetail.data.commentNum));
						}
					}else{
						// errType "10" also tracks an extra event before the failure toast.
						if(discoveryArticleAddCommentReponse.errType.equals("10")){
							StatHelper.trackEvent(DiscoveryDetailActivity.this,PvCodes.fxCommentNeedValidImgPv, "");
						}
						// The server msg is appended when it is non-empty.
						ToastUtils.showCharSequenceToast(DiscoveryDetailActivity.this,"发表失败！" +
								(TextUtils.isEmpty(discoveryArticleAddCommentReponse.msg) ? "" : discoveryArticleAddCommentReponse.msg));
					}
				}
			}, new rx.functions.Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					ToastUtils.showCharSequenceToast(DiscoveryDetailActivity.this,"网络开小差");
					LoggerHolder.getLogger().error("发表失败 " + throwable.getMessage());
				}
			}));
		}
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before destruction so its window is not left attached to a
		// finished activity.
		if(commentPopup != null && commentPopup.isShowing()){
			commentPopup.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 102 is used by both the like and the comment login prompts. A successful
		// login here sends the like or resubmits the comment text, per the prompt that opened it.
		if(102 == requestCode && resultCode == Activity.RESULT_OK){
			// The flag is cleared before resending, so a later login result does not repeat the
			// like.
			if(likeLoginPending){
				likeLoginPending = false;
				postLike(likeState);
			}else if(commentInput != null){
				String content = commentInput.getText().toString().trim();
				submitComment(content);
			}
		}else{
			// Other request codes, and a 102 result that is not RESULT_OK, are passed to the
			// superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
