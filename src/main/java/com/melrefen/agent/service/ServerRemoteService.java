/*
 * RMI contract for a server: run a command for a string or for its output lines, open files to
 * read or write, start, stop and report its home.
 */
package com.melrefen.agent.service;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Remote;
import java.util.List;

public interface ServerRemoteService extends Remote {
	public String exeCmd(String cmd) throws Exception;
	public List<String> getStandardOutput(String cmd) throws Exception;
	public InputStream getFile(String file) throws Exception;
	public OutputStream saveFile(String file) throws Exception;
	public void start() throws Exception;
	public void stop() throws Exception;
	public String getHome() throws Exception;
}
