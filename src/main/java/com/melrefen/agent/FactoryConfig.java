package com.melrefen.agent;

import java.util.HashMap;
import java.util.Map;

public class FactoryConfig {
	private int poolsize = 10;
	Map<String, String> params = new HashMap<String, String>();

	public int getPoolsize() {
		return poolsize;
	}

	public void setPoolsize(int poolsize) {
		this.poolsize = poolsize;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
