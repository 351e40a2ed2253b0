/*
 * Base for tests that serve their own files. A fresh temporary folder comes from the rule for each
 * test, and a ChannelServer on that folder is started before each test and stopped after it, so
 * port 80 is free again for the next one. Files are laid out as HOST/PATH under the folder.
 * Downloads run on their own threads and post their results to the main looper, so the helpers
 * poll and idle that looper instead of blocking.
 */
package com.ralberen.livetvhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import channelserver.ChannelServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Serves a test's own files through the channel server stand-in and waits on the app. */
public abstract class ServedTest {

	/**
	 * Paths are relative to root, with the host name first, because the server picks the folder
	 * from the request's Host header; DATA matches MainActivityTest.PRIMARY_DATA.
	 */
	static final String META = "primary.example/app2/meta.txt";
	static final String DATA = "primary.example/app2/app2_data.txt";

	@Rule
	public TemporaryFolder root = new TemporaryFolder();
	private ChannelServer server;

	@Before
	public void startServer() throws IOException {
		server = new ChannelServer(root.getRoot());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	void put(String path, String text) throws IOException {
		File file = new File(root.getRoot(), path);
		// Creates the host folders, which a fresh temporary root does not have.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	/**
	 * Builds a JSON array from "name|url" or "name|url|a" strings; for example, "B|u|0" becomes
	 * {"name":"B","url":"u","a":0}. The parts are inserted as written, without escaping.
	 */
	static String channels(String... nameUrlAndA) {
		StringBuilder json = new StringBuilder("[");
		for (String channel : nameUrlAndA) {
			String[] part = channel.split("\\|");
			// A length above 1 means an entry already follows the "[" , so a comma is needed.
			json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(part[0])
					.append("\",\"url\":\"").append(part[1]).append('"')
					.append(part.length > 2 ? ",\"a\":" + part[2] : "").append('}');
		}
		return json.append(']').toString();
	}

	/** Idles the main looper with short sleeps until done holds; fails after five seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Each pass idles first so that posted results run before the next check; 250 passes of 20
		// ms make the five seconds.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A condition that becomes true during the final idle still passes this last check.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Waits until no download of MainActivity runs, then runs what it posted. */
	static void awaitDownloads() throws InterruptedException {
		// Download threads are found by their class, so a thread left by an earlier activity in
		// the same test also keeps this waiting.
		await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof MainActivity.DownloaderThread && t.isAlive()));
		// A thread may post its result just as it ends, so a last idle runs that result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog that shows, or null. */
	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed; giving null then lets await(() -> dialog()
		// == null) detect the close.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static String rows(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			names.append(i > 0 ? "," : "")
					.append(((TextView) list.getAdapter().getView(i, null, list)).getText());
		}
		return names.toString();
	}

	/** Starts MainActivity on the served files, taps the row and returns the intent it starts. */
	static Intent tapRow(int position) throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.content_list);
		// Waits until the row exists, then for the downloads, so that the ad setting from the meta
		// is final before the tap reads it into the intent.
		await(() -> list.getCount() > position);
		awaitDownloads();
		// The clicked view is null, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}
}
