/*
 * Checked exception that carries only a message text.
 */
package com.melrefen.cesm.agent.connector;

public class LoginFailedException extends Exception {

	private static final long serialVersionUID = 3243919521486969733L;

	public LoginFailedException(String msg) {
		super(msg);
	}
}
