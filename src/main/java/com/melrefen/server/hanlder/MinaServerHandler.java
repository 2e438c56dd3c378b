/*
 * Receives messages through Apache MINA, converts each to a string, wraps it in braces if needed,
 * parses it as JSON, and tags it with the sender's address under "fromip". handleMessage passes
 * the object to dispatchJobs, which queues one ServiceJob per agent service that AgentFactory
 * returns for it. Unlike the socket handler, it writes nothing back to the client, and a parse
 * failure propagates to MINA.
 */
package com.melrefen.server.hanlder;

import com.melrefen.agent.AgentFactory;
import com.melrefen.agent.job.ServiceJob;
import com.melrefen.agent.service.AgentService;

import java.io.IOException;

import net.sf.json.JSONObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MinaServerHandler extends IoHandlerAdapter implements ServerHandler {

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		    String msg = message.toString();
			System.out.println("Got msg:" + msg.length());
			if (!msg.startsWith("{")) {
				msg = "{" + msg;
			}
			if (!msg.endsWith("}")) {
				msg = msg + "}";
			}
			System.out.println("Construct json object");
			JSONObject request = JSONObject.fromObject(msg);

			// substring(1) drops the leading "/" of the remote address string.
			request.put("fromip", session.getRemoteAddress().toString().substring(1));
			handleMessage(request);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		
		super.messageSent(session, message);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
	}

	@Override
	public void handleMessage(Object msg) throws IOException {
		dispatchJobs(msg);
	}
	/**
	 * 将任务分派到任务管理器中.
	 */
	public void dispatchJobs(Object jobj) {
		// Every returned service gets a job sharing the same request object; an empty array queues
		// nothing.
		AgentService[] svs = AgentFactory.getInstance().getAgentServices(
				jobj);
		for (int i = 0; i < svs.length; i++) {
			// 分别放入各自的任务队列中
			AgentFactory.getInstance().offer(
					new ServiceJob(svs[i], jobj));
		}
	}
}
