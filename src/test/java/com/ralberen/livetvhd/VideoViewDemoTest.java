/*
 * Tests the player activity using the very intent that MainActivity starts when its first row is
 * tapped. Each test serves a meta and a channel list, taps row 0 through firstRow, and builds
 * VideoViewDemo with that intent. Whether the STREAM file is served decides whether opening the
 * channel's path succeeds, which leads either to the play prompt or to the error dialog. The
 * controller is kept so that a test can pause, resume or rotate the player.
 */
package com.ralberen.livetvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import io.vov.vitamio.LibsChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoViewDemoTest extends ServedTest {

	static final String STREAM = "primary.example/streams/one.ts";
	static final String PROMPT = "Please click Play Button to start live streaming";

	private ActivityController<VideoViewDemo> controller;

	/** The intent that MainActivity starts for the first of the channels served. */
	private Intent firstRow(String meta, String... channels) throws Exception {
		put(META, meta);
		put(DATA, ServedTest.channels(channels));
		return tapRow(0);
	}

	private VideoViewDemo play(String meta, String... channels) throws Exception {
		// Every call replaces controller, so lifecycle calls reach only the newest player.
		controller = Robolectric.buildActivity(VideoViewDemo.class, firstRow(meta, channels)).setup();
		return controller.get();
	}

	@Test
	public void servedUrlIsPreparedThenProgressHidesAndPromptShows() throws Exception {
		// Any content will do, since opening the path only needs at least one byte to read.
		put(STREAM, "stream");
		VideoViewDemo player = play("{}", "One|http://" + STREAM, "Two|u", "Three|u");
		await(() -> player.findViewById(R.id.progess).getVisibility() == View.GONE);
		assertEquals(PROMPT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failingUrlGivesErrorDialogWhoseRetryOpensThePathAgain() throws Exception {
		// The stream is not served, so opening the path fails with a 404 and the error listener
		// shows the dialog.
		VideoViewDemo player = play("{}", "One|http://" + STREAM, "Two|u", "Three|u");
		await(() -> dialog() != null);
		assertEquals("Error Playing", shadowOf(dialog()).getTitle());
		put(STREAM, "stream");
		// The stream exists before the retry, so the path opened again must now succeed.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> PROMPT.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, player.findViewById(R.id.progess).getVisibility());
		assertFalse(player.isFinishing());
	}

	@Test
	public void offlineStartGivesNoNetworkDialogWhoseCancelCloses() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The list is fetched while still online, because MainActivity needs the network to give
		// the intent.
		Intent intent = firstRow("{}", "One|http://" + STREAM, "Two|u", "Three|u");
		// With no active network, FileUtility.isOnline gives false.
		shadowOf(manager).setActiveNetworkInfo(null);
		VideoViewDemo player = Robolectric.buildActivity(VideoViewDemo.class, intent).setup().get();
		// The dialog is already showing after setup, so no wait is needed.
		assertEquals("No Network", shadowOf(dialog()).getTitle());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> dialog() == null);
		assertTrue(player.isFinishing());

		// The flag is static and outlives the test, so finally restores it even when the assertion
		// fails.
		LibsChecker.loaded = false;
		try {
			Robolectric.buildActivity(VideoViewDemo.class, intent).setup();
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, Your device does not support"));
		} finally {
			LibsChecker.loaded = true;
		}
	}

	@Test
	public void adBarHidesForAdSettingOffOrRowWithoutAd() throws Exception {
		// Three starts: the meta setting off, the meta on with the row's own "a" set to 0, and
		// both on.
		VideoViewDemo player = play("{\"a\":0}", "One|u", "Two|u", "Three|u");
		assertEquals(View.GONE, player.findViewById(R.id.ad_bottom).getVisibility());

		player = play("{\"a\":1}", "One|u|0", "Two|u", "Three|u");
		assertEquals(View.GONE, player.findViewById(R.id.ad_bottom).getVisibility());

		// The "v" key makes this meta differ from the saved one, so the list is downloaded again;
		// otherwise the cached list from the second start, whose first row has ads off, would be
		// used.
		player = play("{\"a\":1,\"v\":2}", "One|u", "Two|u", "Three|u");
		assertEquals(View.VISIBLE, player.findViewById(R.id.ad_bottom).getVisibility());
	}

	@Test
	public void wakeLockFollowsResumeAndRotationScalesVideo() throws Exception {
		VideoViewDemo player = play("{}", "One|u", "Two|u", "Three|u");
		// The wake lock is held while resumed and released on pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance after the configuration change shows that the player handles rotation
		// itself rather than being recreated.
		assertTrue(player == controller.get());
		ViewGroup.LayoutParams params = player.findViewById(R.id.surface_view).getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
	}
}
