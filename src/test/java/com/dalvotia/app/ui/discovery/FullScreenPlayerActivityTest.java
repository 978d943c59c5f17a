/*
 * Checks that taps on the full-screen player's video view step it from preparing to playing, to
 * paused and back to playing. The test runs on a plain Application, so Fresco is initialized by
 * hand. It also registers a 30-second media entry for the URL with Robolectric's MediaPlayer
 * shadow so that preparing can complete. The play button is hidden while playing and shown while
 * paused.
 */
package com.dalvotia.app.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalvotia.R;
import com.dalvotia.app.widgets.video.TextureVideoView;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The full-screen player plays, pauses and resumes the article's video on taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullScreenPlayerActivityTest {

    @Test
    public void tapsPlayPauseAndResumeTheVideo() {
        // The Config swaps in a plain Application, so Fresco is initialized here before the
        // activity inflates its views.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        String url = "http://img.shop.example/discovery/101.mp4";
        // MediaInfo(30000, 0) gives a 30-second duration and no preparation delay, and registers
        // this source with the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayerActivity.class)
                .putExtra(FullScreenPlayerActivity.VIDEO_URL_KEY, url)
                .putExtra(FullScreenPlayerActivity.PREVIEW_URL_KEY, "http://img.shop.example/discovery/101v.jpg");
        FullScreenPlayerActivity activity = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup().get();
        TextureVideoView video = activity.findViewById(R.id.jddiscovery_detail_item_video_textureview);
        View play = activity.findViewById(R.id.jddiscovery_detail_item_video_play);

        // The first tap starts preparation. Idling the main looper then delivers the prepared
        // callback, and playback begins.
        video.performClick();
        assertEquals(TextureVideoView.MediaState.PREPARING, video.getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextureVideoView.MediaState.PLAYING, video.getState());
        assertEquals(View.GONE, play.getVisibility());

        // Later taps switch between pause and play without another prepare.
        video.performClick();
        assertEquals(TextureVideoView.MediaState.PAUSE, video.getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        video.performClick();
        assertEquals(TextureVideoView.MediaState.PLAYING, video.getState());
    }
}
