/*
 * Moves files to and from an FTP server with Apache Commons Net. login connects, checks the
 * greeting reply, logs in, and switches the shared FTPClient to binary type and passive mode.
 * uploadFile and downloadFile then use that same client until disconnect logs out and closes it.
 * Transfer failures are printed and rethrown, while login failures become a false result.
 */
package com.melrefen.cesm.agent.connector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FTPSession implements ISession
{
	static Log log = LogFactory.getLog(FTPSession.class);
	FTPClient ftp = new FTPClient();
	
	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#disconnect()
	 */
	@Override
	public void disconnect() throws Exception
	{
		// Does nothing unless the client is open, and logout or close errors are ignored.
		if (ftp != null && ftp.isConnected())
		{
			try
			{
				ftp.logout();
				ftp.disconnect();
			}
			catch(Exception e){}
		}
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#execCmd(java.lang.String)
	 */
	@Override
	public String execCmd(String command) throws Exception
	{
		return null;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getHost()
	 */
	@Override
	public String getHost()
	{
		
		return null;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getPassword()
	 */
	@Override
	public String getPassword()
	{
		
		return null;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getStandardOutput(java.lang.String)
	 */
	@Override
	public ArrayList<String> getStandardOutput(String command) throws Exception
	{
		
		return null;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getUser()
	 */
	@Override
	public String getUser()
	{
		
		return null;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#isConnected()
	 */
	@Override
	public boolean isConnected()
	{
		
		// Fixed at false, whatever the state of ftp.
		return false;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, int, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean login(String host, int port, String userName, String password) throws Exception
	{
		// The full login does not use protocol or specialKey, so null is passed for both.
		return login(null,host,port,userName,password,null);
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean login(String protocol, String host, int port, String userName, String password, String specialKey) throws Exception
	{
		try
		{
			// Limits only the time taken to open the connection, 30 000 ms.
			ftp.setConnectTimeout(30 * 1000);
			ftp.connect(host, port);
			int reply = ftp.getReplyCode();
			// Any greeting code outside 200 to 299 counts as a refusal.
			if (!FTPReply.isPositiveCompletion(reply))
			{
				ftp.disconnect();
				log.error("FTP server refused connection.");
				// The handler below catches this, so a refusal reaches the caller as false rather
				// than as this exception.
				throw new ConnectionFailedException("FTP server refused connection.");
			}
			boolean ret = ftp.login(userName, password);
			// Binary type and passive mode are set even when ftp.login returned false; that login
			// result is what the method returns.
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			ftp.enterLocalPassiveMode();
			return ret;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		
		
	}
	
	public void uploadFile(String sourceName, String targetName) throws Exception
	{
		try
		{
			File file = new File(sourceName);
			// A missing local file raises FileNotFoundException before any transfer starts.
			if (file.exists())
			{
				try (FileInputStream input = new FileInputStream(file))
				{
					// storeFile reports failure by returning false, so the server's last reply
					// text becomes the IOException message.
					if (!ftp.storeFile(targetName, input))
						throw new IOException(ftp.getReplyString());
				}
			}
			else
				throw new FileNotFoundException(sourceName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	public void downloadFile(String  sourceName, String targetName) throws Exception
	{
		try
		{
			File file = new File(targetName);
			if (file.exists()) 
			{
				
			}
			else 
			{
				file.createNewFile();
			}
			// Opening the stream truncates an existing target before the transfer starts.
			try (FileOutputStream output = new FileOutputStream(file))
			{
				if (!ftp.retrieveFile(sourceName, output))
					throw new IOException(ftp.getReplyString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the target is deleted, including a file that existed before the call.
			new File(targetName).delete();
			throw e;
		}
	}

}
