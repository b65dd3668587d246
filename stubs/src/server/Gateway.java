/*
 * Stand-in for the vendor's middleware and image hosts (a replacement server, not the vendor's
 * code): the in-memory state (accounts, device links, tokens, subscriptions, resume times,
 * rentals, recently watched lists, view counts, ratings) and the answers of RegResponse.aspx and
 * RokuGateway.aspx, including the media feeds, built from that state and the catalogue.
 */
package server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

import server.Catalog.Channel;
import server.Catalog.Content;

final class Gateway {
	static final class Account {
		int id;
		String uid, password, name, street1, street2, city, state, zip, country, group, timeZone = "CST";
		List<String> channels = new ArrayList<>();
		boolean archive, card; // none until a test grants them (Middleware.grant)
		final LinkedList<Watched> recent = new LinkedList<>();
	}

	static final class Device {
		String id, type, name, token, version = "";
		int account;
		boolean active = true;
	}

	record Watched(String contentId, String contentType, String channelId, String progName, String prefType, long time) {
	}

	final Catalog catalog;
	final Properties constants = Catalog.properties("constants.properties");
	final Map<Integer, Account> accounts = new LinkedHashMap<>();
	final Map<String, Device> devices = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>(); // token -> device id
	final Map<String, String> versions = new HashMap<>(); // device type -> version sent by uver before any login
	final Map<String, Integer> resumeTimes = new HashMap<>(); // account|content|type -> ms
	final Map<String, Long> rentals = new HashMap<>(); // account|content -> end of the rental, epoch ms
	final Map<String, Integer> views = new HashMap<>();
	final Map<String, Map<String, Integer>> ratings = new HashMap<>(); // content -> voter -> 0..5
	final SecureRandom random = new SecureRandom();

	Gateway(Catalog catalog) {
		this.catalog = catalog;
		for (String[] f : Catalog.rows("accounts.txt")) {
			Account a = new Account();
			a.id = Integer.parseInt(f[0]);
			a.uid = f[1];
			a.password = f[2];
			a.name = f[3];
			a.street1 = f[4];
			a.street2 = f[5];
			a.city = f[6];
			a.state = f[7];
			a.zip = f[8];
			a.country = f[9];
			a.group = f[10];
			accounts.put(a.id, a);
		}
	}

	// ---- who is asking

	Device device(String id, String type) {
		Device d = devices.computeIfAbsent(id, k -> new Device());
		d.id = id;
		if (!type.isEmpty()) {
			d.type = type;
			d.name = type.replaceFirst("^And-", "").replace(':', ' ');
		}
		return d;
	}

	Account linked(Device d) {
		return d != null && d.active && d.account > 0 && d.token != null ? accounts.get(d.account) : null;
	}

	Account byToken(String token) {
		return linked(devices.get(tokens.get(token)));
	}

	/** The account of a request: its token, or its device for calls sent with an empty token. */
	Account caller(Map<String, String> q) {
		String token = q.getOrDefault("tok", "");
		return token.isEmpty() ? linked(devices.get(q.getOrDefault("deviceID", ""))) : byToken(token);
	}

	/** The account linked to the request's device, when the request's token is that device's token. */
	Account linkedDevice(Map<String, String> q) {
		Device d = devices.get(q.getOrDefault("deviceID", ""));
		Account a = linked(d);
		return a != null && d.token.equals(q.getOrDefault("tok", "")) ? a : null;
	}

	// ---- RegResponse.aspx

	synchronized String register(Map<String, String> q) {
		String id = q.getOrDefault("deviceID", "");
		Device d = id.isEmpty() ? null : device(id, q.getOrDefault("deviceTypeID", ""));
		Account a = linked(d);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><status>" + (a == null ? "failure" : "success")
				+ "</status><deviceToken>" + (a == null ? "" : d.token) + "</deviceToken><customerId>"
				+ (a == null ? 0 : a.id) + "</customerId></result>";
	}

	// ---- RokuGateway.aspx

