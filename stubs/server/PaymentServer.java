// Stand-in for the app's payment host (https://…/unifiedAction.do and .json): a small HTTP server on 127.0.0.1 that reads
// the bodies the app builds, answers in the app's reply format from its own state (Store) and serves stubs/server/files/.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PaymentServer {
	public static final String SEED = "stubs/server/seed.json";
	public static final String FILES = "stubs/server/files";

	final Map<String, Handler> handlers = new HashMap<String, Handler>();
	final Store store;
	HttpServer http;
	String base = "";

	public PaymentServer() throws Exception {
		this(SEED);
	}

	public PaymentServer(String seedPath) throws Exception {
		store = new Store(seedPath);
		CoreRequests.register(this);
		PayRequests.register(this);
		MoneyRequests.register(this); // after PayRequests: wraps its JFPalAcctPay.Req
		FinanceRequests.register(this); // wraps RequestOrder / JFPal*Pay, so after PayRequests
		WebRequests.register(this);
		AuthRequests.register(this);
		ShopRequests.register(this);
	}

	public void register(String application, Handler handler) {
		handlers.put(application, handler);
	}

	public Store store() {
		return store;
	}

	/** The last SMS code issued for the phone by GetMobileMac.Req (the code the user would read), or null. */
	public String lastSmsCode(String phone) {
		return store.lastSmsCode(phone);
	}

	public synchronized PaymentServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "payment-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		return this;
	}

	public synchronized void stop() {
		if (http != null) http.stop(0);
		http = null;
	}

	public String baseUrl() {
		return base;
	}

	public String xmlUrl() {
		return base + "/unifiedAction.do";
	}

	public String jsonUrl() {
		return base + "/unifiedAction.json";
	}

	/** Answers one request in-process (also used by the HTTP side). */
	public Reply answer(Request req) {
		Handler h = req.application == null ? null : handlers.get(req.application);
		if (h == null) return Reply.fail("0099", "未知交易");
		try {
			synchronized (store) {
				return h.handle(req);
			}
		} catch (Exception e) {
			return Reply.fail("0096", "系统异常：" + e);
		}
	}

	void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] zip = WebRequests.moduleZip(path);
				if (zip != null) {
					send(ex, 200, zip, "application/zip");
					return;
				}
				byte[] pic = ShopRequests.picture(this, path);
				if (pic != null) {
					send(ex, 200, pic, "image/png");
					return;
				}
				File f = new File(FILES, path.replaceFirst("^/(files/)?", ""));
				boolean ok = f.isFile() && f.getCanonicalPath().startsWith(new File(FILES).getCanonicalPath());
				send(ex, ok ? 200 : 404, ok ? Files.readAllBytes(f.toPath()) : new byte[0], "application/octet-stream");
				return;
			}
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			boolean jsonUrl = path.endsWith(".json");
			Request req;
			try {
				req = Request.parse(body, jsonUrl);
			} catch (Exception e) {
				Reply r = Reply.fail("0098", "报文格式错误");
				send(ex, 200, (jsonUrl ? r.toJson() : r.toXml()).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
				return;
			}
			Reply r = answer(req);
			String text = (req.json ? r.toJson() : r.toXml()).replace("{base}", base);
			send(ex, 200, text.getBytes(StandardCharsets.UTF_8), (req.json ? "application/json" : "text/xml") + "; charset=UTF-8");
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** Start command: runs the server from the project root and prints its URLs; runs until the process is ended. */
	public static void main(String[] args) throws Exception {
		PaymentServer s = new PaymentServer(args.length > 0 ? args[0] : SEED).start();
		System.out.println("xmlUrl=" + s.xmlUrl());
		System.out.println("jsonUrl=" + s.jsonUrl());
		System.out.flush();
		Thread.currentThread().join();
	}
}
