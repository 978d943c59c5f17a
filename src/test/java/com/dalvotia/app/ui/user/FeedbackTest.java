/*
 * Robolectric tests drive the feedback screens against the stub server's data. One submits text
 * with a picked image and reads it back from the my-feedback list, one makes the server refuse the
 * list by renaming the app key in the stub data, and one empties the stub feedback store, then
 * adds an item and reloads. Each test builds NewFeedbackActivity and reaches my-feedback through
 * toMyFeedback. The intent that call records is then launched by hand as a SingleFragmentActivity,
 * because Robolectric only records started activities. Tests that change StubData put it back in
 * finally, so later tests in the same JVM see the original data.
 */
package com.dalvotia.app.ui.user;

import static com.dalvotia.app.AppTest.show;
import static com.dalvotia.app.AppTest.texts;
import static com.dalvotia.app.AppTest.toast;
import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvotia.R;
import com.dalvotia.app.login.session.LoginHelper;
import com.dalvotia.app.ui.SingleFragmentActivity;
import com.dalvotia.app.ui.imgselector.ImgSelActivity;
import com.dalvotia.app.widgets.ImageViewWithMark;

import com.dalvotia.app.AppTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubData;

/** Feedback with a picked image is uploaded and sent; my feedback then lists it, or says that it could not. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTest {

    @Test
    public void feedbackWithAnImageShowsInMyFeedback() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // they are looked up.
        NewFeedbackActivity feedback = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.new_feedback_et)).setText("搜索结果太少");
        // Clicking the image of the container's first child must start an activity for result; the
        // next step reads that request.
        LinearLayout pictures = feedback.findViewById(R.id.new_feedback_pic_container);
        ((ImageViewWithMark) pictures.getChildAt(0)).getImg().performClick();

        // The request intent is kept because the picked result has to be delivered back to the
        // feedback screen under this same intent.
        Intent pickIntent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ImgSelActivity.class, pickIntent).setup().get();
        // A real 40x30 PNG is written to the cache directory so that the upload reads actual image
        // bytes from a file Uri.
        File photo = new File(feedback.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The selector in turn starts an activity for result; answering it with the photo's Uri is
        // what makes the selector set its own result intent, which is read next.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The selector's result goes back to the feedback screen as the answer to its original
        // pick request.
        shadowOf(feedback).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        show("feedback", feedback);

        feedback.findViewById(R.id.new_feedback_submit).performClick();
        // Submitting works asynchronously, so the test waits until the screen finishes itself
        // before going on.
        waitFor(feedback::isFinishing);

        // null is passed as the argument; the call only has to record the start of my-feedback.
        feedback.toMyFeedback(null);
        Activity mine = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(feedback).getNextStartedActivity()).setup().get();
        RecyclerView list = mine.findViewById(R.id.loadingrecyclerview_recyclerview);
        // The list loads asynchronously, so its texts are read only after at least one item has
        // arrived.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        show("my feedback", mine);
        assertTrue(texts(list).contains("搜索结果太少"));
    }

    /** When the server refuses the list, my feedback says so and stops its refresh indicator. */
    @Test
    public void aRefusedFeedbackListStopsRefreshing() throws Exception {
        // The app record is found by its current key and renamed, so the list request made with
        // the app's key is refused by the server.
        JsonObject app = StubData.find("apps", "appKey", "YOUR_APP_KEY");
        app.addProperty("appKey", "WITHDRAWN_APP_KEY");
        try {
            NewFeedbackActivity feedback = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
            feedback.toMyFeedback(null);
            Activity mine = Robolectric.buildActivity(SingleFragmentActivity.class,
                    shadowOf(feedback).getNextStartedActivity()).setup().get();
            // The toast is checked only after the refresh indicator stops, which is when the
            // failed load has been handled.
            waitFor(() -> !((SwipeRefreshLayout) mine.findViewById(R.id.loadingrecyclerview_ptr_layout)).isRefreshing());
            assertEquals("网络开了小差!", toast());
        } finally {
            // The key is restored even if an assertion fails, since the stub data is shared by
            // later tests.
            app.addProperty("appKey", "YOUR_APP_KEY");
        }
    }

    /** My feedback that was empty shows the list again when a refresh brings feedback. */
    @Test
    public void anEmptyFeedbackListShowsItsItemsAfterARefresh() throws Exception {
        // state returns the list the stub server serves from, so clearing it empties the server's
        // feedback; a copy is kept for restoring.
        List<JsonObject> all = StubData.state("feedback");
        List<JsonObject> kept = new ArrayList<>(all);
        all.clear();
        try {
            NewFeedbackActivity feedback = Robolectric.buildActivity(NewFeedbackActivity.class).setup().get();
            feedback.toMyFeedback(null);
            SingleFragmentActivity mine = Robolectric.buildActivity(SingleFragmentActivity.class,
                    shadowOf(feedback).getNextStartedActivity()).setup().get();
            // A visible empty view shows that the first load came back with nothing.
            waitFor(() -> mine.findViewById(R.id.loadingrecyclerview_empty_view).getVisibility() == View.VISIBLE);
            JsonObject item = new JsonObject();
            // The uid is the signed-in user's pin, so the added item belongs to the user whose
            // list is loaded.
            item.addProperty("uid", LoginHelper.getLoginSdk().getPin());
            item.addProperty("type", "1");
            item.addProperty("content", "物流太慢");
            all.add(item);
            ((MyFeedbackListFragment) mine.getSupportFragmentManager().getFragments().get(0)).loadPage(1);
            RecyclerView list = mine.findViewById(R.id.loadingrecyclerview_recyclerview);
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            // After the refreshed page brings an item, the recycler view must be shown again in
            // place of the empty view.
            assertEquals(View.VISIBLE, list.getVisibility());
        } finally {
            // The live list is cleared and refilled rather than replaced, because the stub server
            // keeps using this same list object.
            all.clear();
            all.addAll(kept);
        }
    }
}