	synchronized String gateway(Map<String, String> q, String base) {
		String cat = q.getOrDefault("cat", "");
		String contentId = q.getOrDefault("contentID", "");
		String key = contentId + "|" + q.getOrDefault("contentType", "").toLowerCase(Locale.ROOT);
		Account a = caller(q);
		switch (cat) {
		case "gconst":
			return constants.getProperty(q.getOrDefault("lblName", ""), "");
		case "auth":
			return auth(q);
		case "gsub": {
			if (!devices.containsKey(q.getOrDefault("deviceID", "")))
				return "Device unidentified";
			Account linked = linkedDevice(q);
			if (linked == null)
				return "Device Not Linked";
			List<String> list = new ArrayList<>(linked.channels);
			if (linked.archive)
				list.add("ar");
			return String.join(",", list);
		}
		case "ugrp": {
			Account linked = linkedDevice(q);
			return linked == null ? "ERROR: Device Not Linked" : linked.group;
		}
		case "stzn":
			if (a == null)
				return "Failure";
			a.timeZone = q.getOrDefault("tz", a.timeZone);
			return "Success";
		case "uver": {
			Device d = devices.get(tokens.get(q.getOrDefault("tok", "")));
			if (d != null)
				d.version = q.getOrDefault("ver", "");
			else
				versions.put(q.getOrDefault("deviceTypeID", ""), q.getOrDefault("ver", ""));
			return "SUCCESS";
		}
		case "srt":
			if (a == null)
				return "Failure";
			try {
				resumeTimes.put(a.id + "|" + key, Integer.parseInt(q.getOrDefault("rt", "")));
			} catch (NumberFormatException e) {
				return "Failure";
			}
			return "Success";
		case "grt":
			return "<VODSession><contentID>" + Catalog.esc(contentId) + "</contentID><resumeTime>"
					+ (a == null ? 0 : resumeTimes.getOrDefault(a.id + "|" + key, 0)) + "</resumeTime></VODSession>";
		case "purVod":
			return rent(a, contentId);
		case "isVod":
			return a != null && rentals.getOrDefault(a.id + "|" + contentId, 0L) > System.currentTimeMillis()
					? "success" : "Failure";
		case "amfs":
			if (a == null || contentId.isEmpty())
				return "Failure";
			a.recent.removeIf(w -> w.contentId().equals(contentId));
			a.recent.addFirst(new Watched(contentId, q.getOrDefault("contentType", ""), q.getOrDefault("chID", ""),
					q.getOrDefault("progName", ""), q.getOrDefault("prefType", ""), System.currentTimeMillis()));
			while (a.recent.size() > Integer.parseInt(catalog.settings.getProperty("recent.max")))
				a.recent.removeLast();
			return "success";
		case "poll":
			views.merge(contentId, 1, Integer::sum);
			return "Success";
		case "pollRate": {
			String voter = a != null ? "account " + a.id : "token " + q.getOrDefault("tok", "");
			try {
				int rate = Integer.parseInt(q.getOrDefault("rateNbr", ""));
				if (rate >= 0 && rate <= 5)
					ratings.computeIfAbsent(contentId, k -> new HashMap<>()).put(voter, rate);
			} catch (NumberFormatException e) {
				// an unreadable rating is not counted; the current average is answered
			}
			String average = rating(contentId);
			return average.isEmpty() ? "0.00" : average;
		}
		case "rate":
			return "Success";
		case "lod_cp":
			return currentProgramme(q.getOrDefault("chID", ""));
		case "act":
			return account(byToken(q.getOrDefault("tok", "")));
		// feeds whose URLs the server wrote into its own XML; they carry only the token
		case "Channels":
			return catalog.channelList(base, q.getOrDefault("home", ""), q.getOrDefault("lang", ""));
		case "TV_Shows":
			return items(a, shows(q.getOrDefault("chId", ""), q.getOrDefault("date", "")));
		case "Movies":
			return items(a, movies(q, m -> true));
		case "LiveTV":
			return items(a, catalog.channels.values().stream()
					.filter(c -> c.language.equalsIgnoreCase(q.getOrDefault("lang", c.language)))
					.map(catalog::live).toList());
		case "Search":
			return items(a, search(q));
		case "Recent":
			return recent(a, base);
		case "Item": {
			Content c = catalog.find(contentId);
			return items(a, c == null ? List.of() : List.of(c));
		}
		default:
			return "Failure: unknown request " + cat;
		}
	}

