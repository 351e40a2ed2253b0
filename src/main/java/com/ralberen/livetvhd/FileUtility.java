/*
 * Tells whether the device has a connected network by asking the system connectivity service for
 * its active network.
 */
package com.ralberen.livetvhd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FileUtility {

	/** True when the active network that ConnectivityManager reports is connected. */
	public static boolean isOnline(Context inContext) {
		ConnectivityManager manager = (ConnectivityManager) inContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When there is no active network at all, the service gives null, and that counts as
		// offline.
		return info != null && info.isConnected();
	}
}
