/*
 * Plays a video from a url through a MediaPlayer drawing into this view's SurfaceTexture, and
 * reports buffering, progress, pause, seek, completion, stop and release to one listener. play
 * tears down the last player first and prepares asynchronously; the prepared callback starts
 * playback, and a main-thread task polls progress every 500 ms while the state is PLAYING. The
 * surface and the player may arrive in either order, and whichever comes second attaches the
 * surface. The state field guards pause, resume and seeking, and release is where the player is
 * freed and polling stops.
 */
package com.dalvotia.app.widgets.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.SeekBar;

/**
 * Plays one video url with MediaPlayer on a TextureView and reports its states and progress.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final int PROGRESS_INTERVAL_MS = 500;

    /**
     * INIT lasts only until the first play; RELEASE follows any freeing of a player, including
     * after completion, errors and stop; PAUSE is reached only from PLAYING.
     */
    public enum MediaState {
        INIT, PREPARING, PLAYING, PAUSE, RELEASE
    }

    public interface OnStateChangeListener {
        void onSurfaceTextureDestroyed(SurfaceTexture surface);

        void onBufferingStart();

        void onBufferingEnd();

        void onProgressChanged(int max, int progress);

        void onCompletion();

        void onPaused();

        void onSeekComplete();

        void onStopped();

        void onReleased();
    }

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private MediaState state = MediaState.INIT;
    private OnStateChangeListener listener;
    /**
     * Bound to the main looper so progress reports run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while playing, so pausing ends the polling and resume
            // must post it again.
            if (state == MediaState.PLAYING && mediaPlayer != null) {
                if (listener != null) {
                    listener.onProgressChanged(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek, and only with a prepared player; the progress value goes to
            // seekTo as milliseconds, the unit of the duration and position that onProgressChanged
            // sends.
            if (fromUser && mediaPlayer != null && (state == MediaState.PLAYING || state == MediaState.PAUSE)) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public MediaState getState() {
        return state;
    }

    public void play(String url) {
        // Frees any earlier player and stops its progress task, reporting onReleased before the
        // new playback begins.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // PLAYING is set before the progress task is posted so the task's first run passes
                // its state check.
                mp.start();
                state = MediaState.PLAYING;
                if (listener != null) {
                    listener.onBufferingEnd();
                }
                handler.post(progressTask);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The listener hears onReleased first, then onCompletion, and the state is already
                // RELEASE.
                release();
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so MediaPlayer does not follow it with
                // the completion callback; the listener hears onReleased and onStopped instead.
                stop();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // If the surface is not ready yet, onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            state = MediaState.PREPARING;
            if (listener != null) {
                listener.onBufferingStart();
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad url or a failed setup frees the player and reports onStopped, as a playback
            // error does.
            stop();
        }
    }

    public void pause() {
        // Pausing while preparing or after release does nothing.
        if (state == MediaState.PLAYING) {
            mediaPlayer.pause();
            state = MediaState.PAUSE;
            if (listener != null) {
                listener.onPaused();
            }
        }
    }

    public void resume() {
        // Resume reports nothing to the listener; it restarts playback and progress polling.
        if (state == MediaState.PAUSE) {
            mediaPlayer.start();
            state = MediaState.PLAYING;
            handler.post(progressTask);
        }
    }

    public void stop() {
        // onStopped is reported even when no player existed, while onReleased comes only if one
        // was freed.
        release();
        if (listener != null) {
            listener.onStopped();
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // With no player to free, the state keeps its previous value.
            state = MediaState.RELEASE;
            if (listener != null) {
                listener.onReleased();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A player created before the texture existed gets the surface here.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (listener != null) {
            listener.onSurfaceTextureDestroyed(surfaceTexture);
        }
        // Returning true lets the view release the SurfaceTexture itself; the Surface wrapper is
        // released first and cleared so a later play does not attach it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
