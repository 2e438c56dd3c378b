/*
 * Reads a single line from the client socket, splits it on semicolons into a JSON object keyed by
 * position, logs the line, and closes the socket in every case.
 */
package com.melrefen.server.hanlder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StringSocketHanlder implements SocketHanlder {
	private Socket socket;
	Log log = LogFactory.getLog(getClass());

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String msg = reader.readLine();
			// If the client closes before sending a line, msg is null and split throws; the
			// general catch prints it and the socket is still closed.
			String[] msgs = msg.split(";");
			JSONObject obj = new JSONObject();
			// Keys are positions as strings; for example, "a;b" gives {"0":"a","1":"b"}, and since
			// split drops trailing empty parts, "a;b;" gives the same.
			for (int i = 0; i < msgs.length; i++) {
				obj.put(String.valueOf(i), msgs[i]);
			}
			log.info("Receive msg:" + msg);
		} catch (SocketException se) {
			log.error("Connection reset from "
					+ socket.getRemoteSocketAddress().toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
}
