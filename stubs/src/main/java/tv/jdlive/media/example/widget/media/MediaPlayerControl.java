// Stand-in for the live video player SDK (tv.jdlive.media), which no registry serves: what a media controller drives.
package tv.jdlive.media.example.widget.media;

public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();
}
