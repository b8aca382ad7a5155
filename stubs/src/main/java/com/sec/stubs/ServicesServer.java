// Stand-in for the OpenWeatherMap API (/data/2.5/weather, /data/2.5/forecast/daily) and the
// Wikipedia opensearch API (/w/api.php): a small HTTP server on 127.0.0.1 answering in the
// services' own formats from stubs/services-data.txt.
//
// A plain ServerSocket and not com.sun.net.httpserver: the JDK's HttpURLConnection sends raw
// UTF-8 bytes for the Cyrillic the app puts in the Wikipedia URL, and HttpServer reads them as
// Latin-1 into java.net.URI, which refuses bytes 0x80-0x9F (e.g. «ш», «т») with "400 Bad Request".
package com.sec.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServicesServer {

	static final String DATA_FILE = "stubs/services-data.txt";
	// the port is kept in a system property: once per JVM, even across class loaders
	static final String PORT_PROPERTY = "com.sec.stubs.ServicesServer.port";
	static final Locale RU = new Locale("ru", "RU");

	static List<String[]> data = new ArrayList<String[]>();

	public static synchronized int start() throws IOException {
		String running = System.getProperty(PORT_PROPERTY);
		if (running != null) return Integer.parseInt(running);

		for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty() && !line.startsWith("#")) data.add(line.split("\t"));

		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Socket socket = server.accept();
						try {
							answer(socket);
						} finally {
							socket.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}, "ServicesServer");
		thread.setDaemon(true);
		thread.start();

		System.setProperty(PORT_PROPERTY, "" + server.getLocalPort());
		return server.getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		int port = start();
		System.out.println("Weather:   http://127.0.0.1:" + port + "/data/2.5/");
		System.out.println("Wikipedia: http://127.0.0.1:" + port + "/w/api.php");
		Thread.currentThread().join();
	}

	// one request per connection: "GET <path>?<query> HTTP/1.1", headers, empty line
	static void answer(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		String requestLine = readLine(in);
		while (!readLine(in).isEmpty()) ;   // headers are not needed

		String[] parts = requestLine.split(" ");
		String target = parts.length > 1 ? parts[1] : "";
		String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
		Map<String, String> q = new HashMap<String, String>();

		int code = 200;
		String type = "application/json; charset=utf-8", body;
		try {
			if (target.contains("?"))
				for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}

			if (path.equals("/data/2.5/weather")) {
				body = weather(q.get("q"));
			} else if (path.equals("/data/2.5/forecast/daily")) {
				body = forecast(q.get("q"), q.containsKey("cnt") ? Integer.parseInt(q.get("cnt")) : 7);
			} else if (path.equals("/w/api.php")) {
				type = "text/xml; charset=utf-8";
				body = opensearch(q.containsKey("search") ? q.get("search") : "");
			} else {
				code = 404;
				type = "text/plain; charset=utf-8";
				body = "Not found";
			}
			if (body == null) {   // unknown city
				code = 404;
				body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
			}
		} catch (IllegalArgumentException e) {   // a bad %-escape or number
			code = 400;
			type = "text/plain; charset=utf-8";
			body = "Bad request";
		}

		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Bad Request") + "\r\n"
				+ "Content-Type: " + type + "\r\n"
				+ "Content-Length: " + bytes.length + "\r\n"
				+ "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(bytes);
		out.flush();
	}

	// a line of raw bytes up to CRLF, read as UTF-8
	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') if (b != '\r') line.write(b);
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	static List<String[]> rows(String kind, String city) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : data)
			if (row[0].equals(kind) && city != null && row[1].toLowerCase(RU).equals(city.trim().toLowerCase(RU)))
				rows.add(row);
		return rows;
	}

	// weather <city> <description> <icon> <temp> <humidity> <pressure> <wind>
	static String weather(String city) {
		List<String[]> rows = rows("weather", city);
		if (rows.isEmpty()) return null;
		String[] r = rows.get(0);
		return "{\"weather\":[{\"description\":" + str(r[2]) + ",\"icon\":" + str(r[3]) + "}],"
				+ "\"main\":{\"temp\":" + r[4] + ",\"pressure\":" + r[6] + ",\"humidity\":" + r[5] + "},"
				+ "\"wind\":{\"speed\":" + r[7] + "},"
				+ "\"dt\":" + System.currentTimeMillis() / 1000 + ",\"name\":" + str(r[1]) + ",\"cod\":200}";
	}

	// forecast <city> <day> <description> <icon> <day> <min> <max> <humidity> <wind>
	static String forecast(String city, int cnt) {
		List<String[]> rows = rows("forecast", city);
		if (rows.isEmpty()) return null;
		int n = Math.min(cnt, rows.size());
		long noon = System.currentTimeMillis() / 1000 / 86400 * 86400 + 43200;
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < n; i++) {
			String[] r = rows.get(i);
			if (i > 0) list.append(",");
			list.append("{\"dt\":" + (noon + Integer.parseInt(r[2]) * 86400L)
					+ ",\"temp\":{\"day\":" + r[5] + ",\"min\":" + r[6] + ",\"max\":" + r[7] + "}"
					+ ",\"humidity\":" + r[8] + ",\"speed\":" + r[9]
					+ ",\"weather\":[{\"description\":" + str(r[3]) + ",\"icon\":" + str(r[4]) + "}]}");
		}
		return "{\"cod\":\"200\",\"city\":{\"name\":" + str(rows.get(0)[1]) + "},\"cnt\":" + n + ",\"list\":[" + list + "]}";
	}

	// wiki <title> <description>: the first title starting with the query
	static String opensearch(String search) {
		String section = "<Section/>";
		for (String[] r : data)
			if (r[0].equals("wiki") && !search.trim().isEmpty() && r[1].toLowerCase(RU).startsWith(search.trim().toLowerCase(RU))) {
				section = "<Section><Item><Text xml:space=\"preserve\">" + xml(r[1]) + "</Text>"
						+ "<Url xml:space=\"preserve\">https://ru.wikipedia.org/wiki/" + xml(r[1].replace(' ', '_')) + "</Url>"
						+ "<Description xml:space=\"preserve\">" + xml(r[2]) + "</Description></Item></Section>";
				break;
			}
		return "<?xml version=\"1.0\"?><SearchSuggestion xmlns=\"http://opensearch.org/searchsuggest2\" version=\"2.0\">"
				+ "<Query xml:space=\"preserve\">" + xml(search) + "</Query>" + section + "</SearchSuggestion>";
	}

	static String str(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
