// Stand-in for the platform server (not the real server): a small SOAP 1.1 server on loopback that
// the app's WebServiceHelp talks to. POST <base><Service>?wsdl with <ns:METHOD xmlns:ns="http://
// <service>.ws.app.nortaza.com/"><arg0>..</argN></ns:METHOD> in the Body; the reply's <return> holds
// the JSON text that Platform makes. Also serves GET <base>images/image1..4.jpg (plain generated
// pictures) and <base>push (logout from push: {"status":"success"} when a user is named).
package smtserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs an HTTP server on the loopback address (port 18089 unless an argument gives one) with four
 * daemon threads, and routes every request through handle: /images/ names serve JPEGs drawn once
 * at start, /push answers success only when a parameter whose name contains "user" has a non-empty
 * value, and a POST to a listed service is read as a SOAP call. soap takes the first element in
 * the Body as the operation, rejects it unless its namespace is built from the lower-cased service
 * name, and places argN texts by their number, filling any gaps with empty strings. It then calls
 * the shared Platform while holding that object's lock and returns the JSON reply, escaped, inside
 * a return element. Unreadable or unknown calls, and any exception, become SOAP faults with status
 * 500. reset replaces the Platform with one built from the seed records, and lastCode reads from
 * it under the same lock.
 */
public final class SmtServer {
	public static final int DEFAULT_PORT = 18089;
	static final List<String> SERVICES = Arrays.asList("Login", "Register", "Mine", "Order", "Zxb", "Certificate");
	static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static HttpServer server;
	private static Platform platform;
	private static final Map<String, byte[]> IMAGES = new HashMap<>();

	private SmtServer() {
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		if (server == null) {
			System.err.println("[smtserver] port " + port + " is already in use (another copy running?)");
			System.exit(1);
		}
		System.out.println("[smtserver] stand-in platform server on http://127.0.0.1:" + port + "/ (Ctrl-C stops)");
	}

	/** Starts once per JVM; returns quietly when started already or when the port is taken. */
	public static synchronized void start(int port) {
		if (server != null) return;
		try {
			reset();
			makeImages();
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			s.createContext("/", SmtServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "smtserver");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (BindException e) {
			System.out.println("[smtserver] port " + port + " busy, leaving it to the copy that holds it");
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server failed to start", e);
		}
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Drops every change and reloads the seed records (for tests). */
	public static synchronized void reset() {
		try {
			platform = new Platform(new JSONObject(new String(seed(), StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json unreadable", e);
		}
	}

	/** The last SMS code this JVM's stand-in sent to the phone, or null. */
	public static String lastCode(String phone) {
		Platform p = platform;
		if (p == null) return null;
		synchronized (p) {
			return p.lastCode(phone);
		}
	}

	static byte[] seed() throws IOException {
		try (InputStream in = SmtServer.class.getResourceAsStream("seed.json")) {
			if (in != null) return in.readAllBytes();
		}
		return Files.readAllBytes(Paths.get("stubs", "smtserver", "seed.json"));
	}

	/** One solid colour each, 320x160, as JPEG. */
	static void makeImages() {
		if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
		int[] colours = { 0x2E6FB7, 0x3C9A5F, 0xE08A1E, 0x8E44AD };
		try {
			for (int i = 0; i < colours.length; i++) {
				BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(new Color(colours[i]));
				g.fillRect(0, 0, 320, 160);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "jpg", out);
				IMAGES.put("image" + (i + 1) + ".jpg", out.toByteArray());
			}
		} catch (Throwable t) {
			System.out.println("[smtserver] no images: " + t);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String service = path.length() > 1 ? path.substring(1) : "";
			if (path.startsWith("/images/") && IMAGES.containsKey(path.substring(8))) {
				send(ex, 200, "image/jpeg", IMAGES.get(path.substring(8)));
			} else if (path.equals("/push")) {
				String status = namesUser(ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8))
						? "success" : "fail";
				send(ex, 200, "application/json; charset=utf-8", ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8));
			} else if (SERVICES.contains(service) && "POST".equals(ex.getRequestMethod())) {
				soap(ex, service, body);
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			fault(ex, "Server", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	static void soap(HttpExchange ex, String service, byte[] body) throws Exception {
		Element call;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = f.newDocumentBuilder();
			db.setErrorHandler(new DefaultHandler()); // report by exception only, nothing on stderr
			Element envelope = db.parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element soapBody = child(envelope, "Body", 0);
			call = soapBody == null ? null : child(soapBody, null, 0);
		} catch (Exception e) {
			fault(ex, "Client", "unreadable SOAP request: " + e.getMessage());
			return;
		}
		if (call == null) {
			fault(ex, "Client", "no operation in the SOAP Body");
			return;
		}
		String method = call.getLocalName(), ns = call.getNamespaceURI();
		String expected = "http://" + service.toLowerCase() + ".ws.app.nortaza.com/";
		if (!expected.equals(ns)) {
			fault(ex, "Client", "namespace of " + method + " must be " + expected);
			return;
		}
		List<String> args = new ArrayList<>();
		for (int i = 0; child(call, null, i) != null; i++) {
			Element arg = child(call, null, i);
			if (!arg.getLocalName().matches("arg\\d+")) continue;
			int n = Integer.parseInt(arg.getLocalName().substring(3));
			while (args.size() <= n) args.add("");
			args.set(n, arg.getTextContent());
		}
		Platform p = platform;
		JSONObject reply;
		synchronized (p) {
			reply = p.call(service, method, args);
		}
		if (reply == null) {
			fault(ex, "Client", "Cannot find dispatch method for {" + ns + "}" + method);
			return;
		}
		System.out.println("[smtserver] " + service + "." + method + " -> " + reply.optString("result"));
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + SOAP_NS + "\"><S:Body><ns2:"
				+ method + "Response xmlns:ns2=\"" + esc(ns).replace("\"", "&quot;") + "\"><return>" + esc(reply.toString()) + "</return></ns2:"
				+ method + "Response></S:Body></S:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The index-th element child (of the given local name, when not null). */
	static Element child(Element parent, String localName, int index) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())) && index-- == 0)
				return (Element) n;
		return null;
	}

	static void fault(HttpExchange ex, String code, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + SOAP_NS + "\"><S:Body><S:Fault>"
				+ "<faultcode>S:" + code + "</faultcode><faultstring>" + esc(message)
				+ "</faultstring></S:Fault></S:Body></S:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * The push endpoint's rule: success when the query or body (form-encoded or a JSON object) has a
	 * parameter whose name contains "user" (user_id, userid, username...) with a non-empty value.
	 */
	static boolean namesUser(String query, String body) {
		Map<String, String> params = new HashMap<>();
		for (String src : new String[] { query, body }) {
			String t = src == null ? "" : src.trim();
			JSONObject json = t.startsWith("{") ? Platform.parse(t) : null;
			if (json != null) {
				for (Iterator<String> it = json.keys(); it.hasNext();) {
					String k = it.next();
					params.put(k, Platform.str(json, k));
				}
			} else if (!t.isEmpty()) {
				for (String kv : t.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) params.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
				}
			}
		}
		for (Map.Entry<String, String> e : params.entrySet())
			if (e.getKey().toLowerCase().contains("user") && !e.getValue().trim().isEmpty()) return true;
		return false;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
