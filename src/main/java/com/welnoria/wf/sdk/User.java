/*
 * Login result handed to WFCallback.onSuccess. LoginWebActivity sets uid and user name to the same
 * value, stores the page's token, and uses login type 1.
 */
package com.welnoria.wf.sdk;

import java.io.Serializable;

public class User  implements Serializable {

	private String userName;
	private String uid;
	private String Token;
	private int loginType;
	
	public User(){
		
	}
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
		
}
