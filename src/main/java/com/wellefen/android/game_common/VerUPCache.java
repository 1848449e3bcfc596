/*
 * Picks a cache root, using external storage when ExternalStorageHelper reports it available and
 * the app data root otherwise, then appends the norsatia_cache folder with a trailing slash.
 */
package com.wellefen.android.game_common;

import android.content.Context;

import com.wellefen.android.helper.AppHelper;
import com.wellefen.android.helper.ExternalStorageHelper;
import com.wellefen.android.util.Log;

public class VerUPCache
{

  public static final  String CACHE_PATH     = "norsatia_cache";
  
  public static final String LOG_TAG          = "+++ VerUPCache +++";
  
  public static String get_apk_cache_root_path(Context in_context)
  {
    String root_path = null;
    
    boolean is_sd_available = ExternalStorageHelper.is_available();
    
    if ( is_sd_available )
    {
      root_path = ExternalStorageHelper.get_root_path();
    }
    else
    {
      // The context is needed only on this branch, so a null context still works while external
      // storage is available.
      if ( in_context == null)
      {
        return null;
      }
      
      root_path = AppHelper.get_app_data_root_path(in_context);
    }
    
    if ( root_path != null)
    {
      
      // Adds a slash only when missing, so "/data/x" and "/data/x/" both become
      // "/data/x/norsatia_cache/".
      if ( !root_path.endsWith("/"))
      {
        root_path += "/";
      }
      
      root_path += VerUPCache.CACHE_PATH;
      
      root_path += "/";
      
      Log.e(VerUPCache.LOG_TAG, "get_apk_cache_root_path >> " + root_path);
    }
    
    return root_path;
  }
  
}
