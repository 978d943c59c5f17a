/*
 * Shows the self-pickup points passed in by the caller and scrolls to the one currently chosen.
 * The order in onCreate matters: initViews finds the views, readIntent fills selfPickItems and
 * currentPickId, and setupList needs both to build the SelfPickAdapter and find the starting
 * position. When a screen launched with request code 1000 returns result 1000 with data, that data
 * is passed on through setJDData and setJDResult(1000), and this screen finishes as well.
 */
package com.jd.kepler.nativelib.module.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;
import com.jd.kepler.nativelib.common.base.BaseKeplerActivity;
import com.jd.kepler.nativelib.module.trade.adapter.SelfPickAdapter;
import com.jd.kepler.nativelib.module.trade.entity.PayAndDeliveryInfo;

import java.util.ArrayList;

public class SelfPickShipmentListActivity extends BaseKeplerActivity {

    private static final String TAG = SelfPickShipmentListActivity.class.getSimpleName();

    private ListView pickList;
    private TextView titleView;
    private TextView rightTextView;

    /**
     * This empty list is replaced in readIntent by the "selfPick" extra, which is null when the
     * extra is absent.
     */
    private ArrayList<PayAndDeliveryInfo.Shipment.SelfPickItem> selfPickItems =
            new ArrayList<PayAndDeliveryInfo.Shipment.SelfPickItem>();
    private BaseAdapter adapter;

    /**
     * Holds the decimal string of the "current_pick_id" long extra, "0" when it is missing.
     * setupList parses it back with Long.valueOf, and findSelectedPosition compares it with each
     * item's pick id.
     */
    private String currentPickId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fill_order_self_pick_layout);

        initViews();
        readIntent();
        setupList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive without data are ignored entirely.
        if (data != null) {
            switch (requestCode) {
                case 1000:
                    if (resultCode == 1000) {
                        setJDData(data); // 返回信息
                        setJDResult(1000);
                        finish();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.titleText);
        pickList = (ListView) findViewById(R.id.fill_order_self_pick_list);
        rightTextView = (TextView) findViewById(R.id.common_title_right_tv);
        rightTextView.setVisibility(View.GONE);

        FrameLayout back = (FrameLayout) findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.select_type_self);

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onRightClick();
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            selfPickItems = (ArrayList<PayAndDeliveryInfo.Shipment.SelfPickItem>) intent.getSerializableExtra("selfPick");
            currentPickId = String.valueOf(intent.getLongExtra("current_pick_id", 0));
        }
    }

    private void onRightClick() {

    }

    private void setupList() {
        adapter = new SelfPickAdapter(this, selfPickItems, Long.valueOf(currentPickId));
        pickList.setAdapter(adapter);
        pickList.setSelection(findSelectedPosition());
    }

    /**
     * Returns the index of the first non-null item whose pick id equals currentPickId. When the
     * list is null or empty, or nothing matches, it returns 0 and the list opens at the top.
     */
    private int findSelectedPosition() {
        if (selfPickItems != null && selfPickItems.size() > 0) {
            int len = selfPickItems.size();
            for (int i = 0; i < len; i++) {
                PayAndDeliveryInfo.Shipment.SelfPickItem item = selfPickItems.get(i);
                if (item != null && item.getPickId().equals(currentPickId)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
