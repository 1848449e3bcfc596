/*
 * Library version constants; get_version_infor formats them as "[ 4, 1.1.4 ]".
 */
package com.wellefen.android;

public class LibInfor 
{

  public static final String VERSION_NAME = "1.1.4";
  
  public static final int VERSION_CODE = 4;
  
  public static String get_version_infor()
  {
    
    return "[ " + VERSION_CODE + ", " + VERSION_NAME + " ]";
    
  }
  
}
