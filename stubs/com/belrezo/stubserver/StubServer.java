/*
 * Replacement server (a stand-in for the app's back end, which can't be had): a small HTTP server on
 * this machine that answers the app's /InviteMeetingWeb calls from its own in-memory state.
 * Paths are matched as the app writes them, case and ".do" included; every answer is a JSON object
 * {"status": int, "data": ...}. The endpoint groups register themselves in the constructor.
 */
package com.belrezo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** Answers one call; returns the JSON body, or a byte[] for a raw (image) answer. */
	public interface Endpoint {
		Object handle(Call call) throws Exception;
	}

	/** One request: its form or query parameters, and the user its token belongs to. */
	public class Call {
		public final Map<String, String> params;

		Call(Map<String, String> params) {
			this.params = params;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The logged-in user of this call's token, or null. */
		public Accounts.User user() {
			return accounts.byToken(get("token"));
		}
	}

	/** A source of one of the five update times for a user (newest time of the records behind it). */
	public interface UpdateTime {
		long of(String userId);
	}

	public final Accounts accounts;
	public final Catalog catalog;
	public final Contacts contacts;
	public final Exhibitions exhibitions;
	public final Chats chats;
	public final Map<String, UpdateTime> updateTimes = new HashMap<String, UpdateTime>();
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;
	private long lastTick;

	public StubServer() {
		accounts = new Accounts(this);
		catalog = new Catalog(this);
		contacts = new Contacts(this);
		exhibitions = new Exhibitions(this);
		chats = new Chats(this);
	}

	public void register(String path, Endpoint endpoint) {
		endpoints.put(key(path), endpoint);
	}

	/** A time in seconds that is later than every time handed out before. */
	public synchronized long tick() {
		lastTick = Math.max(System.currentTimeMillis() / 1000, lastTick + 1);
		return lastTick;
	}

	public static JSONObject answer(int status, Object data) throws Exception {
		JSONObject json = new JSONObject();
		json.put("status", status);
		if (data != null) {
			json.put("data", data);
		}
		return json;
	}

	public synchronized StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address the app's APIUrls.BASE_URL should hold to talk to this server. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/InviteMeetingWeb";
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	private static String key(String path) {
		return path.startsWith("/InviteMeetingWeb") ? path.substring("/InviteMeetingWeb".length()) : path;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		Endpoint endpoint = endpoints.get(key(exchange.getRequestURI().getPath()));
		int code = 200;
		byte[] body;
		String type = "application/json; charset=UTF-8";
		try {
			Object result;
			synchronized (this) {
				result = endpoint == null ? null : endpoint.handle(new Call(params));
			}
			if (result == null) {
				code = 404;
				body = "{\"status\":404}".getBytes(StandardCharsets.UTF_8);
			} else if (result instanceof byte[]) {
				body = (byte[]) result;
				type = "image/jpeg";
			} else {
				body = result.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = ("{\"status\":500,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}")
					.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the server alone: java ... com.belrezo.stubserver.StubServer [port]. */
	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("replacement server at " + server.baseUrl());
	}
}
