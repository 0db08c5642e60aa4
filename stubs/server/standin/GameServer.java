/*
 * 代役サーバー: stands in for the game's server (the UNIKIN platform server of ue0307), which
 * cannot be had. It is not a rebuild of that server: it answers the SDK's interfaces
 * (net.evrilix.unikinsdk.network) from the request's data and the small data files in
 * stubs/server/data, and serves the resource file, item icons and the in-app news the app fetches.
 *
 *   POST <any path>, e.g. /uk/api   JSON interfaces 1000, 2000, 2002, 3001, 3002, 3003, 6000,
 *                                   6001, 6002 (header.if_id picks one). Each request's X-UNI-HASH
 *                                   is checked and each answer is signed with X-UNI-HASH =
 *                                   Base64(HMAC-SHA1(hash_key, UTF-8 body)), as UKNetworkThread
 *                                   checks it.
 *   GET  /uk/reslist                15000: "1" then "name,type,url" per part (UKNetworkResList).
 *   HEAD/GET /res/<file>/<n>        part n of the resource file: exactly the size and CRC32 that
 *                                   lordetro.ResCRC lists (filler text, last 4 bytes chosen so the
 *                                   CRC32 matches). Honours "Range: bytes=s-e".
 *   GET  /img/item/<icon>.png       solid-colour item icons (one colour per item kind).
 *   GET  /sp/in_app_news/307a.dat   news data for com.aldenex.apps.activity.Moob (reached through
 *                                   the JVM's http.proxyHost as http://news.example/...), its
 *                                   image and link page.
 *   GET  /hall/, /soundpack/        plain pages behind hall_appli_url / sound_pack_url.
 *
 * The app reaches it through the hall app's launch extras: server=test and
 * host=host() ("http://127.0.0.1:<port>/uk/api"; the SDK posts to that URL as it is), plus
 * unisiteusr and, for event play, runmode=event and event_id=30701.
 *
 * It keeps state while it runs: the play sessions it issued, the item counts (lowered by 3003),
 * the reservations of 3002, the settlements of 2000 and each event's progress (from 2000, given
 * back by 6001). It stands in for one account.
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameServer {

	/** Path of the JSON interfaces (any POST path is accepted; this one is handed out). */
	public static final String API_PATH = "/uk/api";
	public static final String RESLIST_PATH = "/uk/reslist";

	private static final DateTimeFormatter SERVER_DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter MARQUEE_DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter NEWS_DT = DateTimeFormatter.ofPattern("yyyyMMdd");
	/** Bytes left out of a part served by {@link #shortenNextPart()}. */
	private static final int SHORT_BY = 1024;

	private final Path dataDir;
	private final JSONObject config;
	private final String hashKey;

	// resource file: parts' CRC32 and size from lordetro.ResCRC (the table the app checks against)
	private final String resFile;
	private final long[] partCrc;
	private final int[] partSize;
	private final Map<Integer, byte[]> partTail = new ConcurrentHashMap<>();
	private final Map<String, byte[]> pngCache = new ConcurrentHashMap<>();

	// state kept while running (one account)
	private final LinkedHashMap<Integer, JSONObject> items = new LinkedHashMap<>();
	private final Map<String, String> iconColors = new HashMap<>();
	private final Map<Integer, Session> sessions = new HashMap<>();
	private final Map<String, int[]> reservations = new HashMap<>();
	private final Set<String> fixedReservations = new HashSet<>();
	private final Map<Integer, JSONObject> eventProgress = new HashMap<>();
	private final List<String> settlements = new ArrayList<>();
	private final Map<Integer, String> lastRequest = new HashMap<>();
	private final Map<Integer, Integer> requestCount = new HashMap<>();
	private int nextSession = 700001;
	private long nextScode = 1;

	// test controls
	private final Map<Integer, String> failNext = new HashMap<>();
	private final Map<Integer, Integer> breakHash = new HashMap<>();
	private boolean damageNextPart;
	private boolean shortNextPart;
	private int shortPart = -1;
	private boolean refuseResource;
	private boolean emptyResList;
	private int machineSetting;
	private int newsStartOffset = -1;
	private int newsEndOffset = 7;

	private HttpServer http;
	private ExecutorService pool;

	/** Reads the data files from stubs/server/data (relative to the project root). */
	public GameServer() {
		this(Paths.get("stubs", "server", "data"));
	}

	public GameServer(Path dataDir) {
		this.dataDir = dataDir;
		try {
			config = readJson("server.json");
			hashKey = config.optString("hash_key", "YOUR_HASH_KEY");
			resFile = config.getString("resource_file");
			JSONObject itemFile = readJson("items.json");
			JSONObject colors = itemFile.getJSONObject("icon_colors");
			for (Iterator<String> it = colors.keys(); it.hasNext();) {
				String k = it.next();
				iconColors.put(k, colors.getString(k));
			}
			JSONArray list = itemFile.getJSONArray("items");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				items.put(item.getInt("item_id"), item);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in data in " + dataDir.toAbsolutePath() + ": " + e, e);
		}
		long[] table = lordetro.ResCRC.table[0];
		partCrc = new long[table.length / 2];
		partSize = new int[table.length / 2];
		for (int i = 0; i < partCrc.length; i++) {
			partCrc[i] = table[2 * i];
			partSize[i] = (int) table[2 * i + 1];
		}
	}

	//==================================================================
	// life cycle
	//==================================================================

	/** Binds 127.0.0.1 on a free port and starts serving. */
	public synchronized GameServer start() {
		if (http != null) {
			return this;
		}
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public synchronized int port() {
		return http == null ? -1 : http.getAddress().getPort();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
			pool = null;
		}
	}

	/** http://127.0.0.1:port */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/**
	 * The value of the launch extra "host": the SDK takes it as the whole URL it posts the
	 * interfaces to (UKStorageIni.getHost / UKNetworkListener._url), so it is a full URL.
	 */
	public String host() {
		return baseUrl() + API_PATH;
	}

	//==================================================================
	// test controls
	//==================================================================

	/** The next answer of interface ifId (e.g. 3003) carries if_result code and is not processed. */
	public synchronized void failNext(int ifId, String code) {
		failNext.put(ifId, code);
	}

	/** The next answer of interface ifId is signed with a wrong X-UNI-HASH (ifId 0: any interface). */
	public void breakNextHash(int ifId) {
		breakNextHash(ifId, 1);
	}

	/** The next times answers of ifId are signed wrongly (the SDK retries a bad hash 4 times by itself). */
	public synchronized void breakNextHash(int ifId, int times) {
		breakHash.put(ifId, times);
	}

	/** The next resource part served has one byte changed (its CRC32 no longer matches). */
	public synchronized void damageNextPart() {
		damageNextPart = true;
	}

	/** The next resource part (HEAD and GET) is served 1024 bytes short. */
	public synchronized void shortenNextPart() {
		shortNextPart = true;
	}

	/** While on, every request for the resource file is answered by closing the connection. */
	public synchronized void refuseResource(boolean refuse) {
		refuseResource = refuse;
	}

	/** While on, 15000 answers a list with no entries ("1" alone). */
	public synchronized void emptyResList(boolean empty) {
		emptyResList = empty;
	}

	/** Overrides the machine's setting that 6001 / 6002 give (0: back to the data files). */
	public synchronized void setMachineSetting(int setting) {
		machineSetting = setting;
	}

	/** News window in days from today: start inclusive, end exclusive (default -1, 7). */
	public synchronized void setNewsWindow(int startOffsetDays, int endOffsetDays) {
		newsStartOffset = startOffsetDays;
		newsEndOffset = endOffsetDays;
	}

	/** Body of the last request of interface ifId (15000: its query), or null. */
	public synchronized String lastRequest(int ifId) {
		return lastRequest.get(ifId);
	}

	public synchronized int requestCount(int ifId) {
		return requestCount.getOrDefault(ifId, 0);
	}

	/** Every 2000 (settlement) request body received, oldest first. */
	public synchronized List<String> settlements() {
		return new ArrayList<>(settlements);
	}

	/** Count the server keeps of item itemId (-1 if unknown). */
	public synchronized int itemCount(int itemId) {
		JSONObject item = items.get(itemId);
		return item == null ? -1 : item.optInt("item_n");
	}

	public synchronized Map<Integer, Integer> itemCounts() {
		Map<Integer, Integer> m = new LinkedHashMap<>();
		for (Map.Entry<Integer, JSONObject> e : items.entrySet()) {
			m.put(e.getKey(), e.getValue().optInt("item_n"));
		}
		return m;
	}

	/** The progress of an event as last settled (2000), or null. */
	public synchronized String eventProgress(int eventId) {
		JSONObject p = eventProgress.get(eventId);
		return p == null ? null : p.toString();
	}

	public int resourcePartCount() {
		return partSize.length;
	}

	public long resourceSize() {
		long total = 0;
		for (int s : partSize) {
			total += s;
		}
		return total;
	}

	//==================================================================
	// HTTP
	//==================================================================

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(method)) {
				handleApi(ex);
			} else if (path.equals(RESLIST_PATH)) {
				handleResList(ex);
			} else if (path.startsWith("/res/")) {
				handlePart(ex, path.substring("/res/".length()));
			} else if (path.startsWith("/img/item/") && path.endsWith(".png")) {
				String kind = path.substring("/img/item/".length(), path.length() - 4);
				String color = iconColors.get(kind);
				if (color == null) {
					send(ex, 404, "text/plain", bytes("no such icon"));
				} else {
					send(ex, 200, "image/png", png(kind, 80, 80, color));
				}
			} else if (path.equals("/sp/in_app_news/307a.dat")) {
				send(ex, 200, "text/plain; charset=UTF-8", bytes(newsData()));
			} else if (path.startsWith("/sp/in_app_news/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path, 600, 150, "#1B2A6B"));
			} else if (path.startsWith("/sp/") || path.startsWith("/hall") || path.startsWith("/soundpack")) {
				send(ex, 200, "text/html; charset=UTF-8",
						bytes("<html><body><p>stand-in page " + path + "</p></body></html>"));
			} else {
				send(ex, 404, "text/plain", bytes("not found"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", bytes(String.valueOf(e)));
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	//==================================================================
	// JSON interfaces
	//==================================================================

	private void handleApi(HttpExchange ex) throws Exception {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject req;
		JSONObject head;
		int ifId;
		try {
			req = new JSONObject(body);
			head = req.getJSONObject("header");
			ifId = Integer.parseInt(head.getString("if_id"));
		} catch (Exception e) {
			send(ex, 400, "text/plain", bytes("bad request: " + e));
			return;
		}
		JSONObject answer;
		boolean wrongHash;
		synchronized (this) {
			lastRequest.put(ifId, body);
			requestCount.merge(ifId, 1, Integer::sum);
			if (!sign(body).equals(ex.getRequestHeaders().getFirst("X-UNI-HASH"))) {
				answer = error(head, ifId, "100", "リクエストの署名(X-UNI-HASH)が一致しません。");
			} else if (failNext.containsKey(ifId)) {
				answer = error(head, ifId, failNext.remove(ifId), null);
			} else {
				try {
					answer = answer(ifId, req, head);
				} catch (Exception e) {
					e.printStackTrace();
					answer = error(head, ifId, "100", "サーバーで例外が発生しました: " + e);
				}
			}
			wrongHash = takeBreakHash(ifId);
		}
		String text = answer.toString();
		String hash = sign(text);
		if (wrongHash) {
			hash = sign(text + " ");
		}
		ex.getResponseHeaders().set("X-UNI-HASH", hash);
		send(ex, 200, "application/json; charset=UTF-8", bytes(text));
	}

	private boolean takeBreakHash(int ifId) {
		for (int key : new int[] { ifId, 0 }) {
			Integer n = breakHash.get(key);
			if (n != null && n > 0) {
				if (n == 1) {
					breakHash.remove(key);
				} else {
					breakHash.put(key, n - 1);
				}
				return true;
			}
		}
		return false;
	}

	private JSONObject answer(int ifId, JSONObject req, JSONObject head) throws Exception {
		int session = head.optInt("session_code");
		switch (ifId) {
		case 1000: { // start-up
			JSONObject a = header(head, ifId, session, "000");
			String base = baseUrl();
			JSONObject url = new JSONObject();
			url.put("sys_url", base + API_PATH);
			url.put("hall_appli_url", base + "/hall/");
			url.put("resource_list_url", base + RESLIST_PATH + "?app_id=" + head.optString("app_id")
					+ "&resource_ver=" + req.optString("resource_ver"));
			url.put("sound_pack_url", base + "/soundpack/" + head.optString("app_id"));
			a.put("url", url);
			a.put("marquee", marquee(0));
			a.put("sound_pack", config.optString("sound_pack", "0"));
			a.put("news_title", config.optString("news_title", ""));
			a.put("news_msg", config.optString("news_msg", ""));
			a.put("server_dt", now());
			return a;
		}
		case 6000: { // event definition
			JSONObject a = header(head, ifId, session, "000");
			int eventId = req.optInt("event_id");
			JSONObject event = eventFile(eventId);
			if (event != null) {
				JSONObject def = new JSONObject(event.getJSONObject("eventdefinition").toString());
				JSONObject info = def.getJSONObject("info");
				LocalDateTime now = LocalDateTime.now();
				if (!info.has("begin_date")) {
					info.put("begin_date", now.minusDays(event.optInt("days_before", 1)).format(SERVER_DT));
				}
				if (!info.has("end_date")) {
					info.put("end_date", now.plusDays(event.optInt("days_after", 7)).format(SERVER_DT));
				}
				a.put("eventdefinition", def);
			}
			return a;
		}
		case 6001: { // event session (force_f 1: refresh)
			int eventId = req.optInt("event_id");
			JSONObject event = eventFile(eventId);
			if (event == null) {
				return error(head, ifId, "204", null);
			}
			if (req.optInt("force_f") == 1) {
				sessions.remove(session);
			}
			Session s = openSession(eventId, setting(event.optInt("setting_n")));
			JSONObject a = header(head, ifId, s.code, "000");
			a.put("play_session_code", s.code);
			a.put("setting_n", s.setting);
			JSONObject progress = eventProgress.get(eventId);
			JSONObject ev = progress != null ? new JSONObject(progress.toString()) : new JSONObject();
			ev.put("usr_event_id", eventId);
			if (progress == null) {
				ev.put("usr_event_point", 0);
				ev.put("usr_event_data_works", new JSONArray());
				ev.put("usr_event_data_achieves", new JSONArray());
				ev.put("usr_event_data_calculates", new JSONArray());
			}
			a.put("event", ev);
			a.put("item", itemList());
			return a;
		}
		case 6002: { // free (normal play) session
			Session s = openSession(0, setting(0));
			JSONObject a = header(head, ifId, s.code, "000");
			a.put("play_session_code", s.code);
			a.put("setting_n", s.setting);
			a.put("item", itemList());
			return a;
		}
		case 2002: { // resume
			Session s = session(session);
			if (s == null) {
				return error(head, ifId, "202", null);
			}
			JSONObject a = header(head, ifId, session, "000");
			a.put("marquee", marquee(s.eventId));
			a.put("server_dt", now());
			return a;
		}
		case 3001: { // item list
			Session s = sessions.get(session);
			JSONObject a = header(head, ifId, session, "000");
			a.put("item", itemList());
			a.put("marquee", marquee(s == null ? 0 : s.eventId));
			return a;
		}
		case 3002: { // reserve the items being used
			if (session(session) == null) {
				return error(head, ifId, "202", null);
			}
			JSONObject seq = req.getJSONObject("sequence");
			int[] ids = ids(seq.optString("seq_value"));
			Map<Integer, Integer> wanted = new HashMap<>();
			for (int id : ids) {
				wanted.merge(id, 1, Integer::sum);
			}
			for (Map.Entry<Integer, Integer> w : wanted.entrySet()) {
				JSONObject item = items.get(w.getKey());
				if (item == null || item.optInt("item_n") < w.getValue()) {
					return error(head, ifId, "201", null);
				}
			}
			String key = session + ":" + seq.optInt("seq_code");
			reservations.put(key, ids);
			fixedReservations.remove(key);
			return header(head, ifId, session, "000");
		}
		case 3003: { // fix the reservation: the counts go down
			if (session(session) == null) {
				return error(head, ifId, "202", null);
			}
			JSONObject seq = req.getJSONObject("sequence");
			String key = session + ":" + seq.optInt("seq_code");
			int[] ids = reservations.remove(key);
			if (ids == null && !fixedReservations.contains(key)) {
				// no reservation kept: take the ids the request names, if any
				ids = ids(seq.optString("seq_value"));
			}
			if (ids != null) {
				for (int id : ids) {
					JSONObject item = items.get(id);
					if (item != null) {
						item.put("item_n", Math.max(0, item.optInt("item_n") - 1));
					}
				}
				fixedReservations.add(key);
			}
			JSONObject a = header(head, ifId, session, "000");
			a.put("server_dt", now());
			return a;
		}
		case 2000: { // settlement: keep what was sent
			Session s = session(session);
			if (s == null) {
				return error(head, ifId, "202", null);
			}
			settlements.add(req.toString());
			JSONObject ev = req.optJSONObject("event");
			int eventId = s.eventId;
			if (eventId == 0 && ev != null && ev.optInt("usr_event_id") > 0) {
				eventId = ev.optInt("usr_event_id");
			}
			if (eventId > 0 && ev != null) {
				JSONObject progress = new JSONObject(ev.toString());
				progress.put("usr_event_id", eventId); // the event of the play session
				eventProgress.put(eventId, progress);
			}
			return header(head, ifId, session, "000");
		}
		default:
			return error(head, ifId, "100", "未対応のインターフェース " + ifId + " です。");
		}
	}

	/** Header of an answer: values echoed from the request's header, the result and a new s_code. */
	private JSONObject header(JSONObject head, int ifId, int session, String result) throws Exception {
		JSONObject h = new JSONObject();
		h.put("app_id", head.optString("app_id"));
		h.put("if_id", String.valueOf(ifId));
		h.put("if_ver", head.optString("if_ver"));
		h.put("session_code", session);
		h.put("unisiteusr", head.optString("unisiteusr"));
		h.put("if_result", result);
		h.put("s_code", String.format("%016x", (nextScode++) * 0x9E3779B97F4A7C15L));
		JSONObject a = new JSONObject();
		a.put("header", h);
		return a;
	}

	private JSONObject error(JSONObject head, int ifId, String code, String msg) throws Exception {
		JSONObject a = header(head, ifId, head.optInt("session_code"), code);
		JSONArray text = config.optJSONObject("errors") == null ? null
				: config.getJSONObject("errors").optJSONArray(code);
		JSONObject e = new JSONObject();
		e.put("err_title", text != null ? text.getString(0) : "エラー");
		e.put("err_msg", msg != null ? msg : text != null ? text.getString(1) : "エラーが発生しました。(" + code + ")");
		a.put("error", e);
		return a;
	}

	private Session openSession(int eventId, int setting) {
		Session s = new Session(nextSession++, eventId, setting);
		sessions.put(s.code, s);
		return s;
	}

	/**
	 * The session a request names. A code this server did not issue (e.g. play data saved during
	 * an earlier run) is taken on as a free session; only 0 (no session) is refused.
	 */
	private Session session(int code) {
		if (code <= 0) {
			return null;
		}
		return sessions.computeIfAbsent(code, c -> new Session(c, 0, setting(0)));
	}

	private int setting(int fromEvent) {
		if (machineSetting > 0) {
			return machineSetting;
		}
		return fromEvent > 0 ? fromEvent : config.optInt("setting_n", 4);
	}

	private JSONArray itemList() throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject src : items.values()) {
			if (src.optInt("item_n") <= 0) {
				continue; // used up: no longer the user's
			}
			JSONObject i = new JSONObject();
			i.put("item_id", src.getInt("item_id"));
			i.put("item_name", src.getString("item_name"));
			i.put("item_detail", src.optString("item_detail"));
			i.put("item_genre", src.getInt("item_genre"));
			i.put("item_type", src.getJSONArray("item_type"));
			i.put("item_e_t", src.optString("item_e_t", "2030-12-31"));
			i.put("item_play_cnt", src.optInt("item_play_cnt", 0));
			i.put("item_e_n", src.optInt("item_e_n", 1));
			i.put("item_expire", src.optString("item_expire", "2030-12-31"));
			i.put("item_usable", src.has("item_usable") ? src.getJSONArray("item_usable") : new JSONArray().put(0));
			i.put("item_n", src.getInt("item_n"));
			i.put("item_setting", src.optInt("item_setting", 0));
			i.put("item_param_s", src.optString("item_param_s", ""));
			i.put("item_image_url", baseUrl() + "/img/item/" + src.getString("icon") + ".png");
			i.put("item_view_group", src.optInt("item_view_group", 0));
			list.put(i);
		}
		return list;
	}

	/** Marquee lines of server.json, plus the event's line for an event session. */
	private JSONArray marquee(int eventId) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray lines = config.optJSONArray("marquee");
		for (int i = 0; lines != null && i < lines.length(); i++) {
			out.put(marqueeLine(lines.getJSONObject(i)));
		}
		JSONObject event = eventId > 0 ? eventFile(eventId) : null;
		if (event != null && event.optJSONObject("marquee") != null) {
			out.put(marqueeLine(event.getJSONObject("marquee")));
		}
		return out;
	}

	private static JSONObject marqueeLine(JSONObject src) throws Exception {
		LocalDateTime now = LocalDateTime.now();
		JSONObject m = new JSONObject();
		m.put("marquee_msg", src.getString("msg"));
		m.put("marquee_count", src.optInt("count", -1));
		m.put("marquee_blanktime", src.optInt("blank", 5));
		m.put("marquee_start", src.optString("start", now.minusHours(1).format(MARQUEE_DT)));
		m.put("marquee_end", src.optString("end", now.plusDays(7).format(MARQUEE_DT)));
		return m;
	}

	private JSONObject eventFile(int eventId) throws Exception {
		if (eventId <= 0) {
			return null;
		}
		Path f = dataDir.resolve("event_" + eventId + ".json");
		return Files.exists(f) ? readJson(f.getFileName().toString()) : null;
	}

	private static int[] ids(String csv) {
		List<Integer> out = new ArrayList<>();
		for (String s : csv.split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(Integer.parseInt(s.trim()));
			}
		}
		int[] a = new int[out.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = out.get(i);
		}
		return a;
	}

	private static String now() {
		// the SDK parses server_dt in the device's default time zone (UKUtilOther.getTimeToDate)
		return LocalDateTime.now().format(SERVER_DT);
	}

	/** X-UNI-HASH of a body: Base64(HMAC-SHA1(hash_key, UTF-8 bytes)), as UKUtilCrypt.hash. */
	public String sign(String body) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(hashKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	//==================================================================
	// 15000: resource list and the resource file's parts
	//==================================================================

	private void handleResList(HttpExchange ex) throws IOException {
		int parts;
		synchronized (this) {
			parts = emptyResList ? 0 : partSize.length;
			String query = ex.getRequestURI().getRawQuery();
			lastRequest.put(15000, query == null ? "" : query);
			requestCount.merge(15000, 1, Integer::sum);
			String code = failNext.remove(15000);
			if (code != null) {
				// the list has no if_result: a first line other than "1" is what the SDK rejects
				send(ex, 200, "text/plain; charset=UTF-8", bytes("0\n"));
				return;
			}
		}
		StringBuilder sb = new StringBuilder("1\n");
		int type = config.optInt("resource_type", 0);
		for (int i = 0; i < parts; i++) {
			sb.append(resFile).append(',').append(type).append(',')
					.append(baseUrl()).append("/res/").append(resFile).append('/').append(i).append('\n');
		}
		send(ex, 200, "text/plain; charset=UTF-8", bytes(sb.toString()));
	}

	private void handlePart(HttpExchange ex, String rest) throws IOException {
		int slash = rest.lastIndexOf('/');
		int part = -1;
		if (slash > 0 && rest.substring(0, slash).equals(resFile)) {
			try {
				part = Integer.parseInt(rest.substring(slash + 1));
			} catch (NumberFormatException ignored) {
			}
		}
		if (part < 0 || part >= partSize.length) {
			send(ex, 404, "text/plain", bytes("no such part"));
			return;
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		boolean damaged = false;
		int size = partSize[part];
		synchronized (this) {
			if (refuseResource) {
				ex.close(); // connection dropped without an answer
				return;
			}
			if (shortNextPart || shortPart == part) {
				size -= SHORT_BY;
				shortNextPart = false;
				shortPart = head ? part : -1;
			}
			if (!head && damageNextPart) {
				damageNextPart = false;
				damaged = true;
			}
		}
		Headers h = ex.getResponseHeaders();
		h.set("Content-Type", "application/octet-stream");
		h.set("Accept-Ranges", "bytes");
		if (head) {
			h.set("Content-Length", String.valueOf(size));
			ex.sendResponseHeaders(200, -1);
			ex.close();
			return;
		}
		long from = 0;
		long to = size - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		int status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] se = range.substring(6).split("-", 2);
			from = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
			if (se.length > 1 && !se[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(se[1].trim()));
			}
			if (from > to) {
				h.set("Content-Range", "bytes */" + size);
				ex.sendResponseHeaders(416, -1);
				ex.close();
				return;
			}
			status = 206;
			h.set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		byte[] tail = tail(part);
		ex.sendResponseHeaders(status, to - from + 1);
		try (OutputStream out = ex.getResponseBody()) {
			writePart(out, part, from, to + 1, tail, damaged);
		}
		ex.close();
	}

	/** The whole resource file, all parts in order (what a finished download leaves on the device). */
	public void writeResource(OutputStream out) throws IOException {
		for (int part = 0; part < partSize.length; part++) {
			writePart(out, part, 0, partSize[part], tail(part), false);
		}
	}

	/** Bytes [from, to) of part: filler text, then the 4 bytes that force the CRC32. */
	private void writePart(OutputStream out, int part, long from, long to, byte[] tail, boolean damaged)
			throws IOException {
		byte[] line = filler(part);
		int full = partSize[part];
		byte[] buf = new byte[64 * 1024];
		long pos = from;
		while (pos < to) {
			int n = (int) Math.min(buf.length, to - pos);
			for (int i = 0; i < n; i++) {
				long p = pos + i;
				buf[i] = p >= full - 4 ? tail[(int) (p - (full - 4))] : line[(int) (p % line.length)];
				if (damaged && p == full / 2) {
					buf[i] ^= 0x5A;
				}
			}
			out.write(buf, 0, n);
			pos += n;
		}
	}

	private static byte[] filler(int part) {
		return String.format("ue0307 stand-in resource part %03d\n", part).getBytes(StandardCharsets.US_ASCII);
	}

	/** Last 4 bytes of a part, solved once so that CRC32(part) equals the ResCRC value. */
	private byte[] tail(int part) {
		return partTail.computeIfAbsent(part, p -> {
			byte[] line = filler(p);
			int body = partSize[p] - 4;
			CRC32 crc = new CRC32();
			byte[] buf = new byte[64 * 1024];
			for (int pos = 0; pos < body;) {
				int n = Math.min(buf.length, body - pos);
				for (int i = 0; i < n; i++) {
					buf[i] = line[(pos + i) % line.length];
				}
				crc.update(buf, 0, n);
				pos += n;
			}
			crc.update(new byte[4]);
			return forceCrc((int) crc.getValue(), (int) partCrc[p]);
		});
	}

	/**
	 * CRC32 is affine over GF(2): CRC(prefix || t) = CRC(prefix || 0000) ^ L(t), with L linear and
	 * independent of the prefix. L's 32 columns come from java.util.zip.CRC32 on single-bit
	 * 4-byte inputs; solving L(t) = want ^ CRC(prefix || 0000) by Gaussian elimination gives t.
	 */
	public static byte[] forceCrc(int crcWithZeroTail, int want) {
		CRC32 c = new CRC32();
		c.update(new byte[4]);
		int zero = (int) c.getValue();
		int[] basis = new int[32];
		int[] combo = new int[32];
		for (int i = 0; i < 32; i++) {
			byte[] b = new byte[4];
			b[i >> 3] = (byte) (1 << (i & 7));
			c.reset();
			c.update(b);
			int v = (int) c.getValue() ^ zero;
			int m = 1 << i;
			for (int bit = 31; bit >= 0 && v != 0; bit--) {
				if ((v >>> bit & 1) == 0) {
					continue;
				}
				if (basis[bit] == 0) {
					basis[bit] = v;
					combo[bit] = m;
					break;
				}
				v ^= basis[bit];
				m ^= combo[bit];
			}
		}
		int rest = want ^ crcWithZeroTail;
		int t = 0;
		for (int bit = 31; bit >= 0; bit--) {
			if ((rest >>> bit & 1) != 0) {
				rest ^= basis[bit];
				t ^= combo[bit];
			}
		}
		return new byte[] { (byte) t, (byte) (t >>> 8), (byte) (t >>> 16), (byte) (t >>> 24) };
	}

	//==================================================================
	// news, images, data files
	//==================================================================

	private String newsData() throws IOException {
		LocalDate today = LocalDate.now();
		String start;
		String end;
		synchronized (this) {
			start = today.plusDays(newsStartOffset).format(NEWS_DT);
			end = today.plusDays(newsEndOffset).format(NEWS_DT);
		}
		StringBuilder sb = new StringBuilder();
		for (String line : Files.readAllLines(dataDir.resolve("news_307a.dat"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#")) {
				continue;
			}
			sb.append(line.replace("{START}", start).replace("{END}", end)).append('\n');
		}
		return sb.toString();
	}

	private byte[] png(String key, int w, int h, String color) {
		return pngCache.computeIfAbsent(key, k -> {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.decode(color).getRGB();
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}

	private JSONObject readJson(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static final class Session {
		final int code;
		final int eventId;
		final int setting;

		Session(int code, int eventId, int setting) {
			this.code = code;
			this.eventId = eventId;
			this.setting = setting;
		}
	}
}
