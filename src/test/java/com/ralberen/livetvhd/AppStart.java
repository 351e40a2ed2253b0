package com.ralberen.livetvhd;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import channelserver.ChannelServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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
			for (int i = 0; i < 500 && list.getCount() == 0
					&& ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null) {
				System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			}
			for (int i = 0; i < list.getCount(); i++) {
				System.out.println(((TextView) list.getAdapter().getView(i, null, list)).getText());
			}
		} finally {
			server.stop();
		}
	}
}
