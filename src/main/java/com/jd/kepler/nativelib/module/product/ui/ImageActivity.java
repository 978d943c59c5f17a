/*
 * Shows product images full screen, one per page. onCreate reads a start position, a style code
 * and a single url from the intent extras, along with a url list. It builds a "current / total"
 * page indicator and hands the list to an ImagePagerAdapter, which makes one ImageFragment per
 * url. The style and single url are static fields, so every ImageFragment reads the values set by
 * the latest onCreate. Each fragment stacks error, progress and content containers, and
 * showContent picks the visible one when a load starts; tapping an image or the close button ends
 * the activity.
 */
package com.jd.kepler.nativelib.module.product.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;
import com.jd.kepler.nativelib.widgets.CooTouchImageView;
import com.jd.kepler.nativelib.widgets.JDProgressBar;

import java.util.List;

public class ImageActivity extends FragmentActivity {
    // 101: 默认样式（白底），102: 黑底样式
    private static int showStyle = 101;
    /**
     * Static and read by every ImageFragment; when non-empty, each fragment first shows this value
     * behind a fixed image-host prefix while building its view, then loads its own url.
     */
    private static String imageUrl = "";
    ViewPager pager;
    View indicator;
    ImageButton finishButton;
    private int position;
    /**
     * Exposed to fragments through getImageUrls; a fragment skips loading once this is null, which
     * it becomes in onDestroy.
     */
    private SparseArrayCompat<String> imageUrls;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle intent = getIntent().getExtras();
        // Without extras, position stays 0 and the static style and url keep whatever an earlier
        // launch of this activity left in them.
        if (intent != null) {
            position = intent.getInt("position");
            // Any style other than 102 gets the white layout below; 101 is only the default when
            // the key is absent.
            showStyle = intent.getInt("image_show_style", 101);
            imageUrl = intent.getString("url");
        }
        setContentView(R.layout.image_pager_activity);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        List<String> urls = null;
        if (intent != null) {
            urls = intent.getStringArrayList("image_show_list_url");
        }
        imageUrls = new SparseArrayCompat<String>();

