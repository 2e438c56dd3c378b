package com.melrefen.cesm.agent.connector;

import com.melrefen.agent.service.ServerRemoteService;
import com.melrefen.agent.service.ServerRemoteServiceImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Calendar;

public class RemoteSession implements ISession {

	/**
	 * Remote stub assigned by login; it stays null until then, so execCmd, getStandardOutput and
	 * the file methods throw NullPointerException before a login.
	 */
	ServerRemoteService service;
	private String userName;
	/**
	 * Set to true by a successful lookup and reported by isConnected; nothing in this class sets
	 * it back to false.
	 */
	public boolean isLogin = false;
	String host = "";
	int port = 0;
	String pwd = "";

	public static void main(String[] args) {
		RemoteSession session = new RemoteSession();

		try {
			
			session.login(
					"192.168.131.128", 36500, null, null
			);

			session.getStandardOutput("pwd") ;
			session.getStandardOutput("ls");

			// Elapsed milliseconds are divided by 1000 in integer arithmetic, so 2500 ms prints 2.
			long s = Calendar.getInstance().getTimeInMillis();
			session.downloadFile("/opt/jdk-6u39-linux-x64.bin","D:\\jdk-6u39-linux-x64.bin") ;
			long e = Calendar.getInstance().getTimeInMillis();
			System.out.println("Time used:"+(e-s)/1000);
			
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#disconnect()
	 */
	public void disconnect() throws Exception {
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#execCmd(java.lang.String)
	 */
	public String execCmd(String command) throws Exception {

		return service.exeCmd(command) ;
	}


	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getHost()
	 */
	public String getHost() {
		return host;
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getPassword()
	 */
	public String getPassword() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getStandardOutput(java.lang.String)
	 */
	public ArrayList<String> getStandardOutput(String command) throws Exception {
		// The service's list result is cast to ArrayList, so a different List implementation
		// coming back would raise ClassCastException here.
		return (ArrayList<String>) service.getStandardOutput(command);
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getUser()
	 */
	public String getUser() {
		return userName;
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#isConnected()
	 */
	public boolean isConnected() {
		return isLogin;
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public boolean login(String host, int port, String userName, String password)
			throws Exception
	{

		// Fixes the protocol to "rmi" and the path to the service's registered name, so only host
		// and port vary between calls.
		return login("rmi", host, port, userName, password, ServerRemoteServiceImpl.SERVICE_NAME) ;
	}

	/**
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String,
	 *      java.lang.String, int, java.lang.String, java.lang.String,
	 *      java.lang.String)
	 */
	public boolean login(String protocol, String host, int port,
			String userName,
			String password, String specialKey) throws Exception {
		this.userName = userName;
		this.host = host;

		pwd = password;

		String url = protocol+"://" + host + ":" + port + "/"+specialKey;
		System.out.println(url);
		// A lookup failure throws before isLogin is set, though userName, host and pwd have
		// already been overwritten.
		service = (ServerRemoteService) Naming.lookup(url);
		isLogin = true;
		return true;
	}

	public void downloadFile(String sourceName, String targetName)
			throws Exception {

		// The source path is resolved by the remote service; the target is a local path, and
		// FileOutputStream truncates any existing file there.
		InputStream in = service.getFile(sourceName);

		File file = new File(targetName);
		BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(
						file));

		transferFile(in, out);

	}

	public void uploadFile(String sourceName, String targetName)
			throws Exception {
		FileInputStream in = new FileInputStream(sourceName);
		OutputStream out = service.saveFile(targetName);
		transferFile(in, out);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the finally block closes both streams
	 * whether or not the copy succeeds, and closing the buffered output also flushes it.
	 */
	private void transferFile(InputStream in, OutputStream out) throws Exception {
		byte[] b = new byte[1024];
		int len;

		try {
			while (((len = in.read(b)) >= 0)) {
				out.write(b, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

}
