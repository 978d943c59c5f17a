// Stand-in for the live video player SDK (tv.jdlive.media), which no registry serves.
package tv.jdlive.media.player.listener;

import tv.jdlive.media.player.IMediaPlayer;

public interface OnErrorListener {
    boolean onError(IMediaPlayer mp, int what, int extra);
}
