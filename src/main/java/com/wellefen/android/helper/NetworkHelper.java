/*
 * Reports whether the device's active network is connected: it asks the connectivity service for
 * the active network and checks that this network is connected.
 */
package com.wellefen.android.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
	
	public static final String LOG_TAG = "+++ NetworkHelper +++";
	
	//////////////////////////////////////////////////
	//
	// 1 函数
	//
	//////////////////////////////////////////////////
	
	public static boolean is_connected_of_active_network(Context in_context) {
		
		ConnectivityManager connectManager = (ConnectivityManager) in_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both end up as null here, so the method returns
		// false instead of throwing.
		NetworkInfo networkInfo = (null == connectManager) ? null : connectManager.getActiveNetworkInfo();
		
		return (null != networkInfo) && networkInfo.isConnected();
	}
}
