package com.melrefen.agent;

import com.melrefen.agent.service.AgentService;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Starts the agent server once from the test conf, on free loopback ports. */
public class AgentTestSupport {
	public static final int SOCKET_PORT = freePort();
	public static final int MINA_PORT = freePort();
	public static final int RMI_PORT = freePort();
	private static AgentFactory factory;

	public static synchronized AgentFactory factory() throws Exception {
		if (factory == null) {
			System.setProperty("agent.socket.port", String.valueOf(SOCKET_PORT));
			System.setProperty("agent.mina.port", String.valueOf(MINA_PORT));
			System.setProperty("agent.rmi.port", String.valueOf(RMI_PORT));
			factory = AgentFactory.getInstance();
			factory.getServerContainer().startAll();
			for (int port : new int[] { SOCKET_PORT, MINA_PORT, RMI_PORT })
				waitForPort(port);
		}
		return factory;
	}

	public static int freePort() {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void waitForPort(int port) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("nothing listens on " + port);
	}

	/** An AgentService that records every message it gets, with its own bean name. */
	public static class RecordingService implements AgentService {
		public static final BlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();

		public void doService(Object devObj) {
			received.add(new Object[] { this, devObj });
		}

		public static Object[] next() throws InterruptedException {
			return received.poll(10, TimeUnit.SECONDS);
		}
	}
}
