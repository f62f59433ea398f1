/*
 * Stand-in for the hosted e-signature service's REST API, so that the copy tool can be run and
 * tested here. It answers the requests the tool makes, for the one account in account.json, and
 * keeps its state in memory: deletes remove, tokens are made when asked for and remembered.
 */
package esignstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class EsignStub implements HttpHandler {
	private final JSONObject account;
	private final JSONArray senders;
	private final JSONArray layouts;
	/** Session and sender authentication tokens, each to the id of the sender or layout it is for. */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private HttpServer server;

	private EsignStub() throws IOException {
		JSONObject data = JSON.parseObject(new String(read(EsignStub.class.getResourceAsStream("account.json")), "UTF-8"));
		account = data.getJSONObject("account");
		senders = data.getJSONArray("senders");
		layouts = data.getJSONArray("layouts");
	}

	/** Starts a stand-in with fresh data on the loopback port; 0 takes a free one. */
	public static EsignStub start(int port) throws IOException {
		EsignStub stub = new EsignStub();
		stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		stub.server.createContext("/", stub);
		stub.server.start();
		return stub;
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("e-signature stand-in at " + start(Integer.parseInt(args[0])).getBaseUrl());
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		Map<String, String> query = new HashMap<String, String>();
		if (exchange.getRequestURI().getRawQuery() != null) {
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		String body = new String(read(exchange.getRequestBody()), "UTF-8");
		try {
			if (method.equals("POST") && path.equals("/auth")) {
				JSONObject login = JSON.parseObject(body);
				for (int i = 0; i < senders.size(); i++) {
					JSONObject sender = senders.getJSONObject(i);
					if (sender.getString("email").equals(login.getString("email"))
							&& sender.getString("password").equals(login.getString("password"))) {
						reply(exchange, 200, new JSONObject().fluentPut("sessionToken", newToken(sender.getString("id"))));
						return;
					}
				}
				reply(exchange, 401, error("Wrong email or password"));
				return;
			}
			if (!path.startsWith("/api/")) {
				reply(exchange, 404, error("No such resource: " + path));
				return;
			}
			JSONObject caller = caller(exchange.getRequestHeaders().getFirst("Authorization"));
			if (caller == null) {
				reply(exchange, 401, error("Not authenticated"));
				return;
			}
			boolean regular = caller.getString("type").equals("REGULAR");
			String[] parts = path.substring("/api/".length()).split("/");
			if (method.equals("GET") && path.equals("/api/session")) {
				JSONObject user = new JSONObject().fluentPut("id", caller.get("id")).fluentPut("status", caller.get("status"))
						.fluentPut("type", caller.get("type")).fluentPut("email", caller.get("email"));
				reply(exchange, 200, new JSONObject().fluentPut("user", user).fluentPut("account", account));
			} else if (method.equals("GET") && path.equals("/api/layouts")) {
				JSONArray visible = new JSONArray();
				for (int i = 0; i < layouts.size(); i++) {
					JSONObject layout = layouts.getJSONObject(i);
					if (layout.getString("sender").equals(caller.getString("id")) || layout.getString("visibility").equals("ACCOUNT")) {
						JSONObject owner = new JSONObject().fluentPut("email", find(senders, layout.getString("sender")).get("email"));
						visible.add(new JSONObject().fluentPut("id", layout.get("id")).fluentPut("name", layout.get("name"))
								.fluentPut("visibility", layout.get("visibility")).fluentPut("sender", owner));
					}
				}
				reply(exchange, 200, page(visible, query));
			} else if (regular && parts[0].equals("account")) {
				reply(exchange, 403, error("Only a manager may read the account's senders"));
			} else if (method.equals("GET") && path.equals("/api/account/senders")) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < senders.size(); i++) {
					JSONObject sender = senders.getJSONObject(i);
					list.add(new JSONObject().fluentPut("id", sender.get("id")).fluentPut("email", sender.get("email"))
							.fluentPut("status", sender.get("status")).fluentPut("type", sender.get("type"))
							.fluentPut("account", new JSONObject().fluentPut("owner", account.get("id"))));
				}
				reply(exchange, 200, page(list, query));
			} else if (method.equals("GET") && parts.length == 4 && parts[1].equals("senders") && parts[3].equals("apiKey")) {
				JSONObject sender = find(senders, parts[2]);
				if (sender == null)
					reply(exchange, 404, error("No sender " + parts[2]));
				else
					reply(exchange, 200, new JSONObject().fluentPut("apiKey", sender.get("apiKey")));
			} else if (method.equals("DELETE") && parts.length == 2 && parts[0].equals("packages")) {
				JSONObject layout = find(layouts, parts[1]);
				if (layout == null) {
					reply(exchange, 404, error("No package " + parts[1]));
				} else if (regular && !layout.getString("sender").equals(caller.getString("id"))) {
					reply(exchange, 403, error("Package " + parts[1] + " belongs to another sender"));
				} else {
					layouts.remove(layout);
					reply(exchange, 200, new JSONObject());
				}
			} else if (method.equals("POST") && path.equals("/api/authenticationTokens/sender")) {
				String packageId = JSON.parseObject(body).getString("packageId");
				if (find(layouts, packageId) == null)
					reply(exchange, 404, error("No package " + packageId));
				else
					reply(exchange, 200, new JSONObject().fluentPut("value", newToken(packageId)));
			} else {
				reply(exchange, 404, error("No such resource: " + method + " " + path));
			}
		} catch (RuntimeException e) {
			reply(exchange, 400, error("Bad request: " + e));
		}
	}

	/** The sender whose API key or session token the Basic authorization carries, or null. */
	private JSONObject caller(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic "))
			return null;
		String credential = authorization.substring("Basic ".length());
		for (int i = 0; i < senders.size(); i++) {
			JSONObject sender = senders.getJSONObject(i);
			if (credential.equals(sender.getString("apiKey")) || sender.getString("id").equals(tokens.get(credential)))
				return sender;
		}
		return null;
	}

	private String newToken(String id) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, id);
		return token;
	}

	private static JSONObject find(JSONArray array, String id) {
		for (Iterator<Object> it = array.iterator(); it.hasNext();) {
			JSONObject item = (JSONObject) it.next();
			if (item.getString("id").equals(id))
				return item;
		}
		return null;
	}

	/** Rows from to to, counted from 1 and both included. */
	private static JSONObject page(JSONArray all, Map<String, String> query) {
		int from = query.containsKey("from") ? Integer.parseInt(query.get("from")) : 1;
		int to = query.containsKey("to") ? Integer.parseInt(query.get("to")) : all.size();
		JSONArray results = new JSONArray();
		for (int i = Math.max(from, 1); i <= Math.min(to, all.size()); i++)
			results.add(all.get(i - 1));
		return new JSONObject().fluentPut("results", results).fluentPut("count", all.size());
	}

	private static JSONObject error(String message) {
		return new JSONObject().fluentPut("message", message);
	}

	private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toJSONString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
