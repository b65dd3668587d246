/*
 * Stand-in for the vendor's middleware and image hosts (a replacement server, not the vendor's
 * code): the catalogue read from stubs/data, the contents made from it (episodes of each day, the
 * Live On Demand loop, movies, live channels) and the XML of menus, channel lists and VAST ads.
 */
package server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

final class Catalog {
	static final String DATA = "stubs/data/";
	static final String GATEWAY = "/Lib/RokuGateway.aspx";
	static final String VAST = "http://cms.vendor.example/vast/";
	static final String[] TRACKING_EVENTS = { "creativeView", "start", "firstQuartile", "midpoint",
			"thirdQuartile", "complete", "mute", "unmute", "pause", "rewind", "resume", "fullscreen",
			"exitFullscreen", "expand", "collapse", "acceptInvitationLinear", "closeLinear", "skip" };
	static final DateTimeFormatter DAY_TITLE = DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US);
	static final DateTimeFormatter DATE_TEXT = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);
	static final DateTimeFormatter DATE_ID = DateTimeFormatter.BASIC_ISO_DATE;

	static final class Channel {
		String id, title, language, genre;
		final List<Show> loop = new ArrayList<>();
		int loopSeconds;
	}

	record Show(String id, String title, int seconds, String genre, String synopsis) {
	}

	/** One playable thing of a feed: an episode, a Live On Demand programme, a movie or a live channel. */
	record Content(String id, String type, String channelId, String title, String provider, String genre,
			String synopsis, String date, int seconds, String price, String quality, String imgDir,
			String poster, String image, String stream) {
	}

	final Properties settings = properties("server.properties");
	final Map<String, Channel> channels = new LinkedHashMap<>();
	final Map<String, Content> movies = new LinkedHashMap<>();
	final Map<String, String> movieLanguages = new LinkedHashMap<>(); // movie id -> language
	final Map<String, Integer> streams = new LinkedHashMap<>(); // stream URL -> duration in ms
	final Map<String, String[]> ads = new LinkedHashMap<>();

	Catalog() {
		for (String[] f : rows("catalog.txt")) {
			switch (f[0]) {
			case "channel" -> {
				Channel c = new Channel();
				c.id = f[1];
				c.title = f[2];
				c.language = f[3];
				c.genre = f[4];
				channels.put(c.id, c);
				streams.put(stream("live-" + c.id), Integer.parseInt(settings.getProperty("live.minutes")) * 60000);
			}
			case "show" -> {
				Channel c = channels.get(f[1]);
				Show s = new Show(f[2], f[3], Integer.parseInt(f[4]) * 60, f[5], f[6]);
				c.loop.add(s);
				c.loopSeconds += s.seconds();
				streams.put(stream(c.id + "-" + s.id()), s.seconds() * 1000);
			}
			case "movie" -> {
				int seconds = Integer.parseInt(f[5]) * 60;
				movies.put(f[1], new Content(f[1], "Movies", "MOVIES", f[2], f[3] + " Movies", f[4], f[9], f[8],
						seconds, f[6], f[7], "Movies", "http://www.vendor.example/Media/Images/Movies/" + f[1] + ".png",
						"http://img.vendor.example/Images/Movies/Landscape/" + f[1] + ".png", stream(f[1])));
				movieLanguages.put(f[1], f[3]);
				streams.put(stream(f[1]), seconds * 1000);
			}
			case "clip" -> streams.put(stream(f[1]), Integer.parseInt(f[3]) * 1000);
			default -> throw new IllegalArgumentException("catalog.txt: unknown line " + f[0]);
			}
		}
		for (String[] f : rows("ads.txt")) {
			ads.put(f[1], f);
			if (f[0].equals("inline") && f[6].equals("Y"))
				streams.put(stream(f[5]), parseTime(f[3]));
		}
	}

	static List<String[]> rows(String file) {
		List<String[]> rows = new ArrayList<>();
		for (String line : text(file).split("\n")) {
			if (!line.isBlank() && !line.startsWith("#"))
				rows.add(line.strip().split("\\|", -1));
		}
		return rows;
	}

	static String text(String file) {
		try {
			return Files.readString(Path.of(DATA + file), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static Properties properties(String file) {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(Path.of(DATA + file), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p;
	}

	String stream(String id) {
		return settings.getProperty("media") + id + ".mp4";
	}

	static int parseTime(String hms) {
		String[] p = hms.split(":");
		return ((Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 60 + Integer.parseInt(p[2])) * 1000;
	}

	// ---- contents

	Content episode(Channel c, Show s, LocalDate day) {
		String file = c.id + "-" + s.id() + ".png";
		return new Content("E" + c.id + "-" + s.id() + "-" + day.format(DATE_ID), "TV SHOWS", c.id,
				c.title + " - " + s.title(), c.title, s.genre(), s.synopsis(), day.format(DATE_TEXT), s.seconds(), "0",
				"HD", "ArchiveImages", "http://www.vendor.example/Media/Images/ArchiveImages/" + file,
				"http://img.vendor.example/Images/ArchiveImages/Landscape/" + file, stream(c.id + "-" + s.id()));
	}

	Content programme(Channel c, Show s) {
		String file = c.id + "-" + s.id() + ".png";
		return new Content("L" + c.id + "-" + s.id(), "LOD", c.id, c.title + " - " + s.title(), c.title, s.genre(),
				s.synopsis(), LocalDate.now().format(DATE_TEXT), s.seconds(), "0", "HD", "ProgramImages",
				"http://www.vendor.example/Media/Images/ProgramImages/" + file,
				"http://img.vendor.example/Images/ProgramImages/" + file, stream(c.id + "-" + s.id()));
	}

	Content live(Channel c) {
		return new Content(c.id, "Live", c.id, c.title, c.title, c.genre, c.title + " live, " + c.language + ".",
				LocalDate.now().format(DATE_TEXT), 0, "0", "HD", "Assets", logo(c.id),
				"http://img.vendor.example/Images/Assets/Landscape_HD/ch" + c.id + ".png", stream("live-" + c.id));
	}

	static String logo(String id) {
		return "http://stb.vendor.example/STB/Roku/Images/Landscape_HD/ch" + id + ".png";
	}

	List<Content> episodes(Channel c, LocalDate day) {
		List<Content> list = new ArrayList<>();
		if (!day.isAfter(LocalDate.now()))
			for (Show s : c.loop)
				list.add(episode(c, s, day));
		return list;
	}

	List<LocalDate> days() {
		List<LocalDate> days = new ArrayList<>();
		for (int i = 0; i < Integer.parseInt(settings.getProperty("catchup.days")); i++)
			days.add(LocalDate.now().minusDays(i));
		return days;
	}

	record OnAir(Show show, int seconds) {
	}

	/** The show on air on a channel at a time of day and the seconds since it began; the loop starts at midnight. */
	OnAir onAir(Channel c, LocalTime now) {
		int t = now.toSecondOfDay() % c.loopSeconds;
		for (Show s : c.loop) {
			if (t < s.seconds())
				return new OnAir(s, t);
			t -= s.seconds();
		}
		throw new IllegalStateException();
	}

	/** Finds any content by the id the feeds gave it; null when there is none. */
	Content find(String id) {
		if (movies.containsKey(id))
			return movies.get(id);
		if (channels.containsKey(id))
			return live(channels.get(id));
		String[] p = id.length() > 1 ? id.substring(1).split("-") : new String[0];
		Channel c = p.length > 1 ? channels.get(p[0]) : null;
		Show s = c == null ? null : c.loop.stream().filter(x -> x.id().equals(p[1])).findFirst().orElse(null);
		if (s == null)
			return null;
		if (id.startsWith("L") && p.length == 2)
			return programme(c, s);
		if (id.startsWith("E") && p.length == 3) {
			try {
				LocalDate day = LocalDate.parse(p[2], DATE_ID);
				return day.isAfter(LocalDate.now()) ? null : episode(c, s, day);
			} catch (RuntimeException e) {
				return null;
			}
		}
		return null;
	}

	Set<String> languages(boolean ofMovies) {
		Set<String> set = new LinkedHashSet<>();
		if (ofMovies)
			set.addAll(movieLanguages.values());
		else
			channels.values().forEach(c -> set.add(c.language));
		return set;
	}

	// ---- XML of menus and channel lists (category XML)

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A gateway feed URL on the base the client uses; values are form-encoded, so it stays URI-safe. */
	static String feed(String base, String cat, String... pairs) {
		StringBuilder url = new StringBuilder(base + GATEWAY + "?cat=" + cat);
		for (int i = 0; i < pairs.length; i += 2)
			url.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
		return url.toString();
	}

	static void category(StringBuilder x, String id, String title, String description, String image) {
		x.append("<category id=\"").append(esc(id)).append("\" title=\"").append(esc(title))
				.append("\" description=\"").append(esc(description)).append('"');
		if (image != null)
			x.append(" sd_img=\"").append(esc(image)).append("\" hd_img=\"").append(esc(image)).append('"');
		x.append(">\n");
	}

	static void leaf(StringBuilder x, String title, String description, String feed) {
		x.append("  <categoryLeaf title=\"").append(esc(title)).append("\" description=\"").append(esc(description))
				.append("\" feed=\"").append(esc(feed)).append("\"/>\n");
	}

	static StringBuilder categories() {
		return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<categories>\n");
	}

	/** categories_1_1_16.xml: the channel list first, then movies, Live TV, Recent and the settings menu. */
	String home(String base) {
		StringBuilder x = categories();
		category(x, "TVSHOWS", "TV Shows", "TV Shows on demand", null);
		for (String language : languages(false))
			leaf(x, language, language + " channels", feed(base, "Channels", "home", "TVSHOWS", "lang", language));
		x.append("</category>\n");
		category(x, "MOVIES", "Movies", "Movies to rent", null);
		for (String language : languages(true))
			leaf(x, language, language + " movies", feed(base, "Channels", "home", "MOVIES", "lang", language));
		x.append("</category>\n");
		category(x, "LiveTV", "Live TV", "Live TV", null);
		for (String language : languages(false))
			leaf(x, language, language + " live channels", feed(base, "LiveTV", "lang", language));
		x.append("</category>\n");
		category(x, "Recent", "Recent", "Recently Watched", null);
		leaf(x, "Recent", "Recently watched", feed(base, "Recent"));
		x.append("</category>\n");
		category(x, "Menu", "Settings", "Settings", null);
		return x.append("</category>\n</categories>").toString();
	}

	/** settings.xml and timezone.xml: one category per "id:title" entry of a server setting. */
	String list(String key) {
		StringBuilder x = categories();
		for (String entry : settings.getProperty(key).split(";")) {
			String[] p = entry.split(":", 2);
			category(x, p[0], key.equals("timezones") ? p[0] : p[1], p[1], null);
			x.append("</category>\n");
		}
		return x.append("</categories>").toString();
	}

	/** A language tab of the home menu: its channels with their day, Live On Demand and Search leaves, or movie genres. */
	String channelList(String base, String home, String language) {
		StringBuilder x = categories();
		if (home.equalsIgnoreCase("MOVIES")) {
			Set<String> genres = new LinkedHashSet<>();
			movies.values().stream().filter(m -> movieLanguages.get(m.id()).equalsIgnoreCase(language))
					.forEach(m -> genres.add(m.genre()));
			for (String genre : genres) {
				category(x, "MOVIES", genre, language + " " + genre + " movies",
						"http://stb.vendor.example/STB/Roku/Images/Portrait_HD/movies-" + language + "-" + genre + ".png");
				leaf(x, "All Movies", genre, feed(base, "Movies", "catID", language, "grp", genre));
				leaf(x, "Search", "Search " + genre, feed(base, "Search", "catID", language, "grp", genre));
				x.append("</category>\n");
			}
		} else {
			for (Channel c : channels.values()) {
				if (!c.language.equalsIgnoreCase(language))
					continue;
				category(x, c.id, c.title, c.genre, logo(c.id));
				for (LocalDate day : days())
					leaf(x, day.format(DAY_TITLE), c.title, feed(base, "TV_Shows", "chId", c.id, "date", day.format(DATE_ID)));
				leaf(x, "Live On Demand", c.title + " now", feed(base, "TV_Shows", "chId", c.id, "date", "LOD"));
				leaf(x, "Search", "Search " + c.title, feed(base, "Search", "chId", c.id));
				x.append("</category>\n");
			}
		}
		return x.append("</categories>").toString();
	}

	// ---- VAST 3 documents

	String vast(String name) {
		String[] ad = ads.get(name);
		if (ad == null)
			return null;
		String pixel = VAST + "%s?ad=" + name;
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\">\n<Ad id=\"")
				.append(name).append("\">\n<").append(ad[0].equals("wrapper") ? "Wrapper" : "InLine").append(">\n")
				.append("<AdSystem version=\"1.0\">Middleware stand-in</AdSystem>\n");
		if (ad[0].equals("wrapper"))
			x.append("<VASTAdTagURI>").append(VAST).append(ad[2]).append(".xml</VASTAdTagURI>\n");
		else
			x.append("<AdTitle>").append(esc(ad[2])).append("</AdTitle>\n");
		x.append("<Impression>").append(esc(pixel.formatted("impression"))).append("</Impression>\n");
		x.append("<Error>").append(esc(pixel.formatted("error") + "&code=[ERRORCODE]")).append("</Error>\n");
		x.append("<Creatives>\n<Creative id=\"").append(name).append("-1\" sequence=\"1\">\n<Linear");
		if (ad[0].equals("inline") && !ad[4].isEmpty())
			x.append(" skipoffset=\"").append(ad[4]).append('"');
		x.append(">\n");
		if (ad[0].equals("inline"))
			x.append("<Duration>").append(ad[3]).append("</Duration>\n");
		x.append("<TrackingEvents>\n");
		for (String event : TRACKING_EVENTS)
			x.append("<Tracking event=\"").append(event).append("\">")
					.append(esc(pixel.formatted("track") + "&event=" + event)).append("</Tracking>\n");
		x.append("<Tracking event=\"progress\" offset=\"00:00:05\">")
				.append(esc(pixel.formatted("track") + "&event=progress")).append("</Tracking>\n</TrackingEvents>\n");
		if (ad[0].equals("inline")) {
			x.append("<VideoClicks>\n<ClickThrough>http://www.vendor.example/ads/").append(name).append("</ClickThrough>\n")
					.append("<ClickTracking>").append(esc(pixel.formatted("click"))).append("</ClickTracking>\n</VideoClicks>\n")
					.append("<MediaFiles>\n<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">")
					.append(stream(ad[5])).append("</MediaFile>\n</MediaFiles>\n");
		}
		x.append("</Linear>\n</Creative>\n</Creatives>\n</").append(ad[0].equals("wrapper") ? "Wrapper" : "InLine")
				.append(">\n</Ad>\n</VAST>");
		return x.toString();
	}
}
