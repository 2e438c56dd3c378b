/*
 * Reads newline-delimited messages from one client socket, decompresses each line, wraps it in
 * braces if needed, and parses it as JSON. Each parsed object is tagged with the sender's address
 * under "fromip" and acknowledged to the client. It then becomes one ServiceJob per agent service
 * that AgentFactory selects for it, each offered to the factory's queue. The socket must be set
 * through the constructor or setSocket before run, and run closes it when the stream ends or
 * fails.
 */
package com.melrefen.server.hanlder;

import com.melrefen.agent.AgentFactory;
import com.melrefen.agent.job.ServiceJob;
import com.melrefen.agent.service.AgentService;
import com.melrefen.agent.util.CompressTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 处理从Agent节点发送过来的数据的线程Handler，基于json的信息处理
 * 
 *
 */
public class JsonSocketHanlder implements SocketHanlder {
	public Socket socket;

	Log log = LogFactory.getLog(getClass());

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public JsonSocketHanlder(Socket socket) {
		this.socket = socket;
	}

	public JsonSocketHanlder() {
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			log.info("Read message from client");
			String msg = reader.readLine();
			// Loops until the client closes its side, at which point readLine returns null.
			while (msg != null) {
				msg = CompressTool.unCompress(msg);
				log.debug(msg);
				// For example, "\"a\":1" becomes "{\"a\":1}", while a line that already has both
				// braces is left unchanged.
				if (!msg.startsWith("{")) {
					msg = "{" + msg;
				}
				if (!msg.endsWith("}")) {
					msg = msg + "}";
				}
				handleMessage(msg);
				msg = reader.readLine();
			}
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

	public void handleMessage(String msg) throws IOException {
		try {
			// substring(1) drops the leading "/" that the socket address string starts with,
			// leaving host:port.
			String remoteip = socket.getRemoteSocketAddress().toString()
					.substring(1);
			JSONObject jobj = JSONObject
					.fromObject(msg);
			jobj.put("fromip", remoteip);
			// Size is reported in whole kilobytes, so a message under 1024 characters shows as 0k.
			log.info("Received data from host:" + remoteip + ",data size:"
					+ msg.length() / 1024 + "k");
			// The acknowledgement is written before dispatch, so the client gets "Send Ok!" even
			// if dispatching fails afterwards.
			socket.getOutputStream().write("Send Ok!\r\n".getBytes());
			dispatchJobs(jobj);
		} catch (JSONException jse) {
			// Invalid JSON gets an error line back, and the connection stays open for the next
			// line.
			try {
				socket.getOutputStream().write(
						"Error:the msg is not in json format!\r\n".getBytes());
				log.error("Error:the msg is not in json format!");
				log.error("Can't deal with the msg:" + msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将任务分派到任务管理器中.
	 */
	public void dispatchJobs(JSONObject jobj) {
		// Every selected service gets its own job built on the same JSONObject; an empty array
		// queues nothing.
		AgentService[] svs = AgentFactory.getInstance().getAgentServices(
				jobj);
		for (int i = 0; i < svs.length; i++) {
			// 分别放入各自的任务队列中
			AgentFactory.getInstance().offer(
					new ServiceJob(svs[i], jobj));
		}
	}
}
