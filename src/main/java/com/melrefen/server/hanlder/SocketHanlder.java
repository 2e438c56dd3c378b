/*
 * A runnable handler that must be given its client socket before it runs.
 */
package com.melrefen.server.hanlder;

import java.net.Socket;

public interface SocketHanlder extends Runnable {
	public void setSocket(Socket socket);
}
