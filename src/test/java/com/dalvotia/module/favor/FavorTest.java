/*
 * Adds product 100004 to the favourites through FavorService and waits for its success callback,
 * then opens the favourites screen until the product's row shows. It finds the product in the list
 * adapter, removes it through the fragment, and waits until both the row and the stub server's
 * stored entry are gone.
 */
package com.dalvotia.module.favor;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.model.base.CommonBaseModel;
import com.dalvotia.commonmodule.service.base.SimpleServiceCallBack;
import com.dalvotia.commonmodule.util.NetRequestUtils;
import com.dalvotia.module.favor.activity.FavorActivity_;
import com.dalvotia.module.favor.fragment.FavorFragment;
import com.dalvotia.module.favor.model.FavorProductModel;
import com.dalvotia.module.favor.service.FavorService;
import com.dalvotia.viewlib.pulltorefresh.PullToRefreshListView;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubData;

/** A product added to the favourites is listed, and removing it from the list removes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class FavorTest extends AppTest {

    @Test
    public void addedFavouriteIsListedAndRemoved() throws Exception {
        login();
        // A one-element array lets the anonymous callback set a flag that the wait below can read.
        final boolean[] added = new boolean[1];
        SimpleServiceCallBack<CommonBaseModel> callBack = new SimpleServiceCallBack<CommonBaseModel>() {
            @Override
            public void onSuccess(int token, CommonBaseModel result) {
                added[0] = true;
            }
        };
        // Only onSuccess sets the flag, so the wait passes only after a successful add.
        NetRequestUtils.startRequest(FavorService.add(100004L, callBack), callBack);
        waitFor(() -> added[0]);

        FavorActivity_ favor = Robolectric.buildActivity(FavorActivity_.class).setup().get();
        waitFor(() -> rows(favor, R.id.pull_refresh_list_favor).contains("桌面收纳盒"));
        show("favourites", favor);

        FavorFragment fragment = (FavorFragment) favor.getSupportFragmentManager().findFragmentByTag("favor");
        ListView list = ((PullToRefreshListView) favor.findViewById(R.id.pull_refresh_list_favor)).getRefreshableView();
        int row = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof FavorProductModel
                    && ((FavorProductModel) list.getAdapter().getItem(i)).getProductId() == 100004L) {
                // Adapter positions include header views, but remove takes a data index: with one
                // header and the product at position 1, row is 0. With no match row stays 0, and
                // with several matches the last one wins.
                row = i - list.getHeaderViewsCount();
            }
        }
        fragment.remove(row);
        waitFor(() -> !rows(favor, R.id.pull_refresh_list_favor).contains("桌面收纳盒"));
        // This passes only once the removal has reached the stub server's favourites for user
        // 10001, not just the list on screen.
        waitFor(() -> StubData.state("old:favor:10001").stream().noneMatch(f -> f.get("product_id").getAsLong() == 100004L));
    }
}
