/*
 * Finds and versions a native game library. It builds the path of the copy under the app data
 * root's lib folder, and the paths of the library and its zip in a private app directory. The
 * library's version code is kept in the Activity's private preferences. load_version_code reads
 * that code, raises it to AppHelper.get_so_version's value when lower or unset, and writes it back
 * through save_version_code. Both calls therefore need the same Activity.
 */
package com.wellefen.android.game_common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.wellefen.android.helper.AppHelper;

import java.io.File;

public class LibGameHelper
{

  public static final String LOG_TAG = "+++ LibGameHelper +++";
  
  public static final String LIB_GAME_PATH = "norsatia_lib";
  
  public static final String LIB_GAME_FILE    = "libcocos2dcpp.so";
  
  public static final String LIB_GAME_ZIPFILE = "libcocos2dcpp.zip";
  
  public static final String LIB_GAME_CONFIG_KEY = "lib_game_ver_code";
  
  private static int DEFAULT_VERSION_CODE = 0;
  
  /**
   * Clamps negatives to 0 and returns the stored value; for example, -3 stores and returns 0.
   */
  public static int set_default_version_code(int in_value)
  {
    
    DEFAULT_VERSION_CODE = in_value;
    
    if ( DEFAULT_VERSION_CODE < 0)
    {
      DEFAULT_VERSION_CODE = 0;
    }
    
    return DEFAULT_VERSION_CODE;
  }
  
  public static int get_default_version_code()
  {
    return DEFAULT_VERSION_CODE;
  }
  
  public static String get_full_path_of_default(Context in_context)
  {
    if ( in_context == null)
    {
      return null;
    }
    
    String app_root_path = AppHelper.get_app_data_root_path(in_context);
    
    String lib_root_path = app_root_path + File.separator + "lib" + File.separator + LibGameHelper.LIB_GAME_FILE;
    
    return lib_root_path;
  }
  
  public static String get_full_path_of_local(Context in_context)
  {
    if ( in_context == null)
    {
      return null;
    }
    
    // Context.getDir creates the directory when it is absent. The same directory holds the local
    // library and the zip, and get_dir_of_zip returns it.
    File file_dir =  in_context.getDir(LibGameHelper.LIB_GAME_PATH, Context.MODE_PRIVATE);
    
    String lib_root_path = file_dir.getAbsolutePath() + File.separator + LibGameHelper.LIB_GAME_FILE;
    
    return lib_root_path;
  }
  
  public static String get_full_path_of_zip(Context in_context)
  {
    if ( in_context == null)
    {
      return null;
    }
    
    File file_dir =  in_context.getDir(LibGameHelper.LIB_GAME_PATH, Context.MODE_PRIVATE);
    
    String lib_zip_path = file_dir.getAbsolutePath() + File.separator + LibGameHelper.LIB_GAME_ZIPFILE;
    
    return lib_zip_path;
  }
  
  public static String get_dir_of_zip(Context in_context)
  {
    if ( in_context == null)
    {
      return null;
    }
    
    File file_dir =  in_context.getDir(LibGameHelper.LIB_GAME_PATH, Context.MODE_PRIVATE);
    
    // Ends with a separator so a file name can be appended directly.
    String zip_root_path = file_dir.getAbsolutePath() + File.separator;
    
    return zip_root_path;
  }
  
  public static int load_version_code(Activity in_context)
  {
    
    
    if ( in_context == null)
    {
      return -1;
    }
    
    SharedPreferences sharedPref = in_context.getPreferences(Context.MODE_PRIVATE);
    
    // A missing key reads as 0, which the check below treats as unset.
    int version_code = sharedPref.getInt(LibGameHelper.LIB_GAME_CONFIG_KEY, 0);
    
    int app_default_version_code = AppHelper.get_so_version(in_context);
    
    // Example: stored 3 with app value 5 yields 5 and saves it, while stored 7 with app value 5
    // keeps 7 and writes nothing.
    if ( version_code == 0 || version_code < app_default_version_code)
    {
      version_code = app_default_version_code;
      
      save_version_code(in_context, version_code);
    }
    
    return version_code;
  }
  
  /**
   * Returns -1 for a null Activity, -10 if commit reports failure, else 0; commit writes
   * synchronously.
   */
  public static int save_version_code(Activity in_context, int version_code)
  {
    
    if ( in_context == null)
    {
      return -1;
    }
    
    SharedPreferences sharedPref = in_context.getPreferences(Context.MODE_PRIVATE);
    
    SharedPreferences.Editor editor = sharedPref.edit();
    
    editor.putInt(LibGameHelper.LIB_GAME_CONFIG_KEY, version_code);
    
    if ( ! editor.commit() )
    {
      
      return -10;
    }
    
    return 0;
  }
  
}
