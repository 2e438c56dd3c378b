package com.melrefen.cesm.agent.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrefen.agent.AgentFactory;
import com.melrefen.agent.AgentTestSupport;
import com.melrefen.agent.service.ServerRemoteService;

import java.io.File;
import java.nio.file.Files;
import java.rmi.NotBoundException;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RemoteSessionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	AgentFactory factory;
	RemoteSession session = new RemoteSession();

	@Before
	public void setUp() throws Exception {
		factory = AgentTestSupport.factory();
		session.login("127.0.0.1", AgentTestSupport.RMI_PORT, null, null);
	}

	private byte[] randomBytes() {
		byte[] data = new byte[5000];
		new Random(7).nextBytes(data);
		return data;
	}

	@Test
	public void commandsRunOnTheServerHost() throws Exception {
		assertEquals("hello\n", session.execCmd("echo hello"));
		String home = new File(System.getProperty("cesm.agent.location")).getCanonicalPath();
		assertEquals(Arrays.asList(home), session.getStandardOutput("pwd"));
	}

	@Test
	public void filesMoveBothWays() throws Exception {
		File source = tmp.newFile("source.bin");
		Files.write(source.toPath(), randomBytes());
		File copy = new File(tmp.getRoot(), "copy.bin");
		session.downloadFile(source.getPath(), copy.getPath());
		assertArrayEquals(randomBytes(), Files.readAllBytes(copy.toPath()));

		File uploaded = new File(tmp.getRoot(), "uploaded.bin");
		session.uploadFile(source.getPath(), uploaded.getPath());
		assertArrayEquals(randomBytes(), Files.readAllBytes(uploaded.toPath()));
	}

	@Test(expected = NotBoundException.class)
	public void loginToUnboundNameFails() throws Exception {
		new RemoteSession().login("rmi", "127.0.0.1", AgentTestSupport.RMI_PORT, null, null, "nosuch");
	}

	@Test
	public void remoteBeanAnswersCommands() throws Exception {
		ServerRemoteService service = (ServerRemoteService) factory.getRemoteBean(
				"rmi://127.0.0.1:" + AgentTestSupport.RMI_PORT + "/cmdRemoteSerivce", ServerRemoteService.class);
		assertTrue(service.exeCmd("echo bean").startsWith("bean"));
	}
}
