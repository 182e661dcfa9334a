/*
 * Collects device and package details for an Android app and can hand a downloaded APK to the
 * system installer. The query methods read only from the Context or Activity passed in, and
 * getPhoneInfo reuses getAvailMemory. installNamedAPK stores its Activity in the static cpGame,
 * then a background thread builds a path from PlatformConf.extWritePath, the package name and
 * MyPlatform.installapkname and passes it to installAPK, which opens the installer only if that
 * file exists.
 */
package com.welnoria.fire.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.welnoria.fire.MyPlatform;
import com.welnoria.fire.PlatformConf;

import java.io.File;
import java.lang.reflect.Field;

public final class CopyOfPhoneHelper {
	// 检测是否为模拟器
	public static boolean isEmulator(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns true when the telephony service reports no device id or exactly the constant
		// compared below.
		String imei = telephonyManager.getDeviceId();
		return imei == null || imei.equals("000000000000000");
	}

	/**
	 * Reads manifest meta-data metaKey as an int; null arguments or a missing package give null,
	 * and because Bundle.getInt falls back to 0, an absent or non-int key gives "0".
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return apiKey;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = String.valueOf(metaData.getInt(metaKey));
			}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return apiKey;
	}

	/**
	 * Builds key=value pairs joined by '&': model, available memory, version name and code, then
	 * every declared field of Build, e.g.
	 * "model=X&availmemory=...&versionName=1.0&versionCode=3&...".
	 */
	public static String getPhoneInfo(Activity act) {
		String info = "";

		info += "model=" + Build.MODEL;

		info += "&availmemory=" + getAvailMemory(act);

		try {
			PackageManager pm = act.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(act.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				info += "&versionName=" + versionName;
				info += "&versionCode=" + versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("welnoria", "an error occured when collect package info", e);
		}
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// Instance fields make field.get(null) throw and null static values make toString
				// throw; the catch skips that field so the rest are still collected.
				info += ("&" + field.getName() + "=" + field.get(null)
						.toString());
				Log.d("welnoria", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("welnoria", "an error occured when collect crash info", e);
			}
		}

		return info;

	}

	/**
	 * Returns the installed APK's path, or an empty string if the lookup throws.
	 */
	public static String getAPKPath(Activity act) {
		String result = "";
		try {

			String runningPkg = act.getPackageName();

			// getApplicationInfo()获得该应用程序的信息，即主要是

			// AndroidManifest.xml中的内容

			ApplicationInfo ai = act.getPackageManager().getApplicationInfo(
					runningPkg, 0);

			result = ai.publicSourceDir;

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return result;

	}

	// 内存相关
	public static String getAvailMemory(Activity act) {// 获取android当前可用内存大小

		ActivityManager am = (ActivityManager) act.getSystemService(act.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		// The result is a display string with units, not a byte count.
		return Formatter.formatFileSize(act.getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}
	

	/**
	 * The thread reads this field when it runs, so a later call can replace the Activity it uses.
	 */
	private static Activity cpGame = null;
		public static void installNamedAPK(final Activity mainActivity) {
			
			cpGame = mainActivity;
			
			if (cpGame == null) {
				Log.e("welnoria", "installNamedAPK, cpGame = null!");
			} else {

				new Thread(new Runnable() {
					@Override
					public void run() {
						// For package p and name n the path is extWritePath + p + "/" + n; with no
						// name set the thread ends without installing.
						String head = PlatformConf.extWritePath + cpGame.getPackageName() + "/";
						
					    String newAPK = null;
					    if (MyPlatform.installapkname != null) {
					    	newAPK = head + MyPlatform.installapkname;

							Log.i("welnoria", "installAPK start");
							installAPK(cpGame, newAPK);
							Log.i("welnoria", "installAPK end");
					    }
					}
				}).start();

			}
			
		}

	// 下面为私有方法
	private static void installAPK(Activity act,String apkUrl) {
		if (act == null || apkUrl.isEmpty()) {
			return;
		}
		
		File dir = new File(apkUrl);
		if (dir.exists()) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.parse("file://"+(apkUrl)), "application/vnd.android.package-archive");  
			Log.e("welnoria", "start action_view");
			Log.e("welnoria", "apkUrl: " + apkUrl);
			
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(it);
		} else {
			Log.e("welnoria", "installAPK, apk not exists: " + apkUrl);
		}
	}
}
