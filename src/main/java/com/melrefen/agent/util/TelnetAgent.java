/*
 * Drives an interactive telnet session on port 23 by reading the server's output one character at
 * a time until an expected text appears. connect answers the login and password prompts and stores
 * the shell prompt and logout command, which sendCommand and disconnect later reuse. write sends
 * one line at a time. readUntilLine gathers whole output lines and pages through "--More--"
 * screens by sending a space.
 */
package com.melrefen.agent.util;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetAgent {
	private TelnetClient telnet = new TelnetClient();
	private InputStream in;
	private PrintStream out;
	private String prompt = null;
	String logout;

	public static void main(String[] args) {
		TelnetAgent agent = new TelnetAgent();
		agent.connect("203.0.113.10", "monitor_user", "<password>", "login:",
				"Password:", "exit", "DS-C9509B#");
		agent.write("show zone");
		agent.readUntilLine("DS-C9509B#");
		agent.disconnect();
	}

	public boolean connect(String server, String user, String password,
			String welcomeword, String typePWDWord, String logoutCMD,
			String prompt) {
		try {
			this.logout = logoutCMD;
			this.prompt = prompt;
			telnet.connect(server, 23);
			in = telnet.getInputStream();
			out = new PrintStream(telnet.getOutputStream());

			// The trailing space is part of the expected text, so "login:" waits for "login: ".
			readUntil(welcomeword + " ");
			write(user);
			readUntil(typePWDWord + " ");
			write(password);
			// This is true only when the prompt arrives, because readUntil returns null at end of
			// stream or on an error.
			return readUntil(prompt) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<String> readUntilLine(String pattern) {
		List<String> list = new ArrayList<String>();
		// This runs outside the try, so an empty pattern throws to the caller from here.
		char lastChar = pattern.charAt(pattern.length() - 1);
		try {
			StringBuffer sb = new StringBuffer();
			char ch = (char) in.read();
			// read() returns -1 at end of stream, and the cast turns it into the char 0xFFFF, so
			// both sides are compared as chars.
			while (ch != (char) -1) {
				String line = sb.toString();
				if (ch == '\n') {
					// pager lines are not part of the output
					if ((line.indexOf("--More--") >= 0)
							|| (line.indexOf("--more--") >= 0)) {
					} else {
						list.add(line);
						System.out.println(line);
					}
					sb = new StringBuffer();
				} else {
					// Checks the line plus the new char before appending it. With pattern "sw#", a
					// buffer ending "sw" and ch '#', the read ends here, and the prompt line
					// itself is not added to the result.
					if (ch == lastChar && (line + ch).endsWith(pattern)) {
						return list;
					}
					sb.append(ch);
					line = sb.toString();
					// A pager marker in the current line is answered with a space to get the next
					// screen, and the partial line is dropped.
					if (line.indexOf("--More--") >= 0) {
						write(" ");
						sb = new StringBuffer();
					}
				}
				ch = (char) in.read();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String readUntil(String pattern) {
		try {
			// Comparing the last char first avoids building and scanning the buffer text on every
			// character.
			char lastChar = pattern.charAt(pattern.length() - 1);
			StringBuffer sb = new StringBuffer();
			char ch = (char) in.read();
			while (ch != (char) -1) {
				sb.append(ch);
				if ((ch == lastChar) && (sb.toString().endsWith(pattern))) {
					// Returns everything read, including the pattern, trimmed. A null result means
					// end of stream or an exception.
					return sb.toString().trim();
				}
				ch = (char) in.read();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * println adds the line terminator the server needs before it acts on the text. PrintStream
	 * itself reports no IOException, so this catch only sees errors such as a null stream before
	 * connect.
	 */
	public void write(String value) {
		try {
			out.println(value);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String sendCommand(String command) {
		try {
			write(command);
			// Before connect, prompt is null, and String.valueOf turns it into the text "null".
			return readUntil(String.valueOf(prompt));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void disconnect() {
		try {
			// The logout command is sent first, while the socket is still open.
			write(logout);
			telnet.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isNotNumberFormat(String message) {
		boolean isExist = false;
		Pattern pt1 = null;
		Matcher mc1 = null;
		if (message != null) {
			// Matches when the lowercased message starts with a non-digit and the rest has no line
			// terminators. Null or "" give false.
			pt1 = Pattern.compile("[^0-9](.)*");
			mc1 = pt1.matcher(message.toLowerCase());
			isExist = mc1.matches();
		}
		return isExist;
	}
}
