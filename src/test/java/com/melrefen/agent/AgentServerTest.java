package com.melrefen.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melrefen.agent.AgentTestSupport.RecordingService;
import com.melrefen.agent.job.FunctionJob;

import java.io.OutputStream;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

public class AgentServerTest {
	AgentFactory factory;

	@Before
	public void setUp() throws Exception {
		factory = AgentTestSupport.factory();
		RecordingService.received.clear();
	}

	private String send(String msg) {
		AgentSender sender = new AgentSender("127.0.0.1", AgentTestSupport.SOCKET_PORT);
		try {
			return sender.sendMsg(msg);
		} finally {
			sender.close();
		}
	}

	@Test
	public void jsonMessageReachesTheNamedServiceWithItsSender() throws Exception {
		assertEquals("Send Ok!", send("{\"service\":\"echo\",\"value\":7}"));
		Object[] got = RecordingService.next();
		assertSame(factory.getBean("echo"), got[0]);
		JSONObject json = (JSONObject) got[1];
		assertEquals(7, json.getInt("value"));
		assertTrue(json.getString("fromip").startsWith("127.0.0.1:"));
		// compressed, this message's gzip bytes hold a line break
		AgentSender sender = new AgentSender("127.0.0.1", AgentTestSupport.SOCKET_PORT);
		assertEquals("Send Ok!", sender.sendMsg("{\"service\":\"echo\",\"value\":0}", true));
		sender.close();
		assertEquals(0, ((JSONObject) RecordingService.next()[1]).getInt("value"));
	}

	@Test
	public void serviceArrayReachesEachNamedService() throws Exception {
		assertEquals("Send Ok!", send("{\"service\":[\"echo\",\"other\"]}"));
		Set<Object> services = new HashSet<Object>();
		services.add(RecordingService.next()[0]);
		services.add(RecordingService.next()[0]);
		assertTrue(services.contains(factory.getBean("echo")));
		assertTrue(services.contains(factory.getBean("other")));
	}

	@Test
	public void messageWithNoOrUnknownServiceReachesTheDefault() throws Exception {
		assertNull(factory.getAgentService("nosuchbean"));
		send("{\"value\":1}");
		assertSame(factory.getBean("defaultService"), RecordingService.next()[0]);
		send("{\"service\":\"nosuchbean\"}");
		assertSame(factory.getBean("defaultService"), RecordingService.next()[0]);
	}

	@Test
	public void lineThatIsNotJsonIsRefused() throws Exception {
		assertEquals("Error:the msg is not in json format!", send("not json at all"));
	}

	@Test
	public void minaServerHandsTextLineToTheService() throws Exception {
		try (Socket socket = new Socket("127.0.0.1", AgentTestSupport.MINA_PORT)) {
			OutputStream out = socket.getOutputStream();
			out.write("{\"service\":\"other\",\"via\":\"mina\"}\n".getBytes("UTF-8"));
			out.flush();
			Object[] got = RecordingService.next();
			assertSame(factory.getBean("other"), got[0]);
			assertEquals("mina", ((JSONObject) got[1]).getString("via"));
		}
	}

	@Test
	public void senderFallsBackToTheNextServer() throws Exception {
		int closed = AgentTestSupport.freePort();
		AgentSender sender = new AgentSender("127.0.0.1,127.0.0.1", closed + "," + AgentTestSupport.SOCKET_PORT);
		try {
			assertEquals("Send Ok!", sender.sendMsg("{\"service\":\"echo\"}"));
		} finally {
			sender.close();
		}
		assertSame(factory.getBean("echo"), RecordingService.next()[0]);
	}

	@Test
	public void functionJobRunsInThePoolAndParamsAreRead() throws Exception {
		StringBuffer buffer = new StringBuffer();
		factory.offer(new FunctionJob(buffer, "append", "done"));
		for (int i = 0; i < 100 && buffer.length() == 0; i++)
			Thread.sleep(50);
		assertEquals("done", buffer.toString());
		assertEquals("test-agent", factory.getProperty("agent.name"));
		assertNull(factory.getProperty("missing"));
	}
}
