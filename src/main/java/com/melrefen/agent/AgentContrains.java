package com.melrefen.agent;

public interface AgentContrains {
	public  static final String SERVICE="service";
}
