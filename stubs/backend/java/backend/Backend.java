/*
 * Stand-in for the app's backend (the mytv/... server, its H5 pages, images and apk downloads).
 * A small HTTP server on 127.0.0.1 that the app reaches through the JVM proxy setting
 * (http.proxyHost/http.proxyPort): it answers by path whatever host a request names, also in the V6
 * gateway form /<host>/mytv/.... HTTPS comes the same way (https.proxyHost/https.proxyPort =
 * httpsProxyPort()): the tunnel a CONNECT opens ends at its TLS side, whose certificate (backend/tls.p12,
 * for the hosts the app fetches over https) the JVM trusts through trust(). It works on the seed data it ships (backend/seed.json) and keeps what
 * the app writes in memory, in the public fields below. Every JSON answer is the envelope
 * {"success":"1"|"0","errorCode":null|"<code>","result":[...]}, business errors as HTTP 200.
 * Error codes: 11001 bad phone, 11002 phone already registered, 11003 phone not registered,
 * 11004 wrong SMS code or session, 11005 wrong password, 11006 missing or bad field,
 * 11008 unknown token, 11010 token replaced by a later login, 11011 no such id.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend {

	// ---- state (readable by runs and tests) ----
	public static class User {
		public String id, phone, password /* MD5 hex */, name = "", sex = "", school_name = "", avatar_url = "";
		public String alias = "", registration_id = "", agent = "", identification = "", token;

		public String informationStatus() {
			return name.isEmpty() || sex.isEmpty() || school_name.isEmpty() || avatar_url.isEmpty() ? "0" : "1";
		}
	}

	public static class Session {
		public String id, phone, type, code;
	}

	public static class HistoryEntry {
		public String videoKey;
		public long time;
	}

	public static class ViewLog {
		public String id, videoId, networkType, userId;
		public long start, end;
	}

	public static class Point {
		public int type, score;
		public long time;
	}

	public static class Feedback {
		public String userId, info;
		public long time;
	}

	public static class Version {
		public String version, url, info;
	}

	/** Users by phone. */
	public final Map<String, User> users = new ConcurrentHashMap<>();
	/** Live tokens → user id; tokens replaced by a later login stay in oldTokens. */
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	public final Set<String> oldTokens = ConcurrentHashMap.newKeySet();
	/** Last SMS code sent to each phone (no SMS leaves here). */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	/** Sessions by JSESSIONID. */
	public final Map<String, Session> sessions = new ConcurrentHashMap<>();
	/** History by user id, newest first. */
	public final Map<String, List<HistoryEntry>> history = new ConcurrentHashMap<>();
	public final List<ViewLog> viewLogs = new CopyOnWriteArrayList<>();
	/** Sign-in days ("yyyy-MM-dd") by user id. */
	public final Map<String, Set<String>> signIns = new ConcurrentHashMap<>();
	/** Point rows by user id, oldest first. */
	public final Map<String, List<Point>> points = new ConcurrentHashMap<>();
	public final List<Feedback> feedback = new CopyOnWriteArrayList<>();
	/** Rows of mytv/openApp/add (installs / app opens) and mytv/make/insertMake, as sent. */
	public final List<Map<String, String>> openApps = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> makes = new CopyOnWriteArrayList<>();
	/** Uploaded avatars by file name (served under mytv/avatar/), and the last one uploaded. */
	public final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
	public volatile byte[] lastAvatar;
	/** URLs of the apk files fetched ("https://" for those fetched through the TLS side). */
	public final List<String> apkDownloads = new CopyOnWriteArrayList<>();
	/** The latest version offered, the start-page image ("" = none) and whether the V6 probe images answer 200. */
	public final Version version;
	public volatile String startPage;
	public volatile boolean v6 = true;

	// ---- seed ----
	static class Video {
		String id, name, type, cat = "", area = "", areaName = "", classifyName = "", letvId = "", mmsId = "";
		String score = "", year = "", createTime = "", recommend = "", synopsis = "";
		List<String> classify = new ArrayList<>(), people = new ArrayList<>();
		int episodes, pageView;
		boolean teleplay, postponed;
		Integer liveStart, liveEnd;
		transient List<Episode> eps = new ArrayList<>();
		transient List<Person> persons = new ArrayList<>();
		transient String url, varietyId = "";
	}

	static class Episode {
		String episode, vIdeoId, vIdeoName, vIdeo_url, mmsId, synopsis, cover;
		int pageView;
	}

	static class Person {
		String user_type_name, user_name, img_url;
	}

	static class Module {
		String name, top;
		List<String> items;
	}

	static class Seed {
		String imgBase, startPage;
		Version version;
		List<Map<String, Object>> rules;
		List<Map<String, String>> users;
		List<String> hotWords, banners, recommend, cdnSchools;
		List<Module> modules;
		List<Video> videos;
	}

	static final String[] CATS = {"全景", "综艺", "电视剧", "电影", "动漫", "音乐", "短视频", "直播"};
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final Seed seed;
	final Map<String, Video> videos = new LinkedHashMap<>();
	final long t0 = System.currentTimeMillis();
	final Random rnd = new Random();
	int nextUser = 10001, nextLog = 1, nextRow = 1;
	HttpServer server;
	HttpsServer https;
	ServerSocket tunnel;

	public static void main(String[] args) {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend listening on 127.0.0.1:" + b.port() + " (use it as HTTP proxy: curl -x 127.0.0.1:"
				+ b.port() + " http://tv.host.example/mytv/sift/top); https proxy port " + b.httpsProxyPort());
	}

	public static Backend start(int port) {
		try {
			Backend b = new Backend();
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			b.server.createContext("/", b::handle);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			});
			b.server.setExecutor(pool);
			b.server.start();
			b.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			b.https.setHttpsConfigurator(new HttpsConfigurator(b.tls(true)));
			b.https.createContext("/", b::handle);
			b.https.setExecutor(pool);
			b.https.start();
			b.tunnel = new ServerSocket(0, 50, b.server.getAddress().getAddress());
			pool.execute(() -> b.tunnels(pool));
			return b;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The port to give as https.proxyPort. */
	public int httpsProxyPort() {
		return tunnel.getLocalPort();
	}

	/** A TLS context trusting the stand-in's certificate (for HttpsURLConnection.setDefaultSSLSocketFactory). */
	public SSLContext trust() {
		return tls(false);
	}

	SSLContext tls(boolean server) {
		try {
			char[] pass = "backend".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(Backend.class.getResourceAsStream("/backend/tls.p12"), pass);
			SSLContext c = SSLContext.getInstance("TLS");
			if (server) {
				KeyManagerFactory k = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				k.init(ks, pass);
				c.init(k.getKeyManagers(), null, null);
			} else {
				TrustManagerFactory t = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				t.init(ks);
				c.init(null, t.getTrustManagers(), null);
			}
			return c;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers each CONNECT with 200 and joins the tunnel to the TLS side. */
	void tunnels(ExecutorService pool) {
		while (true) {
			try {
				Socket s = tunnel.accept();
				pool.execute(() -> {
					try (Socket c = s; Socket tls = new Socket("127.0.0.1", https.getAddress().getPort())) {
						InputStream in = c.getInputStream();
						for (int n = 0, ch; n < 4 && (ch = in.read()) >= 0;) n = ch == "\r\n".charAt(n % 2) ? n + 1 : ch == '\r' ? 1 : 0;
						c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						pool.execute(() -> pipe(tls, c));
						pipe(c, tls);
					} catch (IOException e) {
						// the tunnel ends with either side
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// closed
		}
	}

	Backend() {
		seed = GSON.fromJson(new InputStreamReader(Backend.class.getResourceAsStream("/backend/seed.json"),
				StandardCharsets.UTF_8), Seed.class);
		version = seed.version;
		startPage = seed.startPage;
		for (Video v : seed.videos) {
			videos.put(v.id, v);
			String host = v.type.replace("VIDEO_TYPE_", "").toLowerCase() + ".site.example";
			String base = v.type.matches("VIDEO_TYPE_(NORMAL|PANORAMA)") ? "http://media.host.example/mytv/video/" + v.id
					: "http://" + host + "/play/" + v.id;
			for (int n = 1; n <= v.episodes; n++) {
				Episode e = new Episode();
				e.episode = String.valueOf(n);
				e.vIdeoId = v.id + "e" + n;
				e.vIdeoName = v.name + (v.cat.equals("1") ? " 第" + n + "期" : " 第" + n + "集");
				e.vIdeo_url = base + "/" + n + ".html";
				e.mmsId = v.mmsId.isEmpty() ? "" : v.mmsId + "_" + n;
				e.synopsis = v.name + "第" + n + "部分：" + v.synopsis;
				e.pageView = v.pageView / v.episodes * n;
				e.cover = seed.imgBase + e.vIdeoId + "_cover.png";
				v.eps.add(e);
			}
			v.url = !v.eps.isEmpty() ? v.eps.get(v.eps.size() - 1).vIdeo_url
					: base + (v.type.matches("VIDEO_TYPE_(NORMAL|PANORAMA)") ? ".mp4" : ".html");
			if (v.type.equals("VIDEO_TYPE_LETV") && v.cat.equals("1") && !v.eps.isEmpty())
				v.varietyId = v.eps.get(v.eps.size() - 1).vIdeoId;
			for (String p : v.people) {
				Person person = new Person();
				person.user_type_name = p.substring(0, p.indexOf(':'));
				person.user_name = p.substring(p.indexOf(':') + 1);
				person.img_url = seed.imgBase + v.id + "_p" + v.persons.size() + "_avatar.png";
				v.persons.add(person);
			}
		}
		for (Map<String, String> s : seed.users) {
			User u = new User();
			u.id = s.get("id");
			u.phone = s.get("phone");
			u.password = md5(s.get("password"));
			u.name = s.getOrDefault("name", "");
			u.sex = s.getOrDefault("sex", "");
			u.school_name = s.getOrDefault("school_name", "");
			u.avatar_url = s.getOrDefault("avatar_url", "");
			users.put(u.phone, u);
			nextUser = Math.max(nextUser, Integer.parseInt(u.id) + 1);
		}
	}

	/** A token for a registered phone, as a login would give it (for runs and tests that start logged in). */
	public synchronized String issueToken(String phone) {
		return token(users.get(phone));
	}

	// ---- HTTP ----
	static class Req {
		String method, path;
		Map<String, String> p = new LinkedHashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();
		HttpExchange ex;

		String get(String k) {
			return p.getOrDefault(k, "");
		}

		String header(String k) {
			return ex.getRequestHeaders().getFirst(k);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.ex = ex;
			r.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			String[] seg = path.split("/");
			if (seg.length > 2 && seg[1].contains(".")) path = path.substring(seg[1].length() + 1);
			r.path = path.startsWith("/") ? path.substring(1) : path;
			parseForm(ex.getRequestURI().getRawQuery(), r.p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) parseMultipart(body, ct, r);
			else parseForm(new String(body, StandardCharsets.UTF_8), r.p);
			synchronized (this) {
				route(r);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	void route(Req r) throws IOException {
		String path = r.path;
		if (path.matches("(?i).*\\.(jpe?g|png)")) {
			image(r);
			return;
		}
		if (path.toLowerCase().endsWith(".apk")) {
			apkDownloads.add((r.ex instanceof HttpsExchange ? "https://" : "http://") + r.header("Host") + "/" + path);
			send(r.ex, 200, "application/vnd.android.package-archive", apk(path));
			return;
		}
		if (path.equals("mytv/jsp/H5/rule.jsp")) {
			html(r, ruleHtml());
			return;
		}
		if (path.equals("mytv/jsp/H5/share.jsp")) {
			html(r, shareHtml(r.get("recommenderId")));
			return;
		}
		Object out = json(r);
		if (out == null) send(r.ex, 404, "text/plain", ("no such path: " + r.method + " /" + path).getBytes(StandardCharsets.UTF_8));
		else send(r.ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
	}

	Object json(Req r) {
		Matcher sort = Pattern.compile("mytv/sort/(\\w+)/video").matcher(r.path);
		if (r.method.equals("GET") && sort.matches()) return sortList(sort.group(1), r);
		switch (r.method + " " + r.path) {
		case "GET ": return err("11006");
		case "POST mytv/sms/send": return sms(r);
		case "POST mytv/login": return login(r);
		case "POST mytv/user/add": return register(r);
		case "POST mytv/user/password/forget": return forget(r);
		case "POST mytv/user/password/modify": return modify(r);
		case "POST mytv/logout": return logout(r);
		case "GET mytv/user": return profile(r);
		case "POST mytv/user": return updateProfile(r);
		case "POST mytv/user/avatar": return avatar(r);
		case "POST mytv/score/insertScore4Login": return loginPoints(r);
		case "POST mytv/signin": return signIn(r);
		case "GET mytv/score/getScore": return score(r);
		case "GET mytv/getIntegraRule": return ok(list(map("rule_text", ruleText())));
		case "POST mytv/make/insertMake": return ok(list(map("id", row(makes, r))));
		case "POST mytv/openApp/add": return ok(list(map("id", row(openApps, r))));
		case "GET mytv/startpage": return ok(list(map("img_url", startPage)));
		case "GET mytv/set/version": return ok(list(map("version", version.version, "url", version.url, "info", version.info)));
		case "POST mytv/set/feedback": return feedback(r);
		case "GET mytv/history": return historyList(r);
		case "POST mytv/history": return historyAdd(r);
		case "POST mytv/history/clear": return historyClear(r);
		case "GET mytv/videoLog/insert": return logInsert(r);
		case "GET mytv/videoLog/update": return logUpdate(r);
		case "GET mytv/sift/module": return modules(r);
		case "GET mytv/sift/top": return banners();
		case "GET mytv/sift/search/hot": return hotWords();
		case "POST mytv/sift/search": return search(r);
		case "GET mytv/video/recommend": return recommend();
		case "GET mytv/playPage/findByVideoId": return playPage(r);
		case "GET mytv/braroTo/variety/info": return variety(r);
		case "GET mytv/braroTo/album/info": return album(r);
		case "GET mytv/braroTo/vod/info": return vod(r);
		case "GET mytv/braroTo/live/info": return live(r);
		case "GET mytv/braroTo": return letvIndex();
		case "GET mytv/school/cdn": return cdnSchools();
		default: return null;
		}
	}

	// ---- account ----
	Object sms(Req r) {
		String phone = r.get("phone"), type = r.get("type");
		if (!phone.matches("1\\d{10}")) return err("11001");
		if (!type.matches("zhuce|wangji|xiugai")) return err("11006");
		boolean known = users.containsKey(phone);
		if (type.equals("zhuce") && known) return err("11002");
		if (!type.equals("zhuce") && !known) return err("11003");
		Session s = new Session();
		s.id = hex(16);
		sessions.put(s.id, s);
		s.phone = phone;
		s.type = type;
		s.code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(phone, s.code);
		System.out.println("backend: SMS code for " + phone + " (" + type + "): " + s.code);
		r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
		return ok(list());
	}

	String cookieSession(Req r) {
		Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(String.valueOf(r.header("Cookie")));
		return m.find() ? m.group(1) : "";
	}

	/** Null when the request's session holds a code of this type for userName that equals ucode; else the error code. */
	String checkCode(Req r, String type) {
		Session s = sessions.get(cookieSession(r));
		if (s == null || s.code == null || !type.equals(s.type) || !s.phone.equals(r.get("userName"))
				|| !s.code.equals(r.get("ucode"))) return "11004";
		s.code = null;
		return null;
	}

	String password(Req r) {
		String pw = r.get("passWord");
		return r.get("encode").equals("1") ? pw.toLowerCase() : md5(pw);
	}

	Object login(Req r) {
		User u = users.get(r.get("userName"));
		if (u == null) return err("11003");
		if (!u.password.equals(password(r))) return err("11005");
		return loggedIn(u, r);
	}

	Object register(Req r) {
		String phone = r.get("userName");
		if (!phone.matches("1\\d{10}")) return err("11001");
		if (users.containsKey(phone)) return err("11002");
		if (r.get("passWord").isEmpty()) return err("11006");
		String e = checkCode(r, "zhuce");
		if (e != null) return err(e);
		User u = new User();
		u.id = String.valueOf(nextUser++);
		u.phone = phone;
		u.password = password(r);
		u.identification = r.get("identification");
		users.put(phone, u);
		return loggedIn(u, r);
	}

	Object loggedIn(User u, Req r) {
		u.alias = r.get("alias");
		u.registration_id = r.get("registration_id");
		u.agent = r.get("agentType") + " " + r.get("agentString");
		return ok(list(map("token", token(u), "username", u.phone, "id", u.id, "information_status", u.informationStatus())));
	}

	String token(User u) {
		if (u.token != null) {
			tokens.remove(u.token);
			oldTokens.add(u.token);
		}
		u.token = hex(16);
		tokens.put(u.token, u.id);
		return u.token;
	}

	Object forget(Req r) {
		User u = users.get(r.get("userName"));
		return u == null ? err("11003") : newPassword(u, r, "wangji");
	}

	Object modify(Req r) {
		User u = auth(r);
		if (u == null) return denied(r);
		return u.phone.equals(r.get("userName")) ? newPassword(u, r, "xiugai") : err("11006");
	}

	/** Sets u's password from passWord once the request's SMS code of this type checks out. */
	Object newPassword(User u, Req r, String type) {
		if (r.get("passWord").isEmpty()) return err("11006");
		String e = checkCode(r, type);
		if (e != null) return err(e);
		u.password = password(r);
		return ok(list());
	}

	Object logout(Req r) {
		User u = auth(r);
		if (u == null) return denied(r);
		tokens.remove(u.token);
		u.token = null;
		return ok(list());
	}

	User auth(Req r) {
		String id = tokens.get(String.valueOf(r.header("token")));
		return id == null ? null : userById(id);
	}

	Object denied(Req r) {
		return err(oldTokens.contains(String.valueOf(r.header("token"))) ? "11010" : "11008");
	}

	User userById(String id) {
		for (User u : users.values()) if (u.id.equals(id)) return u;
		return null;
	}

	Object profile(Req r) {
		User u = auth(r);
		return u == null ? denied(r) : ok(list(mine(u)));
	}

	Map<String, Object> mine(User u) {
		return map("id", u.id, "username", u.phone, "name", u.name, "sex", u.sex, "school_name", u.school_name,
				"avatar_url", u.avatar_url, "signin_status", signIns.getOrDefault(u.id, Set.of()).contains(day(now())) ? 1 : 0,
				"information_status", u.informationStatus());
	}

	Object updateProfile(Req r) {
		User u = auth(r);
		if (u == null) return denied(r);
		if (r.p.containsKey("name")) u.name = r.get("name").trim();
		if (r.p.containsKey("sex")) u.sex = r.get("sex");
		if (r.p.containsKey("schoolName")) u.school_name = r.get("schoolName").trim();
		return ok(list(mine(u)));
	}

	Object avatar(Req r) {
		User u = auth(r);
		if (u == null) return denied(r);
		byte[] file = r.files.get("file");
		if (file == null || file.length == 0) return err("11006");
		String name = u.id + "_" + now() + ".jpg";
		avatars.put(name, file);
		lastAvatar = file;
		u.avatar_url = "http://img.host.example/mytv/avatar/" + name;
		return ok(list(mine(u)));
	}

	// ---- points, sign-in, feedback, reports ----
	void addPoints(String uid, int type, int score) {
		Point p = new Point();
		p.type = type;
		p.score = score;
		p.time = now();
		points.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(p);
	}

	int rule(String name) {
		for (Map<String, Object> m : seed.rules) if (m.get("name").equals(name)) return ((Number) m.get("score")).intValue();
		return 0;
	}

	Object loginPoints(Req r) {
		User u = userById(r.get("userId"));
		if (u == null) return err("11011");
		int added = 0;
		if (points.getOrDefault(u.id, List.of()).stream().noneMatch(p -> p.type == 4)) {
			added = rule("新用户奖励");
			addPoints(u.id, 4, added);
		}
		return ok(list(added));
	}

	Object signIn(Req r) {
		User u = userById(r.get("userId"));
		if (u == null) return err("11011");
		if (signIns.computeIfAbsent(u.id, k -> ConcurrentHashMap.newKeySet()).add(day(now())))
			addPoints(u.id, 1, rule("每日签到"));
		return ok(list(1));
	}

	Object score(Req r) {
		List<Point> all = new ArrayList<>(points.getOrDefault(r.get("userId"), List.of()));
		Collections.reverse(all);
		List<Object> rows = new ArrayList<>();
		for (Point p : page(all, r, 5)) rows.add(map("type", p.type, "score", p.score, "createTime", map("time", p.time)));
		Map<String, Object> out = ok(rows);
		out.put("sumCount", all.stream().mapToInt(p -> p.score).sum());
		return out;
	}

	String ruleText() {
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> m : seed.rules)
			b.append(b.length() > 0 ? "\n" : "").append(m.get("name")).append("：+").append(((Number) m.get("score")).intValue()).append("积分");
		return b.toString();
	}

	Object feedback(Req r) {
		User u = auth(r);
		if (u == null) return denied(r);
		if (r.get("info").trim().isEmpty()) return err("11006");
		Feedback f = new Feedback();
		f.userId = u.id;
		f.info = r.get("info");
		f.time = now();
		feedback.add(f);
		return ok(list(map("id", String.valueOf(feedback.size()))));
	}

	String row(List<Map<String, String>> rows, Req r) {
		Map<String, String> m = new LinkedHashMap<>(r.p);
		m.put("id", String.valueOf(nextRow++));
		User u = auth(r);
		if (u != null) m.put("userId", u.id);
		rows.add(m);
		return m.get("id");
	}

	// ---- history and view logs ----
	Video resolve(String key) {
		if (videos.containsKey(key)) return videos.get(key);
		for (Video v : videos.values()) for (Episode e : v.eps) if (e.vIdeoId.equals(key)) return v;
		return null;
	}

	Object historyList(Req r) {
		User u = auth(r);
		if (u == null) return denied(r);
		List<Object> rows = new ArrayList<>();
		for (HistoryEntry h : page(history.getOrDefault(u.id, List.of()), r, 10))
			rows.add(map("time", time(h.time), "vIdeoPojo", item(resolve(h.videoKey))));
		return ok(rows);
	}

	Object historyAdd(Req r) {
		User u = auth(r);
		if (u == null) return denied(r);
		String key = r.get("video_key");
		if (resolve(key) == null) return err("11011");
		List<HistoryEntry> l = history.computeIfAbsent(u.id, k -> new CopyOnWriteArrayList<>());
		l.removeIf(h -> h.videoKey.equals(key));
		HistoryEntry h = new HistoryEntry();
		h.videoKey = key;
		h.time = now();
		l.add(0, h);
		return ok(list(map("video_key", key, "time", time(h.time))));
	}

	Object historyClear(Req r) {
		User u = auth(r);
		if (u == null) return denied(r);
		history.remove(u.id);
		return ok(list());
	}

	Object logInsert(Req r) {
		ViewLog l = new ViewLog();
		l.id = String.valueOf(nextLog++);
		l.videoId = r.get("video_id");
		l.networkType = r.get("network_type");
		User u = auth(r);
		l.userId = u == null ? "" : u.id;
		l.start = now();
		viewLogs.add(l);
		return ok(list(map("id", l.id)));
	}

	Object logUpdate(Req r) {
		for (ViewLog l : viewLogs)
			if (l.id.equals(r.get("Id"))) {
				l.end = now();
				return ok(list(map("id", l.id)));
			}
		return err("11011");
	}

	// ---- content ----
	Map<String, Object> item(Video v) {
		return map("id", v.id, "name", v.name, "vIdeoName", v.name, "type", v.type, "vIdeoType", v.cat, "vIdeo_url", v.url,
				"letvId", v.letvId, "mmsId", v.mmsId, "varietyId", v.varietyId, "img_url", img(v.id, "cover"),
				"img_cross", img(v.id, "poster"), "recommend", v.recommend);
	}

	String img(String id, String kind) {
		return seed.imgBase + id + "_" + kind + ".png";
	}

	Object modules(Req r) {
		List<Object> rows = new ArrayList<>();
		for (Module m : page(seed.modules, r, 3)) {
			List<Object> items = new ArrayList<>();
			for (String id : m.items) {
				Video v = videos.get(id);
				items.add(map("img_url_module", img(id, "module"), "recommend", v.recommend, "vIdeoPojo", item(v)));
			}
			rows.add(map("name", m.name, "topVIdeoList", list(map("img_url_top", img(m.top, "top"), "vIdeoPojo", item(videos.get(m.top)))),
					"vIdeoList", items));
		}
		return ok(rows);
	}

	Object banners() {
		List<Object> rows = new ArrayList<>();
		for (String id : seed.banners) {
			Map<String, Object> m = item(videos.get(id));
			m.put("img_url", img(id, "banner"));
			rows.add(m);
		}
		return ok(rows);
	}

	Object sortList(String sortId, Req r) {
		List<Video> all = new ArrayList<>();
		String area = r.get("areaId"), classify = r.get("classifyId");
		for (Video v : videos.values()) {
			boolean inSort = sortId.equals("1") ? v.type.equals("VIDEO_TYPE_PANORAMA")
					: !v.cat.isEmpty() && String.valueOf(Integer.parseInt(v.cat) + 1).equals(sortId);
			if (inSort && (area.isEmpty() || area.equals(v.area)) && (classify.isEmpty() || v.classify.contains(classify)))
				all.add(v);
		}
		List<Object> rows = new ArrayList<>();
		for (Video v : page(all, r, 10)) rows.add(item(v));
		return ok(rows);
	}

	Object hotWords() {
		List<Object> rows = new ArrayList<>();
		for (String w : seed.hotWords) rows.add(map("name", w));
		return ok(rows);
	}

	Object search(Req r) {
		String word;
		try {
			word = new String(Base64.getMimeDecoder().decode(r.get("name").replace(' ', '+')), StandardCharsets.UTF_8).trim();
		} catch (IllegalArgumentException e) {
			return err("11006");
		}
		if (word.isEmpty()) return err("11006");
		List<Video> all = new ArrayList<>();
		for (Video v : videos.values()) if (v.name.toLowerCase().contains(word.toLowerCase())) all.add(v);
		List<Object> rows = new ArrayList<>();
		for (Video v : page(all, r, 10)) {
			Map<String, Object> m = item(v);
			boolean letv = v.type.equals("VIDEO_TYPE_LETV");
			List<Object> mms = new ArrayList<>(), mango = new ArrayList<>();
			for (Episode e : v.eps) {
				if (letv) mms.add(map("vIdeoName", e.vIdeoName, "vIdeoId", e.vIdeoId, "mmsId", e.mmsId, "episode", e.episode));
				else mango.add(map("vIdeoName", e.vIdeoName, "vIdeo_url", e.vIdeo_url, "episode", e.episode));
			}
			m.putAll(map("jump_type", v.cat, "score", v.score, "sort", CATS[v.cat.isEmpty() ? 0 : Integer.parseInt(v.cat)],
					"area", v.areaName, "classify", v.classifyName, "source", source(v), "mangoTeleplay_status", v.teleplay ? "1" : "0",
					"mmsIdList", mms, "mangoTvList", mango, "list", v.persons, "relatedList", v.persons));
			rows.add(m);
		}
		return ok(rows);
	}

	String source(Video v) {
		return v.type.replace("VIDEO_TYPE_", "");
	}

	Object recommend() {
		List<Object> rows = new ArrayList<>();
		for (String id : seed.recommend) rows.add(item(videos.get(id)));
		return ok(rows);
	}

	/** 3 live, 4 postponed, 5 ended, 2 not started, from the seed's minutes relative to the start of this backend. */
	int liveStatus(Video v) {
		if (v.postponed) return 4;
		long now = now();
		return now < t0 + v.liveStart * 60_000L ? 2 : now < t0 + v.liveEnd * 60_000L ? 3 : 5;
	}

	String liveTime(Video v, Integer min) {
		return min == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t0 + min * 60_000L));
	}

	Object playPage(Req r) {
		Video v = videos.get(r.get("Id"));
		if (v == null) return err("11011");
		String label = v.liveStart == null ? "" : new String[] {"", "", "未开始", "直播中", "已延期", "已结束"}[liveStatus(v)];
		// a TV series' episodes come newest first (as they were added); the app sorts them by episode
		List<Episode> eps = new ArrayList<>(v.eps);
		if (v.cat.equals("2")) Collections.reverse(eps);
		return ok(list(map("mangoVIdeoType", v.cat, "img_url", img(v.id, "top"), "source_url", seed.imgBase + "logo_" + source(v) + ".png",
				"vIdeoName", v.name, "vIdeo_url", v.url, "pageView", v.pageView, "area", v.areaName, "synopsis", v.synopsis,
				"score", v.score, "createTime", v.createTime, "createTimeSubYear", v.year, "classify", v.classifyName,
				"liveStatus", label, "liveStartTime", liveTime(v, v.liveStart), "liveEndTime", liveTime(v, v.liveEnd),
				"list", v.persons, "mmsIdList", page(eps, r, 10))));
	}

	Video letv(String letvId, String cat) {
		for (Video v : videos.values())
			if (!letvId.isEmpty() && v.letvId.equals(letvId) && (cat == null || v.cat.equals(cat))) return v;
		return null;
	}

	Object variety(Req r) {
		String vid = r.get("varietyId");
		Video v = letv(r.get("albumId"), "1");
		if (v == null && r.get("albumId").isEmpty() && !vid.isEmpty()) v = resolve(vid);
		if (v == null || !v.cat.equals("1") || v.letvId.isEmpty()) return err(r.get("albumId").isEmpty() && vid.isEmpty() ? "11006" : "11011");
		Episode cur = null;
		for (Episode e : v.eps) if (e.vIdeoId.equals(vid)) cur = e;
		return ok(list(map("varietyName", v.name, "pageView", cur == null ? v.pageView : cur.pageView, "area", v.areaName,
				"synopsis", cur == null ? v.synopsis : cur.synopsis, "list", v.persons, "mmsIdList", v.eps)));
	}

	Object album(Req r) {
		Video v = letv(r.get("albumId"), "2");
		if (v == null) return err(r.get("albumId").isEmpty() ? "11006" : "11011");
		// newest episode first, as updates come in; the app sorts them by episode
		List<Episode> eps = new ArrayList<>(v.eps);
		Collections.reverse(eps);
		return ok(list(map("albumName", v.name, "score", v.score, "pageView", v.pageView, "area", v.areaName,
				"createTimeSubYear", v.year, "synopsis", v.synopsis, "list", v.persons, "mmsIdList", eps)));
	}

	Object vod(Req r) {
		Video v = letv(r.get("videoId"), null);
		if (v == null) return err(r.get("videoId").isEmpty() ? "11006" : "11011");
		return ok(list(map("vIdeoName", v.name, "score", v.score, "pageView", v.pageView, "subCategoryName", v.classifyName,
				"area", v.areaName, "createTime", v.createTime, "createTimeSubYear", v.year, "synopsis", v.synopsis, "list", v.persons)));
	}

	Object live(Req r) {
		Video v = letv(r.get("liveId"), "7");
		if (v == null) return err(r.get("liveId").isEmpty() ? "11006" : "11011");
		return ok(list(map("liveName", v.name, "liveStatus", liveStatus(v), "liveStartTime", liveTime(v, v.liveStart),
				"liveEndTime", liveTime(v, v.liveEnd), "synopsis", v.synopsis, "list", v.persons)));
	}

	Object letvIndex() {
		List<Object> rows = new ArrayList<>();
		for (Video v : videos.values())
			if (!v.letvId.isEmpty()) rows.add(map("letvId", v.letvId, "name", v.name, "vIdeoType", v.cat, "mmsId", v.mmsId));
		return ok(rows);
	}

	/** Schools with the free-traffic (CDN) service. */
	Object cdnSchools() {
		List<Object> rows = new ArrayList<>();
		for (String name : seed.cdnSchools) rows.add(map("school_name", name));
		return ok(rows);
	}

	// ---- pages and files ----
	String ruleHtml() {
		return "<html><head><meta charset=\"utf-8\"><title>积分规则</title></head><body><h3>积分规则</h3><p>"
				+ esc(ruleText()).replace("\n", "<br>") + "</p></body></html>";
	}

	String shareHtml(String recommenderId) {
		User u = userById(recommenderId);
		String who = u == null ? "" : !u.name.isEmpty() ? u.name : u.phone.substring(0, 3) + "****" + u.phone.substring(7);
		return "<html><head><meta charset=\"utf-8\"><title>邀请你加入翘客</title></head><body><h3>"
				+ (who.isEmpty() ? "翘客邀请你一起看校园视频" : "你的好友 " + esc(who) + " 邀请你加入翘客")
				+ "</h3><a href=\"" + esc(version.url) + "\">下载翘客 " + esc(version.version) + "</a></body></html>";
	}

	void html(Req r, String page) throws IOException {
		send(r.ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	final Map<String, byte[]> images = new ConcurrentHashMap<>();

	void image(Req r) throws IOException {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (r.path.endsWith("/img/1472720373289.jpg") && !v6) {
			send(r.ex, 404, "text/plain", "v6 off".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] up = r.path.startsWith("mytv/avatar/") ? avatars.get(name) : null;
		if (up != null) {
			send(r.ex, 200, "image/jpeg", up);
			return;
		}
		String n = name.toLowerCase(), file = n.contains("avatar") ? "avatar.png" : n.contains("poster") ? "poster.png"
				: n.contains("banner") || n.contains("top") ? "banner.png" : n.contains("start") ? "start.png"
				: n.contains("logo") ? "logo.png" : n.endsWith(".png") ? "cover.png" : "photo.jpg";
		byte[] b = images.computeIfAbsent(file, f -> {
			try (InputStream in = Backend.class.getResourceAsStream("/backend/img/" + f)) {
				return in.readAllBytes();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		send(r.ex, 200, file.endsWith(".png") ? "image/png" : "image/jpeg", b);
	}

	byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("version.txt"));
			// The response body is a zip holding only version.txt, with the requested file name
			// and the offered version. Unlike a real Android package, it has no
			// AndroidManifest.xml or code, so it cannot be installed.
			z.write((path.substring(path.lastIndexOf('/') + 1) + "\nlatest " + version.version + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head ? -1 : body.length);
		if (!head) ex.getResponseBody().write(body);
		ex.close();
	}

	// ---- helpers ----
	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			into.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static void parseMultipart(byte[] body, String ct, Req r) {
		String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) r.files.put(name.group(1), bytes);
			else r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
	}

	static <T> List<T> page(List<T> all, Req r, int defNum) {
		int page = num(r.get("limitPage"), 1), n = num(r.get("limitNum"), defNum), from = (page - 1) * n;
		if (page < 1 || n < 1 || from >= all.size()) return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Map<String, Object> ok(List<?> result) {
		return map("success", "1", "errorCode", null, "result", result);
	}

	static Map<String, Object> err(String code) {
		return map("success", "0", "errorCode", code, "result", list());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
		return b.toString();
	}

	public static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
