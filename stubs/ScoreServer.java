/*
	Stand-in for the game's score server, which can't be had here. It keeps
	the submitted scores in memory and answers the top scores, on 127.0.0.1
	at the port given on its command line:
		java -cp target/classes ScoreServer 8080
	The game reaches it through the HTTP proxy setting
	-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080 (see README.md).
*/

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

	/** Each kept submission: name, score, email, country. */
	final List<String[]> kept = new ArrayList<String[]>();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/scoresubmission.asp", this::submit);
		server.createContext("/backend/globalhighscore.asp", this::top);
		server.start();
	}

	int port() {
		return server.getAddress().getPort();
	}

	void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) values.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
		}
		return values;
	}

	private void submit(HttpExchange exchange) throws IOException {
		Map<String, String> values = query(exchange);
		synchronized (kept) {
			kept.add(new String[] { values.get("name"), values.get("score"), values.get("email"), values.get("country") });
		}
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	// Answers the highest kept scores as name~~score~~name~~score, highest first.
	private void top(HttpExchange exchange) throws IOException {
		int top = Integer.parseInt(query(exchange).get("top"));
		List<String[]> sorted;
		synchronized (kept) {
			sorted = new ArrayList<String[]>(kept);
		}
		sorted.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < sorted.size() && i < top; i++) {
			body.append(i == 0 ? "" : "~~").append(sorted.get(i)[0]).append("~~").append(sorted.get(i)[1]);
		}
		byte[] data = body.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(Integer.parseInt(args[0]));
		System.out.println("Score server stand-in on 127.0.0.1:" + server.port());
	}
}
