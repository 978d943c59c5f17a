/*
 * Shows one product's comments for a given sku and score type as a paged list with pull-to-refresh
 * and load-more. onCreate reads the arguments and builds the AddressLoader. The first onCreateView
 * inflates the layout, wires the listeners and starts the first load. loadComments requests page
 * pageIndex and hands the result to onCommentsLoaded, which grows the shared comments list that
 * CommentAdapter renders. It also hands the five summary counts to the CommentCountListener.
 * Failures and empty results reuse one inflated emptyView as the list's empty view.
 * onActivityResult adds returned reply counts to the row at selectedPosition.
 */
package com.jd.kepler.nativelib.module.product.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.common.utils.HttpGroup;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.module.product.api.AddressLoader;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdCommentEntity;
import com.jd.kepler.nativelib.module.product.ui.ImageActivity;
import com.dalvotia.viewlib.pulltorefresh.LoadMoreListener;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshBase;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshLoadMoreListView;

import java.util.ArrayList;

/**
 * comment list fragment of product detail
 */
public class CommentListContentFragment extends Fragment {
    private static String TAG = "CommentListContentFragment";

    private View rootView;
    private BaseKeplerActivity activity;
    private PullToRefreshLoadMoreListView refreshListView;
    private ListView listView;
    private ArrayList<KeplerPdCommentEntity.KeplerCommentItem> comments;
    /**
     * Page number sent with the next request; a refresh resets it to 0 and each non-empty page
     * adds one.
     */
    private int pageIndex;
    private boolean hasMore = false;
    private boolean isLoading = false;
    private int itemImageSize;
    /**
     * pageIndex as it stood after the latest page that returned rows; a failed refresh restores
     * pageIndex to it.
     */
    private int lastLoadedPage = 1;
    private AddressLoader requester;
    private CommentCountListener countListener;
    private CommentAdapter adapter;

    private long productId = 0;
    private String sku;
    private int scoreType;
    /**
     * Row index that onActivityResult updates; -1 makes it ignore the result.
     */
    private int selectedPosition = -1;

    private RelativeLayout emptyView;
    private LinearLayout errorLayout;
    private ImageView tipImage;
    private TextView tipTitle;
    private TextView tipTextTwo;
    private TextView tipTextThree;
    private Button tipButton;

