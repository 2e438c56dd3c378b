/*
 * Runs remote commands and transfers files over SSH with JSch. One of two login overloads (private
 * key file or password) creates the shared Session with strict host key checking off and records
 * host, port, user and credentials. relogin uses those records to repeat the same kind of login,
 * and checkConnection calls it when isLogin is set but the session has dropped. getStandardOutput
 * and execCmd each open a short-lived exec channel on that session, and uploadFile and
 * downloadFile each open an sftp channel. JSch login failures are turned into
 * ConnectionFailedException, AuthFailedException or LoginFailedException based on the exception's
 * cause and message.
 */
package com.melrefen.cesm.agent.connector;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSHSession implements ISession {
	static Log log = LogFactory.getLog(SSHSession.class);
	public static final int DEFAULT_PORT = 22;

	/**
	 * The session every channel is opened on; each login replaces it, and it stays null until the
	 * first one.
	 */
	private Session session = null;

	private String userName;

	public boolean isLogin = false;

	String host = "";

	int port = 0;

	String pwd = "";

	/**
	 * Set only by the key-file login; relogin checks it to choose which login overload to repeat.
	 */
	File keyfile = null;

	public static void main(String[] args) {
		SSHSession s = new SSHSession();
		try {
			s.login("10.50.162.23", DEFAULT_PORT, "agentuser", "");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String,
	 * int, java.lang.String, java.io.File)
	 */
	public boolean login(String host, int port, String userName, File file)
			throws Exception
	{
		try {
			JSch jsch = new JSch();
			// The private key is loaded before the session is created, so a missing or unreadable
			// key file fails here as a JSchException.
			jsch.addIdentity(file.getAbsolutePath());
			this.userName = userName;
			this.host = host;
			this.port = port;
			this.keyfile = file;
			session = jsch.getSession(userName, host, port);
			// DO Like this to get connection timeout
			session.setTimeout(30 * 1000);

			
			SUserInfo uinfo = new SUserInfo();
			session.setUserInfo(uinfo);

			// Turning StrictHostKeyChecking off lets JSch accept an unknown host key without
			// asking the user-info callback.
			Properties config = new Properties();
			config.setProperty(
			        "StrictHostKeyChecking", "no");
			session.setConfig(config);
			session.connect();
			isLogin = true;
			return true;
		} catch (JSchException jshe) {
			jshe.printStackTrace();
			// A cause whose class is in java.net (host not reached) becomes
			// ConnectionFailedException; the exact message "Auth fail" becomes
			// AuthFailedException; any other JSch error is also reported as a connection failure,
			// while non-JSch errors become LoginFailedException.
			if (jshe.getCause() != null
					&&
			        jshe.getCause().getClass().getName().indexOf(
					"java.net") != -1) {
				throw new ConnectionFailedException(jshe.getMessage());
			} else if (jshe.getMessage().trim().equalsIgnoreCase("Auth fail")) {
				throw new AuthFailedException(jshe.getMessage());
			} else
				throw new ConnectionFailedException(jshe.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			throw new LoginFailedException(e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String,
	 * int, java.lang.String, java.lang.String)
	 */
	public boolean login(String host, int port, String userName, String password)
			throws Exception
	{
		try {
			JSch jsch = new JSch();
			this.userName = userName;
			this.host = host;
			this.port = port;

			pwd = password;

			session = jsch.getSession(userName, host, port);

			// The password is handed to JSch through the user-info object rather than set on the
			// session directly.
			SUserInfo uinfo = new SUserInfo(password);
			session.setUserInfo(uinfo);
			Properties config = new Properties();
			config.setProperty(
			        "StrictHostKeyChecking", "no");
			// offer the password once: a refused one ends in "Auth fail"
			config.setProperty("MaxAuthTries", "1");
			session.setConfig(config);
			session.connect();
			isLogin = true;
			return true;
		} catch (JSchException jshe) {
			log.warn(jshe.getMessage());
			// Here a cause from java.net or java.io means a connection failure, and any other
			// cause makes the method return false instead of throwing. With no cause, a message
			// containing "java.io.IOException" after its first character means a connection
			// failure, "Auth fail" an authentication failure, and anything else a general login
			// failure.
			if (jshe.getCause() != null) {
				if (jshe.getCause().getClass().getName().indexOf("java.net") != -1
						||
				        jshe.getCause().getClass().getName().indexOf("java.io") != -1) {
					throw new ConnectionFailedException(jshe.getMessage());
				} else {
					return false;
				}
			} else {
				if (jshe.getMessage().indexOf("java.io.IOException") > 0)
					throw new ConnectionFailedException(jshe.getMessage());
				else if (jshe.getMessage().trim().equalsIgnoreCase("Auth fail")) {
					throw new AuthFailedException(jshe.getMessage());
				}
				else
					throw new LoginFailedException(jshe.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new LoginFailedException(e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melrefen.cesm.agent.connector.ISession#isConnected()
	 */
	public boolean isConnected() {
		// Reports JSch's live state rather than isLogin, so a dropped link reads false while
		// isLogin stays true; checkConnection depends on that difference.
		if (session != null)
			return session.isConnected();
		else
			return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melrefen.cesm.agent.connector.ISession#disconnect()
	 */
	public void disconnect() throws Exception {
		try {
			// Returns quietly when never connected or already disconnected.
			if ( !isConnected())
				return;
			session.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void checkConnection() {
		// Reconnects only after an earlier successful login; a relogin failure is printed and
		// swallowed, so callers must check isConnected afterwards.
		if (isLogin && !this.isConnected()) {
			try {
				System.out.println("Lost connection,try to reconnect");
				relogin();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void relogin() throws Exception {
		// Repeats the key-file login when a key file was stored, otherwise the password login with
		// the stored password.
		if (keyfile != null)
			login(host, port, userName, keyfile);
		else
			login(host, port, userName, pwd);

	}

	public void openChanel() {
	}

	public ArrayList<String> getStandardOutput(String command) throws Exception {

		Channel channel = null;
		try {
			ArrayList<String> strs = new ArrayList<String>();
			ArrayList<String> errStrs = new ArrayList<String>();
			// A new exec channel per call; with no prior login the session is null and the
			// NullPointerException is rethrown by the catch below.
			channel = session.openChannel("exec");
			((ChannelExec) channel).setCommand(command);

			// The command gets no stdin. Both output streams are fetched before connect so output
			// the command writes as soon as it starts is not missed.
			channel.setInputStream(null);
			InputStream in = channel.getInputStream();
			InputStream err = channel.getExtInputStream();
			channel.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String line;
			while ((line = br.readLine()) != null) {
				line = line.replaceAll(String.valueOf((char) 0), "");
				strs.add(line);
			}
			BufferedReader errBr = new BufferedReader(new InputStreamReader(err));
			String errLine;
			while ((errLine = errBr.readLine()) != null) {
				errStrs.add(errLine);
			}
			channel.disconnect();
			
			// Stderr is logged only when the command produced no stdout lines; otherwise it is
			// dropped, and it never causes an exception.
			if (errStrs.size() > 0 &&
			        strs.size() == 0) {
				log.warn(errStrs.toString());
			}

			return strs;
		} catch (Exception e) {
			e.printStackTrace();
			// The channel is released on failure before the exception goes back to the caller.
			if (channel != null)
				channel.disconnect();
			throw e;
		}
	}

	public String execCmd(String command) throws Exception {
		// Unlike getStandardOutput, a missing session is reported up front as a RuntimeException.
		if (session == null) {
			throw new RuntimeException("Session is null!");
		}

		ArrayList<String> errStrs = new ArrayList<String>();

		// open a channel for the exec service
		ChannelExec exec = (ChannelExec) session
		        .openChannel("exec");

		// Here is the important part from where you should the data of the OS
		// through
		// OutputStream to your current from where you call ssh
		InputStream in = exec.getInputStream();
		InputStream err = exec.getExtInputStream();
		byte[] b = new byte[1024];
		// execute the commData
		exec.setCommand(command);
		// run the command on a remote host
		exec.connect();

		// band the OS output with the outputData that you hold from one
		// StringBuffer.
		StringBuffer buffer = new StringBuffer();
		int n;
		// Gathers all of stdout into one string with its line breaks kept, in contrast to the line
		// list returned by getStandardOutput.
		while ((n = in.read(b)) > 0) {
			buffer.append(new String(b, 0, n));
		}

		BufferedReader errBr = new BufferedReader(new InputStreamReader(err));
		String errLine;
		while ((errLine = errBr.readLine()) != null) {
			errStrs.add(errLine);
		}

		exec.disconnect();

		if (errStrs.size() > 0 &&
		        errBr.toString().length() > 2) {
			log.warn(errStrs.toString());
		}
		// retrun the String buffer
		String info = buffer.toString();
		// NUL characters are removed from the whole output at once.
		info = info.replaceAll(String.valueOf((char) 0), "");
		return info;
	}

	public Session getSession() {
		return session;
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getHost()
	 */
	public String getHost() {

		// Reads the host from the JSch session, so this throws NullPointerException before any
		// login, whereas getUser returns the stored field.
		return session.getHost();
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getUser()
	 */
	public String getUser() {
		return userName;
	}

	public String getPassword() {
		return pwd;
	}

	public void uploadFile(String sourceName, String targetName)
			throws Exception {
		try {

			// Each upload opens its own sftp channel; put returns a stream that writes the remote
			// file, filled in 1024-byte chunks until the local read returns -1, then flushed and
			// closed before the channel is disconnected.
			Channel channel = session.openChannel("sftp");
			channel.connect();
			ChannelSftp c = (ChannelSftp) channel;
			InputStream in = null;
			OutputStream out = null;
			out = c.put(targetName);
			in = new FileInputStream(sourceName);
			byte[] b = new byte[1024];
			int n = 0;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			out.flush();
			out.close();
			in.close();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public void downloadFile(String sourceName, String targetName)
			throws Exception {
		// get copies the remote path to the local path, and the finally block disconnects the
		// channel whether or not the copy succeeds.
		Channel channel = session.openChannel("sftp");
		channel.connect();
		ChannelSftp c = (ChannelSftp) channel;
		try {
			c.get(sourceName, targetName);
		} finally {
			c.disconnect();
		}
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, int, java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean login(String protocol, String host, int port,
			String userName,
			String password, String specialKey) throws Exception {
		// protocol and specialKey are not used; the password login does the work.
		this.login(host, port, userName, password) ;
		return true;
	}

}
