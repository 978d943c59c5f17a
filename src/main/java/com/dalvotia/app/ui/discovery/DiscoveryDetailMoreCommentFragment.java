/*
 * Shows every comment on one article as a paged list and lets the user post a new one from a popup
 * input box. onCreate reads the article id and the data API, and loadPage fetches 20 comments at a
 * time, continuing from the offset of the last comment received. Tapping the bottom input calls
 * setupRecyclerView, which opens the popup and the keyboard. Pressing Enter checks login first: a
 * logged-in user posts straight away, otherwise the login page opens and onActivityResult posts
 * the same text when login returns OK. A successful post closes the popup and reloads the first
 * page.
 */
package com.dalvotia.app.ui.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.analytics.PvCodes;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.api.discovery.DiscoveryArticleAddCommentReponse;
import com.dalvotia.app.api.discovery.DiscoveryArticleCommentListReponse;
import com.dalvotia.app.api.discovery.DiscoveryComment;
import com.dalvotia.app.di.component.AppComponent;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.BaseListFragment;
import com.dalvotia.app.ui.discovery.comment.CommentViewHolder;
import com.dalvotia.app.utils.DensityUtil;
import com.dalvotia.app.utils.ToastUtils;
import com.dalvotia.app.widgets.ImeActionEditText;
import com.dalvotia.data.ContentApi;

import java.util.List;

import rx.functions.Action1;

/**
 * 美文详情更多评论
 */

public class DiscoveryDetailMoreCommentFragment extends BaseListFragment<DiscoveryComment, RecyclerView.ViewHolder> {
    ContentApi discoveryApi;
    public static final String ARTICLE_ID_KEY="article_id";
    PopupWindow commentPopup;
    View bottomPanel;
    private final int startOffset=0;
    /**
     * Zero means no article id was passed; both opening the input popup and posting are skipped in
     * that case.
     */
    private int articleId=0;
    /**
     * Paging cursor: the offset of the last comment loaded, sent as the start point of the next
     * request and reset to 0 for page 1.
     */
    long nextOffset = 0;
    AppCompatTextView bottomInput;
    ImeActionEditText commentInput;

