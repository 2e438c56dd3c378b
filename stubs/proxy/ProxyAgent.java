/*
 * Stand-in for the proxy agent, a separate program that ProxySession talks to
 * through AgentSender: it listens on a port (36502 unless given), runs each line
 * it receives with /bin/sh and answers one line {"datas":[the output lines]}.
 */
package proxy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ProxyAgent {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 36502;
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("Proxy agent listens on port " + port);
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			}
		}
	}

	static void serve(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			String line;
			while ((line = in.readLine()) != null) {
				Process p = new ProcessBuilder("/bin/sh", "-c", line).start();
				BufferedReader output = new BufferedReader(new InputStreamReader(p.getInputStream()));
				JSONArray datas = new JSONArray();
				String data;
				while ((data = output.readLine()) != null)
					datas.add(data);
				JSONObject reply = new JSONObject();
				reply.put("datas", datas);
				out.print(reply + "\r\n");
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
