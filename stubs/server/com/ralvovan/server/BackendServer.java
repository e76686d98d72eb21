package com.ralvovan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend, which can't be had (README names it): a small working replacement on the JDK's
 * HTTP server, kept in memory (see {@link Store}) and seeded from the files in seed/ beside it. Tests and the start run
 * it in their JVM on 127.0.0.1 and a free port, with the app's requests sent to it through the system proxy.
 * <p>
 * It routes by the request path whatever host the app named, reads the parameters from the query of a GET or the form
 * body of a POST (UTF-8), and answers HTTP 200 with {"code":0,"message":"","data":{...}}: code 0 on success, 200 with
 * a message on a failure, 195 (no token sent) or 196 (unknown token) where a path needs a login. Expect: 100-continue
 * is answered by the JDK server itself.
 * <p>
 * Paths are grouped in one file per API area (AccountArea, AboutArea, ...). An area is a class in this package whose
 * constructor takes this server and calls {@link #route(String, Route)} for each of its paths; add a line
 * {@code new XxxArea(this);} to the constructor below. A route returns the reply's data map, throws
 * {@link ApiException} for a failure, and calls {@link Request#user()} when the path needs a login.
 */
public class BackendServer {

	/** One path: returns the data of the reply. */
	public interface Route {
		Map<String, Object> handle(Request request) throws ApiException;
	}

	/** A failure reply: its code and the message the app shows. */
	public static class ApiException extends Exception {
		final int code;

		public ApiException(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request: its path, parameters and token. */
	public class Request {
		public final String path;
		private final Map<String, String> params;
		private final String cookie;

		Request(String path, Map<String, String> params, String cookie) {
			this.path = path;
			this.params = params;
			this.cookie = cookie;
		}

		/** The parameter, or null when it was not sent. */
		public String param(String name) {
			return params.get(name);
		}

		/** The "page" parameter (from 1); 1 when it is missing, not a whole number or below 1. */
		public int page() {
			return (int) Math.max(1, Math.min(Integer.MAX_VALUE, Store.number(params.get("page"))));
		}

		/** The rows of the page that the "page" parameter asks for, size a page (see {@link Store#page}). */
		public <T> List<T> page(List<T> rows, int size) {
			return Store.page(rows, page(), size);
		}

		/** The parameter; a failure "缺少参数 name" when it is missing or empty. */
		public String required(String name) throws ApiException {
			String value = params.get(name);
			if (value == null || value.trim().isEmpty()) {
				throw new ApiException(200, "缺少参数 " + name);
			}
			return value;
		}

		/** The token from the form field "token", else from the Cookie header ("token=" pair or the whole value). */
		public String token() {
			String token = params.get("token");
			if (token == null && cookie != null) {
				token = cookie.trim();
				for (String pair : cookie.split(";")) {
					if (pair.trim().startsWith("token=")) {
						token = pair.trim().substring("token=".length());
					}
				}
			}
			return token == null || token.isEmpty() ? null : token;
		}

		/** The logged-in user, or null when no known token was sent. */
		public Map<String, Object> optionalUser() {
			String uid = store.uidOf(token());
			return uid == null ? null : store.find("users", "uid", uid);
		}

		/** The logged-in user; 195 when no token was sent, 196 when the token is unknown. */
		public Map<String, Object> user() throws ApiException {
			if (token() == null) {
				throw new ApiException(195, "请先登录");
			}
			Map<String, Object> user = optionalUser();
			if (user == null) {
				throw new ApiException(196, "登录已过期，请重新登录");
			}
			return user;
		}
	}

	final Store store = new Store();
	/** Files served as they are, by path (uploaded avatars, the update file). */
	final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Route> routes = new HashMap<>();
	private HttpServer http;
	private ExecutorService executor;

	/** Serves the file of the URL's name in media/ beside this class at the URL's path. */
	void media(Object url) {
		String path = URI.create((String) url).getPath();
		if (files.containsKey(path)) {
			return;
		}
		try (InputStream in = BackendServer.class.getResourceAsStream("media" + path.substring(path.lastIndexOf('/')))) {
			files.put(path, in.readAllBytes());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public BackendServer() {
		new AccountArea(this);
		new AboutArea(this);
		new HomeArea(this);
		new QuestionArea(this);
		new PeopleArea(this);
		new CaseArea(this);
		new ConsultantArea(this);
		new InboxArea(this);
		new CollegeArea(this);
	}

	/** Registers the route for a path such as "/account/api/login_process/". */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** A copy of a table's rows as they are stored now, for a test's own checks. */
	public List<Map<String, Object>> rows(String table) {
		synchronized (store) {
			return new ArrayList<>(store.table(table));
		}
	}

	/** Starts on 127.0.0.1 and a free port. */
	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The last SMS code sent to the phone (the server's record of what it sent), or null. */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.lastSms(phone);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = new HashMap<>();
			readParams(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = exchange.getRequestBody().readAllBytes();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				readParams(new String(body, StandardCharsets.US_ASCII), params);
			}
			Route route = routes.get(path);
			if (route == null) {
				byte[] file;
				synchronized (store) {
					file = files.get(path);
				}
				if (file != null) {
					exchange.sendResponseHeaders(200, file.length);
					exchange.getResponseBody().write(file);
					exchange.close();
					return;
				}
				reply(exchange, 404, "");
				return;
			}
			Request request = new Request(path, params, exchange.getRequestHeaders().getFirst("Cookie"));
			int code = 0;
			String message = "";
			Map<String, Object> data;
			try {
				synchronized (store) {
					data = route.handle(request);
				}
			} catch (ApiException e) {
				code = e.code;
				message = e.getMessage();
				data = new LinkedHashMap<>();
			}
			reply(exchange, 200, "{\"code\":" + code + ",\"message\":" + Json.write(message) + ",\"data\":"
					+ Json.write(data) + "}");
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, "");
		}
	}

	private static void readParams(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