    @Override
    protected int getItemSpacing() {
        return 1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        discoveryApi = getComponent(AppComponent.class).getDataManager();
        // Assumes the arguments bundle exists; a missing key yields 0.
        articleId=getArguments().getInt(ARTICLE_ID_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list_morecomment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomInput=(AppCompatTextView) view.findViewById(R.id.article_bottom_input);
        // The shared bottom bar keeps only its text input here; the like, favourite and comment
        // buttons are hidden.
        view.findViewById(R.id.article_bottom_up).setVisibility(View.GONE);
        view.findViewById(R.id.article_bottom_favor).setVisibility(View.GONE);
        view.findViewById(R.id.article_bottom_comment).setVisibility(View.GONE);
        bottomInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupRecyclerView();
            }
        });
        bottomPanel=view.findViewById(R.id.jddiscovery_detail_bottom_panel);
        // Only the item at adapter position 0 gets a 20px top gap; every other row's top offset is
        // reset to 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 20;
                } else {
                    outRect.top = 0;
                }
            }
        });
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position, DiscoveryComment item) {
        if(holder instanceof CommentViewHolder) ((CommentViewHolder)holder).bindComment(item);
    }

    @Override
    protected void loadPage(final int page) {
        if(page ==1){
            nextOffset=0;
        }
        // Asks for 20 comments starting after nextOffset; page 1 starts at 0 because the cursor
        // was just reset.
        discoveryApi.getArticleComments("",articleId,nextOffset,20)
                .subscribe(new Action1<DiscoveryArticleCommentListReponse>() {
                    @Override
                    public void call(DiscoveryArticleCommentListReponse response) {
                        // A null response or null list ends the callback with nothing shown or
                        // changed.
                        if(response==null||response.commentList==null) return;
                        List<DiscoveryComment> commentList=response.commentList;

                        if(page ==1){
                            // An empty first page shows the empty-state message instead of an
                            // empty list; an empty later page appends nothing.
                            if(commentList.size()==0) {
                                recyclerView.showEmptyView("暂无评论，快来说两句吧~");
                            }
                            else{
                                showItems(commentList);
                            }
                        }else{
                            appendItems(commentList);
                        }
                        if(commentList.size()>0)
                        {
                            // Advances the cursor only when items arrived, so an empty page leaves
                            // it unchanged and the next request repeats the same start point. For
                            // example, if the last of 20 items has offset 4520, the next page
                            // starts from 4520.
                            nextOffset=commentList.get(commentList.size()-1).offset;
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showCharSequenceToast(getActivity(), "网络开了小差!");
                        recyclerView.cancelRefreshing();
                    }
                });
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected boolean needsPageTracking() {
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        // Only view type 0 produces a CommentViewHolder.
        if (viewType == 0) {
            return new CommentViewHolder(viewGroup);
        }


        return null;
    }

    /**
     * Creates the comment popup on first use and reuses it afterwards, keeping its text between
     * openings. The popup is as wide as the display, 110dp tall, and anchored to the bottom panel.
     */
    private void setupRecyclerView(){
        if(articleId==0) return;
        int width=(getActivity()).getWindowManager().getDefaultDisplay().getWidth();
        if(commentPopup==null){
            View view= LayoutInflater.from(getActivity())
                    .inflate(R.layout.popwindow_article_detail_comment_input, null);
            commentInput=(ImeActionEditText) view.findViewById(R.id.popwindow_detail_comment_input);
            commentPopup=new PopupWindow(getActivity());
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            // An opaque white background drawable is set along with focusable and
            // outside-touchable, so the popup takes keyboard input and a tap outside dismisses it.
            commentPopup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            commentPopup.setWidth(width);
            commentPopup.setHeight(DensityUtil.dip2px(110));
            commentPopup.setContentView(view);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                commentPopup.setElevation(10);
            }
            // Resize mode lifts the popup above the soft keyboard rather than letting the keyboard
            // cover it.
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.showAtLocation(bottomPanel, Gravity.BOTTOM, 0, 0);
            commentInput.addTextChangedListener(new TextWatcher() {

                private CharSequence previousText;// 记录改变后的文本信息
                private int editStart ; // 记录光标
                private int editEnd ;
                int maxLength=100;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    previousText=s;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    editStart = commentInput.getSelectionStart();
                    editEnd = commentInput.getSelectionEnd();
                    int excess = s.length() - maxLength;
                    if (excess > 0) {
                        // 当输入字符个数超过指定的大小时，进行截断操作
                        int deleteStart = Math.max(0, editStart - excess);
                        s.delete(deleteStart, deleteStart + excess);
                        int tempSelection = deleteStart;
                        // setText fires this watcher again, but the text is now exactly maxLength,
                        // so excess is 0 and the second call changes nothing.
                        commentInput.setText(s);
                        commentInput.setSelection(tempSelection);
                        ToastUtils.showCharSequenceToast(getActivity(), "最多可输入100个字");
                    }
                }
            });
            commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only a non-null Enter key-down event posts; returning false keeps the default
                    // editor handling.
                    if(event!=null&&event.getKeyCode()== KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_DOWN)
                    {
                        // When the user is not logged in, the login page opens with request code
                        // 102, and onActivityResult picks the post up from there.
                        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                            @Override
                            public void onError(String errmsg) {
                                JumpRouter.openLoginPageForResult(getActivity(), 102);
                            }

                            @Override
                            public void onSuccess() {
                                // Reads the input at callback time, trimmed, so surrounding
                                // whitespace is not posted and blank input is rejected in
                                // postComment.
                                String comment=commentInput.getText().toString().trim();
                                postComment(comment);
                            }
                        });

                    }
                    return false;
                }
            });
        }
        commentPopup.update();
        commentPopup.showAtLocation(bottomPanel, Gravity.BOTTOM, 0, 0);
        // The keyboard is requested 100 ms after the popup is shown rather than in the same step.
        commentInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(commentInput, 0);
            }
        }, 100);
    }
    /**
     * Posts only non-empty text for a known article. Success requires both code and errType to
     * equal "0"; any other combination shows the server's msg after the failure text.
     */
    private void postComment(String comment){
        if(!TextUtils.isEmpty(comment)&&articleId!=0){
            addSubscription(discoveryApi.addArticleComment("",articleId,comment)
                    .subscribe(new Action1<DiscoveryArticleAddCommentReponse>() {
                        @Override
                        public void call(final DiscoveryArticleAddCommentReponse discoveryArticleAddCommentReponse) {
                            if(discoveryArticleAddCommentReponse.code.equals("0")&&discoveryArticleAddCommentReponse.errType.equals("0")){
                                //成功回调
                                ToastUtils.showCharSequenceToast(getActivity(),"发布成功！");
                                if(commentPopup!=null&&commentPopup.isShowing()){
                                    commentPopup.dismiss();
                                }
                                // Reloads from page 1 so the new comment appears in the list and
                                // the offset cursor restarts at 0.
                                loadFirstPage();
                            }else{
                                if(discoveryArticleAddCommentReponse.errType.equals("10")){
                                    StatHelper.trackEvent(getActivity(),PvCodes.fxCommentNeedValidImgPv,"");
                                }
                                ToastUtils.showCharSequenceToast(getActivity(),"发布失败！"+discoveryArticleAddCommentReponse.msg);
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            ToastUtils.showCharSequenceToast(getActivity(), "网络开小差");
                        }
                    }));
        }
    }
    @Override
    public void onDestroyView() {
        // Dismisses the popup before the view goes away, since it is anchored to bottomPanel in
        // this fragment's layout.
        if(commentPopup!=null&&commentPopup.isShowing()){
            commentPopup.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 102 matches the login page opened from the Enter handler. On RESULT_OK the
        // text still in the input box is posted, so the user does not have to retype it.
        if(102==requestCode&&resultCode== Activity.RESULT_OK){
            if(commentInput!=null){
                String comment=commentInput.getText().toString().trim();
                postComment(comment);
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
