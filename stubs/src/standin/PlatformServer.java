/* Stand-in for the platform's servers (mobile.gameplatform.example, mport.platform.example, mactive.games.example, ...):
 * one plain HTTP server on this machine's loopback port 80, and HTTPS on 443 for mport.platform.example, reached through
 * the hosts-file setting (stubs/hosts). It answers each request the SDK's actions send, in the shapes they parse, from the
 * request and the data file (system property platform.data, default stubs/platform-data.json), and keeps what the requests
 * change while it runs. Endpoints are told apart by Host header, path and the "method" query parameter. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PlatformServer {

	/** The shared secret the SDK signs partner login and bind with (VelritoLineLoginActivity, VelritoBindActivity). */
	private static final String LINE_LOGIN_KEY = "GET/allGame/linelogin.do";
	/**
	 * Key of the state in the system properties. Robolectric may load this class more than once in one JVM, so the
	 * state (JDK types only) lives in one JVM-wide place; a non-String key keeps it out of the string properties.
	 */
	private static final List<String> HOLDER = Arrays.asList("standin", "PlatformServer");

	private PlatformServer() {
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static void start() {
		Map<String, Object> s = state();
		synchronized (s) {
			if (s.containsKey("started")) {
				return;
			}
			try {
				HttpHandler h = new HttpHandler() {
					@Override
					public void handle(HttpExchange ex) throws IOException {
						serve(ex);
					}
				};
				HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
				http.createContext("/", h);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
				https.createContext("/", h);
				http.start();
				https.start();
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server could not start", e);
			}
			s.put("started", Boolean.TRUE);
		}
	}

	/** Clears what requests changed, the request list and the data overrides (the server keeps running). */
	public static void reset() {
		Map<String, Object> s = state();
		synchronized (s) {
			for (Object v : s.values()) {
				if (v instanceof List) {
					((List<?>) v).clear();
				} else if (v instanceof Map) {
					((Map<?, ?>) v).clear();
				}
			}
		}
	}

	/**
	 * Every request received, oldest first: method, host, path, query, headers (lower-case names), params (form body),
	 * body (raw), status, reply.
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> requests() {
		List<Map<String, Object>> list = (List<Map<String, Object>>) state().get("requests");
		synchronized (list) {
			return new ArrayList<Map<String, Object>>(list);
		}
	}

	/** The requests whose "method" query parameter is name, or whose path ends with name. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> requests(String name) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : requests()) {
			if (name.equals(((Map<String, String>) r.get("query")).get("method")) || ((String) r.get("path")).endsWith(name)) {
				found.add(r);
			}
		}
		return found;
	}

	/**
	 * The running state: users (mid → userid, sessionid, session, ck, key, username, password), assigned (userid →
	 * serverid), questions, invites (uid → invited mids), gifts (uid → levels taken), rankRewards ("uid>uid"), posts, ads,
	 * counts, purchases, tracks (Vpon records), overrides, requests.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> state() {
		Map<Object, Object> props = System.getProperties();
		synchronized (props) {
			Map<String, Object> s = (Map<String, Object>) props.get(HOLDER);
			if (s == null) {
				s = new ConcurrentHashMap<String, Object>();
				for (String k : new String[] { "requests", "questions", "rankRewards", "posts", "ads", "counts", "tracks" }) {
					s.put(k, Collections.synchronizedList(new ArrayList<Object>()));
				}
				for (String k : new String[] { "users", "assigned", "invites", "gifts", "purchases", "overrides" }) {
					s.put(k, Collections.synchronizedMap(new LinkedHashMap<String, Object>()));
				}
				props.put(HOLDER, s);
			}
			return s;
		}
	}

	/**
	 * Overrides one value of the data file until reset(): path like "version.ischeck" or "servers.0.status"; a String
	 * starting with [ or { is read as JSON; null removes the value.
	 */
	public static void setData(String path, Object value) {
		map("overrides").put(path, value);
	}

	/** Customer service answers question id (as the CS staff would); false when there is no such question. */
	public static boolean answerQuestion(int id, String content) {
		Map<String, Object> s = state();
		synchronized (s) {
			Map<String, Object> q = question(id);
			if (q == null) {
				return false;
			}
			addAnswer(q, content, data().optString("csName"), "0");
			q.put("isanswer", 1);
			q.put("edtime", now());
			return true;
		}
	}

	/** Standalone run: starts the server and prints each request. */
	public static void main(String[] args) {
		if (System.getProperty("standin.verbose") == null) {
			System.setProperty("standin.verbose", "true");
		}
		start();
		System.out.println("standin: serving on loopback ports 80 and 443");
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private static SSLContext sslContext() throws Exception {
		char[] pw = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/standin.p12"));
		try {
			ks.load(in, pw);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** One request as received. */
	private static final class Req {
		String method;
		String host;
		String path;
		Map<String, String> query;
		Map<String, String> headers = new LinkedHashMap<String, String>();
		Map<String, String> form = new LinkedHashMap<String, String>();
		String body;

		/** A form-body or query parameter, "" when absent. */
		String p(String name) {
			String v = form.containsKey(name) ? form.get(name) : query.get(name);
			return v == null ? "" : v;
		}

		/** A header, "" when absent. */
		String h(String name) {
			String v = headers.get(name.toLowerCase());
			return v == null ? "" : v;
		}
	}

	/** A reply: status, content type and body. */
	private static final class Reply {
		int status;
		String type;
		byte[] body;
		String text;
		/** An extra response header (name, value), or null. */
		String[] header;

		Reply(int status, String type, String text) {
			this.status = status;
			this.type = type + "; charset=UTF-8";
			this.text = text;
			this.body = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		Map<String, Object> s = state();
		Map<String, Object> rec = new LinkedHashMap<String, Object>();
		Reply reply;
		synchronized (s) {
			try {
				Req r = read(ex);
				rec.put("method", r.method);
				rec.put("host", r.host);
				rec.put("path", r.path);
				rec.put("query", r.query);
				rec.put("headers", r.headers);
				rec.put("params", r.form);
				rec.put("body", r.body);
				reply = route(r);
			} catch (Exception e) {
				reply = new Reply(500, "text/plain", String.valueOf(e));
			}
			rec.put("status", reply.status);
			rec.put("reply", reply.text);
			list("requests").add(rec);
		}
		if (Boolean.getBoolean("standin.verbose")) {
			System.out.println("standin: " + rec.get("method") + " " + rec.get("host") + rec.get("path") + " "
					+ rec.get("query") + " " + rec.get("params") + " -> " + reply.status + " " + reply.text);
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.header != null) {
			ex.getResponseHeaders().set(reply.header[0], reply.header[1]);
		}
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.toLowerCase();
		r.host = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
		r.path = ex.getRequestURI().getPath();
		r.query = decode(ex.getRequestURI().getRawQuery());
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
			r.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		r.body = buf.toString("UTF-8");
		if (r.h("content-type").contains("x-www-form-urlencoded")) {
			r.form = decode(r.body);
		}
		return r;
	}

	private static Map<String, String> decode(String s) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return m;
	}

	private static Reply json(Object o) {
		return new Reply(200, "application/json", o.toString());
	}

	/** The JSONP form the CS parsers cut the object out of. */
	private static Reply callback(JSONObject o) {
		return new Reply(200, "text/javascript", "callback(" + o + ")");
	}

	private static JSONObject o(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	// ---------------------------------------------------------------- routing

	private static Reply route(Req r) throws Exception {
		if (r.path.matches("(?i).*\\.(png|jpe?g|gif)")) {
			return png(r.path);
		}
		if ("www.portal.example".equals(r.host) || "mapps.platform.example".equals(r.host) && r.path.startsWith("/page/")) {
			return new Reply(200, "text/html", "<html><body><h1>" + r.host + r.path + "</h1></body></html>");
		}
		JSONObject d = data();
		String method = r.query.get("method");
		String key = r.host + r.path + (method == null ? "" : "?" + method);
		switch (key) {
		case "madv.gameplatform.example/mobileAdv.do?mobile_adv_saveuse":
			return ad(r);
		case "egdc.gameplatform.example/jsp/mobileMgLang.jsp":
			return language(r, d);
		case "mobile.gameplatform.example/Updol/anVerInfo.do?getAnAppVersionInfo":
			return version(r, d);
		case "mobile.gameplatform.example/allGame.do?anCheckSession":
			return checkSession(r);
		case "mapps.gameplatform.example/interface/getGameRoomNoticeUrl.jsp":
			return notice(r, d);
		case "mport.platform.example/login.do?anPartnerLogin":
			return partnerLogin(r, d);
		case "mport.platform.example/login.do?anPartnerbind":
			return bind(r);
		case "mobile.platform.example/allGame.do?getAnMobileMessage":
			return count(r);
		case "mobile.games.example/allGame.do?anListserver":
			return new Reply(200, "application/json", game(d).equals(r.h("gamecode")) ? d.optJSONArray("servers").toString() : "[]");
		case "mobile.games.example/allGame.do?getNewestAndAssignServer":
			return userServer(r, d);
		case "egdc.platform.example/jsp/andMgLang.jsp":
			return payList(r, d);
		case "mapps.platform.example/interface/csphone/getCsPhone.jsp":
			return json(o("code", "91000", "phoneArr", d.optJSONArray("csPhones")));
		case "csapps.platform.example/question/gameQuestion.do?js_questionMobile":
			return csAsk(r);
		case "csapps.platform.example/question/gameQuestion.do?js_getQuestionListMobile":
			return csList(r);
		case "csapps.platform.example/question/gameQuestion.do?js_getQuestionMobile":
			return csDetail(r);
		case "csapps.platform.example/question/gameQuestion.do?js_answerMobile":
			return csReply(r);
		case "csapps.platform.example/question/gameQuestion.do?js_mobile_givemark":
			return csMark(r);
		case "mactive.games.example/line.do?getGameUserInfo":
			return rankScores(r, d);
		case "mactive.games.example/line.do?rankingReward":
			return rankReward(r, d);
		case "mactive.games.example/line.do?getRewardInfo":
			return rankRewardInfo(r, d);
		case "mactive.platform.example/line.do?getConfigInfo":
			return inviteConfig(r, d);
		case "mactive.platform.example/line.do?inviteReward":
			return inviteReward(r, d);
		case "mactive.platform.example/line.do?sendInviteProps":
			return inviteGift(r, d);
		case "api.example/line.do?timeline":
			return timeline(r);
		case "mport.platform.example/pay.do?anGooglePay":
			return googlePay(r);
		case "ats.vpadn.example/ats":
			return tracker(r);
		default:
			return new Reply(404, "text/plain", "no such endpoint");
		}
	}

	// ---------------------------------------------------------------- start, login, session (21, 12, 10, 32, 6, 9, 14, 30)

	/** 21: records the machine code; an empty reply when there is none. */
	private static Reply ad(Req r) {
		if (r.p("machineid").isEmpty()) {
			return new Reply(200, "text/plain", "");
		}
		list("ads").add(r.p("machineid"));
		return new Reply(200, "text/plain", "success");
	}

	/** 12: 91000 with the language setting; 21000 no game code; 11000 unknown game. */
	private static Reply language(Req r, JSONObject d) throws Exception {
		String gc = r.p("gamecode");
		if (gc.isEmpty()) {
			return json(o("code", 21000));
		}
		if (!gc.equals(game(d))) {
			return json(o("code", 11000));
		}
		JSONObject l = d.getJSONObject("language");
		return json(o("code", 91000, "flag", l.opt("flag"), "gamecode", gc, "and_system_language", l.optString("and_system_language"),
				"and_custom_language", l.optString("and_custom_language"), "crtime", l.optString("crtime")));
	}

	/** 10: 1000 with the version record of the data file; 1001 for another game. */
	private static Reply version(Req r, JSONObject d) throws Exception {
		if (!game(d).equals(r.p("gamecode"))) {
			return json(o("code", "1001"));
		}
		JSONObject v = new JSONObject(d.getJSONObject("version").toString());
		v.put("code", "1000");
		return json(v);
	}

	/** 32: the notice URL under "code"; "1002" missing parameters; "1001" no notice. */
	private static Reply notice(Req r, JSONObject d) throws Exception {
		String gc = r.p("gc");
		String type = r.p("noticeType");
		if (gc.isEmpty() || type.isEmpty()) {
			return json(o("code", "1002"));
		}
		JSONObject n = d.optJSONObject("notice");
		if (n == null || !gc.equals(game(d)) || !type.equals(n.optString("noticeType"))) {
			return json(o("code", "1001"));
		}
		return json(o("code", o("gamecode", gc, "noticeUrl", n.optString("noticeUrl"), "noticeType", n.optInt("noticeType"))));
	}

	/**
	 * 6: signs in (or makes) the user of LINE mid loginId with a new session. 1004 missing loginId or signature; 1006
	 * another game; 1005 wrong signature.
	 */
	private static Reply partnerLogin(Req r, JSONObject d) throws Exception {
		String mid = r.p("loginId");
		if (mid.isEmpty() || r.h("signature").isEmpty()) {
			return json(o("code", 1004));
		}
		if (!game(d).equals(r.h("gamecode"))) {
			return json(o("code", 1006));
		}
		if (!md5(LINE_LOGIN_KEY + "loginId=" + mid + r.h("timestamp")).equalsIgnoreCase(r.h("signature"))) {
			return json(o("code", 1005));
		}
		Map<String, String> u = user(mid);
		if (u == null) {
			u = new LinkedHashMap<String, String>();
			u.put("mid", mid);
			u.put("userid", String.valueOf(10000001 + map("users").size()));
			u.put("ck", token(16));
			u.put("key", token(16));
			map("users").put(mid, u);
		}
		String session;
		do {
			session = token(30);
			u.put("sessionid", java.util.Base64.getEncoder().encodeToString(session.getBytes("UTF-8")));
		} while (u.get("sessionid").contains("+") || u.get("sessionid").contains("/"));
		u.put("session", session);
		return json(o("code", 1000, "userid", u.get("userid"), "sessionid", u.get("sessionid"), "state", "1", "usertype",
				r.h("regfrom"), "ck", u.get("ck"), "key", u.get("key")));
	}

	/** 9: 1000 with ck and key when sid proves the session partner login issued; 1001 unknown user; 1002 wrong session. */
	private static Reply checkSession(Req r) throws Exception {
		Map<String, String> u = userById(r.p("uid"));
		if (u == null) {
			return json(o("code", 1001));
		}
		String sid = md5(u.get("session") + r.p("uid") + r.p("ts") + "GET/AllGameUserActionanCheckSession");
		if (!sid.equalsIgnoreCase(r.p("sid"))) {
			return json(o("code", 1002));
		}
		return json(o("code", 1000, "ck", u.get("ck"), "key", u.get("key")));
	}

	/** 14: records a login of a known user on a machine; 1001 unknown user; 1002 no machine code. */
	private static Reply count(Req r) throws Exception {
		if (userById(r.h("userid")) == null) {
			return json(o("code", 1001));
		}
		if (r.h("androidMachineID").isEmpty()) {
			return json(o("code", 1002));
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("userid", r.h("userid"));
		c.put("machine", r.h("androidMachineID"));
		c.put("flag", r.h("flag"));
		list("counts").add(c);
		return json(o("code", 1000));
	}

	/**
	 * 30 (https): binds account and password to the user of LINE mid loginId. 1004 missing field; 1005 wrong signature;
	 * 1006 no such user; 1008 already bound (with that username); 1007 account name taken.
	 */
	private static Reply bind(Req r) throws Exception {
		String mid = r.h("loginId");
		String name = r.h("username");
		if (mid.isEmpty() || name.isEmpty() || r.h("password").isEmpty() || r.h("signature").isEmpty()) {
			return json(o("code", 1004));
		}
		if (!md5(LINE_LOGIN_KEY + "loginId=" + mid + r.h("timestamp")).equalsIgnoreCase(r.h("signature"))) {
			return json(o("code", 1005));
		}
		Map<String, String> u = user(mid);
		if (u == null) {
			return json(o("code", 1006));
		}
		if (u.containsKey("username")) {
			return json(o("code", 1008, "username", u.get("username")));
		}
		for (Object other : map("users").values()) {
			if (name.equals(((Map<?, ?>) other).get("username"))) {
				return json(o("code", 1007));
			}
		}
		u.put("username", name);
		u.put("password", r.h("password"));
		return json(o("code", 1000));
	}

	// ---------------------------------------------------------------- servers (7, 23, 24)

	/**
	 * 23 (header servercode) and 24 (none): 9001 with the server, which is assigned to the user; 24 gives the user's
	 * assigned server, else the first open one. 9003 no user; 9002 no such server.
	 */
	private static Reply userServer(Req r, JSONObject d) throws Exception {
		String uid = r.h("userid");
		if (uid.isEmpty()) {
			return json(o("code", 9003, "message", "no user"));
		}
		String sc = r.h("servercode");
		if (sc.isEmpty()) {
			sc = (String) map("assigned").get(uid);
		}
		JSONArray servers = d.getJSONArray("servers");
		JSONObject found = null;
		for (int i = 0; i < servers.length() && found == null; i++) {
			JSONObject s = servers.getJSONObject(i);
			if (sc == null ? "0".equals(s.optString("status")) : sc.equals(s.optString("serverid"))) {
				found = s;
			}
		}
		if (found == null) {
			return json(o("code", 9002, "message", "no such server"));
		}
		map("assigned").put(uid, found.optString("serverid"));
		return json(o("code", 9001, "message", "", "server_code", found.optString("serverid"), "server", found));
	}

	// ---------------------------------------------------------------- pay (13, Google Play)

	/** 13: "91000" with the type 0 entries (infoArr) and adverts (infoAdvArr); "21000" no user; "11000" another game. */
	private static Reply payList(Req r, JSONObject d) throws Exception {
		if (!game(d).equals(r.p("gamecode"))) {
			return json(o("code", "11000"));
		}
		if (r.p("userid").isEmpty()) {
			return json(o("code", "21000"));
		}
		JSONArray items = new JSONArray();
		JSONArray adverts = new JSONArray();
		JSONArray all = d.getJSONArray("payList");
		for (int i = 0; i < all.length(); i++) {
			JSONObject e = all.getJSONObject(i);
			(e.optInt("type") == 1 ? adverts : items).put(e);
		}
		return json(o("code", "91000", "infoArr", items, "infoAdvArr", adverts));
	}

	/** A Google Play purchase report: 1000 recorded; 1005 missing field or wrong sign; 1007 order already reported. */
	private static Reply googlePay(Req r) throws Exception {
		String order = r.p("orderId");
		String sign = md5(r.p("uid") + r.p("gameCode") + r.p("sv") + order + r.p("productId") + r.p("time"));
		if (r.p("uid").isEmpty() || order.isEmpty() || !sign.equalsIgnoreCase(r.p("sign"))) {
			return json(o("code", 1005));
		}
		if (map("purchases").containsKey(order)) {
			return json(o("code", 1007));
		}
		map("purchases").put(order, new LinkedHashMap<String, String>(r.form));
		return json(o("code", 1000));
	}

	// ---------------------------------------------------------------- customer service (17, 15, 16, 18, 19)

	/** 17: keeps the question; 1010 no user; 4901 no title or content. */
	private static Reply csAsk(Req r) throws Exception {
		if (r.p("userid").isEmpty()) {
			return callback(o("code", 1010));
		}
		if (r.p("title").isEmpty() || r.p("content").isEmpty()) {
			return callback(o("code", 4901));
		}
		List<Object> qs = list("questions");
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		q.put("id", qs.size() + 1);
		q.put("userid", r.p("userid"));
		q.put("uname", r.p("grole").isEmpty() ? r.p("userid") : r.p("grole"));
		q.put("type", r.p("type"));
		q.put("gamename", r.p("gname"));
		q.put("servername", r.p("sname"));
		q.put("title", r.p("title"));
		q.put("content", r.p("content"));
		q.put("time", now());
		q.put("isanswer", 0);
		q.put("mark", 0);
		q.put("edtime", "");
		q.put("answers", Collections.synchronizedList(new ArrayList<Object>()));
		qs.add(q);
		return callback(o("code", 4900));
	}

	/** 15: the user's questions, newest first, page pageid of pagesize; 1010 no user. */
	@SuppressWarnings("unchecked")
	private static Reply csList(Req r) throws Exception {
		String uid = r.p("userid");
		if (uid.isEmpty()) {
			return callback(o("code", 1010));
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Object q : list("questions")) {
			if (uid.equals(((Map<String, Object>) q).get("userid"))) {
				mine.add(0, (Map<String, Object>) q);
			}
		}
		int size = Math.max(1, parse(r.p("pagesize"), 10));
		int page = Math.max(1, parse(r.p("pageid"), 1));
		JSONArray info = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
			Map<String, Object> q = mine.get(i);
			info.put(o("id", q.get("id"), "gamename", q.get("gamename"), "isanswer", q.get("isanswer"), "mark", q.get("mark"),
					"time", q.get("time"), "edtime", q.get("edtime"), "title", q.get("title")));
		}
		return callback(o("code", 4900, "total", (mine.size() + size - 1) / size, "totalRecords", mine.size(), "info", info));
	}

	/** 16: the question and its answers, oldest first; 1010 no user; 4901 bad id; 4902 not the user's question. */
	@SuppressWarnings("unchecked")
	private static Reply csDetail(Req r) throws Exception {
		Map<String, Object> q = own(r);
		if (q == null) {
			return callback(o("code", r.p("userid").isEmpty() ? 1010 : parse(r.p("gqid"), -1) < 0 ? 4901 : 4902));
		}
		JSONArray answers = new JSONArray();
		for (Object a : (List<Object>) q.get("answers")) {
			answers.put(new JSONObject((Map<String, Object>) a));
		}
		return callback(o("code", 4900, "totalRecord", answers.length(), "uname", q.get("uname"), "content", q.get("content"),
				"ctime", q.get("time"), "answerList", answers));
	}

	/** 18: the user's further text on the question; 1010 no user; 4901 bad id or no content; 4902 not found. */
	private static Reply csReply(Req r) throws Exception {
		Map<String, Object> q = own(r);
		if (q == null || r.p("content").isEmpty()) {
			return callback(o("code", r.p("userid").isEmpty() ? 1010 : q != null || parse(r.p("gqid"), -1) < 0 ? 4901 : 4902));
		}
		addAnswer(q, r.p("content"), (String) q.get("uname"), "1");
		return callback(o("code", 4900));
	}

	/** 19 (plain JSON): marks an answered question 1–5; 4901 bad mark or not answered; 4902 not found; 4903 marked. */
	private static Reply csMark(Req r) throws Exception {
		Map<String, Object> q = own(r);
		int mark = parse(r.p("mark"), 0);
		if (q == null) {
			return json(o("code", 4902));
		}
		if (mark < 1 || mark > 5 || Integer.valueOf(0).equals(q.get("isanswer"))) {
			return json(o("code", 4901));
		}
		if (!Integer.valueOf(0).equals(q.get("mark"))) {
			return json(o("code", 4903));
		}
		q.put("mark", mark);
		return json(o("code", 4900));
	}

	/** The question gqid when it belongs to userid. */
	private static Map<String, Object> own(Req r) {
		Map<String, Object> q = question(parse(r.p("gqid"), -1));
		return q != null && !r.p("userid").isEmpty() && r.p("userid").equals(q.get("userid")) ? q : null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> question(int id) {
		for (Object q : list("questions")) {
			if (Integer.valueOf(id).equals(((Map<String, Object>) q).get("id"))) {
				return (Map<String, Object>) q;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void addAnswer(Map<String, Object> q, String content, String uname, String type) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("content", content);
		a.put("uname", uname);
		a.put("type", type);
		a.put("ctime", now());
		((List<Object>) q.get("answers")).add(a);
	}

	// ---------------------------------------------------------------- ranking (28, 29, 33)

	/**
	 * 28: the fighting scores of the mids in fids (the last one is the user's own) that play; 1003 when none of the
	 * friends plays; 1001 missing uid or fids. Always the server time and the reset days.
	 */
	private static Reply rankScores(Req r, JSONObject d) throws Exception {
		JSONObject rank = d.getJSONObject("rank");
		String time = rank.optString("dateTime").isEmpty() ? now() : rank.optString("dateTime");
		JSONObject reply = o("dateTime", time, "week", rank.optString("week"));
		if (r.p("uid").isEmpty() || r.p("fids").isEmpty()) {
			return json(reply.put("code", 1001));
		}
		List<String> mids = new ArrayList<String>();
		for (String mid : r.p("fids").split(",")) {
			if (!mid.isEmpty() && !mids.contains(mid)) {
				mids.add(mid);
			}
		}
		String own = mids.get(mids.size() - 1);
		JSONObject scores = d.getJSONObject("fighting");
		JSONArray data = new JSONArray();
		boolean friends = false;
		for (String mid : mids) {
			JSONObject s = scores.optJSONObject(mid);
			if (s != null) {
				friends |= !mid.equals(own);
				data.put(o("uid", uidOf(mid, d), "lid", mid, "fighting", s.optInt("fighting"), "serverid", s.optString("serverid")));
			}
		}
		if (!friends) {
			return json(reply.put("code", 1003));
		}
		return json(reply.put("code", 1000).put("data", data));
	}

	/** 29: the ranking reward to a playing friend, once; 1001 missing field; 1008 not a playing friend; 1007 already sent. */
	private static Reply rankReward(Req r, JSONObject d) throws Exception {
		String from = r.p("inviterUid");
		String to = r.p("inviteeUid");
		if (from.isEmpty() || to.isEmpty() || r.p("inviterLid").isEmpty()) {
			return json(o("code", 1001));
		}
		boolean plays = false;
		for (java.util.Iterator<String> mids = d.getJSONObject("fighting").keys(); mids.hasNext();) {
			plays |= to.equals(uidOf(mids.next(), d));
		}
		if (!plays || to.equals(from)) {
			return json(o("code", 1008));
		}
		if (list("rankRewards").contains(from + ">" + to)) {
			return json(o("code", 1007));
		}
		list("rankRewards").add(from + ">" + to);
		return json(o("code", 1000));
	}

	/** 33: 1000 with the user's reward and the friend's gift; 1001 no uid. */
	private static Reply rankRewardInfo(Req r, JSONObject d) throws Exception {
		if (r.p("uid").isEmpty()) {
			return json(o("code", 1001));
		}
		JSONObject rank = d.getJSONObject("rank");
		return json(o("code", 1000, "data", o("rewardGoods", rank.optString("rewardGoods"), "donateGoods", rank.optString("donateGoods"))));
	}

	/** The platform user id of a LINE mid: the one partner login made, else the data file's. */
	private static String uidOf(String mid, JSONObject d) {
		Map<String, String> u = user(mid);
		JSONObject s = d.optJSONObject("fighting").optJSONObject(mid);
		return u != null ? u.get("userid") : s == null ? "" : s.optString("uid");
	}

	// ---------------------------------------------------------------- invite (25, 26, 27)

	/** 25: invites counted, the levels, the highest level taken and the invite message; 1001 no uid. */
	private static Reply inviteConfig(Req r, JSONObject d) throws Exception {
		String uid = r.p("uid");
		if (uid.isEmpty()) {
			return json(o("code", 1001));
		}
		JSONObject inv = d.getJSONObject("invite");
		int current = 0;
		for (Integer level : levels(map("gifts"), uid)) {
			current = Math.max(current, level);
		}
		int next = current;
		for (String level : inv.optString("level").split(",")) {
			if (level.trim().isEmpty()) {
				continue; // no levels set
			}
			int l = Integer.parseInt(level.trim());
			next = next == current && l > current ? l : next;
		}
		return json(o("code", 1000, "inviteNum", invited(uid).size(), "levelNum", next, "currentLevel", current, "level",
				inv.optString("level"), "data", new JSONArray().put(o("content", inv.optString("content"), "vertical",
						inv.optString("vertical"), "horizontal", inv.optString("horizontal")))));
	}

	/** 26: counts an invite of a friend who does not play; 1005 missing field; 1009 the friend plays; 1007 invited before. */
	private static Reply inviteReward(Req r, JSONObject d) throws Exception {
		String uid = r.p("inviterUid");
		String mid = r.p("inviteeLid");
		if (uid.isEmpty() || mid.isEmpty() || r.p("inviterLid").isEmpty()) {
			return json(o("code", 1005));
		}
		if (d.getJSONObject("fighting").has(mid) || user(mid) != null) {
			return json(o("code", 1009));
		}
		if (invited(uid).contains(mid)) {
			return json(o("code", 1007));
		}
		invited(uid).add(mid);
		return json(o("code", 1000));
	}

	/** 27: gives the gift of level num once it is reached; 1005 not a level; 1007 not reached; 1008 already taken. */
	private static Reply inviteGift(Req r, JSONObject d) throws Exception {
		String uid = r.p("inviterUid");
		int num = parse(r.p("num"), -1);
		List<Integer> levels = new ArrayList<Integer>();
		for (String level : d.getJSONObject("invite").optString("level").split(",")) {
			levels.add(Integer.parseInt(level.trim()));
		}
		if (uid.isEmpty() || !levels.contains(num)) {
			return json(o("code", 1005));
		}
		if (invited(uid).size() < num) {
			return json(o("code", 1007));
		}
		List<Integer> taken = levels(map("gifts"), uid);
		if (taken.contains(num)) {
			return json(o("code", 1008));
		}
		taken.add(num);
		int next = num;
		for (int l : levels) {
			next = next == num && l > num ? l : next;
		}
		return json(o("code", 1000, "nextLevel", next));
	}

	@SuppressWarnings("unchecked")
	private static List<String> invited(String uid) {
		Map<String, Object> invites = map("invites");
		if (!invites.containsKey(uid)) {
			invites.put(uid, Collections.synchronizedList(new ArrayList<String>()));
		}
		return (List<String>) invites.get(uid);
	}

	@SuppressWarnings("unchecked")
	private static List<Integer> levels(Map<String, Object> gifts, String uid) {
		if (!gifts.containsKey(uid)) {
			gifts.put(uid, Collections.synchronizedList(new ArrayList<Integer>()));
		}
		return (List<Integer>) gifts.get(uid);
	}

	// ---------------------------------------------------------------- timeline (31)

	/** 31: keeps the post; 1001 missing token, mid, channel or text. */
	private static Reply timeline(Req r) throws Exception {
		if (r.p("token").isEmpty() || r.p("mid").isEmpty() || r.p("cid").isEmpty() || r.p("text").isEmpty()) {
			return json(o("code", 1001));
		}
		list("posts").add(new LinkedHashMap<String, String>(r.form));
		return json(o("code", 1000));
	}

	// ---------------------------------------------------------------- Vpon tracker (vpadn stand-in)

	/** Keeps a tracking record; X-ADON-STATUS 0 for a JSON record with a key, -1 otherwise. */
	private static Reply tracker(Req r) {
		boolean ok;
		try {
			new JSONObject(r.body);
			ok = !r.p("key").isEmpty();
		} catch (Exception e) {
			ok = false;
		}
		if (ok) {
			list("tracks").add(r.body);
		}
		Reply reply = new Reply(200, "text/plain", "");
		reply.header = new String[] { "X-ADON-STATUS", ok ? "0" : "-1" };
		return reply;
	}

	// ---------------------------------------------------------------- data, state and small helpers

	/** The data file with the overrides of setData applied. */
	private static JSONObject data() {
		try {
			String path = System.getProperty("platform.data", "stubs/platform-data.json");
			JSONObject d = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
			synchronized (map("overrides")) {
				for (Map.Entry<String, Object> e : map("overrides").entrySet()) {
					String[] keys = e.getKey().split("\\.");
					Object at = d;
					for (int i = 0; i < keys.length - 1; i++) {
						at = at instanceof JSONArray ? ((JSONArray) at).get(Integer.parseInt(keys[i])) : ((JSONObject) at).get(keys[i]);
					}
					Object v = e.getValue();
					if (v instanceof String && (((String) v).startsWith("[") || ((String) v).startsWith("{"))) {
						v = new JSONTokener((String) v).nextValue();
					}
					String last = keys[keys.length - 1];
					if (at instanceof JSONArray) {
						((JSONArray) at).put(Integer.parseInt(last), v == null ? JSONObject.NULL : v);
					} else if (v == null) {
						((JSONObject) at).remove(last);
					} else {
						((JSONObject) at).put(last, v);
					}
				}
			}
			return d;
		} catch (Exception e) {
			throw new IllegalStateException("platform data: " + e, e);
		}
	}

	private static String game(JSONObject d) {
		return d.optString("gamecode");
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(String name) {
		return (List<Object>) state().get(name);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(String name) {
		return (Map<String, Object>) state().get(name);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> user(String mid) {
		return (Map<String, String>) map("users").get(mid);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> userById(String userid) {
		for (Object u : map("users").values()) {
			if (((Map<String, String>) u).get("userid").equals(userid)) {
				return (Map<String, String>) u;
			}
		}
		return null;
	}

	private static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String token(int length) {
		return (UUID.randomUUID().toString() + UUID.randomUUID()).replace("-", "").substring(0, length);
	}

	private static String md5(String s) throws Exception {
		byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte x : b) {
			hex.append(String.format("%02x", x & 0xff));
		}
		return hex.toString();
	}

	/** A small PNG of one colour, chosen by the path. */
	private static Reply png(String path) throws IOException {
		int w = 16;
		int rgb = path.hashCode() & 0xffffff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < w; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		Reply r = new Reply(200, "image/png", "<png " + Integer.toHexString(rgb) + ">");
		r.type = "image/png";
		r.body = png.toByteArray();
		return r;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
