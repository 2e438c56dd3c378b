package com.melrefen.agent;

import com.melrefen.agent.util.CompressTool;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AgentSender {
	Socket socket = null;
    OutputStream ou = null;
    BufferedWriter writer=null;
    BufferedReader reader=null;
    Log log = LogFactory.getLog(this.getClass());
	public AgentSender(String server,int port){
		try{
			socket=new Socket(server, port);
	    	ou = socket.getOutputStream();
	    	writer = new BufferedWriter(new OutputStreamWriter(ou));
	    	reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		}catch(ConnectException ce){
			log.error("Can't connect to server!");
			log.error("Please ensure that the server is run and the network is ok!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public AgentSender(String server,String port){
		String[] servers = server.split(",");
		String[] ports = port.split(",");
		int portNo = 0;
		// try each server in turn; missing ports fall back to the first one
		for(int i=0;i<servers.length;i++){
			try{
				if(ports.length <= i)
				{
					 portNo =Integer.parseInt(ports[0]); 
				}
				else
					 portNo =Integer.parseInt(ports[i]); 
				socket=new Socket(servers[i], portNo);
				ou = socket.getOutputStream();
				writer = new BufferedWriter(new OutputStreamWriter(ou));
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				break;
			}catch(ConnectException ce){
				if(i != servers.length-1){
					log.warn("Can't connect to server "+servers[i]+" at "+portNo);
					log.info("Agent will use the next server");
				}else{
					log.error("Please ensure that the server is run and the network is ok!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public String sendMsg(String msg)
	{
		String response="";
		try {
			if(ou!=null)
			{
				writer.write(msg+"\r\n");
				writer.flush();
				response=reader.readLine();
			}
			else
			{
				response = "Can't connect to server!";
			}
		}catch(ConnectException ce){
			log.info("Send msg failed!");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
	
	public String sendMsg(String msg, boolean isCompress)
	{
		if(isCompress && msg != null && msg.length()>0)
		{
			System.out.println(msg.length());
			msg = CompressTool.compress(msg);
			System.out.println(msg.length());
		}
		return this.sendMsg(msg);
	}
	
	public void close()
	{
		try{
			if(socket!=null)
				socket.close();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
