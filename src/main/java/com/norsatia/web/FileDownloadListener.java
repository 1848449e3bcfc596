/*
 * Callbacks that receive a version line or a chunk of downloaded bytes, each tagged with a pull
 * mode.
 */
package com.norsatia.web;

import com.wellefen.android.helper.DataPullHelper;

public interface FileDownloadListener
{
  public DataPullHelper.ExeCBCRead addVersionLine(DataPullHelper.PullMode pullMode, String in_strVersion);
  
  public DataPullHelper.ExeCBCRead addDownloadData(DataPullHelper.PullMode pullMode, byte[] in_downloadData);
}
