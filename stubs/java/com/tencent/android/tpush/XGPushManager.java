// Stand-in for the XG push SDK (not on any package registry): keeps the registered context and
// logs it.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

	public static Context registered;

	public static void registerPush(Context context) {
		registered = context;
		Log.i("XGPushManager", "registerPush " + context.getPackageName());
	}
}
