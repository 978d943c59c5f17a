/*
 * Keeps a ListView of advertisements in step with the latest advertise data. reloadAdvertise asks
 * advertiseNeedReload whether the incoming list differs from lastModels. Only when it does, it
 * copies the items into lastModels, which the adapter shares: the first reload creates and
 * attaches the adapter, and later ones just notify it. Row clicks become callbacks that carry the
 * model at the clicked position. clear drops both the list and the adapter, so the next reload
 * starts over with new ones.
 */
package com.dalvotia.module.home.helper;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvotia.base.DalvotiaActivity;
import com.dalvotia.module.home.adapter.AdvertiseAdapter;
import com.dalvotia.module.home.model.AdvertiseModel;
import com.dalvotia.module.home.model.ModuleInfo;
import com.dalvotia.viewlib.listview.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertise Helper
 * 
 */
/**
 * Desc:        广告助手
 * 
 */
public class AdvertiseHelper {

    // Activity
    private DalvotiaActivity activity;
    private ListView listView;
    private IAdvertiseItemClickListener listener;
    /**
     * Created lazily by advertiseNeedReload. The same list instance is handed to the adapter, so
     * while the adapter lives the list must be refilled in place, not replaced.
     */
    private List<AdvertiseModel> lastModels;

    private AdvertiseAdapter adapter;

    /**
     * Item Click Listener
     */
    public interface IAdvertiseItemClickListener {
        public void itemClick(View view, ModuleInfo module);
    }

    /**
     * Constructor
     * 
     * @param activity
     *            Activity
     * @param listView
     *            ListView
     */
    public AdvertiseHelper(DalvotiaActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
        // The handler reads the listener field at click time, so a listener set after construction
        // still receives clicks.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                if (listener != null) {
                    // The position maps straight into lastModels because the adapter was built
                    // over that same list.
                    listener.itemClick(view, lastModels.get(position));
                }
            }
        });
    }

    /**
     * 设置Item点击事件监听
     * 
     * @param listener
     *            监听
     */
    public void setItemClickListener(IAdvertiseItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 重载广告
     * 
     * @param advertises
     */
    public void reloadAdvertise(List<AdvertiseModel> advertises) {
        if (advertiseNeedReload(advertises)) {
            // Refilling with clear and addAll changes the data the adapter sees without creating a
            // new adapter.
            lastModels.clear();
            lastModels.addAll(advertises);
            if (adapter == null) {
                adapter = new AdvertiseAdapter(activity, lastModels);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Height is reset through ListViewUtils only after a reload that changed the data;
            // unchanged data skips this as well.
            ListViewUtils.setListViewHeight(listView);
        }
    }

    public void clear() {
        if (lastModels != null) {
            lastModels.clear();
            lastModels = null;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Nulling the adapter makes the next reloadAdvertise build and attach a fresh one.
            adapter = null;
        }
    }

    /**
     * Returns false only when sizes match and every new item equals (by equals) the stored item
     * at the same position in lastModels. An empty list against an empty store never reloads.
     */
    private boolean advertiseNeedReload(List<AdvertiseModel> advertise) {
        boolean reload = true;
        if (lastModels == null) {
            lastModels = new ArrayList<AdvertiseModel>();
        }
        // Example: stored [A,B] and new [A,C] differ at i=1, so it returns true; new [A] has a
        // different size, so reload stays true.
        if (lastModels.size() == advertise.size()) {
            for (int i = 0; i < advertise.size(); i++) {
                AdvertiseModel a = advertise.get(i);
                if (a == null ? lastModels.get(i) != null : !a.equals(lastModels.get(i))) {
                    return true;
                }
            }
            reload = false;
        }
        return reload;
    }
}
