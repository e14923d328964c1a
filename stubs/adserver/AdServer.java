// Stand-in for the self-ad server the app's NetWork talks to (R.string.ad_server_url): a small HTTP
// server on 127.0.0.1 that answers POST /config with the config file it was given, counts each
// stat POSTed to /dian by its id, and serves the files of a folder under GET /files/<name>.
// Run: java -cp target/classes adserver.AdServer <port> <config file> [files dir]
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {
	private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*(\\d+)");
	private static final Map<Integer, Integer> counts = new HashMap<>();
	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? new File(args[2]) : null);
		System.out.println("ad server on http://127.0.0.1:" + args[0]);
	}

	/** Starts serving; config is read at each request (missing: 404), files may be null. */
	public static synchronized void start(int port, final File config, final File files) throws IOException {
		stop();
		counts.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body = ex.getRequestBody().readAllBytes();
				File file = null;
				if (path.equals("/config")) {
					file = config;
				} else if (path.equals("/dian")) {
					Matcher m = ID.matcher(new String(body, "UTF-8"));
					if (m.find()) {
						count(Integer.parseInt(m.group(1)), 1);
					}
					reply(ex, 200, new byte[0]);
					return;
				} else if (path.startsWith("/files/") && files != null) {
					file = new File(files, new File(path).getName());
				}
				if (file != null && file.isFile()) {
					reply(ex, 200, Files.readAllBytes(file.toPath()));
				} else {
					reply(ex, 404, new byte[0]);
				}
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** How many stats of this id were received. */
	public static int count(int id) {
		return count(id, 0);
	}

	/** Waits up to ms for at least n stats of this id; true when they came. */
	public static boolean await(int id, int n, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		synchronized (counts) {
			while (count(id) < n && System.currentTimeMillis() < end) {
				counts.wait(50);
			}
		}
		return count(id) >= n;
	}

	private static int count(int id, int add) {
		synchronized (counts) {
			Integer n = counts.get(id);
			int now = (n == null ? 0 : n) + add;
			counts.put(id, now);
			counts.notifyAll();
			return now;
		}
	}

	private static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
