/*
 * Shows a comment list screen. The static start method packs a product id, sku and page number
 * into intent extras, and onCreate reads them back and closes at once if they are missing.
 * Otherwise onCreate sets up the title bar and places a CommentListFragment that receives that
 * same extras bundle. onSaveInstanceState writes the three values under the same keys.
 */
package com.jd.kepler.nativelib.module.product.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.module.product.ui.fragment.CommentListFragment;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseKeplerActivity {

    private static final String TAG = CommentListActivity.class.getName();

    private FragmentManager fragmentManager;
    private CommentListFragment fragment;

    private int page = 0;
    private long id = 0L;
    private String sku;

    /**
     * start CommentListActivity
     *
     * @param context
     * @param id      pid
     * @param sku
     * @param page
     */
    public static void start(final Context context, final long id, final String sku, final int page) {

        // The keys "id", "sku" and "KEY_PAGE" must match those read in onCreate and written in
        // onSaveInstanceState.
        final Intent intent = new Intent(context, CommentListActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("sku", sku);
        bundle.putInt("KEY_PAGE", page);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        // Without extras there is no product to show, so the screen closes before any layout is
        // inflated.
        if (bundle == null) {
            this.finish();
            return;
        }
        this.id = bundle.getLong("id", 0L);
        this.sku = bundle.getString("sku");
        this.page = bundle.getInt("KEY_PAGE", 0);
        // An id of 0 counts as missing, since 0 is also getLong's default here; e.g. start with id
        // 0 and sku "123" still closes the screen, as does any id with a null or empty sku.
        if (id == 0L || TextUtils.isEmpty(sku)) {
            this.finish();
            return;
        }

        setContentView(R.layout.commentlist_root);

        ((TextView) findViewById(R.id.titleText)).setText(R.string.pd_discuss_title);

        ((FrameLayout) findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CommentListActivity.this.finish();

            }

        });

        //Load UI
        fragmentManager = getSupportFragmentManager();
        fragment = new CommentListFragment();
        // The fragment gets the intent's own extras bundle with isFromPD added as false, so it
        // sees id, sku and KEY_PAGE as well.
        bundle.putBoolean("isFromPD", false);
        fragment.setArguments(bundle);
        // Runs on every onCreate, including after recreation, so whatever fragment sits in the
        // container is replaced by a fresh one.
        fragmentManager.beginTransaction().replace(R.id.commentlist_root_fragement, fragment).commit();

    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saved under the same keys the intent extras use.
        outState.putLong("id", id);
        outState.putString("sku", sku);
        outState.putInt("KEY_PAGE", page);
    }
}
