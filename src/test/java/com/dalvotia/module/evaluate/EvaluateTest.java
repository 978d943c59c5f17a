/*
 * Covers the review screen started from the order list and its big-image viewer. The review test
 * empties the stub's review store for user 10001 and opens OrderEvaluateActivity for a parsed
 * product. It waits for the two vote groups and adds a gallery photo through
 * MultiplePhotoPickActivity_, passing the picker's result back by hand. It then submits and reads
 * what the stub stored. The viewer tests pass image URLs and a start index as extras and read the
 * deleted URLs from the result intent; photo() writes a small PNG so there is a real file to load.
 */
package com.dalvotia.module.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.dalvotia.R;
import com.dalvotia.app.AppTest;
import com.dalvotia.module.evaluate.activity.MultiplePhotoPickActivity_;
import com.dalvotia.module.evaluate.activity.OrderBigImageViewAcvitity_;
import com.dalvotia.module.evaluate.activity.OrderEvaluateActivity;
import com.dalvotia.module.order.model.OrderProductModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import stubserver.StubData;

/** Reviewing a bought product as the order list starts it: a rating per vote group, text and a picked photo. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest extends AppTest {

    /**
     * Creates the parent folders first, since the media store path may not exist yet, then writes
     * a 40x40 PNG.
     */
    private static void photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void reviewWithRatingsAndAPickedPhotoIsSent() throws Exception {
        login();
        // The live list that the stub adds submitted reviews to; clearing it makes the size check
        // below count only this submission.
        List<JsonObject> reviews = StubData.state("old:review:10001");
        reviews.clear();
        OrderProductModel product = new OrderProductModel();
        // Only productId and name are set; the vote groups load after the screen starts, hence the
        // wait for two children.
        product.parse(new JSONObject("{\"productId\":100001,\"name\":\"自营 蓝牙耳机\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderEvaluateActivity.class)
                .putExtra(OrderProductModel.class.getSimpleName(), product);
        Activity review = Robolectric.buildActivity(OrderEvaluateActivity.class, intent).setup().get();
        LinearLayout votes = review.findViewById(R.id.evaluate_votes);
        waitFor(() -> votes.getChildCount() == 2);
        show("review", review);

        // A photo in the gallery; the grid's add cell opens the picker, and the picked photo comes back.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "photo1.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting the row yields a DATA path for the image, and the PNG is then written at that
        // path so the picker can load it.
        Cursor gallery = review.getContentResolver().query(review.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        gallery.moveToFirst();
        photo(new File(gallery.getString(0)));
        GridView grid = review.findViewById(R.id.grid_pickImage);
        // Cell 0 of the still-empty grid starts the picker for a result with request code 200.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        Activity picker = Robolectric.buildActivity(MultiplePhotoPickActivity_.class, pick.intent).setup().get();
        GridView photos = picker.findViewById(R.id.multiple_gridView);
        // The picker shows two cells for the one gallery image, and cell 1 is the one tapped.
        waitFor(() -> photos.getAdapter().getCount() == 2);
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
        picker.findViewById(R.id.multiple_confirm).performClick();
        // Robolectric does not pass results between activities built this way, so the picker's
        // result code and intent are handed to the review by hand.
        shadowOf(review).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(20010, shadowOf(picker).getResultCode());

        review.findViewById(R.id.evaluate_submit).performClick();
        // A submit with no ratings or text is refused, and the screen stays open.
        assertFalse(review.isFinishing());
        ((RatingBar) votes.getChildAt(0)).setRating(5);
        ((RatingBar) votes.getChildAt(1)).setRating(2);
        ((EditText) review.findViewById(R.id.evaluate_content)).setText("音质很好");
        review.findViewById(R.id.evaluate_submit).performClick();
        waitFor(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // With ratings 5 and 2, the stub must hold one review whose votes read 1:15,2:22, with the
        // typed text and one image.
        assertEquals(1, reviews.size());
        assertEquals("1:15,2:22", reviews.get(0).get("votes").getAsString());
        assertEquals("音质很好", reviews.get(0).get("content").getAsString());
        assertEquals(1, reviews.get(0).get("images").getAsInt());
    }

    /** The big-image viewer deletes the shown picture and returns every deleted one; the last delete closes it. */
    @Test
    public void bigImageViewerReturnsTheDeletedPictures() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        photo(new File(dir, "a.png"));
        photo(new File(dir, "b.png"));
        // Plain file URLs in the cache folder; pic_index 1 starts the viewer on b.
        String a = "file://" + dir + "/a.png", b = "file://" + dir + "/b.png";
        Intent intent = new Intent().putStringArrayListExtra("imgurl_list", new ArrayList<String>(Arrays.asList(a, b)))
                .putExtra("pic_index", 1);
        Activity viewer = Robolectric.buildActivity(OrderBigImageViewAcvitity_.class, intent).setup().get();
        // Deleting b sets result 300010 with b listed at once, so the caller sees the deletion
        // even if the viewer stays open.
        viewer.findViewById(R.id.image_delete).performClick();
        assertEquals(300010, shadowOf(viewer).getResultCode());
        assertEquals(Arrays.asList(b), shadowOf(viewer).getResultIntent().getStringArrayListExtra("uri_list"));
        // Deleting a, the last picture left, closes the viewer; the list keeps the order of
        // deletion, b then a.
        viewer.findViewById(R.id.image_delete).performClick();
        assertTrue(viewer.isFinishing());
        assertEquals(Arrays.asList(b, a), shadowOf(viewer).getResultIntent().getStringArrayListExtra("uri_list"));
    }

    /** A picture that can't be loaded, the one shown at the start too, is dropped and returned as deleted. */
    @Test
    public void bigImageViewerDropsAPictureThatFailsToLoad() throws Exception {
        // This file is never written, so loading it fails.
        String missing = "file://" + RuntimeEnvironment.getApplication().getCacheDir() + "/missing.png";
        Intent intent = new Intent().putStringArrayListExtra("imgurl_list", new ArrayList<String>(Arrays.asList(missing)));
        Activity viewer = Robolectric.buildActivity(OrderBigImageViewAcvitity_.class, intent).setup().get();
        // The only picture is dropped when it fails to load, which empties the viewer and finishes
        // it without a tap.
        waitFor(viewer::isFinishing);
        assertEquals(Arrays.asList(missing), shadowOf(viewer).getResultIntent().getStringArrayListExtra("uri_list"));
    }
}