	String auth(Map<String, String> q) {
		String uid = q.getOrDefault("uid", ""), password = q.getOrDefault("pswd", "");
		Account a = accounts.values().stream().filter(x -> x.uid.equalsIgnoreCase(uid) && x.password.equals(password))
				.findFirst().orElse(null);
		if (a == null)
			return "ERROR: Invalid e-mail or password";
		if (q.getOrDefault("deviceID", "").isEmpty())
			return "ERROR: Device unidentified";
		Device d = device(q.get("deviceID"), q.getOrDefault("deviceType", ""));
		tokens.remove(d.token);
		d.account = a.id;
		d.active = true;
		byte[] bytes = new byte[10];
		random.nextBytes(bytes);
		d.token = HexFormat.of().withUpperCase().formatHex(bytes);
		tokens.put(d.token, d.id);
		return d.token;
	}

	String rent(Account a, String contentId) {
		if (a == null)
			return "Device Not Linked";
		Content movie = catalog.movies.get(contentId);
		if (movie == null)
			return "Failure";
		if (Double.parseDouble(movie.price()) > 0 && !a.card)
			return "CC Missing";
		long days;
		try {
			days = Long.parseLong(constants.getProperty("RentalDays", "").trim());
		} catch (NumberFormatException e) {
			return "Failure";
		}
		rentals.put(a.id + "|" + contentId, System.currentTimeMillis() + days * 24 * 3600 * 1000);
		return "success";
	}

	String rating(String contentId) {
		Map<String, Integer> votes = ratings.getOrDefault(contentId, Map.of());
		return votes.isEmpty() ? ""
				: String.format(Locale.US, "%.2f", votes.values().stream().mapToInt(Integer::intValue).average().orElse(0));
	}

	// ---- feeds

	List<Content> shows(String channelId, String date) {
		Channel c = catalog.channels.get(channelId);
		if (c == null)
			return List.of();
		if (date.equalsIgnoreCase("LOD"))
			return c.loop.stream().map(s -> catalog.programme(c, s)).toList();
		try {
			return catalog.episodes(c, LocalDate.parse(date, Catalog.DATE_ID));
		} catch (RuntimeException e) {
			return List.of();
		}
	}

	List<Content> movies(Map<String, String> q, Predicate<Content> filter) {
		return catalog.movies.values().stream()
				.filter(m -> catalog.movieLanguages.get(m.id()).equalsIgnoreCase(q.getOrDefault("catID", "")))
				.filter(m -> m.genre().equalsIgnoreCase(q.getOrDefault("grp", m.genre()))).filter(filter).toList();
	}

	/** A channel's episodes of the listed days, or a movie group, whose title, synopsis or genre holds the query. */
	List<Content> search(Map<String, String> q) {
		String query = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
		Predicate<Content> match = c -> (c.title() + " " + c.synopsis() + " " + c.genre()).toLowerCase(Locale.ROOT)
				.contains(query);
		Channel c = catalog.channels.get(q.getOrDefault("chId", ""));
		if (c == null)
			return movies(q, match);
		List<Content> found = new ArrayList<>();
		for (LocalDate day : catalog.days())
			catalog.episodes(c, day).stream().filter(match).forEach(found::add);
		return found;
	}

