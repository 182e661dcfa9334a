/*
 * Order fields the host app supplies for one payment; WFSDK.showWFPay URL-encodes each one into
 * the pay page's query string. Every field starts as "", so an unset field yields an empty
 * parameter. total_fee is kept as a string and passed on unchanged.
 */
package com.welnoria.wf.sdk;

import java.io.Serializable;

public class WFPayData implements Serializable {

	private String uid = "";
	private String serverid = "";
	private String aid = "";
	private String pid = "";
	private String total_fee = "";
	private String extinfo = "";

    public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}
	
	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getTotalFee() {
		return total_fee;
	}

	public void setTotalFee(String totalFee) {
		this.total_fee = totalFee;
	}
	
	public String getExtInfo() {
		return extinfo;
	}

	public void setExtInfo(String extInfo) {
		this.extinfo = extInfo;
	}

}
