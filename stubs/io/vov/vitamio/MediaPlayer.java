// Stand-in for the Vitamio player library: the listeners and quality levels that the app uses.
// It decodes nothing; io.vov.vitamio.widget.VideoView opens the path and calls the listeners.
package io.vov.vitamio;

public class MediaPlayer {

	public static final int VIDEOQUALITY_LOW = -16;
	public static final int VIDEOQUALITY_MEDIUM = 0;
	public static final int VIDEOQUALITY_HIGH = 16;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}
}
