package com.melrefen.agent.service;

import com.melrefen.agent.FactoryBuilder;
import com.melrefen.agent.rmi.RMIInputStream;
import com.melrefen.agent.rmi.RMIInputStreamImpl;
import com.melrefen.agent.rmi.RMIOutputStream;
import com.melrefen.agent.rmi.RMIOutputStreamImpl;
import com.melrefen.agent.server.Server;
import com.melrefen.cesm.agent.connector.CommandSession;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServerRemoteServiceImpl implements ServerRemoteService, Server {
	static Log log = LogFactory.getLog(ServerRemoteServiceImpl.class);
	public static final String SERVICE_NAME = "cmdRemoteSerivce";
	private int port = 36500;
	private Registry registry;

	public void setPort(int port) {
		this.port = port;
	}

	public String exeCmd(String cmd) throws Exception {
		return new CommandSession().execCmd(cmd);
	}

	public List<String> getStandardOutput(String cmd) throws Exception {
		return new CommandSession().getStandardOutput(getHome(), cmd);
	}

	public InputStream getFile(String file) throws Exception {
		return new RMIInputStream(new RMIInputStreamImpl(new FileInputStream(file), port));
	}

	public OutputStream saveFile(String file) throws Exception {
		return new RMIOutputStream(new RMIOutputStreamImpl(new FileOutputStream(file), port));
	}

	public void start() {
		try {
			registry = LocateRegistry.createRegistry(port);
			registry.rebind(SERVICE_NAME, UnicastRemoteObject.exportObject(this, port));
			log.info("Remote service " + SERVICE_NAME + " is bound on port " + port);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			registry.unbind(SERVICE_NAME);
			UnicastRemoteObject.unexportObject(this, true);
			UnicastRemoteObject.unexportObject(registry, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getHome() {
		return FactoryBuilder.getLocation();
	}
}
