/*
 * Gets the channel URL segment from AppHelper using the static VerUPActivity.main_instance.
 */
package com.wellefen.android.game_common;

import com.wellefen.android.helper.AppHelper;

public class OperatingChannel
{

  public static String get_url_path_of_cur_ocid()
  {
    
    return AppHelper.get_channel(VerUPActivity.main_instance);
  }
  
}