	/** MediaItem XML: one item per content, with the asking account's resume time and everyone's views and rating. */
	String items(Account a, List<Content> contents) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>\n");
		for (Content c : contents) {
			x.append("<item sdImg=\"").append(Catalog.esc(c.poster())).append("\" hdImg=\"")
					.append(Catalog.esc(c.poster())).append("\">\n");
			element(x, "title", c.title());
			element(x, "channelId", c.channelId());
			element(x, "contentId", c.id());
			element(x, "provider", c.provider());
			element(x, "contentType", c.type());
			element(x, "contentPrice", c.price());
			element(x, "contentQuality", c.quality());
			element(x, "imgDir", c.imgDir());
			element(x, "ShowAdInd", "N");
			element(x, "synopsis", c.synopsis());
			element(x, "programDate", c.date());
			element(x, "genres", c.genre());
			element(x, "views", String.valueOf(views.getOrDefault(c.id(), 0)));
			element(x, "rating", rating(c.id()));
			element(x, "runtime", String.valueOf(c.seconds()));
			element(x, "resumetime", String.valueOf(a == null ? 0
					: resumeTimes.getOrDefault(a.id + "|" + c.id() + "|" + c.type().toLowerCase(Locale.ROOT), 0)));
			x.append("<media>");
			element(x, "streamFormat", "mp4");
			element(x, "streamQuality", c.quality());
			element(x, "streamBitrate", c.quality().equals("HD") ? "2500" : "1200");
			element(x, "streamUrl", c.stream());
			x.append("</media>\n</item>\n");
		}
		return x.append("</feed>").toString();
	}

	static void element(StringBuilder x, String name, String text) {
		x.append('<').append(name).append('>').append(Catalog.esc(text)).append("</").append(name).append('>');
	}

	/** Category XML of the account's recently watched contents, newest first; each leaf's feed holds that content. */
	String recent(Account a, String base) {
		StringBuilder x = Catalog.categories();
		for (Watched w : a == null ? List.<Watched>of() : a.recent) {
			Content c = catalog.find(w.contentId());
			if (c == null)
				continue;
			String title = w.progName().isEmpty() ? c.title() : w.progName();
			Catalog.category(x, c.id(), title, w.prefType(), c.image() + "?width=290&height=210");
			Catalog.leaf(x, title, c.synopsis(), Catalog.feed(base, "Item", "contentID", c.id()));
			x.append("</category>\n");
		}
		return x.append("</categories>").toString();
	}

	/** LOD XML: the programme now on air in the channel's loop and the seconds since it began. */
	String currentProgramme(String channelId) {
		Channel c = catalog.channels.get(channelId);
		if (c == null || c.loop.isEmpty())
			return "Failure: unknown channel " + channelId;
		Catalog.OnAir now = catalog.onAir(c, LocalTime.now());
		Content p = catalog.programme(c, now.show());
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<LODCurrentProgram>");
		element(x, "ChID", c.id);
		element(x, "runtime", String.valueOf(p.seconds()));
		element(x, "StartTime", String.valueOf(now.seconds()));
		x.append("<media>");
		element(x, "streamFormat", "mp4");
		element(x, "streamQuality", p.quality());
		element(x, "streamUrl", p.stream());
		return x.append("</media></LODCurrentProgram>").toString();
	}

	/** Account XML: the account of the token with every device linked to it. */
	String account(Account a) {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Accounts>");
		if (a != null) {
			x.append("<Account>");
			element(x, "name", a.name);
			element(x, "email", a.uid);
			x.append("<address>");
			element(x, "street1", a.street1);
			element(x, "street2", a.street2);
			element(x, "city", a.city);
			element(x, "state", a.state);
			element(x, "zip", a.zip);
			element(x, "country", a.country);
			x.append("</address><devices>");
			for (Device d : devices.values()) {
				if (d.account != a.id)
					continue;
				x.append("<device>");
				element(x, "deviceID", d.id);
				element(x, "devicename", d.name == null ? d.id : d.name);
				element(x, "devicetype", d.type == null ? "" : d.type);
				element(x, "status", String.valueOf(d.active));
				x.append("</device>");
			}
			x.append("</devices></Account>");
		}
		return x.append("</Accounts>").toString();
	}
}
