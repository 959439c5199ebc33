/*
 * Reads facts about the running app that the bridge needs at startup: the package versionName,
 * application meta-data values and the device id. Version and meta-data lookups go through the
 * PackageManager for the app's own package. A missing package is logged and turned into an empty
 * string, so callers never see that exception.
 */
package kooframework.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public class KooSysInfo {
	private static final String TAG = KooSysInfo.class.getSimpleName();

	/**
	 * 版本号 (versionName)
	 */
	public static String GetVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "error : " + e.getMessage());
			return "";
		}
	}

	/**
	 * Both ID getters are plain meta-data reads, and the caller chooses the key; ChannelExport
	 * passes GAME_ID and TD_CHANNEL_ID.
	 */
	public static String GetGameID(Context context, String key) {
		return GetMetaData(context, key);
	}

	public static String GetChannelID(Context context, String key) {
		return GetMetaData(context, key);
	}

	/**
	 * application meta-data 的值; aapt 把数字存为 Integer, 所以用 get 读取
	 */
	public static String GetMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares no meta-data at all, so a missing bundle
			// and a missing key both end as an empty string.
			Object value = metaData == null ? null : metaData.get(key);
			// For example, an entry stored as Integer 8 comes back as "8".
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "error : " + e.getMessage());
			return "";
		}
	}

	public static String GetIMEI(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}
}
