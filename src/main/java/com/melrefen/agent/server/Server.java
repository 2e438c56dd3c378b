/*
 * Lifecycle contract with start and stop, kept by ServerContainer inside ServerThread wrappers.
 */
package com.melrefen.agent.server;

public interface Server {
	public void start();
	public void stop();
}
