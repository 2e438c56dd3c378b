/*
 * Drives a telnet login shell through Apache Commons Net's TelnetClient by scanning the incoming
 * character stream for text markers. The constructor registers terminal-type, echo,
 * suppress-go-ahead and window-size option handlers. login connects, waits for the login and
 * password prompts, then readPromp learns the shell prompt and stores it in prompt. execCmd and
 * getStandardOutput write a command line and read until that prompt appears again, skipping VT100
 * escape sequences with checkVT100Start and checkVT100End. The in and out streams are assigned
 * only in login, so reads and writes need a login first.
 */
package com.melrefen.cesm.agent.connector;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TelnetNotificationHandler;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;
import org.apache.commons.net.telnet.WindowSizeOptionHandler;

public class TelnetSession implements ISession,
        TelnetNotificationHandler {
	static Log log = LogFactory.getLog(TelnetSession.class);
	public static final int DEFAULT_PORT = 23;

	private TelnetClient telnet = null;
	private InputStream in;
	private PrintStream out;
	/**
	 * Starts as "$"; readPromp replaces it with the text seen after login, and the six-argument
	 * login then replaces it with specialKey.
	 */
	private String prompt = "$";
	/**
	 * Matched as a suffix, so "ogin:" fits both "login:" and "Login:"; "assword:" works the same
	 * way for the password prompt.
	 */
	private String welcomeword = "ogin:";
	private String typePWDWord = "assword:";
	/**
	 * Sent by disconnect before the socket is closed.
	 */
	private String logout = "exit";

	private String userName;
	private String password;

	public static void main(String[] args) {
		TelnetSession s = new TelnetSession();
		try {
			s.login("203.0.113.10", DEFAULT_PORT, "agentuser", "<password>");
			
			String output =
				s.getStandardOutput("alishow").get(0);
			System.out.println(output);
			s.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public TelnetSession() {

		telnet = new TelnetClient();
		// The server is told the terminal is VT100 with a 200-column by 60-row window; the escape
		// sequences such a terminal receives are filtered out by checkVT100Start and
		// checkVT100End.
		WindowSizeOptionHandler winopt = new WindowSizeOptionHandler(200, 60, false, false, true,
		        false);
		TerminalTypeOptionHandler ttopt = new TerminalTypeOptionHandler("VT100", false, false, true,
		        false);
		EchoOptionHandler echoopt = new EchoOptionHandler(true, false, true, false);
		SuppressGAOptionHandler gaopt = new SuppressGAOptionHandler(true, true, true, true);
		// If a handler is rejected the error is printed and the handlers after it are not added,
		// but the object is still created.
		try {
			telnet.addOptionHandler(ttopt);
			telnet.addOptionHandler(echoopt);
			telnet.addOptionHandler(gaopt);
			telnet.addOptionHandler(winopt);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * @see com.melrefen.cesm.agent.connector.ISession#disconnect()
	 */
	public void disconnect() throws Exception {

		// Errors are printed and not rethrown, so callers never learn whether the logout or
		// disconnect failed.
		try {
			write(logout);
			telnet.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void receivedNegotiation(int negotiation_code, int option_code) {
		// Names the negotiation code only for printing; an unrecognised code prints as null.
		String command = null;
		if (negotiation_code == RECEIVED_DO) {
			command = "DO";
		} else if (negotiation_code == RECEIVED_DONT) {
			command = "DONT";
		} else if (negotiation_code == RECEIVED_WILL) {
			command = "WILL";
		} else if (negotiation_code == RECEIVED_WONT) {
			command = "WONT";
		}
		System.out.println("Received " + command + "("
		        + negotiation_code + ") for option code "
		        + option_code);
	}

	/**
	 * @param command
	 * @return String
	 * @throws Exception
	 */
	public String execCmd(String command) throws Exception {
		try {
			write(command);

			// readUntil returns everything up to the prompt plus any bytes already waiting,
			// trimmed. Example: with prompt "[u@h ~]$ " and command "ls", the text
			// "ls\r\nfile\r\n[u@h ~]$" loses the echoed "ls" and the trimmed prompt, leaving
			// "\r\nfile\r\n". String.replace removes every occurrence of each.
			String info = readUntil(prompt);
			info = info.replace(command.trim(), "");
			info = info.replace(prompt.trim(), "");
			if (info.endsWith(prompt.trim())) {
				info = info.substring(0, info.length() - prompt.trim().length());
			}
			return info;

		} catch (Exception e) {

			e.printStackTrace();

		}
		// Any failure, including readUntil returning null at end of stream, is printed and yields
		// null.
		return null;
	}

	public ArrayList<String> getStandardOutput(String command)
	        throws Exception {
		ArrayList<String> list = new ArrayList<String>();
		try {
			write(command);
			StringBuffer sb = new StringBuffer();
			int code = -1;

			boolean ansiControl = false; // Check which indicates will start
											// Key Control

			while ((code = in.read()) != -1) {
				// Each byte is taken as one char; reads block until the server sends more.
				char ch = (char) code;
				if (!ansiControl) ansiControl = checkVT100Start(ch);

				if (!ansiControl) {
					String line = sb.toString();
					
					if (ch == '\n') {
						// A pager line is answered with a space to fetch the next page, and the
						// pager line itself is dropped.
						if (line.indexOf("--More--") >= 0 ||
					         line.indexOf("--more--") >= 0) {
							write(" ");
							sb = new StringBuffer();
							continue;
						}

						line = line.trim();
						// Lines starting with "-bash" are logged as errors instead of being
						// returned, and lines containing the command text, such as its echo, are
						// skipped.
						if (line.startsWith("-bash")) {
							log.error(line) ;
						}else if (line.indexOf(command) == -1) {
							list.add(line);
							log.debug(line);
						}
						sb = new StringBuffer();
					} else if (ch == '\r') {
						// Carriage returns are ignored, so CRLF line endings yield one line each.
						continue;
					} else {
						sb.append(ch);
						// Read coplete return property
						line = sb.toString();
						// The prompt is checked against the unfinished line after every character,
						// so reading stops as soon as it appears and that line is never added to
						// the list.
						if (line.indexOf(prompt) != -1) {
							return list;

						}
					}
				}
				// Once ESC is seen, characters are dropped until checkVT100End reports the
				// sequence closed; the closing letter is dropped too.
				if (ansiControl) {
					ansiControl = checkVT100End(ch);
				}
			}
			// End of stream returns the lines gathered so far, and an exception is printed and
			// also returns the partial list.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.melrefen.cesm.agent.connector.ISession#isConnected()
	 */
	public boolean isConnected() {
		return telnet.isConnected();
	}

	/* (non-Javadoc)
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public boolean login(String host, int port, String userName, String password)
			throws Exception
	{
		this.userName = userName;
		this.password = password;
		try {
			// Only the connect step is wrapped as ConnectionFailedException; failures while
			// waiting for prompts surface from readPromp.
			telnet.connect(host, port);
		} catch (Exception e) {
			throw new ConnectionFailedException(e.getMessage());
		}

		in = telnet.getInputStream();
		out = new PrintStream(telnet.getOutputStream());

		log.info("Read Login Prompt");
		// The user name is sent only after "ogin: " with its trailing space; readUntil returns
		// null instead of throwing at end of stream, so login goes on and readPromp then throws.
		readUntil(welcomeword + " ");
		write(userName);

		log.info("Read Password Prompt");
		readUntil(typePWDWord + "");
		write(password);

		log.info("Read Prompt");

		// Sets prompt or throws AuthFailedException or LoginFailedException; reaching the next
		// line means the shell prompt was seen.
		readPromp();

		return true;
	}

	/**
	 * @see com.melrefen.cesm.agent.connector.ISession#login(java.lang.String,
	 *      java.lang.String, int, java.lang.String, java.lang.String,
	 *      java.lang.String)
	 */
	public boolean login(String protocol, String host, int port,
			String userName,
			String password, String specialKey) throws Exception {
		this.login(host, port, userName, password);
		// Assigned after login, so specialKey overrides the prompt that readPromp just learned.
		prompt = specialKey;
		return true;
	}

	public String getHost() {
		if (telnet != null) {
			return telnet.getRemoteAddress().getHostAddress();
		} else
			return null;
	}

	/**
	 * @return String
	 */
	public String getUser() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String readUntil(String pattern) {
		try {

			// The full suffix test runs only when the pattern's last character arrives. An empty
			// pattern makes charAt throw, which is printed and yields null.
			char lastChar = pattern.charAt(pattern.length() - 1);

			StringBuffer sb = new StringBuffer();
			int code = -1;

			boolean ansiControl = false;

			while ((code = in.read()) != -1) {
				char ch = (char) code;

				if (!ansiControl) ansiControl = checkVT100Start(ch);

				if (!ansiControl) {

					sb.append(ch);
					if (ch == lastChar
							&& sb.toString().endsWith(pattern)) {
						// Bytes already buffered after the match are drained without waiting, so
						// trailing text in the same burst is included in the trimmed result.
						while (in.available() > 0) {
							sb.append((char) in.read());
						}
						return sb.toString().trim();
					}
				}
				if (ansiControl) {
					ansiControl = checkVT100End(ch);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached at end of stream or after any exception.
		return null;

	}

	public void readPromp() throws Exception {

		StringBuffer sb = new StringBuffer();
		int code = -1;

		boolean ansiControl = false;

		while ((code = in.read()) != -1) {
			char ch = (char) code;

			if (!ansiControl) ansiControl = checkVT100Start(ch);

			if (!ansiControl) {
				sb.append(ch);

				// Read prompt
				if (ch == '#' || ch == '$' || ch == '>'
						|| (ch == ']' &&
						sb.toString().indexOf("[") != -1)) {
					while (in.available() > 0) {
						sb.append((char) in.read());
					}

					String prop = sb.toString();

					System.out.println("Auto set the prompt to  '"
					        + prop + "'");
					log.info("Auto set the prompt to  '"
					        + prop + "'");

					prompt = prop;
					return;
				} else if (ch == '\n' || ch == '\r') {
					// The buffer is reset at every line break, so only the current line can become
					// the prompt.
					sb = new StringBuffer();
				}

				// Check Auth status
				String prop = sb.toString();
				// A fresh "login:" (not "Last login:") with nothing more buffered is taken as the
				// server asking for credentials again, meaning the password was refused.
				if (prop.indexOf("Last login:") < 0
						&& prop.indexOf("login:") >= 0) {
					if (in.available() == 0) {
						System.out.println("Auth fail to " +
						        this.getHost());
						throw new AuthFailedException("Auth fail");
					}
				}

			}
			if (ansiControl) {
				ansiControl = checkVT100End(ch);
			}

		}
		// The stream ended without any prompt character appearing.
		throw new LoginFailedException("Connection closed before the prompt");
	}

	public void readPrompOld() {
		try {

			StringBuffer sb = new StringBuffer();
			char k = (char) in.read();
			int datasize = 0;
			while (true) {
				datasize++;
				sb.append(k);
				if (k == '#' || k == '$') {
					break;
				}
				if (k == '\n' || k == '\r') {
					sb = new StringBuffer();
				}
				k = (char) in.read();
				if (k == (char) -1)
					throw new LoginFailedException("Connection closed before the prompt");
			}

			while (in.available() > 0) {
				sb.append((char) in.read());
			}

			String prop = sb.toString();

			// Example: line "[u@h ~]$ " has '$' second from last, so the prompt becomes "$ ". A
			// one-character line makes charAt throw, which is printed and leaves prompt unchanged.
			char chp = prop.charAt(prop.length() - 2);
			if (chp == '$' || chp == '#') {
				prop = prop.substring(prop.length() - 2);
			}
			System.out.println("Auto set the prompt to  '"
			        + prop + "'");
			log.info("Auto set the prompt to  '"
			        + prop + "'");

			prompt = prop;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void readPrompOld2() {
		try {

			StringBuffer sb = new StringBuffer();
			char k = (char) in.read();
			int datasize = 0;
			while (true) {
				datasize++;
				sb.append(k);
				if (k == '#' || k == '$') {
					break;
				}
				if (k == '\n' || k == '\r') {
					sb = new StringBuffer();
				}
				k = (char) in.read();
				if (k == (char) -1)
					throw new LoginFailedException("Connection closed before the prompt");
			}

			while (in.available() > 0) {
				sb.append((char) in.read());
			}

			String prop = sb.toString();

			char chp = prop.charAt(prop.length() - 2);
			if (chp == '$' || chp == '#') {
				prop = prop.substring(prop.length() - 2);
			}
			System.out.println("Auto set the prompt to  '"
			        + prop + "'");
			log.info("Auto set the prompt to  '"
			        + prop + "'");

			prompt = prop;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void write(String value) {
		try {
			// println ends the line with the platform line separator. PrintStream records I/O
			// errors internally instead of throwing, so this catch sees only runtime failures such
			// as out still being null before login.
			out.println(value);
			out.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkVT100Start(char ch)
	{
		// 0x1B is the ESC character that opens a VT100 control sequence.
		if (ch == 0x1B)
			return true;
		return false;
	}

	public boolean checkVT100End(char ch) {
		// A sequence stays open until an ASCII letter or '"' arrives; example: ESC "[32m" followed
		// by "ok" ends at 'm', leaving only "ok" kept.
		if ((('a' <= ch) &&
		        (ch <= 'z')) ||
		        (('A' <= ch) &&
		                (ch <= 'Z')) ||
		        ch == '"') {
			return false;
		}
		return true;
	}

}
