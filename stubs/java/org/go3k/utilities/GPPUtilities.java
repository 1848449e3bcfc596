// Stand-in for org.go3k.utilities, a helper library of the game's engine build (not on any package
// registry): keeps the activity it is given and logs it.
package org.go3k.utilities;

import android.app.Activity;
import android.util.Log;

public class GPPUtilities {

	public static Activity activity;

	public static void setActivity(Activity value) {
		activity = value;
		Log.i("GPPUtilities", "setActivity " + value.getClass().getName());
	}
}
