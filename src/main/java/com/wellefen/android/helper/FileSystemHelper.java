package com.wellefen.android.helper;

import android.os.StatFs;

import java.util.Locale;

public class FileSystemHelper {
	
	public static final String LOG_TAG = "+++ FileSystemHelper +++";
	
	public static final long SIZE_KB = 1024;
	public static final long SIZE_MB = 1024 * SIZE_KB;
	public static final long SIZE_GB = 1024 * SIZE_MB;
	
	//////////////////////////////////////////////////
	//
	// 1 函数
	//
	//////////////////////////////////////////////////
	
	/**
	 * The free bytes at the path, as StatFs counts them.
	 */
	public static long get_available_size(String strPath) {
		
		StatFs stat = new StatFs(strPath);
		
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
	
	/**
	 * A short size text such as "512B", "1.5KB" or "2.3MB". Null for a negative count, which is what an
	 * unknown size is.
	 */
	public static String get_file_size_txt(long nBytes) {
		
		String strSize;
		
		if(nBytes < 0)
			strSize = null;
		else if(nBytes < SIZE_KB)
			strSize = nBytes + "B";
		else if(nBytes < SIZE_MB)
			strSize = String.format(Locale.US, "%.1fKB", (double)nBytes / SIZE_KB);
		else if(nBytes < SIZE_GB)
			strSize = String.format(Locale.US, "%.1fMB", (double)nBytes / SIZE_MB);
		else
			strSize = String.format(Locale.US, "%.1fGB", (double)nBytes / SIZE_GB);
		
		return strSize;
	}
}
