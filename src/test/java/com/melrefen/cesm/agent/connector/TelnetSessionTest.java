package com.melrefen.cesm.agent.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrefen.agent.AgentTestSupport;
import com.melrefen.agent.util.TelnetAgent;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TelnetSessionTest {
	static TelnetTestServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new TelnetTestServer(0);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void loginDetectsPromptAndRunsCommands() throws Exception {
		TelnetSession session = new TelnetSession();
		assertTrue(session.login("127.0.0.1", server.getPort(), "agent", "secret"));
		assertEquals("hi", session.execCmd("echo hi").trim());
		assertEquals(Arrays.asList("one", "two"), session.getStandardOutput("printf 'one\\ntwo\\n'"));
		assertEquals(Arrays.asList("next"), session.getStandardOutput("printf -- '--More--\\nnext\\n'"));
		session.disconnect();
	}

	@Test(timeout = 20000)
	public void loginWithAPromptKeepsIt() throws Exception {
		TelnetSession session = new TelnetSession();
		assertTrue(session.login("telnet", "127.0.0.1", server.getPort(), "admin", "secret", "$ "));
		assertEquals("hi\r\nadmin1", session.execCmd("echo hi").trim());
		session.disconnect();
	}

	@Test(expected = ConnectionFailedException.class)
	public void closedPortFailsConnection() throws Exception {
		new TelnetSession().login("127.0.0.1", AgentTestSupport.freePort(), "agent", "secret");
	}

	@Test
	public void execCmdRemovesTheCommandAndPromptAsPlainText() throws Exception {
		TelnetSession session = new TelnetSession();
		session.login("127.0.0.1", server.getPort(), "agent", "secret");
		assertEquals("42", session.execCmd("echo $((6*7))").trim());
		session.disconnect();
	}

	@Test(expected = AuthFailedException.class, timeout = 20000)
	public void wrongPasswordFailsAuth() throws Exception {
		new TelnetSession().login("127.0.0.1", server.getPort(), "agent", "wrong");
	}

	@Test(timeout = 30000)
	public void telnetAgentTalksOnPort23() throws Exception {
		TelnetTestServer port23 = new TelnetTestServer(23);
		try {
			TelnetAgent agent = new TelnetAgent();
			assertFalse(new TelnetAgent().connect("127.0.0.1", "agent", "wrong", "login:", "Password:", "exit", TelnetTestServer.PROMPT));
			assertTrue(agent.connect("127.0.0.1", "agent", "secret", "login:", "Password:", "exit", TelnetTestServer.PROMPT));
			assertEquals("echo hi\r\nhi\r\ntest$", agent.sendCommand("echo hi"));
			agent.write("printf 'x$\\ny\\n'");
			List<String> lines = agent.readUntilLine("test$");
			assertEquals("x$", lines.get(lines.size() - 2).trim());
			assertEquals("y", lines.get(lines.size() - 1).trim());
			agent.write("exit");
			assertTrue(agent.readUntilLine("test$").isEmpty());
			agent.disconnect();
		} finally {
			port23.close();
		}
	}
}
