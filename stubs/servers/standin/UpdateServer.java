package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the update server (android.launcher.example, port 12508). It answers from a
 * catalogue, a tab-separated file of package, name, versionCode and APK file (a file of the app
 * file server's folder), read anew for each request:
 * POST /client/getLearnAllApp with packages=a,b,... lists the catalogue's entries for those
 * packages; POST /client/getLearnOneApp with packageName=p lists p's entry, or none. The reply is
 * {"apps":[{"packageName":..,"name":..,"versionCode":..,"apk":..},...]}.
 * Run: java stubs/servers/standin/UpdateServer.java [port] [catalogue]
 */
public class UpdateServer {

	public static HttpServer start(int port, final Path catalogue) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/client/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String action = exchange.getRequestURI().getPath().substring("/client/".length());
				Map<String, String> form = parseForm(
						new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				List<String> wanted;
				if (action.equals("getLearnAllApp"))
					wanted = Arrays.asList(form.getOrDefault("packages", "").split(","));
				else if (action.equals("getLearnOneApp"))
					wanted = Arrays.asList(form.getOrDefault("packageName", ""));
				else {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				StringBuilder apps = new StringBuilder();
				for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
					String[] entry = line.split("\t");
					if (entry.length < 4 || !wanted.contains(entry[0]))
						continue;
					apps.append(apps.length() > 0 ? "," : "").append("{\"packageName\":").append(quote(entry[0]))
							.append(",\"name\":").append(quote(entry[1]))
							.append(",\"versionCode\":").append(Integer.parseInt(entry[2].trim()))
							.append(",\"apk\":").append(quote(entry[3])).append('}');
				}
				byte[] body = ("{\"apps\":[" + apps + "]}").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 12508;
		Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/catalogue.tsv").toAbsolutePath();
		start(port, catalogue);
		System.out.println("update server on port " + port + ", catalogue " + catalogue);
	}
}
