package com.melrefen.cesm.agent.connector;

import com.jcraft.jsch.UserInfo;

public class SUserInfo implements UserInfo {
	private String password;

	public SUserInfo() {
	}

	public SUserInfo(String password) {
		this.password = password;
	}

	public String getPassphrase() {
		return null;
	}

	public String getPassword() {
		return password;
	}

	public boolean promptPassword(String message) {
		return password != null;
	}

	public boolean promptPassphrase(String message) {
		return false;
	}

	public boolean promptYesNo(String message) {
		return true;
	}

	public void showMessage(String message) {
	}
}
