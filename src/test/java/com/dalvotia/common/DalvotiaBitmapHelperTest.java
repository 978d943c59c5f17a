/*
 * One test starts the stub server once, then loads an image from it into an ImageView through
 * DalvotiaBitmapHelper.showImage, which uses the loader the application sets up. The success
 * callback stores the bitmap; the test waits for it and checks that it has a width.
 */
package com.dalvotia.common;

import static com.dalvotia.app.AppTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.dalvotia.common.util.DalvotiaBitmapHelper;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Old-stack pictures, with the loader the application sets up: the picture from the server ends up in the view. */
@RunWith(RobolectricTestRunner.class)
public class DalvotiaBitmapHelperTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void pictureFromTheServerIsShown() throws Exception {
        // A one-element array lets the anonymous callback store the bitmap, since it can only
        // capture effectively final locals.
        final Bitmap[] shown = new Bitmap[1];
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        DalvotiaBitmapHelper.showImage(view, "http://img.example/product/1.png", new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                        BitmapLoadFrom from) {
                shown[0] = bitmap;
            }

            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            }
        });
        waitFor(() -> shown[0] != null);
        // A positive width shows that the bytes were decoded into a real bitmap.
        assertTrue(shown[0] != null && shown[0].getWidth() > 0);
    }
}
