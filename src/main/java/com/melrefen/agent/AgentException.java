package com.melrefen.agent;

public class AgentException extends Exception {
	
	private static final long serialVersionUID = -6298019431968543264L;

	public AgentException(String exp)
	{
		super(exp);
	}
}
