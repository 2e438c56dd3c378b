package com.melrefen.cesm.agent.connector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** A test helper: speaks the telnet login dialogue and runs each command line with /bin/sh. */
public class TelnetTestServer implements Runnable {
	public static final String PROMPT = "test$ ";
	final ServerSocket server;

	public TelnetTestServer(int port) throws IOException {
		server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	public void run() {
		try {
			while (true) {
				final Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			}
		} catch (IOException closed) {
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			write(out, "login: ");
			String user = readLine(in);
			write(out, "Password: ");
			String password = readLine(in);
			if (!("agent".equals(user) || "admin".equals(user)) || !"secret".equals(password)) {
				write(out, "\r\nLogin incorrect\r\ntesthost login: ");
				s.setSoTimeout(3000); // login gives up and closes
				readLine(in);
				return;
			}
			// admin's prompt counts the commands, as a prompt with a history number does
			boolean admin = "admin".equals(user);
			int count = 0;
			write(out, "\r\nLast login: today\r\n" + (admin ? "admin" + count + "$ " : PROMPT));
			String line;
			while ((line = readLine(in)) != null && !line.equals("exit")) {
				Process p = new ProcessBuilder("/bin/sh", "-c", line).redirectErrorStream(true).start();
				String output = new String(p.getInputStream().readAllBytes()).replace("\n", "\r\n");
				write(out, line + "\r\n" + output + (admin ? "admin" + ++count + "$ " : PROMPT));
			}
		} catch (IOException e) {
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes());
		out.flush();
	}

	/** reads one line, leaving out telnet option negotiation */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == 255) {
				int cmd = in.read();
				if (cmd >= 251 && cmd <= 254)
					in.read();
				else if (cmd == 250)
					while (!(in.read() == 255 && in.read() == 240))
						;
			} else if (b == '\n') {
				return line.toString().trim();
			} else if (b != 0) {
				line.write(b);
			}
		}
		return null;
	}
}
