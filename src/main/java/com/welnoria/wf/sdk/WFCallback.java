/*
 * Host-app listener that WFSDK stores statically; the login page calls it on success, on cancel
 * through the Back key, and on error codes.
 */
package com.welnoria.wf.sdk;

import java.io.Serializable;

public interface WFCallback extends Serializable {
	public void onSuccess(User user , int status);

	public void onCancel();

	public void onError(int code);
}
