/*
 * Device and app details gathered once by WFSDK.InitWFSDK and reused in every login and pay URL.
 * Fields start as "" so that showWFPay's isEmpty check and String.format work before
 * initialisation. The stored platform is not read by WFSDK, whose login URL writes "android"
 * literally.
 */
package com.welnoria.wf.sdk;

import java.io.Serializable;

public class WFSDKData implements Serializable {

	private String appid = "";
	private String platform = "";
	private String imei = "";
	private String spbill_create_ip = "";
	private String os_version = "";
	private String address_mac = "";

	public String getAppId() {
		return appid;
	}

	public void setAppId(String appId) {
		this.appid = appId;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getOSIMEI() {
		return imei;
	}

	public void setOSIMEI(String osImei) {
		this.imei = osImei;
	}

	public String getSpbillCreateIP() {
		return spbill_create_ip;
	}

	public void setSpbillCreateIP(String spbillCreateIP) {
		this.spbill_create_ip = spbillCreateIP;
	}

	public String getOSVersion() {
		return os_version;
	}

	public void setOSVersion(String osVersion) {
		this.os_version = osVersion;
	}

	public String getAddressMac() {
		return address_mac;
	}

	public void setAddressMac(String addressMac) {
		this.address_mac = addressMac;
	}

}