        indicator = findViewById(R.id.indicator);
        TextSwitcher pageIndexSwitcher = (TextSwitcher) indicator.findViewById(R.id.page_index);
        TextView pageNumber = (TextView) indicator.findViewById(R.id.page_num);
        // Style 102 sets only the text color and keeps default text sizes.
        if (showStyle == 102) {
            pageIndexSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                public View makeView() {
                    TextView textView = new TextView(ImageActivity.this);
                    textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    textView.setTextColor(getResources().getColor(R.color.product_detail_image_page_textcolor));
                    textView.setSingleLine(true);
                    return textView;
                }
            });
            pageNumber.setTextColor(getResources().getColor(R.color.product_detail_image_page_textcolor));
        } else {
            // Dimensions come back in pixels and are divided by scaledDensity to get sp for
            // setTextSize(float); e.g. 48 px at scaledDensity 3 gives 16. If either lookup throws,
            // the current-page size becomes 16, even when it was read successfully before the
            // count lookup failed; the count size then keeps 12 unless it was already read.
            float currentTextSize;
            float countTextSize = 12;
            try {
                currentTextSize = getResources().getDimension(R.dimen.product_detail_image_current_page_textsize)
                        / getResources().getDisplayMetrics().scaledDensity;
                countTextSize = getResources().getDimension(R.dimen.product_detail_image_count_page_textsize)
                        / getResources().getDisplayMetrics().scaledDensity;
            } catch (Resources.NotFoundException e) {
                currentTextSize = 16;
            }

            final float pageTextSize = currentTextSize;
            pageIndexSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                public View makeView() {
                    TextView textView = new TextView(ImageActivity.this);
                    textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    textView.setTextSize(pageTextSize);
                    textView.setTextColor(getResources().getColor(R.color.product_detail_image_page_textcolor));
                    textView.setSingleLine(true);
                    return textView;
                }
            });
            pageNumber.setTextSize(countTextSize);
            pageNumber.setTextColor(getResources().getColor(R.color.product_detail_image_page_textcolor));
        }
        // The index and the "/total" text are separate views; a start position of 0 or less
        // displays "1", e.g. position 0 with 5 urls shows "1" and "/5", and a null list shows "0"
        // and "/0".
        if (urls != null) {
            pageNumber.setText("/" + urls.size());
            pageIndexSwitcher.setCurrentText(position > 0 ? position + "" : 1 + "");
        } else {
            pageNumber.setText("/0");
            pageIndexSwitcher.setCurrentText(0 + "");
        }
        pager = (ViewPager) findViewById(R.id.pager);
        // The pager background is white for both styles; the black style is applied inside each
        // fragment's own views.
        pager.setBackgroundColor(Color.WHITE);
        // The adapter's constructor attaches it to the pager and registers it as the page
        // listener, so setCurrentItem must come after this line to take effect, and the switcher
        // is set before any page change can be reported.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, pager, urls);
        adapter.setPageIndexSwitcher(pageIndexSwitcher);
        pager.setCurrentItem(position);
        finishButton = (ImageButton) findViewById(R.id.finish);
        //关闭按钮监听
        finishButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                finish();
            }
        });
    }

    /**
     * 图片加载动画的开始
     *
     * @param v 要显示的视图
     */
    public static void fadeIn(View v) {
        // Acts only on a view that is not yet visible, so calling it again does not restart the
        // 400 ms fade.
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
            Animation anim = new AlphaAnimation(0, 1);
            anim.setDuration(400);
            v.startAnimation(anim);
        }
    }

    /**
     * 图片加载动画的结束
     *
     * @param v 要隐藏的视图
     */
    public static void fadeOut(View v) {
        // Acts only on a visible view; it starts the fade and hides the view at once.
        if (v.getVisibility() == View.VISIBLE) {
            Animation anim = new AlphaAnimation(1, 0);
            anim.setDuration(400);
            v.startAnimation(anim);
            v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // With imageUrls null, any later loadImageInto in a fragment returns before touching the
        // view.
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
        }
        super.onDestroy();
    }

    /**
     * A page showing one image. onCreate takes url and position from the arguments and casts the
     * activity to ImageActivity, so it only works when hosted there. Its view is built in code as
     * three full-size containers stacked in one frame.
     */
    public static class ImageFragment extends Fragment {
        View progressContainer;
        View contentContainer;
        View errorContainer;
        ImageActivity host;
        int position;
        boolean shown = true;
        String url;

        public ImageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            FragmentActivity context = getActivity();
            FrameLayout root = new FrameLayout(context);
            // Reads the static style set by the activity's latest onCreate.
            if (showStyle == 102) {
                root.setBackgroundColor(Color.BLACK);
            }
            LinearLayout layout = new LinearLayout(context);
            // The fixed ids let showContent and loadImage find each container again from the root
            // view.
            layout.setId(R.id.INTERNAL_ERROR_CONTAINER_ID);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setVisibility(View.GONE);
            layout.setGravity(Gravity.CENTER);
            //提示“点击重新加载”
            Button error = new Button(context, null, android.R.attr.textAppearanceButton);
            error.setText("点击重新加载");
            if (showStyle == 102) {
                error.setTextColor(Color.WHITE);
            } else {
                error.setTextColor(Color.BLACK);
            }
            error.setPadding(20, 20, 20, 20);
            error.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loadImage(url);
                }
            });
            layout.addView(error, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The same local variable is reused for the progress container; children are added as
            // error, progress, content, so content is drawn on top.
            layout = new LinearLayout(context);
            layout.setId(R.id.INTERNAL_PROGRESS_CONTAINER_ID);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setVisibility(View.GONE);
            layout.setGravity(Gravity.CENTER);

            layout.addView(new JDProgressBar(context, null, android.R.attr.progressBarStyle));
            root.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setId(R.id.INTERNAL_CONTENT_CONTAINER_ID);
            CooTouchImageView imageView = new CooTouchImageView(getActivity());
            if (showStyle == 102) {
                imageView.setBackgroundColor(Color.BLACK);
            } else {
                imageView.setBackgroundColor(Color.WHITE);
            }
            //点击产品全屏展示
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (host != null)
                        host.finishSafely();
                }
            });
            imageView.setId(R.id.INTERNAL_CONTENT_ID);
            // Inside onCreateView getView() is still null, so this showContent call changes no
            // visibility.
            if (imageUrl != null && !imageUrl.equals("")) {
                ImageLoaderWrapper.getInstance().display(imageView, "http://img30.cdn.example/popshop/" + imageUrl);
                showContent(true, false, false);
            }
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // This is the first point where getView() is non-null, which loadImage needs to find
            // the image view.
            loadImage(url);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onDestroyView() {
            // Drops the container references so the fragment holds no views once its view is
            // destroyed.
            shown = false;
            progressContainer = null;
            errorContainer = null;
            contentContainer = null;
            super.onDestroyView();
        }

        /**
         * With contentShown true, it shows content, or the error container when error is true;
         * with false, it shows only progress. animate chooses between fades and clearing running
         * animations, and visibility is set explicitly in both cases. E.g. (true, true, true)
         * fades progress out and error in, leaving only error visible.
         */
        private void showContent(boolean contentShown, boolean animate, boolean error) {
            if (getView() == null) {
                return;
            }
            progressContainer = getView().findViewById(R.id.INTERNAL_PROGRESS_CONTAINER_ID);
            contentContainer = getView().findViewById(R.id.INTERNAL_CONTENT_CONTAINER_ID);
            errorContainer = getView().findViewById(R.id.INTERNAL_ERROR_CONTAINER_ID);

            shown = contentShown;
            if (contentShown) {
                if (animate) {
                    fadeOut(progressContainer);
                    fadeIn(error ? errorContainer : contentContainer);
                } else {
                    progressContainer.clearAnimation();
                    contentContainer.clearAnimation();
                    errorContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(error ? View.GONE : View.VISIBLE);
                errorContainer.setVisibility(error ? View.VISIBLE : View.GONE);
            } else {
                if (animate) {
                    fadeIn(progressContainer);
                    fadeOut(contentContainer);
                    fadeOut(errorContainer);
                } else {
                    progressContainer.clearAnimation();
                    contentContainer.clearAnimation();
                    errorContainer.clearAnimation();
                }
                progressContainer.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Arguments carry the page index and url so they can be restored when the fragment is
         * recreated.
         */
        static ImageFragment newInstance(int position, String imageUrl) {
            ImageFragment f = new ImageFragment();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            args.putString("image", imageUrl);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments, position is -1 and url is null, and a null url sends
            // loadImageInto to the error state.
            position = getArguments() != null ? getArguments().getInt("pos")
                    : -1;
            url = getArguments() != null ? getArguments().getString("image")
                    : null;
            host = (ImageActivity) getActivity();
        }

        private void loadImage(String data) {
            // Stops work once the activity is finishing or the fragment was never attached to a
            // host.
            if (host == null || host.isFinishing()) {
                return;
            }
            // Needs getView() non-null; it is reached from onViewCreated and from the error
            // button, both of which run after the view exists.
            CooTouchImageView imageView = (CooTouchImageView) getView().findViewById(
                    R.id.INTERNAL_CONTENT_CONTAINER_ID).findViewById(
                    R.id.INTERNAL_CONTENT_ID);

            loadImageInto(imageView, data);

        }

        private void loadImageInto(CooTouchImageView imageView, String data) {
            if (host == null || host.isFinishing()) {
                return;
            }
            SparseArrayCompat<String> imageUrls = host.getImageUrls();
            if (imageUrls == null || imageView == null) {
                return;
            }
            // A null or empty url shows the error container with its retry button instead of
            // calling the loader.
            if (data == null || TextUtils.isEmpty(data)) {
                showContent(true, true, true);
                return;
            }
            // Drops this position's entry from the activity's shared map, then shows the content
            // container right after the display call without waiting on any load result.
            imageUrls.remove(position);
            ImageLoaderWrapper.getInstance().display(imageView, data);
            showContent(true, true, false);
        }

    }

    /**
     * Returns null after onDestroy, which fragments treat as a signal to skip loading.
     */
    public SparseArrayCompat<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * 安全关闭窗口
     */
    public void finishSafely() {
        // Checking isFinishing keeps repeated taps from calling finish again.
        if (!isFinishing()) {
            finish();
        }
    }

    public static class ImagePagerAdapter extends FragmentStatePagerAdapter implements
            ViewPager.OnPageChangeListener {

        List<String> urls;
        ViewPager pager;
        ImageActivity host;
        TextSwitcher pageIndexSwitcher;

        /**
         * An offscreen limit of 2 keeps up to two pages on each side of the current one alive;
         * pages further away are destroyed, with their state kept by FragmentStatePagerAdapter.
         */
        public ImagePagerAdapter(FragmentActivity activity, ViewPager pager,
                                 List<String> urls) {
            super(activity.getSupportFragmentManager());
            this.host = (ImageActivity) activity;
            this.urls = urls;
            this.pager = pager;
            this.pager.setOffscreenPageLimit(2);
            this.pager.setAdapter(this);
            this.pager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            // A null list gives 0 pages, so getItem is never asked for a page.
            return urls != null ? urls.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment; the pager calls it again when a destroyed page
            // comes back into range.
            return ImageFragment.newInstance(position, urls != null ? urls.get(position) : null);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (pageIndexSwitcher != null) {
                // Pages are 0-based but shown 1-based, e.g. page 0 displays "1".
                pageIndexSwitcher.setText((position + 1) + "");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        public void setPageIndexSwitcher(TextSwitcher pageIndexSwitcher) {
            this.pageIndexSwitcher = pageIndexSwitcher;
        }

    }

}
