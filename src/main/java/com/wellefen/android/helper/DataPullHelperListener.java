/*
 * Callbacks through which DataPullHelper passes each text line or read buffer and learns whether
 * to continue.
 */
package com.wellefen.android.helper;

public interface DataPullHelperListener {
	
	public DataPullHelper.ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper dataPullHelper, String strReadLine);
	public DataPullHelper.ExeCBCRead DataPullHelper_Download_Read(DataPullHelper dataPullHelper, byte[] buf);
}
