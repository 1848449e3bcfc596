package com.wellefen.android.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.wellefen.android.util.Log;

import java.io.File;

public class AppHelper {
	
	public static final String LOG_TAG = "+++ AppHelper +++";
	
	// AndroidManifest.xml 中 application 的 meta-data
	public static final String META_CHANNEL     = "CHANNEL";
	public static final String META_SO_VERSION  = "SO_VERSION";
	public static final String META_RES_VERSION = "RES_VERSION";
	
	//////////////////////////////////////////////////
	//
	// 1 函数
	//
	//////////////////////////////////////////////////
	
	/**
	 * The operating channel, the path segment of the update server's URLs. Null without a context.
	 */
	public static String get_channel(Context in_context) {
		
		return get_application_meta_data_string(in_context, META_CHANNEL);
	}
	
	/**
	 * The version code of the libcocos2dcpp.so bundled with the apk, 0 when the manifest has none.
	 */
	public static int get_so_version(Context in_context) {
		
		return get_application_meta_data_int(in_context, META_SO_VERSION);
	}
	
	public static int get_res_version(Context in_context) {
		
		return get_application_meta_data_int(in_context, META_RES_VERSION);
	}
	
	public static String get_application_meta_data_string(Context in_context, String strName) {
		
		String strValue = null;
		
		if(null != in_context) {
			try {
				ApplicationInfo appInfo = in_context.getPackageManager().getApplicationInfo(in_context.getPackageName(), PackageManager.GET_META_DATA);
				// aapt stores a value such as "1" as a number, so it is read back as any object
				Object value = (null == appInfo.metaData) ? null : appInfo.metaData.get(strName);
				if(null != value) {
					strValue = value.toString();
				}
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(LOG_TAG, "get_application_meta_data_string > NameNotFound " + strName);
			}
		}
		
		return strValue;
	}
	
	protected static int get_application_meta_data_int(Context in_context, String strName) {
		
		int nValue = 0;
		
		String strValue = get_application_meta_data_string(in_context, strName);
		if(null != strValue) {
			try {
				nValue = Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
				Log.e(LOG_TAG, "get_application_meta_data_int > not a number " + strName + " = " + strValue);
			}
		}
		
		return nValue;
	}
	
	protected static PackageInfo get_package_info(Context in_context) {
		
		PackageInfo packInfo = null;
		
		if(null != in_context) {
			try {
				packInfo = in_context.getPackageManager().getPackageInfo(in_context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(LOG_TAG, "get_package_info > NameNotFound");
			}
		}
		
		return packInfo;
	}
	
	public static int get_version_code(Context in_context) {
		
		PackageInfo packInfo = get_package_info(in_context);
		
		return (null == packInfo) ? 0 : packInfo.versionCode;
	}
	
	public static String get_version_name(Context in_context) {
		
		PackageInfo packInfo = get_package_info(in_context);
		
		return (null == packInfo) ? null : packInfo.versionName;
	}
	
	/**
	 * "[ code, name ]" as LibInfor.get_version_infor writes it, null when the package is unknown.
	 */
	public static String get_version_infor(Context in_context) {
		
		PackageInfo packInfo = get_package_info(in_context);
		
		return (null == packInfo) ? null : "[ " + packInfo.versionCode + ", " + packInfo.versionName + " ]";
	}
	
	/**
	 * The app's data folder, the one that holds lib/ on a device.
	 */
	public static String get_app_data_root_path(Context in_context) {
		
		return in_context.getApplicationInfo().dataDir;
	}
	
	public static void install_app(Context in_context, String strApkFile) {
		
		Log.e(LOG_TAG, "install_app >> " + strApkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(strApkFile)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		in_context.startActivity(intent);
	}
}
