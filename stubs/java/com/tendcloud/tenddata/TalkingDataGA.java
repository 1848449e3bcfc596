// Stand-in for the TalkingData game analytics SDK (not on any package registry): keeps what init
// is given and logs it.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TalkingDataGA {

	public static String appId;
	public static String channel;

	public static void init(Context context, String appIdValue, String channelValue) {
		appId = appIdValue;
		channel = channelValue;
		Log.i("TalkingDataGA", "init " + appId + " " + channel);
	}
}
