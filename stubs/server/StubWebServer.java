/*
 * Stand-in for the game's web servers (news.example, dl1.example, dl2.example): a small static
 * web server on 127.0.0.1:80 that serves the files under stubs/www/<host name>/<path>.
 * The host names reach 127.0.0.1 through the hosts file given with -Djdk.net.hosts.file.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubWebServer {
	private final HttpServer server;

	public StubWebServer(final File root, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) host = "";
			host = host.replaceFirst(":.*", "");
			File file = new File(new File(root, host), exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
