package com.melrefen.cesm.agent.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.melrefen.agent.AgentTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SSHSessionTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static SshServer sshd;
	static File keyfile;
	static final AtomicInteger passwordTries = new AtomicInteger();

	@BeforeClass
	public static void startServer() throws Exception {
		KeyPair kpair = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		keyfile = new File(tmp.getRoot(), "id_rsa");
		kpair.writePrivateKey(keyfile.getPath());
		ByteArrayOutputStream pub = new ByteArrayOutputStream();
		kpair.writePublicKey(pub, "agent");
		String allowed = pub.toString().substring(0, pub.toString().lastIndexOf(' '));

		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(tmp.getRoot(), "host.ser").toPath()));
		sshd.setPasswordAuthenticator((user, password, session) -> {
			passwordTries.incrementAndGet();
			return "agent".equals(user) && "secret".equals(password);
		});
		sshd.setPublickeyAuthenticator((user, key, session) -> PublicKeyEntry.toString(key).equals(allowed));
		sshd.setCommandFactory(new ProcessShellCommandFactory());
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		sshd.stop();
	}

	private SSHSession login() throws Exception {
		SSHSession session = new SSHSession();
		assertTrue(session.login("127.0.0.1", sshd.getPort(), "agent", "secret"));
		return session;
	}

	@Test
	public void passwordLoginRunsCommands() throws Exception {
		SSHSession session = login();
		assertEquals("one\ntwo\n", session.execCmd("printf 'one\\ntwo\\n'"));
		assertEquals(Arrays.asList("one", "two"), session.getStandardOutput("printf 'one\\ntwo\\n'"));
		session.disconnect();
		assertFalse(session.isConnected());
	}

	@Test
	public void keyFileLogin() throws Exception {
		SSHSession session = new SSHSession();
		assertTrue(session.login("127.0.0.1", sshd.getPort(), "agent", keyfile));
		assertEquals("key\n", session.execCmd("echo key"));
		session.disconnect();
	}

	@Test
	public void filesMoveThroughSftp() throws Exception {
		SSHSession session = login();
		File source = tmp.newFile("up.txt");
		Files.write(source.toPath(), "payload".getBytes());
		File remote = new File(tmp.getRoot(), "remote.txt");
		session.uploadFile(source.getPath(), remote.getPath());
		assertEquals("payload", new String(Files.readAllBytes(remote.toPath())));
		File back = new File(tmp.getRoot(), "back.txt");
		session.downloadFile(remote.getPath(), back.getPath());
		assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(back.toPath()));
		assertThrows(FileNotFoundException.class, () -> session.uploadFile(new File(tmp.getRoot(), "missing").getPath(), remote.getPath()));
		session.disconnect();
	}

	@Test
	public void lostConnectionIsReopenedOnTheSamePort() throws Exception {
		SSHSession session = login();
		session.getSession().disconnect();
		session.checkConnection();
		assertTrue(session.isConnected());
		assertEquals("again\n", session.execCmd("echo again"));
		session.disconnect();
	}

	@Test
	public void wrongPasswordIsOfferedOnceAndFailsAuth() throws Exception {
		passwordTries.set(0);
		assertThrows(AuthFailedException.class, () -> new SSHSession().login("127.0.0.1", sshd.getPort(), "agent", "wrong"));
		assertEquals(1, passwordTries.get());
	}

	@Test(expected = ConnectionFailedException.class)
	public void closedPortFailsConnection() throws Exception {
		new SSHSession().login("127.0.0.1", AgentTestSupport.freePort(), "agent", "secret");
	}
}
