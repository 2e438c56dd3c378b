package com.melrefen.cesm.agent.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melrefen.agent.AgentTestSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SessionsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ftpUploadAndDownload() throws Exception {
		File home = tmp.newFolder("ftphome");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		int port = AgentTestSupport.freePort();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("agent");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		try {
			assertFalse(new FTPSession().login("127.0.0.1", port, "agent", "wrong"));
			FTPSession session = new FTPSession();
			assertTrue(session.login("127.0.0.1", port, "agent", "secret"));
			File source = tmp.newFile("source.txt");
			Files.write(source.toPath(), "ftp payload".getBytes());
			session.uploadFile(source.getPath(), "stored.txt");
			assertEquals("ftp payload", new String(Files.readAllBytes(new File(home, "stored.txt").toPath())));
			File back = new File(tmp.getRoot(), "back.txt");
			session.downloadFile("stored.txt", back.getPath());
			assertEquals("ftp payload", new String(Files.readAllBytes(back.toPath())));
			assertThrows(FileNotFoundException.class, () -> session.uploadFile(new File(tmp.getRoot(), "missing").getPath(), "x.txt"));
			File none = new File(tmp.getRoot(), "none.txt");
			assertThrows(IOException.class, () -> session.downloadFile("missing.txt", none.getPath()));
			assertFalse(none.exists());
			session.disconnect();
		} finally {
			server.stop();
		}
	}

	@Test
	public void proxySessionRunsCommandsThroughTheProxyAgent() throws Exception {
		int port = AgentTestSupport.freePort();
		Thread agent = new Thread(() -> {
			try {
				proxy.ProxyAgent.main(new String[] { String.valueOf(port) });
			} catch (Exception e) {
			}
		});
		agent.setDaemon(true);
		agent.start();
		AgentTestSupport.waitForPort(port);
		ProxySession session = new ProxySession();
		session.login("127.0.0.1", port, null, null);
		assertEquals("{\"datas\":[\"hi\"]}", session.execCmd("echo hi"));
		assertEquals(Arrays.asList("a", "b"), session.getStandardOutput("printf 'a\\nb\\n'"));
		session.disconnect();
	}

	@Test
	public void commandSessionRunsLocalCommands() throws Exception {
		CommandSession session = new CommandSession();
		File dir = tmp.newFolder("work");
		new File(dir, "listed.txt").createNewFile();
		assertEquals("one\ntwo\n", session.execCmd("printf 'one\\ntwo\\n'"));
		assertEquals(Arrays.asList("out"), session.getStandardOutput("echo out"));
		assertEquals(Arrays.asList(dir.getCanonicalPath()), session.getStandardOutput(dir.getPath(), "pwd"));
		assertEquals(Arrays.asList("listed.txt"), session.getStandardOutput(dir.getPath(), new String[] { "ls" }));
	}
}
