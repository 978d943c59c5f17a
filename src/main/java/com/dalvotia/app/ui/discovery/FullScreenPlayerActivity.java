/*
 * Full-screen video player with no title bar. It reads the video and preview URLs from the intent
 * and shows the preview image. Each tap on the video view acts on its MediaState: INIT or RELEASE
 * starts playback, PAUSE resumes, PLAYING pauses and PREPARING stops. The view's state callbacks
 * keep the spinner, play button, preview image and seek bar in step, while seek bar drags go
 * straight to the view's own listener. Playback stops whenever the activity pauses.
 */
package com.dalvotia.app.ui.discovery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalvotia.R;
import com.dalvotia.app.widgets.JdDraweeView;
import com.dalvotia.app.widgets.video.TextureVideoView;

public class FullScreenPlayerActivity extends Activity implements View.OnClickListener{
    TextureVideoView videoView;
    JdDraweeView previewView;
    ImageView playButton;
    ProgressBar waitingView;
    AppCompatSeekBar progressBar;
    private String videoUrl;
    private String previewUrl;

    /**
     * Intent extra keys; callers put both URLs as strings under these keys.
     */
    public static String VIDEO_URL_KEY = "video_url";
    public static String PREVIEW_URL_KEY = "preview_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws because content
        // was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_fullscreen_player);
        // The intent is read before bindViews because bindViews passes previewUrl to the preview
        // image.
        readIntent();
        bindViews();
    }

    private void readIntent() {
        Intent it = getIntent();
        if(it != null){
            videoUrl = it.getExtras().getString(VIDEO_URL_KEY);
            previewUrl = it.getExtras().getString(PREVIEW_URL_KEY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause means leaving the screen never keeps audio or decoding running;
        // playing again needs a new tap.
        videoView.stop();
    }


    private void bindViews() {
        videoView = (TextureVideoView) findViewById(R.id.jddiscovery_detail_item_video_textureview);
        videoView.setOnClickListener(FullScreenPlayerActivity.this);
        previewView = (JdDraweeView) findViewById(R.id.jddiscovery_detail_item_video_preview);
        previewView.setImageURI(previewUrl);
        playButton = (ImageView)findViewById(R.id.jddiscovery_detail_item_video_play);
        waitingView = (ProgressBar) findViewById(R.id.jddiscovery_detail_item_video_waiting);
        progressBar = (AppCompatSeekBar) findViewById(R.id.jddiscovery_detail_item_video_progress_progressbar);
        // Seek bar changes go directly to the video view's own listener; this activity only sets
        // the bar's max and progress.
        progressBar.setOnSeekBarChangeListener(videoView.onSeekBarChangeListener);
        videoView.setOnStateChangeListener(new TextureVideoView.OnStateChangeListener() {
            @Override
            public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Losing the surface stops playback and resets the screen to idle: preview shown,
                // play button shown, empty bar.
                videoView.stop();
                waitingView.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                // Max 1 with progress 0 draws an empty bar whatever the previous video length was.
                progressBar.setMax(1);
                progressBar.setProgress(0);
                previewView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferingEnd() {
                waitingView.setVisibility(View.GONE);
                // Once buffering ends, neither the spinner nor the play button covers the video.
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {
                progressBar.setMax(1);
                progressBar.setProgress(0);
                waitingView.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                previewView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferingStart() {
                waitingView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onPaused() {
                waitingView.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReleased() {

            }

            @Override
            public void onStopped() {
                progressBar.setMax(1);
                progressBar.setProgress(0);
                playButton.setVisibility(View.VISIBLE);
                previewView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onProgressChanged(int length, int progress) {
                // The first progress report hides the preview. The bar mirrors length and
                // position; for example, length 60000 with progress 15000 fills a quarter.
                previewView.setVisibility(View.GONE);
                progressBar.setMax(length);
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing when no video URL was passed.
        if(TextUtils.isEmpty(videoUrl))
            return;
        // Only these four states are handled; a tap in any other state changes nothing.
        if(videoView.getState() == TextureVideoView.MediaState.INIT
                || videoView.getState() == TextureVideoView.MediaState.RELEASE){
            videoView.play(videoUrl);
            // The spinner shows until onBufferingEnd or another callback hides it.
            waitingView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }else if(videoView.getState() == TextureVideoView.MediaState.PAUSE){
            videoView.resume();
            waitingView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }else if(videoView.getState() == TextureVideoView.MediaState.PLAYING){
            videoView.pause();
            waitingView.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }else if(videoView.getState() == TextureVideoView.MediaState.PREPARING){
            // Tapping while preparing cancels the start and shows the play button again.
            videoView.stop();
            waitingView.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
    }
}
