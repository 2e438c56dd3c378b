package com.melrefen.agent.server;

import com.melrefen.server.hanlder.JsonSocketHanlder;
import com.melrefen.server.hanlder.SocketHanlder;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SocketServer implements Server {
	static Log log = LogFactory.getLog(SocketServer.class);
	private int port;
	private Class<? extends SocketHanlder> handlerClass = JsonSocketHanlder.class;
	private ServerSocket serverSocket;

	public void setPort(int port) {
		this.port = port;
	}

	public void setHandlerClass(Class<? extends SocketHanlder> handlerClass) {
		this.handlerClass = handlerClass;
	}

	public void start() {
		try {
			serverSocket = new ServerSocket(port);
			log.info("Socket server listens on port " + port);
			while (!serverSocket.isClosed()) {
				Socket socket = serverSocket.accept();
				SocketHanlder hanlder = handlerClass.getDeclaredConstructor().newInstance();
				hanlder.setSocket(socket);
				new Thread(hanlder).start();
			}
		} catch (IOException e) {
			log.info("Socket server on port " + port + " stopped");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
