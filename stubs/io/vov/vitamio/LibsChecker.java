// Stand-in for the Vitamio player library, which no registry serves: the libraries pass unless a
// test clears loaded, as on a device whose native libraries can't be linked.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean loaded = true;

	/**
	 * Here only the static flag decides and the activity is ignored, unlike Vitamio, which can
	 * start its own setup screen and return false.
	 */
	public static boolean checkVitamioLibs(Activity activity) {
		if (!loaded)
			throw new UnsatisfiedLinkError("Vitamio libraries not loaded");
		return true;
	}
}
