// Stand-in for the Vitamio player library, which no registry serves: the libraries always pass.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
