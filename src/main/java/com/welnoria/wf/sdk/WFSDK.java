/*
 * Static entry point for the SDK. InitWFSDK fills the shared WFSDKData with the app id and device
 * details. showWFLogin and showWFPay build a query URL from that data and open LoginWebActivity or
 * PayWebActivity. Both show methods first overwrite the static wfCallback that the web activities
 * report through, so only the latest caller's listener is kept. If InitWFSDK has not run, wfdata
 * still holds empty strings: the login URL then carries empty fields, and showWFPay refuses with a
 * toast.
 */
package com.welnoria.wf.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welnoria.dragon.test.TestNum;

public class WFSDK {

	public static WFCallback wfCallback;
	private static WFSDKData wfdata = new WFSDKData();

	public static void InitWFSDK(Activity context, String appId) {

		// An empty appId leaves every wfdata field as it was.
		if (appId.isEmpty()) {
			Toast.makeText(context, "ERROR APPID IS NULL",Toast.LENGTH_LONG).show();
		} else {
			wfdata.setAppId(appId);
			wfdata.setPlatform(WFConfig.PLATFORM);
			wfdata.setOSIMEI(Util.getDeviceId(context));
			wfdata.setSpbillCreateIP(Util.getIPAddress(context));
			wfdata.setOSVersion(Util.getOsVersion());
			wfdata.setAddressMac(Util.getAddressMAC(context));
		}

	}

	@SuppressWarnings("static-access")
	public static void showWFLogin(Activity context, WFCallback wfCallback) {
		WFSDK.wfCallback = wfCallback;
		// Trace: with appid "a1" the result is LOGIN_URL +
		// "platform=android&appid=a1&imei=…&sdk_version=1.0.0", to which LoginWebActivity may add
		// saved-login fields.
		String loginURL = String.format(WFConfig.LOGIN_URL
				+ "platform=android&appid=%s&imei=%s&spbill_create_ip=%s&os_version=%s&address_mac=%s&sdk_version=%s",
				wfdata.getAppId(), wfdata.getOSIMEI(),
				wfdata.getSpbillCreateIP(), wfdata.getOSVersion(),
				wfdata.getAddressMac(), WFConfig.SDK_VERSION);
		Intent webIntent = new Intent(context, LoginWebActivity.class);
		webIntent.putExtra("cpLoginUrl", loginURL);
		context.startActivity(webIntent);
	}

	@SuppressWarnings("static-access")
	public static void showWFPay(Activity context, WFPayData wFPayData,
			WFCallback wfCallback) {
		WFSDK.wfCallback = wfCallback;
		// The callback has already been replaced even when this check refuses the payment.
		if (wfdata.getAppId().isEmpty()) {
			Toast.makeText(context, "ERROR APPID IS NULL", Toast.LENGTH_LONG)
					.show();
		} else {
			String isWxInstall = Util.isWxInstall(context);
			// cp_trade_no is taken from TestNum.getCPOrderNo("CP") on each call. App id and IP
			// come from InitWFSDK unencoded, while the host's order fields are encoded.
			String PayURL = String.format(
					WFConfig.PAY_URL
							+ "appid=%s&uid=%s&serverid=%s&aid=%s&pid=%s&total_fee=%s&cp_trade_no=%s&spbill_create_ip=%s&extinfo=%s&isWxInstall=%s&sdk_version=%s",
					wfdata.getAppId(), Uri.encode(wFPayData.getUid()),
					Uri.encode(wFPayData.getServerid()), Uri.encode(wFPayData.getAid()),
					Uri.encode(wFPayData.getPid()), Uri.encode(wFPayData.getTotalFee()),
					TestNum.getCPOrderNo("CP"), wfdata.getSpbillCreateIP(),
					Uri.encode(wFPayData.getExtInfo()), isWxInstall, WFConfig.SDK_VERSION);
			Intent webintent = new Intent(context, PayWebActivity.class);
			webintent.putExtra("cpPayUrl", PayURL);
			context.startActivity(webintent);
		}
	}

}
