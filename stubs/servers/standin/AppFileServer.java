package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app file server (www.appserver.example, port 80): GET /apk/NAME answers the
 * file NAME of a folder, and 404 for a name that the folder lacks.
 * Run: java stubs/servers/standin/AppFileServer.java [port] [folder]
 */
public class AppFileServer {

	public static HttpServer start(int port, final Path folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/apk/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring("/apk/".length());
				Path file = folder.resolve(name);
				if (name.contains("/") || !Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, Files.size(file));
					try (OutputStream out = exchange.getResponseBody()) {
						Files.copy(file, out);
					}
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/apk").toAbsolutePath();
		start(port, folder);
		System.out.println("app file server on port " + port + ", serving " + folder);
	}
}
