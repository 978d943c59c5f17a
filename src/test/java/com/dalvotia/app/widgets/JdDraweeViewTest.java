/*
 * One test checks the URIs JdDraweeView hands to Fresco. Fresco has to be initialized before the
 * view is built. The controller's toString is searched for the URI it will load: a .jpg on the CDN
 * host gets "!q70.webp" appended, while a .png keeps its URI unchanged.
 */
package com.dalvotia.app.widgets;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** JPEGs of the image CDN are asked for as q70 WebP, other images as given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JdDraweeViewTest {

    @Test
    public void cdnJpegsAreAskedForAsWebp() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        JdDraweeView view = new JdDraweeView(app);
        view.setImageURI("http://x.img-cdn.example/a.jpg");
        // The trailing comma in the match makes sure the URI ends there, so a longer URI with more
        // appended would not pass.
        assertTrue(view.getController().toString().contains("uri=http://x.img-cdn.example/a.jpg!q70.webp,"));
        view.setImageURI("http://x.img-cdn.example/a.png");
        assertTrue(view.getController().toString().contains("uri=http://x.img-cdn.example/a.png,"));
    }
}
