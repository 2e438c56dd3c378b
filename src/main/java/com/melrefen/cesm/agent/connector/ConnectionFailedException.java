/*
 * Message-only checked exception, thrown by FTPSession when a connection greeting is refused.
 */
package com.melrefen.cesm.agent.connector;

public class ConnectionFailedException extends Exception
{

	private static final long serialVersionUID = -5832268317790871288L;
	public ConnectionFailedException(String msg)
	{
		super(msg);
		
	}
}
