/*
 * Checked exception carrying only a message, for session failures.
 */
package com.melrefen.cesm.agent.connector;

public class SessionException extends Exception {
	private static final long serialVersionUID = -6722264858913046200L;

	public SessionException(String msg) {
		super(msg);
	}
}
