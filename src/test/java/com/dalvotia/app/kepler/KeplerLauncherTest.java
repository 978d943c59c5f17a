/*
 * Checks that opening a product by id from the main screen ends on the native product page.
 */
package com.dalvotia.app.kepler;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvotia.app.AppTest;
import com.dalvotia.app.JumpRouter;
import com.dalvotia.app.MainActivity;
import com.jd.kepler.nativelib.module.product.ui.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A product opened in the new app goes through the commerce bridge to the native product page. */
@RunWith(RobolectricTestRunner.class)
public class KeplerLauncherTest extends AppTest {

    @Test
    public void productOfTheNewAppOpensTheNativeProductPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JumpRouter.openItemById(main, "100001");
        // A one-element array lets the lambda keep the result across polls.
        boolean[] opened = {false};
        waitFor(() -> {
            Intent next;
            // Drains every start the application recorded, since the product page may come after
            // other screens and each poll removes what it reads; once found, opened stays true.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                opened[0] |= ProductDetailActivity.class.getName().equals(next.getComponent().getClassName());
            }
            return opened[0];
        });
    }
}
