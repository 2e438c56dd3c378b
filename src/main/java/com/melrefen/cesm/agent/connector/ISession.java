/*
 * Common contract for sessions: credential accessors, two login forms, connection state,
 * disconnect, and running a command for output lines or for one string.
 */
package com.melrefen.cesm.agent.connector;

import java.util.ArrayList;

public interface ISession {

	String getHost();

	String getUser();

	String getPassword();

	boolean login(String host, int port, String userName , String password) throws Exception;

	boolean login(String protocol, String host, int port, String userName , String password, String specialKey) throws Exception;

	boolean isConnected();

	void disconnect() throws Exception;

	ArrayList<String> getStandardOutput(String command) throws Exception;

	String execCmd(String command) throws Exception;
}
