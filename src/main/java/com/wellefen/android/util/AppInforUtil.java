/*
 * Static helpers that report app and device facts: package version, a UUID derived from device
 * identifiers, connectivity, a non-loopback IP address, and free space on external storage and in
 * the app's data path. Methods that need a Context read s_context, so set_context must be called
 * first. Until then they return fallbacks: 0, "v1.00", an empty string or false.
 * check_network_connect gets false because the resulting exception is caught. get_ip_address and
 * the sdcard methods do not use the context.
 */
package com.wellefen.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.wellefen.android.helper.AppHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class AppInforUtil {
    public static final String LOG_TAG = "+++AppInforUtil+++";
    /**
     * Static, so one context serves every caller and stays referenced until replaced by
     * set_context.
     */
    private static Context s_context = null;

    public static void set_context(Context context) {
        s_context = context;
    }

    /**
     * Returns the versionCode of the running package, or 0 when no context is set or the package
     * lookup fails.
     */
    public static int get_version_code() {
        int nVersionCode = 0;
        if (s_context != null) {
            PackageManager packageManager = s_context.getPackageManager();
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(s_context.getPackageName(), 0);
                nVersionCode = packInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "EXCEPTION get ver code");
            }
        }

        return nVersionCode;
    }

    /**
     * Falls back to "v1.00" both when no context is set and when the package lookup throws.
     */
    public static String get_version_name() {
        String strVersionName;
        if (s_context == null) {
            strVersionName = "v1.00";
        } else {
            PackageManager packageManager = s_context.getPackageManager();
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(s_context.getPackageName(), 0);
                strVersionName = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "EXCEPTION get ver name");
                strVersionName = "v1.00";
            }
        }
        return strVersionName;
    }

    /**
     * Hashes four identifiers (device ID, SIM serial, ANDROID_ID, Wi-Fi MAC) and packs them into a
     * UUID, so the same values always give the same string. Any exception while reading them, such
     * as a missing permission, yields an empty string.
     */
    public static String get_uuid() {
        String strUUID;

        if (s_context == null) {
            strUUID = "";
        } else {
            try {
                TelephonyManager telManager = (TelephonyManager) s_context.getSystemService(Context.TELEPHONY_SERVICE);
                WifiManager wifiManager = (WifiManager) s_context.getSystemService(Context.WIFI_SERVICE);

                final String strDevID = (telManager != null) ? telManager.getDeviceId() : "";
                final String strSIMSN = (telManager != null) ? telManager.getSimSerialNumber() : "";
                final String strAndrID = Settings.Secure.getString(s_context.getContentResolver(), Settings.Secure.ANDROID_ID);
                final String strWLANMAC = (wifiManager != null) ? wifiManager.getConnectionInfo().getMacAddress() : "";

                // A null identifier contributes 0. String.hashCode is an int, and widening a
                // negative one to long fills the upper 32 bits with ones. For example, -1 becomes
                // 0xFFFFFFFFFFFFFFFF. The shift moves those bits out of a high half, giving
                // 0xFFFFFFFF00000000, and the mask strips them from a low half, giving
                // 0x00000000FFFFFFFF.
                long longDevID = (strDevID != null) ? strDevID.hashCode() : 0;
                long longSIMSN = (strSIMSN != null) ? strSIMSN.hashCode() : 0;
                long longAndroidID = (strAndrID != null) ? strAndrID.hashCode() : 0;
                long longWLANMAC = (strWLANMAC != null) ? strWLANMAC.hashCode() : 0;
                // Each half packs two hashes with a 32-bit shift, the lower one masked to its 32
                // bits. For example, hashes 1 and 2 give the half 0x0000000100000002.
                strUUID = new UUID(longWLANMAC << 32 | (longAndroidID & 0xffffffffL), longDevID << 32 | (longSIMSN & 0xffffffffL)).toString();
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception GET UUID");
                strUUID = "";
            }
        }
        return strUUID;
    }

    /**
     * True only when there is an active network, it reports isConnected, and its state is
     * CONNECTED. A missing service, no active network, or any exception gives false; that includes
     * the null pointer raised when no context is set.
     */
    public static boolean check_network_connect() {
        boolean bConnected = false;
        try {
            ConnectivityManager connectManager = (ConnectivityManager) s_context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectManager == null) {
                Log.e(LOG_TAG, "CONNECTIVITY_SERVICE is null");
            } else {
                NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    Log.e(LOG_TAG, "NetworkInfo is null");
                } else {
                    if (!networkInfo.isConnected()) {
                        Log.d(LOG_TAG, "Network not connected");
                    } else {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            Log.d(LOG_TAG, "Network CONNECTED");
                            bConnected = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception");
            bConnected = false;
        }

        return bConnected;
    }

    /**
     * Returns the text of the first non-loopback address in enumeration order, which may be IPv4
     * or IPv6, or an empty string when there is none or a SocketException occurs.
     */
    public static String get_ip_address() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }

        return "";
    }

    /**
     * True only for the exact MEDIA_MOUNTED state; a read-only mount reports a different state and
     * gives false.
     */
    public static boolean check_sdcard_state() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String get_sdcard_full_path() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Free bytes equal block size times available blocks: 4096 × 1000 gives 4,096,000. This method
     * does not consult check_sdcard_state itself.
     */
    public static long get_sdcard_available_size() {
        StatFs stat = new StatFs(get_sdcard_full_path());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    public static String get_app_install_full_path() {
        return (s_context != null) ? AppHelper.get_app_data_root_path(s_context) : "";
    }

    /**
     * Returns 0 early when no context is set, so StatFs never receives the empty path from
     * get_app_install_full_path; otherwise it uses the same block arithmetic as
     * get_sdcard_available_size.
     */
    public static long get_app_install_full_path_available_size() {
        if (s_context == null) {
            return 0;
        }
        StatFs stat = new StatFs(get_app_install_full_path());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }
}
