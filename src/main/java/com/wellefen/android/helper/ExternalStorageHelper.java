/*
 * Static helpers for the device's primary external storage: its root path, whether it is mounted
 * read-write, and its free space, which FileSystemHelper works out from that root.
 */
package com.wellefen.android.helper;

import android.os.Environment;

public class ExternalStorageHelper {
	
	public static final String LOG_TAG = "+++ ExternalStorageHelper +++";
	
	//////////////////////////////////////////////////
	//
	// 1 函数
	//
	//////////////////////////////////////////////////
	
	public static String get_root_path() {
		
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static boolean is_available() {
		
		// A read-only mount reports a different state, so it counts as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	@SuppressWarnings("deprecation")
	public static long get_available_size() {
		
		return FileSystemHelper.get_available_size(get_root_path());
	}
	
}
