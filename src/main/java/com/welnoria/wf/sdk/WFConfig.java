/*
 * Fixed endpoints and identifiers. WFSDK appends query parameters straight after each URL's
 * trailing '?', and LoginWebActivity compares page hosts with LOGIN_URL's host.
 */
package com.welnoria.wf.sdk;

public class WFConfig {

	public static final String LOGIN_URL = "http://203.0.113.10:9000/wfsdk/sdk/manaaccount.do?";
	public static final String PAY_URL = "http://203.0.113.10:9000/wfsdk/sdk/gotocz.do?";
	public static final String SDK_VERSION = "1.0.0";
	public static final String PLATFORM = "android";
}
