/*
 * Checked exception that carries only a message text.
 */
package com.melrefen.cesm.agent.connector;

public class AuthFailedException extends Exception {

	private static final long serialVersionUID = 8048815039327125860L;

	public AuthFailedException(String msg) {
		super(msg);
	}
}
