/*
 * A full-screen popup that shows a live session's shop, activity and SKUs, loaded once from the
 * cart-detail request when the popup is built. The constructor sizes the content panel for
 * portrait or landscape, sets up a LivePopWindowAdapter, then starts the load. buildItems turns
 * the result into LiveItem2 rows. Taps from the adapter go through an internal listener that
 * forwards them to the one given by setListener. dismiss clears that listener and cancels the load
 * subscription.
 */
package com.dalvotia.app.ui.live.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalvotia.R;
import com.dalvotia.analytics.StatHelper;
import com.dalvotia.app.DalvotiaApplication;
import com.dalvotia.app.api.model.ActivityModel;
import com.dalvotia.app.api.model.JDLiveCartDetailData;
import com.dalvotia.app.api.model.ShopModel;
import com.dalvotia.app.api.model.SkuModel;
import com.dalvotia.app.ui.live.adapter.LivePopWindowAdapter;
import com.dalvotia.app.ui.live.viewmodel.ActivityViewModel;
import com.dalvotia.app.ui.live.viewmodel.LiveItem2;
import com.dalvotia.app.ui.live.viewmodel.ShopViewModel;
import com.dalvotia.app.ui.live.viewmodel.SkuViewModel;
import com.dalvotia.app.utils.ScreenUtils;
import com.dalvotia.app.widgets.recyclerview.LoadingRecyclerView;
import com.dalvotia.data.JdLiveApi;
import com.jd.kepler.nativelib.widgets.JDProgressBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class ProductPopupWindow extends PopupWindow {
    Context context;
    JDProgressBar loadingBar;
    FrameLayout contentFrame;
    LinearLayout contentView;
    LoadingRecyclerView recyclerView;
    RelativeLayout topView;
    View maskView;
    LivePopWindowAdapter adapter;
    Subscription subscription;
    boolean portrait;
    /**
     * liveId, anchorId and sceneId are passed unchanged to getCartDetail.
     */
    int liveId;
    int anchorId;
    int sceneId;
    /**
     * Receives taps from outside. It is null until setListener is called and becomes null again
     * after dismiss, so every forward checks it.
     */
    private OnProductActionListener listener;

    public ProductPopupWindow(Context context, boolean portrait, int liveId, int anchorId, int sceneId) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_liveroom_product, null);
        setContentView(view);
        this.context = context;
        this.portrait = portrait;
        this.liveId = liveId;
        this.anchorId = anchorId;
        this.sceneId = sceneId;
        this.maskView = view.findViewById(R.id.mask_view);
        // Tapping the dimmed area outside the panel runs dismiss, then removes this handler from
        // the mask so later taps on it do nothing.
        this.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                maskView.setOnClickListener(null);
            }
        });

        this.loadingBar = (JDProgressBar) view.findViewById(R.id.loading);
        this.contentFrame = (FrameLayout) view.findViewById(R.id.fl_content);
        this.contentView = (LinearLayout) view.findViewById(R.id.content_view);
        this.topView = (RelativeLayout) view.findViewById(R.id.top_view);
        this.recyclerView = (LoadingRecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.disableRefresh();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background, together with outside-touchable and focusable, lets the popup
        // close when touched outside or when Back is pressed.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        int w = ScreenUtils.getScreenWidth(context);
        int h = ScreenUtils.getScreenHeight(context);
        int portraitWidth = 0;
        int portraitHeight = 0;
        // Converts the screen size to portrait dimensions whatever the current orientation:
        // 1920x1080 in landscape gives portraitWidth 1080 and portraitHeight 1920.
        if (w > h) {
            portraitHeight = w;
            portraitWidth = h;
        } else {
            portraitHeight = h;
            portraitWidth = w;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentFrame.getLayoutParams();
        // Portrait uses full width and 60% of the long side as height (1080x1152 for that screen).
        // Landscape uses 60% of the long side as width and the full short side as height, pinned
        // to the right (1152x1080).
        if (portrait) {
            params.width = portraitWidth;
            params.height = (int) (portraitHeight*0.6f);
            contentFrame.setLayoutParams(params);
        } else {
            params.width = (int) (portraitHeight*0.6f);
            params.height = portraitWidth;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentFrame.setLayoutParams(params);
        }


        init();
        // The adapter must exist before loadProducts runs, because the success callback writes
        // into it.
        setupAdapter();
        loadProducts();

    }

    private void init() {

    }

    private void setupAdapter() {
        // Starts empty; loadProducts fills it.
        adapter = new LivePopWindowAdapter(new ArrayList<LiveItem2>(0), context, portrait);

        // Wraps the outside listener so a product click can be recorded as a statistics event
        // before it is forwarded. The event is recorded only when a listener is set.
        adapter.setPositionListener(new OnProductActionListener() {
            @Override
            public void onProductClick(SkuModel model) {
                if (listener != null) {
                    StatHelper.trackEvent(context, "JDYX_APP_ZB_GOODS_PV", "");
                    listener.onProductClick(model);
                }
            }

            @Override
            public void onCartClick(SkuModel model) {
                if (listener != null) {
                    listener.onCartClick(model);
                }
            }

            @Override
            public void onShopClick(ShopModel model) {
                if (listener != null) {
                    listener.onShopClick(model);
                }
            }

            @Override
            public void onActivityClick(ActivityModel.ActivityItem item) {
                if (listener != null) {
                    listener.onActivityClick(item);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Adds 12 pixels above every row except the first.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = 12;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(Color.parseColor("#F3F5F7"));
    }

    private void loadProducts() {
        loadingBar.setVisibility(View.VISIBLE);
        // Fetched here, after the adapter exists; the field is declared near the end of the class.
        cartRepository = DalvotiaApplication.getApplicationComponent().getDataStore();

        // On success the rows are rebuilt and the spinner is hidden. On error only the spinner is
        // hidden, so the list stays empty. The Subscription is kept so dismiss can cancel it.
        subscription = cartRepository.getCartDetail(liveId, anchorId, sceneId).subscribe(new Action1<JDLiveCartDetailData>() {
            @Override
            public void call(JDLiveCartDetailData dataWrapper) {
                adapter.updateItems(buildItems(dataWrapper));
                loadingBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rows come in a fixed order: shop, then activity, then one row per SKU. Shop and activity
     * rows are added only when isVisible is true. A null wrapper or null data gives an empty list.
     */
    private List<LiveItem2> buildItems(JDLiveCartDetailData dataWrapper) {
        ArrayList<LiveItem2> result = new ArrayList<>();
        if (dataWrapper != null && dataWrapper.getData() != null) {
            JDLiveCartDetailData.Data data = dataWrapper.getData();
            if (data.getShop() != null) {
                ShopViewModel shopViewModel = new ShopViewModel(data.getShop());
                if (shopViewModel.isVisible()) {
                    result.add(shopViewModel);
                }
            }
            if (data.getActivity() != null) {
                ActivityViewModel activityViewModel = new ActivityViewModel(data.getActivity());
                // isVisible also trims the activity to its first three items, so the trim happens
                // here before the row is shown.
                if (activityViewModel.isVisible()) {
                    result.add(activityViewModel);
                }
            }
            if (data.getSkuList() != null && data.getSkuList().size() != 0) {
                for (SkuModel sku : data.getSkuList()) {
                    // SKUs are added without an isVisible check, because SkuViewModel is always
                    // visible.
                    SkuViewModel skuViewModel = new SkuViewModel(sku);
                    result.add(skuViewModel);
                }
            }
        }
        return result;
    }


    @Override
    public void dismiss() {
        // Clearing the listener first stops taps that arrive during dismissal from reaching the
        // caller. Unsubscribing stops a pending load from updating the adapter afterwards.
        this.listener = null;
        subscription.unsubscribe();
        super.dismiss();
    }


    private JdLiveApi cartRepository;

    public void setListener(OnProductActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the four kinds of tap. ProductAdapter reports only the two SKU ones.
     */
    public interface OnProductActionListener {
        void onProductClick(SkuModel model);
        void onCartClick(SkuModel model);
        void onShopClick(ShopModel model);
        void onActivityClick(ActivityModel.ActivityItem model);
    }
}
