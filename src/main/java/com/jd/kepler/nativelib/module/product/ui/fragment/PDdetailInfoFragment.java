/*
 * Shows a product's long-form details as three tabs, each paired with its own WebView whose HTML
 * content is fetched through a PDDataLoader. load builds the tabs once, and setSkuId rebuilds them
 * for a different sku after that. Building clears both containers, adds the tab views and WebViews
 * in index order, selects tab 0 and asks the loader for the description. The loader's callback
 * maps status codes 19, 20 and 21 to tabs 0, 1 and 2, then posts the loader's matching text into
 * the WebView at that index. An optional global notice is placed before the first tab's HTML.
 * onDestroy removes and destroys the WebViews.
 */
package com.jd.kepler.nativelib.module.product.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.common.utils.DisplayUtils;
import com.jd.kepler.nativelib.helper.InflaterUtil;
import com.jd.kepler.nativelib.module.product.bridge.PDDataLoader;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdGlobalNoticeEntity;
import com.jd.kepler.nativelib.module.product.entity.KeplerPdInfoEntity;

public class PDdetailInfoFragment extends Fragment   {
    private BaseKeplerActivity activity;
    private PDDataLoader infoManager;
    private String skuId;
    private View rootView;
    private LinearLayout tabContainer;
    private RelativeLayout contentContainer;
    /**
     * -1 means no tab is selected; it is reset before each rebuild so that selectTab(0) is not
     * skipped by its same-index early return.
     */
    private int selectedTab = -1;
    /**
     * Set by the first load() call; before it, setSkuId only stores the id.
     */
    private boolean loaded = false;
    /**
     * Read only when tab 0's content is rendered, so a notice set after that content loads appears
     * only after a rebuild.
     */
    private KeplerPdGlobalNoticeEntity noticeEntity;

    public void setInfoManager(PDDataLoader infoManager) {
        this.infoManager = infoManager;
    }

