// Stand-in for the Vitamio player library's video view. It decodes and draws nothing:
// setVideoPath reads the start of the path off the main thread (an http address through
// java.net, else a file), then calls the prepared listener on the main thread when it could be
// read, or the error listener (what 1) when not.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

	public static final int VIDEO_LAYOUT_SCALE = 1;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private boolean mPrepared;
	private boolean mStartWhenPrepared;
	private boolean mPlaying;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
		// nothing is decoded, so the quality changes nothing
	}

	/**
	 * Empty here, so the controller is never attached or shown, unlike Vitamio's VideoView, which
	 * attaches it to the player.
	 */
	public void setMediaController(MediaController controller) {
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setVideoPath(final String path) {
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		mPrepared = mPlaying = mStartWhenPrepared = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean readable;
				try {
					InputStream in = path.startsWith("http://") || path.startsWith("https://")
							? new URL(path).openStream() : new FileInputStream(path);
					readable = in.read() >= 0;
					in.close();
				} catch (Exception e) {
					readable = false;
				}
				final boolean prepared = readable;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (player != mPlayer) {
							return; // another path was opened since
						}
						if (prepared) {
							mPrepared = true;
							mPlaying = mStartWhenPrepared;
							if (mOnPreparedListener != null) {
								mOnPreparedListener.onPrepared(player);
							}
						} else if (mOnErrorListener != null) {
							mOnErrorListener.onError(player, 1, 0);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Only flips a flag here and nothing plays; a start before preparation takes effect when the
	 * prepared callback runs.
	 */
	public void start() {
		if (mPrepared) {
			mPlaying = true;
		} else {
			mStartWhenPrepared = true;
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	/** With no video size known, scaling fills the parent. */
	public void setVideoLayout(int layout, float aspectRatio) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (layout == VIDEO_LAYOUT_SCALE && params != null) {
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			setLayoutParams(params);
		}
	}
}
