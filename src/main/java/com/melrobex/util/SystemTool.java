/*
 * Static helpers that read device, package and manifest data from Android services, and that build
 * or create directories on external storage. Nothing is kept between calls; each method queries
 * the system again. Most methods catch failures and return a fallback, either an empty string, a
 * computed number or null, while getVersionCode and installApk throw to the caller.
 */
package com.melrobex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.Stack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;

public class SystemTool {

	/**
	 * Telephony values come straight from TelephonyManager and may be null, which HashMap stores
	 * as is; the device id comes from Stack.getDeviceId.
	 */
	public static HashMap<String, String> getLocalInfo(Activity activity) {
		HashMap<String, String> hm = new HashMap<String, String>();
		TelephonyManager tm = (TelephonyManager) activity.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		hm.put("simSerialNumber", tm.getSimSerialNumber());
		hm.put("phoneNum", tm.getLine1Number());
		hm.put("phoneModel", android.os.Build.MODEL);
		hm.put("release", android.os.Build.VERSION.RELEASE);
		hm.put("SDK", String.valueOf(android.os.Build.VERSION.SDK_INT));
		hm.put("deviceId", Stack.getDeviceId(tm));
		return hm;
	}

	public static String getLocalMacAddress(Context activity) {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();
		// The literal string "null" stands in for a missing MAC, so callers always get a non-null
		// String.
		if (macAddress == null)
			macAddress = "null";
		return macAddress;
	}

	/**
	 * 获取本App内部版本号
	 */
	public static int getVersionCode(Context context) throws Exception {
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		// A negative code is rejected with a checked exception; a failed package lookup in
		// getPackageInfo also propagates to the caller.
		if (packageInfo.versionCode < 0) {
			throw new Exception("版本号大小超出范围");
		}
		return packageInfo.versionCode;
	}

	/**
	 * 获取App版本名称
	 */
	public static String getVersionName(Context context) {
		// Stays empty if the package lookup throws.
		String versionname = "";
		try {
			versionname = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionname;
	}

	/**
	 * 浏览器打开链接
	 */
	public static void openUrl(Activity activity, String urlStr) {
		Uri uri = Uri.parse(urlStr);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	/**
	 * 判断SD卡是否存在，并具有读写权限
	 */
	public static boolean isSDCardEnable() {
		// True only when the storage state equals MEDIA_MOUNTED, which excludes read-only mounts.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}

	/**
	 * 游戏资源路径
	 */
	public static String getGameResourcePath(String gameSimpleName) {
		// Builds <external root>/<gameSimpleName>/resource and creates it if absent; the result is
		// null when storage is not writable or mkdirs fails.
		String path = null;
		if (isSDCardEnable()) {
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + gameSimpleName + File.separator + "resource");
			if (!file.exists()) {
				boolean b = file.mkdirs();
				if (b) {
					path = file.getAbsolutePath();
				}
			} else {
				path = file.getAbsolutePath();
			}
		}
		return path;
	}

	/**
	 * 获取该应用的包存放路径
	 */
	public static String getPackagePath(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		return applicationInfo.sourceDir;
	}

	/**
	 * 获取外部存储根目录，无需要加游戏简称，如果SD卡不是正确挂载状态，直接返回null
	 */
	public static String getGameExternalStorageDirectory(Context context, String gameSimpleName) {
		return getGameExternalStorageDirectory(context, gameSimpleName, "");
	}

	/**
	 * 获取外部存储根目录，无需要加游戏简称，如果SD卡不是正确挂载状态，直接返回null
	 * 
	 * @param childPath
	 *            子目录
	 */
	public static String getGameExternalStorageDirectory(Context context, String gameSimpleName, String childPath) {
		String path = null;
		if (isSDCardEnable()) {
			// A non-empty childPath gets a trailing separator, so "maps" yields ".../game/maps/",
			// while "" yields ".../game/" because the base already ends with a separator.
			path = Environment.getExternalStorageDirectory() + File.separator + gameSimpleName + File.separator + childPath
					+ ((childPath != null && childPath.length() > 0) ? File.separator : "");
			File file = new File(path);
			if (!file.exists()) {
				boolean flag = file.mkdirs();
				// An existing path is returned without further checks; only a failed mkdirs turns
				// the result into null.
				if (!flag) {
					path = null;
				}
			}
		}
		return path;
	}

	/**
	 * 获取Application标签的meta-data资源
	 */
	public static String getApplicationMetaDataFromAndroidManifestFile(Context activity, String Key) {
		String value = "";
		try {
			ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// For a missing key String.valueOf yields "null", which the next check turns into "";
			// a null metaData bundle throws inside the try and also gives "".
			value = String.valueOf(bundle.get(Key));
			if (value == null || "null".equals(value)) {
				value = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 获取数据库的版本
	 */
	public static int getDBVersion(Context context, String DBVersionKey) {
		int version = 0;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// getInt returns 0 for a missing key. If the lookup throws, the fallback adds day of
			// month, month (zero-based in Calendar) and year from the current calendar.
			version = bundle.getInt(DBVersionKey);
		} catch (Exception e) {
			e.printStackTrace();
			version = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + Calendar.getInstance().get(Calendar.MONTH) + Calendar.getInstance().get(Calendar.YEAR);
		}
		return version;
	}

	public static void installApk(Activity activity, File file) throws FileNotFoundException {
		// A null or missing file throws FileNotFoundException instead of starting the installer;
		// an existing one is passed as a file Uri with the APK MIME type.
		if (file != null && file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		} else {
			throw new FileNotFoundException("文件不存在");
		}
	}

	/**
	 * SD卡的真实可用储存控件
	 */
	public static long getFreeSpaceOnSd() {
		long freeSpace = 0l;
		if (isSDCardEnable()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The 1l factor makes the product a long, so large cards don't overflow int: 1,000,000
			// blocks times 4096 bytes is 4,096,000,000, above the int maximum.
			freeSpace = 1l * stat.getAvailableBlocks() * stat.getBlockSize();
		}
		return freeSpace;
	}
}
