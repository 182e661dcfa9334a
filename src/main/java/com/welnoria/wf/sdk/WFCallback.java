package com.welnoria.wf.sdk;

import java.io.Serializable;

public interface WFCallback extends Serializable {
	public void onSuccess(User user , int paramInt);

	public void onCancel();

	public void onError(int code);
}