    /**
     * Requires the fragment to have arguments carrying "skuId" and an activity that is a
     * BaseKeplerActivity, which later posts results and serves as the WebView context.
     */
    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        activity = (BaseKeplerActivity)getActivity();
        //skuid
        skuId = getArguments().getString("skuId");
    }

    /**
     * TextUtils.equals treats two nulls as equal, so only a real change rebuilds, and only once
     * loading has started.
     */
    public void setSkuId(String id) {
        if(!TextUtils.equals(skuId, id)) {
            skuId = id;
            if(loaded) {
                selectedTab = -1;
                buildTabs();
            }
        }
    }

    /**
     * Idempotent: only the first call builds the tabs and starts the description request.
     */
    public void load() {
        if(!loaded) {
            loaded = true;
            selectedTab = -1;
            buildTabs();
        }
    }

    public void setNotice(KeplerPdGlobalNoticeEntity entity) {
        noticeEntity = entity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The layout is inflated whether or not state is being restored, so both containers exist
        // before load() builds the tabs.
        rootView = inflater.inflate(R.layout.product_detail_info_page, null);
        initViews();
        return rootView;
    }

    protected void initViews() {
        tabContainer = (LinearLayout) rootView.findViewById(R.id.l_layout_1);
        contentContainer = (RelativeLayout) rootView.findViewById(R.id.r_layout_2);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Views are cleared and fields nulled so that later content posts find no container.
        if (tabContainer != null) {
            tabContainer.removeAllViews();
        }
        tabContainer = null;

        if (contentContainer != null) {
            removeAndDestroyWebViews();

        }
        // With contentContainer null, any content that is posted later returns early in
        // loadTabContent.
        synchronized (this) {
            contentContainer = null;
        }

    }

    /**
     * Removes children from the last one backwards and destroys each WebView only after it has
     * been detached.
     */
    private void removeAndDestroyWebViews() {
        while (contentContainer.getChildCount() > 0) {
            View child = contentContainer.getChildAt(contentContainer.getChildCount() - 1);
            contentContainer.removeViewAt(contentContainer.getChildCount() - 1);
            if (child instanceof WebView) {
                ((WebView) child).destroy();
            }
        }
    }

    /**
     * Both containers must be emptied first, because tabs and content are later looked up by child
     * index; stale children would shift the indices.
     */
    private void buildTabs() {
        if(tabContainer != null)
            tabContainer.removeAllViews();
        if(contentContainer != null)
            removeAndDestroyWebViews();
        addTab(0, "图文详情");
        addTab(1, "规格参数");
        addTab(2, "包装售后");
        selectTab(0);

        // The callback can fire once per section, and the status picks the tab; any other status
        // is ignored. Without a loader, the tabs stay empty.
        if(infoManager != null) infoManager.loadDescription(skuId, new PDDataLoader.Callback() {
            @Override public void onResult(KeplerPdInfoEntity pdInfo, int status, boolean result) {
                if(status == 19) {
                    // The WebView update is handed to the activity's post rather than run inside
                    // the callback.
                    activity.post(new Runnable() {
                        @Override public void run() {
                            loadTabContent(0, infoManager.getDescriptionText());
                        }
                    });
                } else if(status == 20) {
                    activity.post(new Runnable() {
                        @Override public void run() {
                            loadTabContent(1, infoManager.getContentText());
                        }
                    });
                } else if(status == 21) {
                    activity.post(new Runnable() {
                        @Override public void run() {
                            loadTabContent(2, infoManager.getPackText());
                        }
                    });
                }
            }
        });
    }

    /**
     * Tab text views get ids of 2000 + index and WebViews 3000 + index. Tab 2, for example, gets
     * text id 2002 and WebView id 3002.
     */
    private void addTab(int index, String title) {
        View view = InflaterUtil.inflateView(R.layout.product_detail_info_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.txt_1);
        textView.setText(title);
        textView.setId(2000+index);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param.weight = 1;
        param.gravity = Gravity.CENTER;
        tabContainer.addView(view, param);

        // Each WebView is sized to the full screen and added in the same order as its tab, so the
        // child at index i belongs to tab i.
        WebView webView = createWebView();
        webView.setId(3000+index);
        contentContainer.addView(webView, new RelativeLayout.LayoutParams
                (DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight()));
        textView.setOnClickListener(tabClickListener);
    }

    /**
     * index is the child position in contentContainer, and with it the tab number.
     */
    private void loadTabContent(int index, String content) {
        if (contentContainer == null) {
            return;
        }
        WebView webView = (WebView) contentContainer.getChildAt(index);
        String globalNotice = "";
        // The notice is used only when the result code is 1 and the list is non-empty, in which
        // case the first item's HTML notice is taken.
        if(noticeEntity != null
                && noticeEntity.getResultCode() == 1) {
            if(noticeEntity.getNotices() != null && noticeEntity.getNotices().size() > 0) {
                KeplerPdGlobalNoticeEntity.NoticeItem item = noticeEntity.getNotices().get(0);
                globalNotice = item.getHtmlNotice();
            }
        }
        if(webView != null) {
            String wrappedData = "";
            // Tabs 0 and 2 scale images to full width, tab 1 adds table styling, and only tab 0 is
            // preceded by the notice.
            if(index == 0) {
                wrappedData = "<html><head><meta name=\"viewport\"" +
                        "content=\"width=device-width, initial-scale=1.0\">" +
                        "<style>img{width:100%}</style></head><body>" + (TextUtils.isEmpty(globalNotice)?"":globalNotice) +
                        content + "</body></html>";
            } else if(index == 1) {
                wrappedData = "<html lang=\"en\">" +
                        "<head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\" charset=\"UTF-8\">" +
                        "<style>.Ptable{border:1px solid #dadada;border-collapse:collapse}.Ptable tr td{padding-left:10px;border:1px solid #dadada;color:#666;font-size:14px}.Ptable tr th{color:#666;font-size:16px}.tdTitle{text-align:left;padding:10px;width:35%}</style></head>" +
                        "<body>" + content + "</body></html>";
            } else if(index == 2) {
                wrappedData = "<html><head><meta name=\"viewport\"" +
                        "content=\"width=device-width, initial-scale=1.0\">" +
                        "<style>img{width:100%}</style></head><body>" +
                        content + "</body></html>";
            }
            webView.loadDataWithBaseURL("", wrappedData.replaceAll("\"//img", "\"http://img"), "text/html", "UTF-8", "");
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Recovers the tab index from the id set in addTab; clicking the view with id 2001
            // selects tab 1.
            int index = v.getId() - 2000;
            selectTab(index);
        }
    };

    private void selectTab(int index) {
        // Any failure is caught and logged, for example a missing child or null containers after
        // destroy, so a bad index leaves the previous selection in place.
        try {
            if(selectedTab == index)
                return;
            // Hides every content view and deselects every tab, then shows only the chosen pair.
            for(int i = 0; i < tabContainer.getChildCount(); ++i) {
                tabContainer.getChildAt(i).setSelected(false);
                contentContainer.getChildAt(i).setVisibility(View.GONE);
            }
            tabContainer.getChildAt(index).setSelected(true);
            contentContainer.getChildAt(index).setVisibility(View.VISIBLE);
            selectedTab = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebView createWebView() {
        // Each tab gets its own WebView created with the activity as context.
        WebView web = new WebView(activity);
        web.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = web.getSettings();
        // Zoom and wide viewport let the loaded HTML's viewport meta tag govern the scale.
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Overview mode is set only on API levels where the setting exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setLoadWithOverviewMode(true);
        }
        return web;
    }
}
