/*
 * One test takes the network away through the shadow ConnectivityManager, then opens the category
 * screen, whose first request fails. The base class then shows a retry dialog with the retry
 * message. The test restores the saved network and clicks retry. It then waits for the list in the
 * fragment tagged "aa" to hold two entries, and checks that the loading view is gone and the list
 * shown.
 */
package com.dalvotia.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.commonmodule.config.DalvotiaServiceConfig;
import com.dalvotia.module.category.activity.CategoryActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The old-stack UI base: a screen's request goes through its base, which offers a retry when it fails. */
@RunWith(RobolectricTestRunner.class)
public class OldStackBaseTest extends AppTest {

    @Test
    public void aRequestThatFailsOfflineIsRetriedFromTheBasesDialogAndItsAnswerShown() throws Exception {
        ConnectivityManager net = (ConnectivityManager) DalvotiaServiceConfig.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so that the same object can be restored before
        // retrying.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        FragmentActivity screen = Robolectric.buildActivity(CategoryActivity_.class).setup().get();
        // Idling the main looper lets the failed request and the posting of the retry dialog run.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.dialog_retry_content),
                ((TextView) retry.findViewById(R.id.dialog_message)).getText().toString());

        shadowOf(net).setActiveNetworkInfo(online);
        retry.findViewById(R.id.dialog_btn_positive).performClick();
        final ListView list = screen.getSupportFragmentManager().findFragmentByTag("aa").getView()
                .findViewById(R.id.category_container);
        // The adapter can be null until the answer arrives, so it is checked before its count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        show("category after retry", screen);
        assertEquals(View.GONE, screen.findViewById(R.id.category_loading).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
