/*
 * Builds HTTP URLs for version checks and for downloading the app package and the native game
 * library zip. Each URL is a fixed root for the given host, then the channel segment from
 * OperatingChannel, then a file name and a random UUID query parameter. Every builder returns null
 * when the host is null or empty or the channel segment is null. Each uses do/while(false) as a
 * block it can break out of.
 */
package com.wellefen.android.game_common;

import com.wellefen.android.util.Log;

import java.util.UUID;

public class VerUPConfigHelper
{

  public static final String LOG_TAG          = "+++ VerUPConfigHelper +++";
  
  
  public static String get_app_root_url(String in_strIP)
  {
    if ( in_strIP == null || in_strIP.length() <= 0)
    {
      return null;
    }
    
    return "http://" + in_strIP + "/app/android/";
  }
  
  public static String get_app_version_url(String in_strIP)
  {
    String app_version_info_url = null;
    
    String server_root_url = null;
    
    do
    {
      server_root_url = get_app_root_url(in_strIP);
      
      if ( server_root_url == null)
      {
        break;
      }
      
      //渠道//
      String channel_path = OperatingChannel.get_url_path_of_cur_ocid();
      
      if ( channel_path == null)
      {
        break;
      }
      
      app_version_info_url = server_root_url + channel_path + "/version.txt";
      
      //防止读取缓存//
      
      app_version_info_url += "?param=" + UUID.randomUUID().toString();//防止缓存//
      
      // Logged at error level, so every built URL appears in the log.
      Log.e(VerUPConfigHelper.LOG_TAG, "get_app_version_url >> " + app_version_info_url);

    }
    while ( false );
    
    
    return app_version_info_url;
  }
  
  public static String get_app_apk_url(String in_strIP, String  in_strApkFileName)
  {
    
    String app_apk_url = null;
    
    do
    {
      
      String root_url = get_app_root_url(in_strIP);
      
      if ( root_url == null)
      {
        break;
      }
      
      //渠道//
      String channel_path = OperatingChannel.get_url_path_of_cur_ocid();
      
      if ( channel_path == null)
      {
        break;
      }
      
      app_apk_url = root_url + channel_path + "/" + in_strApkFileName + ".apk";
      
      //防止读取缓存//
      
      app_apk_url += "?param=" + UUID.randomUUID().toString();//防止缓存//
      
      Log.e(VerUPConfigHelper.LOG_TAG, "get_app_apk_url >> " + app_apk_url);

    }
    while ( false );
    
    
    return app_apk_url;
    
  }
  
  /**
   * Same null rule as get_app_root_url, but rooted at /app/libgame/android/ for the game library
   * files.
   */
  public static String get_lib_game_root_url(String in_strIP)
  {
    
    if ( in_strIP == null || in_strIP.length() <= 0)
    {
      return null;
    }
    
    return "http://" + in_strIP + "/app/libgame/android/";
  }
  
  public static String get_lib_game_version_url(String in_strIP)
  {
    String lib_game_info_version_url = null;
    
    String server_lib_game_root_url = null;
    
    do
    {
      server_lib_game_root_url = get_lib_game_root_url(in_strIP);
      
      // Logged before the null check, so a failed lookup also appears in the log with the value
      // null.
      Log.e(VerUPConfigHelper.LOG_TAG, "get_lib_game_root_url >> " + server_lib_game_root_url);
      
      if ( server_lib_game_root_url == null)
      {
        break;
      }
      
      //渠道//
      String channel_path = OperatingChannel.get_url_path_of_cur_ocid();
      
      // Also logged before its null check, showing a missing channel as null.
      Log.e(VerUPConfigHelper.LOG_TAG, "get_url_path_of_cur_ocid >> " + channel_path);
      
      if ( channel_path == null)
      {
        break;
      }
      
      lib_game_info_version_url = server_lib_game_root_url + channel_path + "/version.txt";
      
      //防止读取缓存//
      
      lib_game_info_version_url += "?param=" + UUID.randomUUID().toString();//防止缓存//
      
      Log.e(VerUPConfigHelper.LOG_TAG, "get_lib_game_version_url >> " + lib_game_info_version_url);

    }
    while ( false );
    
    
    return lib_game_info_version_url;
  }
  
  public static String get_lib_game_sofile_url(String in_strIP)
  {
    String lib_game_sofile_url = null;
    
    do
    {
      
      String root_url = get_lib_game_root_url(in_strIP);
      
      if ( root_url == null)
      {
        break;
      }
      
      //渠道//
      String channel_path = OperatingChannel.get_url_path_of_cur_ocid();
      
      if ( channel_path == null)
      {
        break;
      }
      
      lib_game_sofile_url = root_url + channel_path + "/" + LibGameHelper.LIB_GAME_ZIPFILE;
      
      //防止读取缓存//
      
      lib_game_sofile_url += "?param=" + UUID.randomUUID().toString();//防止缓存//
      
      Log.e(VerUPConfigHelper.LOG_TAG, "get_lib_game_sofile_url >> " + lib_game_sofile_url);

    }
    while ( false );

    
    return lib_game_sofile_url;
    
  }
  
}
