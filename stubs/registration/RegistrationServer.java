package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the network's registration server, which can't be had here. It keeps the
 * registrations in memory, one for each app_id and email:
 * POST PATH/create with name, lastname, email, country and app_id stores one and answers 200;
 * POST PATH/delete with email and app_id removes it and answers 200; a missing or empty field
 * gets 400. Run it with: java -cp target/classes registration.RegistrationServer [port] [path]
 */
public class RegistrationServer {
	/** Registered fields by app_id + " " + email. */
	public final Map<String, Map<String, String>> registrations = new ConcurrentHashMap<String, Map<String, String>>();
	private final HttpServer server;

	public RegistrationServer(int port, String path) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(path + "/create", exchange -> handle(exchange, true));
		server.createContext(path + "/delete", exchange -> handle(exchange, false));
	}

	public RegistrationServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange, boolean create) throws IOException {
		Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String[] required = create ? new String[] { "name", "lastname", "email", "country", "app_id" } : new String[] { "email", "app_id" };
		int status = 200;
		String body;
		for (String field : required) {
			if (fields.getOrDefault(field, "").isEmpty()) status = 400;
		}
		if (status == 400) {
			body = "missing field";
		} else if (create) {
			registrations.put(fields.get("app_id") + " " + fields.get("email"), fields);
			body = "registered";
		} else {
			registrations.remove(fields.get("app_id") + " " + fields.get("email"));
			body = "deleted";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
		String path = args.length > 1 ? args[1] : "/network";
		new RegistrationServer(port, path).start();
		System.out.println("registration server on http://localhost:" + port + path);
	}
}
