/*
 * Gathers device facts as strings through static calls on the given Context, keeping no state. It
 * reads the telephony device ID, the first non-loopback IPv4 address, the OS release, the Wi-Fi
 * MAC address and an installed-app flag.
 */
package com.welnoria.wf.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Util {

	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/** The device's first IPv4 address that is not a loopback one, or "" without a network. */
	public static String getIPAddress(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Interfaces and their addresses are walked in the order the system lists
					// them, so the first match wins and IPv6 addresses are passed over.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAddressMAC(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** "1" when the WeChat app is installed, else "0". */
	public static String isWxInstall(Context context) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return "1";
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}
}