    /**
     * Receives the summary counts as strings, in the order built in onEnd.
     */
    public interface CommentCountListener {
        public void onCountsLoaded(ArrayList<String> counts);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the cast fails the exception is only printed, and this.activity stays null.
        try {
            this.activity = (BaseKeplerActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null; a missing "id" or "scoreType" falls back to 0 and a
        // missing "sku" gives null.
        Bundle bundle = getArguments();
        productId = bundle.getLong("id", 0);
        sku = bundle.getString("sku");
        scoreType = bundle.getInt("scoreType", 0);
        requester = new AddressLoader((BaseKeplerActivity) getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the list, adapter and paging state survive
        // and the first load runs only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.commentlist_content_fragment, null);
            initViews();
            loadComments(false);
        } else {
            // A view can have only one parent, so the kept rootView is detached from its old
            // container before being returned for reattachment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // Each row's rating bar is given this height: the drawable's intrinsic height plus one
        // pixel.
        itemImageSize = getResources().getDrawable(R.drawable.pd_ratingbar_p).getIntrinsicHeight() + 1;
        refreshListView = (PullToRefreshLoadMoreListView) rootView.findViewById(R.id.listview_comment);
        listView = refreshListView.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        // Inflated once. createNetErrorView and createEmptyView both overwrite its texts and
        // return this same view.
        emptyView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.evaluatecenter_nodata, null);
        errorLayout = (LinearLayout) emptyView.findViewById(R.id.evaluate_center_net_error);
        errorLayout.setBackgroundColor(Color.TRANSPARENT);
        tipImage = (ImageView) emptyView.findViewById(R.id.jd_tip_image);
        tipTitle = (TextView) emptyView.findViewById(R.id.jd_tip_tv1);
        tipTextTwo = (TextView) emptyView.findViewById(R.id.jd_tip_tv2);
        tipTextThree = (TextView) emptyView.findViewById(R.id.jd_tip_tv3);
        tipButton = (Button) emptyView.findViewById(R.id.jd_tip_button);
        // INVISIBLE hides the button but still keeps its space in the layout.
        tipButton.setVisibility(View.INVISIBLE);

        // A pull starts again from page 0; reaching the end continues from the current pageIndex.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments(false);
            }
        });
        refreshListView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void loadMore() {
                loadComments(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes add the returned replyTimes onto the selected comment. For example,
        // replyCount 3 and replyTimes 2 give 5. Code 1 also requires the "isCanPraise" and
        // "praiseCnt" extras to be present.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data != null && data.hasExtra("replyTimes") && selectedPosition != -1) {
                int count = data.getIntExtra("replyTimes", 0);
                // A null comments list or an out-of-range selectedPosition throws here; the
                // exception is printed and the row is left unchanged.
                try {
                    int replyCount = comments.get(selectedPosition).getReplyCount();
                    comments.get(selectedPosition).setReplyCount(replyCount + count);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null && data.hasExtra("replyTimes") && data.hasExtra("isCanPraise") && data.hasExtra("praiseCnt") && selectedPosition != -1) {
                int count = data.getIntExtra("replyTimes", 0);
                try {
                    int replyCount = comments.get(selectedPosition).getReplyCount();
                    comments.get(selectedPosition).setReplyCount(replyCount + count);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Results with any other code, or not RESULT_OK, go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While a request is in flight, further calls are dropped. isLoading is cleared in
     * onCommentsLoaded, onError, or when a call is skipped or its response cannot be read.
     */
    private void loadComments(final boolean loadMore) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // A refresh starts from page 0 and assumes more pages until a short page proves otherwise.
        if (!loadMore) {
            pageIndex = 0;
            hasMore = true;
            refreshListView.resetFooter();
        }
        // When load-more is asked for after the last page, nothing is requested and only the
        // footer's loading state is ended.
        if (loadMore && !hasMore) {
            isLoading = false;
            activity.post(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            });
            return;
        }
        // The request sends the sku, the score type as a string and the current pageIndex. Every
        // UI change made in the callbacks below is wrapped in activity.post.
        requester.loadComments(sku, String.valueOf(scoreType), pageIndex, new HttpGroup.AllCallbacks() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onEnd(HttpGroup.HttpResponse response) {
                // A null entity or a null summary throws inside the try below and takes the
                // failure branch.
                final KeplerPdCommentEntity entity = (KeplerPdCommentEntity) response.getData();
                final ArrayList<KeplerPdCommentEntity.KeplerCommentItem> list;
                final ArrayList<String> pdCounts;
                try {
                    // Count order is total, good, general, poor, show. This matches tab indexes 0
                    // to 4 in CommentListFragment, which reads the list by tab index. A missing
                    // summary throws here; the exception is printed and only the loading state is reset.
                    pdCounts = new ArrayList<String>();
                    pdCounts.add(String.valueOf(entity.getProductCommentSummary().getCommentCount()));
                    pdCounts.add(String.valueOf(entity.getProductCommentSummary().getGoodCount()));
                    pdCounts.add(String.valueOf(entity.getProductCommentSummary().getGeneralCount()));
                    pdCounts.add(String.valueOf(entity.getProductCommentSummary().getPoorCount()));
                    pdCounts.add(String.valueOf(entity.getProductCommentSummary().getShowCount()));
                    // The list may be null; onCommentsLoaded treats that as an empty page.
                    list = entity.getComments();
                    activity.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is updated before the counts are reported.
                            onCommentsLoaded(loadMore, list);
                            if (countListener != null) {
                                countListener.onCountsLoaded(pdCounts);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // pageIndex is unchanged, so a retry asks for the same page.
                    activity.post(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                            if (loadMore) {
                                refreshListView.setLoadingMoreFailed();
                            } else {
                                refreshListView.onRefreshComplete();
                            }
                        }
                    });
                }

            }

            @Override
            public void onError(HttpGroup.HttpError error) {
                activity.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        if (!loadMore) {
                            // After a failed refresh, paging resumes after the last page that held
                            // rows. With initial state, a failed first load sets pageIndex to 1.
                            pageIndex = lastLoadedPage;
                            refreshListView.setLoadingMoreFailed();
                        }
                        if (loadMore) {
                            refreshListView.setLoadingMoreFailed();
                        } else {
                            refreshListView.onRefreshComplete();
                        }
                        // The error view shows only while the adapter has no rows.
                        refreshListView.getRefreshableView().setEmptyView(createNetErrorView());
                    }
                });
            }
        });


    }

    /**
     * A refresh replaces comments and a load-more appends to it. A page with fewer than 10 items
     * is taken as the last, so hasMore turns false.
     */
    private void onCommentsLoaded(boolean loadMore, ArrayList<KeplerPdCommentEntity.KeplerCommentItem> list) {
        isLoading = false;
        if (!loadMore) {
            // After a refresh, comments is never null, because a null list becomes an empty one.
            comments = list != null ? list : new ArrayList<KeplerPdCommentEntity.KeplerCommentItem>();
            if (comments == null || comments.size() == 0) {
                hasMore = false;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The adapter reads the comments field directly, so this notify clears rows left
                // over from an earlier refresh.
                refreshListView.getRefreshableView().setEmptyView(createEmptyView());
            } else {
                // The adapter is created on the first page that has rows. Later refreshes only
                // notify it, because it reads the reassigned field.
                if (adapter == null) {
                    adapter = new CommentAdapter();
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                pageIndex++;
                lastLoadedPage = pageIndex;
                // For example, 7 rows end paging and hide the footer; exactly 10 rows leave
                // hasMore true, so one more request is made.
                if (comments.size() < 10) {
                    hasMore = false;
                    refreshListView.setReachEndInvisible();
                }
            }
            refreshListView.onRefreshComplete();
        } else {
            // A null comments means no refresh has produced a list yet. In that case, or for an
            // empty page, paging stops without changing the list.
            if (comments == null || list == null || list.size() == 0) {
                hasMore = false;
                refreshListView.setReachEndInvisible();
            } else {
                comments.addAll(list);
                adapter.notifyDataSetChanged();
                pageIndex++;
                lastLoadedPage = pageIndex;
                if (list.size() < 10) {
                    hasMore = false;
                    refreshListView.setReachEndInvisible();
                } else {
                    // Only a full page of 10 puts the footer back into its ready state for the
                    // next load-more.
                    refreshListView.setLoadingMoreSucceed();
                }
            }
        }

    }

    /**
     * Only the texts are set here. The title's colour and bold setting stay as createEmptyView
     * last left them.
     */
    private View createNetErrorView() {
        tipTitle.setText("网络请求失败");
        tipTextTwo.setText("请检查您的网络");
        tipTextThree.setText("下拉刷新");
        return emptyView;
    }

    /**
     * The third line is blanked, and the title gets a grey colour and fake bold that later views
     * keep.
     */
    private View createEmptyView() {
        tipTitle.setText("没有相应的评价");
        tipTitle.setTextColor(Color.parseColor("#bfbfbf"));
        tipTitle.getPaint().setFakeBoldText(true);
        tipTextTwo.setText("看看其他的～");
        tipTextThree.setText("");
        return emptyView;
    }

    public void setCountListener(CommentCountListener listener) {
        countListener = listener;
    }

    /**
     * Reads the fragment's comments list directly, so it must only be attached once comments is
     * non-null.
     */
    class CommentAdapter extends BaseAdapter {
        int imageSize;

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            // Each call inflates a fresh row, so the tag is null here and a holder is built for
            // it.
            v = LayoutInflater.from(activity).inflate(R.layout.comment_activity_list_item, null);
            if (v.getTag() == null) {
                ViewHolder holder = new ViewHolder();
                holder.avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
                holder.nameText = (TextView) v.findViewById(R.id.tv_name);
                holder.contentText = (TextView) v.findViewById(R.id.tv_content);
                holder.timeText = (TextView) v.findViewById(R.id.tv_pub_time);
                holder.buyDateText = (TextView) v.findViewById(R.id.tv_buy_date);
                holder.ratingBar = (RatingBar) v.findViewById(R.id.rb_score);
                ViewGroup.LayoutParams params = holder.ratingBar.getLayoutParams();
                params.height = itemImageSize;
                holder.ratingBar.setLayoutParams(params);
                holder.imagesContainer = (LinearLayout) v.findViewById(R.id.ll_images_container);
                holder.imageScrollView = (HorizontalScrollView) v.findViewById(R.id.sv_images);
                holder.attributeContainer = (LinearLayout) v.findViewById(R.id.ll_other_attribute_container);
                holder.detailView = v.findViewById(R.id.rl_comment_detail);
                v.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) v.getTag();
            KeplerPdCommentEntity.KeplerCommentItem item = (KeplerPdCommentEntity.KeplerCommentItem) getItem(position);
            //初始化图片
            if (item.getImages() == null || item.getImages().isEmpty()) {
                holder.imageScrollView.setVisibility(View.GONE);
            } else {
                holder.imageScrollView.setVisibility(View.VISIBLE);
                holder.imagesContainer.removeAllViews();
                this.imageSize = DisplayUtils.dpToPx(75f);
                int index = 0;
                for (final KeplerPdCommentEntity.KeplerCommentItem.CommentImage image : item.getImages()) {
                    addImageView(holder.imagesContainer, image.getImgUrl(), index, item.getImages(), position);
                    index++;
                }
            }
            String timeStr = item.getCreationTime();
            String nameStr = item.getNickname();
            if (!TextUtils.isEmpty(timeStr)) {
                // Keeps the text before the first space, so "A B" shows as "A". A string starting
                // with a space is kept whole.
                int endIndex = timeStr.indexOf(" ");
                if (endIndex > 0) {
                    timeStr = timeStr.substring(0, endIndex);
                }
            }
            holder.nameText.setText(nameStr);
            holder.timeText.setText(timeStr);

            float score = item.getScore();
            // A negative score shows as 5 stars, so -1 becomes 5.
            score = score < 0 ? 5 : score;
            holder.ratingBar.setRating(score);

            // The content is rendered as HTML; null or empty content shows an empty string.
            holder.contentText.setText(TextUtils.isEmpty(item.getContent()) ? "" : Html.fromHtml(item.getContent()));
            holder.timeText.setText(timeStr);
            return v;

        }

        /**
         * The thumbnail is square, sized by imageSize (75dp, set in getView just before) with a
         * 10dp right margin. The stored URL is loaded with "https:" put in front of it.
         */
        private void addImageView(LinearLayout imagesContainer, String img, final int imageIndex, final ArrayList<KeplerPdCommentEntity.KeplerCommentItem.CommentImage> images, int itemPosition) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            params.rightMargin = DisplayUtils.dpToPx(10f);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setHorizontalFadingEdgeEnabled(false);
            imagesContainer.addView(imageView, params);
            ImageLoaderWrapper.getInstance().display(imageView, "https:" + img);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(imageIndex, images);
                }
            });
        }

        private void openImageViewer(int currentIndex, ArrayList<KeplerPdCommentEntity.KeplerCommentItem.CommentImage> images) {
            ArrayList<String> imagePathList = new ArrayList();
            if (images.size() > 0) {
                for (final KeplerPdCommentEntity.KeplerCommentItem.CommentImage image : images) {
                    String imagePath = image.getImgUrl();
                    try {
                        imagePath = imagePath.replace("s128x96_", "");
                        imagePath = "https:" + imagePath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imagePathList.add(imagePath);
                }
            }
            Bundle bundle = new Bundle();
            // The viewer receives the tapped index, a click count of 1, the isFromPD flag and the
            // URL list.
            bundle.putInt("position", currentIndex);
            bundle.putInt("clickTimes", 1);
            bundle.putBoolean("isFromPD", true);
            bundle.putStringArrayList("image_show_list_url", imagePathList);
            Intent intent = new Intent(activity, ImageActivity.class);
            intent.putExtras(bundle);
            CommentListContentFragment.this.startActivity(intent);
        }

        /**
         * Caches the row's child views once per inflated row through the view tag.
         */
        private class ViewHolder {
            ImageView avatarView;
            RatingBar ratingBar;
            TextView nameText;
            TextView contentText;
            TextView timeText;
            TextView buyDateText;
            LinearLayout imagesContainer;
            LinearLayout attributeContainer;
            HorizontalScrollView imageScrollView;
            View detailView;
        }
    }

}
