/*
 * Stand-in for the vendor's middleware and image hosts (a replacement server, not the vendor's
 * code). It listens on 127.0.0.1 port 80, where stubs/hosts sends every host name the code names,
 * and answers: the broker files gw.txt and gwDEV.txt; the XML and text files under the base URL;
 * RegResponse.aspx and RokuGateway.aspx (see Gateway); images (one solid colour per image name);
 * streams; the APK; VAST ads and their tracking pixels; the player library's plugin manifest and
 * plugin jar. Tests and the start command call start(), once per JVM, and the static methods below.
 */
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.management.InstanceAlreadyExistsException;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Middleware {
	/**
	 * What the static methods do. A test framework may load this class in several class loaders
	 * (Robolectric makes one per sandbox), so the copy that started the server registers these
	 * operations in the JVM's MBean server, and every copy calls them there.
	 */
	public interface Api {
		Map<String, Integer> streamDurations();

		List<String> pixels();

		void clearPixels();

		void setConstant(String label, String value);

		String timeZone(String login);

		void grant(String login, String channelIds, boolean archive, boolean card);

		void reset();
	}

	private static final String NAME = "server:type=Middleware";
	private static volatile Gateway gateway;
	private static final List<String> pixels = new CopyOnWriteArrayList<>();
	private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private Middleware() {
	}

	/**
	 * Starts the server on port 80 of the address stubs/hosts gives the vendor's names (127.0.0.1),
	 * with its data from stubs/data; later calls in the same JVM do nothing.
	 */
	public static synchronized void start() {
		MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
		try {
			ObjectName name = new ObjectName(NAME);
			if (beans.isRegistered(name))
				return;
			gateway = new Gateway(new Catalog());
			beans.registerMBean(new StandardMBean(new Local(), Api.class), name);
			if (System.getProperty("java.awt.headless") == null)
				System.setProperty("java.awt.headless", "true");
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("cms.vendor.example"), 80), 100);
			} catch (IOException e) {
				beans.unregisterMBean(name);
				throw e;
			}
			server.createContext("/", Middleware::handle);
			server.setExecutor(Executors.newCachedThreadPool(task -> {
				Thread thread = new Thread(task, "middleware");
				thread.setDaemon(true);
				return thread;
			}));
			// The server's dispatcher thread takes the daemon flag of the thread that starts it.
			Thread starter = new Thread(server::start, "middleware-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (InstanceAlreadyExistsException e) {
			// started meanwhile by a copy of this class in another class loader
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JMException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Duration in ms of every playable stream the server serves (feeds, VAST media files, library clips), by URL. */
	@SuppressWarnings("unchecked")
	public static Map<String, Integer> streamDurations() {
		return (Map<String, Integer>) call("streamDurations");
	}

	/** Every ad request received (VAST documents, impression, tracking, click-tracking and error pixels), as path?query, in order. */
	@SuppressWarnings("unchecked")
	public static List<String> pixels() {
		return (List<String>) call("pixels");
	}

	public static void clearPixels() {
		call("clearPixels");
	}

	/** Sets a gconst constant, e.g. the version code or a cache-clear flag. */
	public static void setConstant(String label, String value) {
		call("setConstant", label, value);
	}

	/** The time zone an account has stored with stzn (CST until then), by its login e-mail; null for no such account. */
	public static String timeZone(String login) {
		return (String) call("timeZone", login);
	}

	/**
	 * Gives an account, by its login e-mail, subscriptions to the channels listed (',' separated),
	 * archive rights and a payment card on file, until the next reset. Every account starts with
	 * none of them; only a test's own call grants them.
	 */
	public static void grant(String login, String channelIds, boolean archive, boolean card) {
		call("grant", login, channelIds, archive, card);
	}

	/** Reloads the data files and forgets all state (device links, resume times, rentals, pixels...). */
	public static void reset() {
		call("reset");
	}

	private static Object call(String operation, Object... args) {
		start();
		String[] signature = new String[args.length];
		for (int i = 0; i < args.length; i++)
			signature[i] = args[i] instanceof Boolean ? "boolean" : String.class.getName();
		try {
			return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(NAME), operation, args, signature);
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final class Local implements Api {
		public Map<String, Integer> streamDurations() {
			return Map.copyOf(gateway.catalog.streams);
		}

		public List<String> pixels() {
			return List.copyOf(pixels);
		}

		public void clearPixels() {
			pixels.clear();
		}

		public void setConstant(String label, String value) {
			synchronized (gateway) {
				gateway.constants.setProperty(label, value);
			}
		}

		public String timeZone(String login) {
			synchronized (gateway) {
				return gateway.accounts.values().stream().filter(a -> a.uid.equalsIgnoreCase(login)).map(a -> a.timeZone)
						.findFirst().orElse(null);
			}
		}

		public void grant(String login, String channelIds, boolean archive, boolean card) {
			synchronized (gateway) {
				for (Gateway.Account a : gateway.accounts.values())
					if (a.uid.equalsIgnoreCase(login)) {
						a.channels = channelIds.isEmpty() ? List.of() : List.of(channelIds.split(","));
						a.archive = archive;
						a.card = card;
					}
			}
		}

		public void reset() {
			gateway = new Gateway(new Catalog());
			pixels.clear();
		}
	}

	// ---- HTTP

	private record Reply(int status, String type, byte[] body) {
		static Reply text(String text) {
			return new Reply(200, (text.startsWith("<") ? "text/xml" : "text/plain") + "; charset=utf-8",
					text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply notFound(String path) {
			return new Reply(404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void handle(HttpExchange exchange) {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
					.toLowerCase(Locale.ROOT);
			Reply reply;
			try {
				reply = route(host, exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain", ("Server failure: " + e).getBytes(StandardCharsets.UTF_8));
			}
			exchange.getResponseHeaders().set("Content-Type", reply.type());
			exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
			exchange.getResponseBody().write(reply.body());
		} catch (IOException e) {
			// the client went away
		} finally {
			exchange.close();
		}
	}

	private static Reply route(String host, String path, String rawQuery) {
		String lower = path.toLowerCase(Locale.ROOT);
		Catalog catalog = gateway.catalog;
		if (lower.equals("/stb/gw.txt") || lower.equals("/stb/app/android/app-a1/gw.txt"))
			return Reply.text(catalog.settings.getProperty("base"));
		if (lower.equals("/stb/gwdev.txt") || lower.equals("/stb/app/android/app-a1/gwdev.txt"))
			return Reply.text(catalog.settings.getProperty("base.dev"));
		if (lower.startsWith("/vast/") && lower.endsWith(".xml")) {
			String vast = catalog.vast(path.substring(6, path.length() - 4));
			pixels.add(path);
			return vast == null ? Reply.notFound(path) : Reply.text(vast);
		}
		if (lower.startsWith("/vast/")) {
			String query = rawQuery == null ? "" : rawQuery;
			pixels.add(path + (query.isEmpty() ? "" : "?" + query));
			return new Reply(200, "image/png", png("pixel", 1, 1));
		}
		if (lower.startsWith("/media/") && lower.endsWith(".mp4")) {
			String url = catalog.settings.getProperty("media") + path.substring(7);
			if (!catalog.streams.containsKey(url))
				return Reply.notFound(path);
			return new Reply(200, "video/mp4", stream(url, catalog.streams.get(url)));
		}
		if (lower.startsWith("/android/") && lower.endsWith("/manifest.json")) {
			String folder = "http://p.player-cdn.example" + path.substring(0, path.lastIndexOf('/') + 1);
			return new Reply(200, "application/json", ("{\"location\": \"" + folder + "jwsrv.jar\", \"version\": \""
					+ catalog.settings.getProperty("plugin.version") + "\"}").getBytes(StandardCharsets.UTF_8));
		}
		if (lower.startsWith("/android/") && lower.endsWith(".jar"))
			return new Reply(200, "application/java-archive", files.computeIfAbsent("jar", k -> archive(true)));
		if (lower.endsWith(".apk"))
			return new Reply(200, "application/vnd.android.package-archive", files.computeIfAbsent("apk", k -> archive(false)));
		Map<String, String> q = query(rawQuery);
		if (lower.matches(".*\\.(png|jpe?g|gif)") || host.equals("img.vendor.example")) {
			String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
			return new Reply(200, "image/png", png(name, size(q.get("width"), 120), size(q.get("height"), 90)));
		}
		if (lower.startsWith("/ads/"))
			return new Reply(200, "text/html; charset=utf-8", ("<html><body><h1>Advertiser page</h1><p>Ad "
					+ Catalog.esc(path.substring(5)) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		if (!lower.startsWith("/stb/roku/"))
			return Reply.notFound(path);
		String base = catalog.settings.getProperty(host.startsWith("stbdev.") ? "base.dev" : "base");
		switch (lower.substring(9)) {
		case "/xml/googtv/categories_1_1_16.xml":
			return Reply.text(catalog.home(base));
		case "/xml/googtv/settings.xml":
			return Reply.text(catalog.list("settings"));
		case "/xml/googtv/timezone.xml":
			return Reply.text(catalog.list("timezones"));
		case "/xml/googtv/eula.txt":
			return Reply.text(Catalog.text("eula.txt"));
		case "/xml/googtv/rentalterms.xml":
			return Reply.text("<rentalTerms><description>Rented movies can be watched for "
					+ gateway.constants.getProperty("RentalDays") + " days.</description></rentalTerms>");
		case "/regresponse.aspx":
			return Reply.text(gateway.register(q));
		case "/lib/rokugateway.aspx":
			return Reply.text(gateway.gateway(q, base));
		default:
			return Reply.notFound(path);
		}
	}

	/** Form-decodes a query. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty())
			return q;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String name = decode(i < 0 ? pair : pair.substring(0, i));
			// a repeated parameter (the Recent feed carries tok twice) keeps its first non-empty value
			q.merge(name, i < 0 ? "" : decode(pair.substring(i + 1)), (first, next) -> first.isEmpty() ? next : first);
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static int size(String value, int fallback) {
		try {
			return Math.max(1, Math.min(1280, Integer.parseInt(value)));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** A PNG of one solid colour; the hue comes from the image name, so an image keeps its colour at any size. */
	static byte[] png(String name, int width, int height) {
		return files.computeIfAbsent(name + "@" + width + "x" + height, key -> {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(Math.floorMod(name.hashCode() * 47, 360) / 360f, 0.55f, 0.8f);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					image.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}

	/** Bytes for a stream URL: an MP4 file-type box, then a free box naming the stream and its length. */
	private static byte[] stream(String url, int millis) {
		byte[] note = ("stand-in stream " + url + " " + millis + " ms").getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm',
				'm', 'p', '4', '1' });
		int size = 8 + note.length;
		out.writeBytes(new byte[] { (byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 'f', 'r', 'e', 'e' });
		out.writeBytes(note);
		return out.toByteArray();
	}

	/** The tracking plugin jar (jar) or the APK offered as an update (a zip); each holds only a note. */
	private static byte[] archive(boolean jar) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			Manifest manifest = new Manifest();
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			try (ZipOutputStream zip = jar ? new JarOutputStream(bytes, manifest) : new ZipOutputStream(bytes)) {
				zip.putNextEntry(new ZipEntry("README.txt"));
				zip.write(("Made by the stand-in for the vendor's middleware: this " + (jar ? "plugin" : "update")
						+ " holds no code.\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}
}
