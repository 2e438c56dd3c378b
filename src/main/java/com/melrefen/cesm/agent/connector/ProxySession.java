/*
 * Forwards commands to an agent at a given host and port through an AgentSender. Either login only
 * records the host and port and creates the sender, ignoring protocol and credentials. execCmd
 * returns the agent's reply text unchanged, getStandardOutput reads the reply as JSON and extracts
 * its "datas" list, and disconnect closes the sender. A login is needed before any call that uses
 * sender.
 */
package com.melrefen.cesm.agent.connector;

import com.melrefen.agent.AgentSender;
import com.melrefen.agent.server.DynaDataBean;

import java.util.ArrayList;

import net.sf.json.JSONObject;

public class ProxySession implements ISession
{
	AgentSender sender;
	String host;
	int port;
	public static void main(String[] args)
	{
		ProxySession session = new ProxySession();
		try
		{
			session.login("localhost", 36500,null, null);
			
			session.execCmd("ping 192.168.1.1");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}finally
		{
			try 
			{
				session.disconnect();
			} 
			catch (Exception e) 
			{
			}
		}
	}
	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#disconnect()
	 */
	@Override
	public void disconnect() throws Exception
	{
		// Before any login, sender is null and this throws a NullPointerException.
		sender.close();
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#execCmd(java.lang.String)
	 */
	@Override
	public String execCmd(String command) throws Exception
	{
		return sender.sendMsg(command);
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#getHost()
	 */
	@Override
	public String getHost()
	{
		
		return host;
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
		
		String msg=sender.sendMsg(command);
		System.out.println(msg);
		// The reply must be JSON object text; json-lib turns it into a DynaDataBean whose "datas"
		// property holds the output lines.
		JSONObject json=JSONObject.fromObject(msg);
		DynaDataBean data=(DynaDataBean)JSONObject.toBean(json, DynaDataBean.class);
		// The cast is unchecked, so the value stored under "datas" must be a list of strings.
		ArrayList<String> outs=(ArrayList<String>)data.get("datas");
		return outs;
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
		// Reports true without consulting sender, even before login.
		return true;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, int, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean login(String host, int port, String userName, String password) throws Exception
	{
		this.host=host;
		this.port=port;
		// userName and password are not used; only the address reaches the sender.
		sender=new AgentSender(host, port);
		return true;
	}

	/*
	 * (non Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, java.lang.String, int, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean login(String protocol, String host, int port, String userName, String password, String specialKey) throws Exception
	{
		this.host=host;
		this.port=port;
		sender=new AgentSender(host, port);
		return true;
	}
	public void downloadFile(String sourceName, String targetName) throws Exception
	{
	}

}
