/*
 * Wraps android.util.Log so that all logging can be turned off at runtime through set_debug. While
 * enabled, which is the default, each level method passes straight to the platform call and
 * returns its result. While disabled, each returns -1 and logs nothing.
 */
package com.wellefen.android.util;

public class Log {
    private static boolean DEBUG_ENABLE = true;

    public static void set_debug(boolean bIsEnable) {
        DEBUG_ENABLE = bIsEnable;
    }

    public static int v(String strTag, String strContent) {
        return (!DEBUG_ENABLE) ? -1 : android.util.Log.v(strTag, strContent);
    }

    public static int d(String strTag, String strContent) {
        return (!DEBUG_ENABLE) ? -1 : android.util.Log.d(strTag, strContent);
    }

    public static int i(String strTag, String strContent) {
        return (!DEBUG_ENABLE) ? -1 : android.util.Log.i(strTag, strContent);
    }

    public static int w(String strTag, String strContent) {
        return (!DEBUG_ENABLE) ? -1 : android.util.Log.w(strTag, strContent);
    }

    public static int e(String strTag, String strContent) {
        return (!DEBUG_ENABLE) ? -1 : android.util.Log.e(strTag, strContent);
    }
}
