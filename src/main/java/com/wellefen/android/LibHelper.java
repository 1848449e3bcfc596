/*
 * Keeps one process-wide Context in a public static field, with static setter and getter.
 */
package com.wellefen.android;

import android.content.Context;

public class LibHelper
{

  public static Context s_context = null;
  
  public static void set_context(Context in_Context)
  {
    s_context = in_Context;
  }
  
  public static Context get_context()
  {
    return s_context;
  }

}
