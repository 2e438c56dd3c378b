/*
 * Named registry that wraps each server in a ServerThread when it is put into a ConcurrentHashMap;
 * startAll then starts each wrapper.
 */
package com.melrefen.agent.server;

import java.util.concurrent.ConcurrentHashMap;

public class ServerContainer {
	ConcurrentHashMap<String,ServerThread> container = null;
	public ServerContainer() {
		container = new ConcurrentHashMap<String,ServerThread>();
	}
	/**
	 * Reusing a name replaces the earlier wrapper, and a null name throws NullPointerException
	 * because ConcurrentHashMap rejects null keys.
	 */
	public void putServer(String name, Server server) {
		container.put(name, new ServerThread(server));
	}
	public void removeServer(String name) {
		container.remove(name);
	}
	public void startAll() {
		for (String name : container.keySet())
			if (name != null) {
				// The entry may have been removed after iteration reached its name, hence the null
				// check.
				ServerThread thread = container.get(name);
				if (thread != null)
					thread.start();
			}
		    
	}
}
