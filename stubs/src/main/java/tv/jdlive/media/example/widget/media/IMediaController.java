// Stand-in for the live video player SDK (tv.jdlive.media), which no registry serves: a player's control panel.
package tv.jdlive.media.example.widget.media;

import android.view.View;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);
}
