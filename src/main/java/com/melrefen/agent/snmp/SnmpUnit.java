package com.melrefen.agent.snmp;

public class SnmpUnit {
	private String ip;
	private int port;
	private String community;
	private int version;
	private String name;

	public SnmpUnit(String ip, int port, String community, int version, String name) {
		this.ip = ip;
		this.port = port;
		this.community = community;
		this.version = version;
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getCommunity() {
		return community;
	}

	public int getVersion() {
		return version;
	}
}
