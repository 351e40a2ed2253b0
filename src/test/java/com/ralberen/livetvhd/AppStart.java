/*
 * Prints what the app shows at launch rather than asserting anything. It starts a channel server
 * on a folder, builds MainActivity through its whole start-up, waits until either the list has
 * rows or an error dialog shows, then prints one or the other. The server is stopped in every
 * case.
 */
package com.ralberen.livetvhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import channelserver.ChannelServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: MainActivity under Robolectric, with the channel server stand-in serving
 * stubs/server (or the folder that -Dserve names). Prints the rows' names, or the dialog's title. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ChannelServer server = new ChannelServer(new File(System.getProperty("serve", "stubs/server")));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.content_list);
			// Either outcome ends the wait; if neither comes, await fails after five seconds.
			ServedTest.await(() -> list.getCount() > 0 || ServedTest.dialog() != null);
			AlertDialog dialog = ServedTest.dialog();
			// Rows come back joined by commas, and each comma becomes a line break, so a channel
			// name that holds a comma prints on two lines.
			System.out.println(dialog != null ? "Dialog: " + shadowOf(dialog).getTitle()
					: ServedTest.rows(list).replace(',', '\n'));
		} finally {
			// Stopping in finally frees port 80 even when the wait times out.
			server.stop();
		}
	}
}
