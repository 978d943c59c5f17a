// Stand-in for the live video player SDK (tv.jdlive.media), which no registry serves: the player handed to listeners.
package tv.jdlive.media.player;

public interface IMediaPlayer {
}
