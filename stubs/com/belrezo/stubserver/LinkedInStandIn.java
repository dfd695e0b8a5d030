/*
 * Stand-in for LinkedIn (a sign-in service that is not rebuilt): LinkedIn has retired its OAuth 1.0a sign-in
 * and v1 API, so this small HTTP server on this machine answers the calls the app makes through linkedin-j
 * (request token, the browser's authorization page, access token, the member's connections, sending a
 * message). The LinkedInApiUrls.properties in src/test/resources, read before the library's own, points those
 * calls at it; it listens on the port written there. It signs in one member, whose connections it holds,
 * checks each request's consumer key and HMAC-SHA1 signature, and keeps the messages it received.
 */
package com.belrezo.stubserver;

import com.google.code.linkedinapi.client.constant.LinkedInApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

public class LinkedInStandIn {

	/** A connection of the signed-in member. */
	public static class Person {
		public final String id, firstName, lastName, headline, location;

		public Person(String id, String firstName, String lastName, String headline, String location) {
			this.id = id;
			this.firstName = firstName;
			this.lastName = lastName;
			this.headline = headline;
			this.location = location;
		}
	}

	/** A message the member sent: the recipients' ids, subject and body. */
	public static class Message {
		public final List<String> recipients = new ArrayList<String>();
		public String subject, body;
	}

	public final List<Person> connections = new ArrayList<Person>();
	public final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
	private final String consumerKey, consumerSecret;
	/** Request token → { secret, callback, verifier (null until the member authorized it) }. */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	/** Access token → secret. */
	private final Map<String, String> accessTokens = new HashMap<String, String>();
	private HttpServer http;

	public LinkedInStandIn(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		connections.add(new Person("li-anna", "Anna", "Weber", "Purchasing Manager", "Berlin Area, Germany"));
		connections.add(new Person("li-tom", "Tom", "Becker", "Sales Director", "Hamburg Area, Germany"));
	}

	/** Starts on the port of the library's (replaced) request-token address. */
	public synchronized LinkedInStandIn start() throws IOException {
		int port = URI.create(LinkedInApiUrls.LINKED_IN_OAUTH_REQUEST_TOKEN_URL).getPort();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		int code;
		String body;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> oauth = oauth(exchange);
			String token = oauth.get("oauth_token");
			if (path.equals("/uas/oauth/authorize")) {
				// The member signs in and allows the app: the browser goes back to the app's callback.
				String requested = query(exchange).get("oauth_token");
				String[] request = requestTokens.get(requested);
				if (request == null) {
					code = 401;
					body = "unknown request token";
				} else {
					request[2] = UUID.randomUUID().toString();
					exchange.getResponseHeaders().set("Location", request[1] + "?oauth_token=" + encode(requested)
							+ "&oauth_verifier=" + encode(request[2]));
					code = 302;
					body = "";
				}
			} else if (path.equals("/uas/oauth/requestToken") && signed(exchange, oauth, "")) {
				String[] request = { UUID.randomUUID().toString(), oauth.get("oauth_callback"), null };
				String issued = UUID.randomUUID().toString();
				requestTokens.put(issued, request);
				code = 200;
				body = "oauth_token=" + issued + "&oauth_token_secret=" + request[0] + "&oauth_callback_confirmed=true";
			} else if (path.equals("/uas/oauth/accessToken") && token != null && requestTokens.containsKey(token)
					&& signed(exchange, oauth, requestTokens.get(token)[0])
					&& requestTokens.get(token)[2] != null && requestTokens.get(token)[2].equals(oauth.get("oauth_verifier"))) {
				requestTokens.remove(token);
				String issued = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
				// Access tokens here stay valid until the server stops and are never expired or
				// revoked, unlike LinkedIn's, which expire.
				accessTokens.put(issued, secret);
				code = 200;
				body = "oauth_token=" + issued + "&oauth_token_secret=" + secret;
			} else if (path.startsWith("/v1/") && token != null && signed(exchange, oauth, accessTokens.get(token))) {
				if (path.equals("/v1/people/~/connections") && exchange.getRequestMethod().equals("GET")) {
					code = 200;
					body = connectionsXml();
				} else if (path.equals("/v1/people/~/mailbox") && exchange.getRequestMethod().equals("POST")) {
					code = 201;
					body = "";
					messages.add(message(exchange));
				} else {
					code = 404;
					body = error(404, "no such resource");
				}
			} else {
				code = 401;
				body = error(401, "[unauthorized]. OAuth signature or token not accepted");
			}
		} catch (Exception e) {
			code = 400;
			body = error(400, String.valueOf(e));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml;charset=UTF-8" : "text/plain");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
		return params;
	}

	/** The parameters of the request's "Authorization: OAuth ..." header. */
	private static Map<String, String> oauth(HttpExchange exchange) {
		Map<String, String> params = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			for (String part : header.substring(6).split(",")) {
				String[] kv = part.trim().split("=", 2);
				params.put(decode(kv[0]), decode(kv[1].replaceAll("^\"|\"$", "")));
			}
		}
		return params;
	}

	/** Whether the request names this consumer and carries the HMAC-SHA1 signature of its base string. */
	private boolean signed(HttpExchange exchange, Map<String, String> oauth, String tokenSecret) throws Exception {
		if (tokenSecret == null || !consumerKey.equals(oauth.get("oauth_consumer_key"))) {
			return false;
		}
		List<String[]> params = new ArrayList<String[]>();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			if (!e.getKey().equals("oauth_signature") && !e.getKey().equals("realm")) {
				params.add(new String[] { encode(e.getKey()), encode(e.getValue()) });
			}
		}
		for (Map.Entry<String, String> e : query(exchange).entrySet()) {
			params.add(new String[] { encode(e.getKey()), encode(e.getValue()) });
		}
		params.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
		StringBuilder normalized = new StringBuilder();
		for (String[] p : params) {
			normalized.append(normalized.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
		}
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath();
		String base = exchange.getRequestMethod() + "&" + encode(url) + "&" + encode(normalized.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8),
				"HmacSHA1"));
		String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
		return signature.equals(oauth.get("oauth_signature"));
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private String connectionsXml() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
		xml.append("<connections total=\"").append(connections.size()).append("\">");
		for (Person p : connections) {
			xml.append("<person><id>").append(xml(p.id)).append("</id><first-name>").append(xml(p.firstName))
					.append("</first-name><last-name>").append(xml(p.lastName)).append("</last-name><headline>")
					.append(xml(p.headline)).append("</headline><location><name>").append(xml(p.location))
					.append("</name></location></person>");
		}
		return xml.append("</connections>").toString();
	}

	/** The mailbox item sent; every recipient must be a connection of the member. */
	private Message message(HttpExchange exchange) throws Exception {
		Document item = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
		Message message = new Message();
		NodeList people = item.getElementsByTagName("person");
		for (int i = 0; i < people.getLength(); i++) {
			String id = ((org.w3c.dom.Element) people.item(i)).getAttribute("path").replaceFirst("^/people/", "");
			if (connections.stream().noneMatch(p -> p.id.equals(id))) {
				throw new IllegalArgumentException("not a connection: " + id);
			}
			message.recipients.add(id);
		}
		message.subject = item.getElementsByTagName("subject").item(0).getTextContent();
		message.body = item.getElementsByTagName("body").item(0).getTextContent();
		return message;
	}

	private static String error(int status, String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<error><status>" + status
				+ "</status><timestamp>" + System.currentTimeMillis() + "</timestamp><request-id>"
				+ UUID.randomUUID() + "</request-id><error-code>0</error-code><message>" + xml(message)
				+ "</message></error>";
	}
}
