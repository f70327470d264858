/*
 * Stand-in for the outside servers the app talks to, none of which can be had here: the app's own
 * API server (http://203.0.113.10/api.php/?method=NAME), the juhe weather API
 * (http://v.juhe.cn/weather/index), Qiniu cloud storage's form upload, and the hosts of the pictures
 * and pages that the answers name. JDK only; state lives in memory, seeded from seed.tsv beside this
 * file. Start it from the project root: java stubs/yus/stub/StubServer.java PORT (tests: start(PORT)).
 * The app reaches it as an HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so requests
 * carry absolute URIs; the Qiniu SDK posts to it directly (-Dqiniu.upHost=http://127.0.0.1:PORT).
 */
package yus.stub;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	static final String FILES = "http://img.stub.local/files/", PAGES = "page.stub.local/";
	static final Map<String, List<Map<String, String>>> db = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static final Map<String, String> checkNums = new HashMap<>();
	static final Map<String, Long> ids = new HashMap<>();
	static ServerSocket server;
	static int reqs;

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		if (server == null) throw new BindException("port " + args[0] + " is in use");
		System.out.println("StubServer listening on 127.0.0.1:" + args[0]);
		Thread.currentThread().join();
	}

	/** Starts the server once, in a daemon thread, and returns when it listens. */
	public static synchronized void start(int port) throws IOException {
		if (server != null) return;
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (BindException e) {
			return; // already listening, e.g. started from another class loader
		}
		load();
		Thread t = new Thread(() -> {
			while (true) try {
				Socket s = server.accept();
				new Thread(() -> serve(s)).start();
			} catch (IOException e) {
				return;
			}
		}, "StubServer");
		t.setDaemon(true);
		t.start();
	}

	static void load() throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs/yus/stub/seed.tsv"), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\t");
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) r.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
			for (String k : List.of("image", "avatar", "imgSmall", "imgBig"))
				if (r.containsKey(k)) {
					for (String n : r.get(k).split(";")) if (!n.isEmpty()) files.put(n, png(n));
					r.put(k, url(r.get(k)));
				}
			if (r.containsKey("ago")) r.put("time", "" + (now() - 60 * Long.parseLong(r.remove("ago"))));
			if (r.containsKey("start")) {
				r.put("start_date", LocalDate.now().plusDays(Long.parseLong(r.remove("start"))).toString());
				r.put("end_date", LocalDate.now().plusDays(Long.parseLong(r.remove("end"))).toString());
			}
			if (List.of("banner", "news", "promotion", "subject").contains(f[0])) {
				r.putIfAbsent("shareUrl", PAGES + f[0] + "/" + r.get("id"));
				r.putIfAbsent("website", r.get("shareUrl"));
			}
			if (r.containsKey("appurl")) files.put(r.get("appurl"), ("stub package, version " + r.get("num")).getBytes(UTF_8));
			add(f[0], r);
		}
	}

	// ---------------------------------------------------------------- HTTP

	static void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String line = readLine(in);
			if (line.indexOf(' ') == line.lastIndexOf(' ')) return;
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			Map<String, String> h = new HashMap<>();
			for (String l; !(l = readLine(in)).isEmpty(); )
				h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
			byte[] body = readBody(in, h);
			// The host of an absolute URI is dropped and only the path is routed, so every host
			// reached through the proxy gives the same answer for the same path, where a real
			// proxy would forward to that host. A CONNECT request is not tunnelled: its host:port
			// target matches no route and is answered 404, so HTTPS cannot pass.
			if (target.startsWith("http")) { // proxy request: http://host/path?query
				String rest = target.substring(target.indexOf("//") + 2);
				target = rest.indexOf('/') < 0 ? "/" : rest.substring(rest.indexOf('/'));
			}
			String path = target.split("\\?", 2)[0], ct = h.getOrDefault("content-type", "");
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> parts = new HashMap<>();
			if (target.contains("?")) params(target.split("\\?", 2)[1], p);
			if (ct.startsWith("multipart/form-data")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p, parts);
			else params(new String(body, UTF_8), p);

			int code = 200;
			String type = "application/json; charset=UTF-8";
			byte[] data;
			synchronized (db) {
				if (path.startsWith("/api.php")) data = json(api(p)).getBytes(UTF_8);
				else if (path.startsWith("/weather/index")) data = json(weather(p.get("cityname"))).getBytes(UTF_8);
				else if (parts.containsKey("file")) {
					Map<String, Object> r = upload(p, parts.get("file"));
					code = r.containsKey("error") ? 401 : 200;
					data = json(r).getBytes(UTF_8);
				} else {
					data = path.startsWith("/files/") ? files.get(decode(path.substring(7))) : page(path);
					// Each stored file whose path does not end in .apk is labelled image/png,
					// including uploaded ones whatever bytes they hold, where Qiniu serves a file
					// with the MIME type it recorded at upload.
					type = path.startsWith("/files/") ? (path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png") : "text/html; charset=UTF-8";
					if (data == null) {
						code = 404;
						data = "not found".getBytes(UTF_8);
					}
				}
			}
			// Any status but 200 carries the reason phrase Error rather than its standard one,
			// such as Not Found for 404, and each connection is closed after one answer, with no
			// keep-alive.
			out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
					+ data.length + "\r\nX-Reqid: stub" + (++reqs) + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
			out.write(data);
			out.flush();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0 && c != '\n'; ) if (c != '\r') b.write(c);
		return b.toString(UTF_8);
	}

	static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
		if (h.containsKey("content-length")) return in.readNBytes(Integer.parseInt(h.get("content-length")));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(h.get("transfer-encoding")))
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
		return b.toByteArray();
	}

	static void params(String s, Map<String, String> p) {
		for (String kv : s.split("&"))
			if (!kv.isEmpty()) p.put(decode(kv.split("=", 2)[0]), kv.contains("=") ? decode(kv.split("=", 2)[1]) : "");
	}

	static String decode(String v) {
		try {
			return URLDecoder.decode(v, UTF_8);
		} catch (IllegalArgumentException e) {
			return v; // a raw value that merely holds a '%'
		}
	}

	static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> parts) {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i < 0) continue;
			String head = part.substring(0, i), val = part.substring(i + 4, Math.max(i + 4, part.length() - 2));
			String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) parts.put(name, val.getBytes(ISO_8859_1));
			else p.put(name, new String(val.getBytes(ISO_8859_1), UTF_8));
		}
	}

	// ---------------------------------------------------------------- the app's API

	static Map<String, Object> api(Map<String, String> p) {
		String m = p.getOrDefault("method", ""), uid = p.getOrDefault("uid", "0");
		Map<String, String> me = find("user", "id", uid);
		if (me == null && Set.of("praiseNews", "signPromotion", "subscribeTopic", "addTopic", "praiseArticle", "cancelPraiseArticle",
				"commentArticle", "commentNews", "addArticle", "getUserInfo", "updateUserInfo", "addAddress").contains(m))
			return fail("请先登录");
		switch (m) {
		case "login": {
			Map<String, String> u = find("user", "phone", p.get("username"));
			return u == null || !u.get("password").equals(p.get("pwd")) ? fail("账号或密码错误") : ok("user", user(u));
		}
		case "regist": {
			String phone = p.get("phone"), pwd = p.get("password");
			if (blank(phone) || blank(pwd)) return fail("请输入手机号和密码");
			if (find("user", "phone", phone) != null) return fail("该手机号已注册");
			return ok("user", user(add("user", "phone", phone, "password", pwd, "nickname", phone, "gender", "1", "area", "", "sign_note", "", "avatar", "")));
		}
		case "sendForgetCheckNum": {
			String phone = p.get("username");
			if (find("user", "phone", phone) == null) return fail("该手机号未注册");
			checkNums.put(phone, String.format("%06d", new Random().nextInt(1000000)));
			System.out.println("[SMS] " + phone + " 验证码: " + checkNums.get(phone));
			return ok();
		}
		case "forgetPwd": {
			Map<String, String> u = find("user", "phone", p.get("username"));
			if (u == null || blank(p.get("pwd")) || !Objects.equals(p.get("checkNum"), checkNums.get(p.get("username")))) return fail("验证码无效");
			u.put("password", p.get("pwd"));
			checkNums.remove(p.get("username"));
			return ok();
		}
		case "getBannerList":
			return ok("dataList", pick(rows("banner"), "title,shareUrl,image"));
		case "getNewsList":
			return ok("dataList", page(p, rows("news").stream().map(n -> {
				Map<String, Object> r = pick(n, "id,title,read_num,create_time,nickname,image,shareUrl");
				r.put("comment_num", "" + where("newscomment", "newsId", n.get("id")).size());
				r.put("praise_num", "" + where("newspraise", "newsId", n.get("id")).size());
				r.put("isPraised", where("newspraise", "newsId", n.get("id"), "uid", uid).isEmpty() ? "0" : "1");
				return r;
			}).collect(Collectors.toList())));
		case "praiseNews": {
			if (find("news", "id", p.get("newsId")) == null) return fail("资讯不存在");
			if (find("newspraise", "newsId", p.get("newsId"), "uid", uid) != null) return fail("请不要重复点赞");
			add("newspraise", "newsId", p.get("newsId"), "uid", uid);
			return ok();
		}
		case "getNewsCommentList":
			return ok("dataList", page(p, newest(where("newscomment", "newsId", p.get("newsId"))).stream().map(c -> map("id", c.get("id"),
					"nickname", nick(c.get("uid")), "content", c.get("content"), "create_time", fmt(c.get("time")),
					"avatar", find("user", "id", c.get("uid")).get("avatar"))).collect(Collectors.toList())));
		case "commentNews": {
			if (find("news", "id", p.get("newsId")) == null || blank(p.get("content"))) return fail("评论失败");
			return ok("commentId", add("newscomment", "newsId", p.get("newsId"), "uid", uid, "content", p.get("content"), "time", "" + now()).get("id"));
		}
		case "getSubjectList":
			return ok("dataList", pick(where("subject", "type", p.get("type")), "id,title,describe,mobile,image,website,shareUrl"));
		case "getPromotionList":
			return ok("dataList", rows("promotion").stream().map(r -> {
				Map<String, Object> o = pick(r, "id,title,start_date,end_date,user_count,image,shareUrl");
				o.put("state", state(r));
				return o;
			}).collect(Collectors.toList()));
		case "signPromotion": {
			Map<String, String> r = find("promotion", "id", p.get("promotionId"));
			if (r == null) return fail("活动不存在");
			if (!state(r).equals("1")) return fail(state(r).equals("0") ? "活动尚未开始" : "活动已结束");
			if (blank(p.get("name")) || blank(p.get("mobile"))) return fail("请填写姓名和电话");
			if (find("signup", "promotionId", r.get("id"), "uid", uid) != null) return fail("您已报名");
			add("signup", "promotionId", r.get("id"), "uid", uid, "name", p.get("name"), "mobile", p.get("mobile"), "qq", p.get("qq"));
			r.put("user_count", "" + (Integer.parseInt(r.get("user_count")) + 1));
			return ok();
		}
		case "getServiceTelList":
			return ok("dataList", pick(where("tel", "type", p.get("type")), "name,tel"));
		case "getSubscribeList":
			return ok("dataList", page(p, reversed(where("subscribe", "uid", uid)).stream()
					.map(s -> topic(find("topic", "id", s.get("topicId")), uid)).collect(Collectors.toList())));
		case "getTopicList": {
			Map<String, Object> r = ok("dataList", page(p, reversed(where("topic", "boardId", p.get("boardId"))).stream()
					.map(t -> topic(t, uid)).collect(Collectors.toList())));
			if ("1".equals(p.get("withBoard")))
				r.put("boardList", rows("board").stream().map(b -> map("title", b.get("title"),
						"topic_num", "" + where("topic", "boardId", b.get("id")).size())).collect(Collectors.toList()));
			return r;
		}
		case "subscribeTopic": {
			if (find("topic", "id", p.get("topicId")) == null) return fail("话题不存在");
			if (find("subscribe", "uid", uid, "topicId", p.get("topicId")) != null) return fail("您已订阅了此话题");
			add("subscribe", "uid", uid, "topicId", p.get("topicId"));
			return ok();
		}
		case "addTopic": {
			if (blank(p.get("title")) || blank(p.get("image")) || find("board", "id", p.get("boardId")) == null) return fail("请完善话题创建信息");
			add("topic", "boardId", p.get("boardId"), "uid", uid, "title", p.get("title"), "image", url(p.get("image")), "read_num", "0");
			return ok();
		}
		case "getArticleList": {
			Map<String, String> t = find("topic", "id", p.get("topicId"));
			if (t == null) return fail("话题不存在");
			if ("0".equals(p.getOrDefault("Page", "0"))) t.put("read_num", "" + (Integer.parseInt(t.get("read_num")) + 1));
			return ok("dataList", page(p, newest(where("article", "topicId", t.get("id"))).stream().map(a -> {
				Map<String, Object> r = pick(a, "id,uid,content,imgSmall,imgBig");
				r.put("create_time", a.get("time"));
				r.put("nickname", nick(a.get("uid")));
				r.put("avatar", find("user", "id", a.get("uid")).get("avatar"));
				r.put("commentList", json(where("comment", "articleId", a.get("id")).stream().map(c -> map("commentId", c.get("id"),
						"content", c.get("content"), "createTime", c.get("time"), "uidSend", c.get("uidSend"), "nicknameSend", nick(c.get("uidSend")),
						"uidTarget", c.get("uidTarget"), "nicknameTarget", nick(c.get("uidTarget")))).collect(Collectors.toList())));
				r.put("praiseList", json(where("praise", "articleId", a.get("id")).stream()
						.map(z -> map("uid", z.get("uid"), "nickname", nick(z.get("uid")))).collect(Collectors.toList())));
				return r;
			}).collect(Collectors.toList())));
		}
		case "addArticle": {
			if (find("topic", "id", p.get("topicId")) == null) return fail("话题不存在");
			if (blank(p.get("content")) && blank(p.get("imgSmall"))) return fail("请输入内容或选择图片");
			add("article", "topicId", p.get("topicId"), "uid", uid, "content", p.getOrDefault("content", ""), "time", "" + now(),
					"imgSmall", url(p.getOrDefault("imgSmall", "")), "imgBig", url(p.getOrDefault("imgBig", p.getOrDefault("imgSmall", ""))));
			return ok();
		}
		case "praiseArticle":
		case "cancelPraiseArticle": {
			if (find("article", "id", p.get("articleId")) == null) return fail("动态不存在");
			List<Map<String, String>> mine = where("praise", "articleId", p.get("articleId"), "uid", uid);
			if (m.equals("praiseArticle") != mine.isEmpty()) return fail(mine.isEmpty() ? "您还没有赞过" : "您已经赞过了");
			if (mine.isEmpty()) add("praise", "articleId", p.get("articleId"), "uid", uid, "time", "" + now());
			else rows("praise").removeAll(mine);
			return ok();
		}
		case "commentArticle": {
			if (find("article", "id", p.get("articleId")) == null || blank(p.get("content"))) return fail("评论失败");
			return ok("commentId", add("comment", "articleId", p.get("articleId"), "uidSend", uid,
					"uidTarget", p.getOrDefault("targetId", "0"), "content", p.get("content"), "time", "" + now()).get("id"));
		}
		case "deleteCommentArticle": {
			Map<String, String> c = find("comment", "id", p.get("commentId"), "articleId", p.get("articleId"));
			if (c == null) return fail("评论不存在");
			rows("comment").remove(c);
			return ok();
		}
		case "getMessageList": { // what others did to the user's posts: comments, replies and likes
			List<Map<String, Object>> l = new ArrayList<>();
			for (Map<String, String> c : rows("comment")) {
				boolean onMine = uid.equals(find("article", "id", c.get("articleId")).get("uid"));
				if (!uid.equals(c.get("uidSend")) && (onMine || uid.equals(c.get("uidTarget"))))
					l.add(message("c" + c.get("id"), c.get("uidSend"), c.get("time"), (uid.equals(c.get("uidTarget")) ? "回复了你：" : "评论了你的动态：") + c.get("content")));
			}
			for (Map<String, String> z : rows("praise"))
				if (!uid.equals(z.get("uid")) && uid.equals(find("article", "id", z.get("articleId")).get("uid")))
					l.add(message("p" + z.get("id"), z.get("uid"), z.get("time"), "赞了你的动态"));
			l.sort((a, b) -> ((String) b.get("create_time")).compareTo((String) a.get("create_time")));
			return ok("dataList", l);
		}
		case "getUserInfo":
			return ok("user", user(me));
		case "updateUserInfo": {
			for (String[] k : new String[][] {{"nickname", "nickname"}, {"gender", "gender"}, {"area", "area"}, {"signNote", "sign_note"}})
				if (p.containsKey(k[0])) me.put(k[1], p.get(k[0]));
			if (p.containsKey("avatar")) me.put("avatar", url(p.get("avatar")));
			return ok("user", user(me));
		}
		case "getAddressList":
			return ok("dataList", pick(where("address", "uid", uid), "id,person,phone,address,is_default"));
		case "addAddress": {
			if (blank(p.get("person")) || blank(p.get("phone")) || blank(p.get("address"))) return fail("请填写完整的收货地址");
			add("address", "uid", uid, "person", p.get("person"), "phone", p.get("phone"), "address", p.get("address"),
					"is_default", where("address", "uid", uid).isEmpty() ? "1" : "0");
			return ok();
		}
		case "updateAddress": {
			Map<String, String> a = find("address", "id", p.get("addressId"));
			if (a == null) return fail("地址不存在");
			for (String k : List.of("person", "phone", "address")) if (p.containsKey(k)) a.put(k, p.get(k));
			if ("1".equals(p.get("is_default"))) for (Map<String, String> o : where("address", "uid", a.get("uid"))) o.put("is_default", o == a ? "1" : "0");
			return ok();
		}
		case "deleteAddress": {
			Map<String, String> a = find("address", "id", p.get("addressId"));
			if (a == null) return fail("地址不存在");
			rows("address").remove(a);
			return ok();
		}
		case "getCarPeccancyList":
			return ok("dataList", where("peccancy", "HPHM", p.getOrDefault("carName", "").trim().toUpperCase()).stream().map(r -> {
				Map<String, Object> o = pick(r, "HPZL,HPHM,WFSJ,WFDZ,WFXW,CJJG,JKBJ");
				o.put("FKJE", Integer.parseInt(r.get("FKJE")));
				o.put("WFJFS", Integer.parseInt(r.get("WFJFS")));
				return o;
			}).collect(Collectors.toList()));
		case "getBusLineList":
			return ok("dataList", pick(rows("bus"), "id,title,describe"));
		case "getApp": {
			Map<String, String> v = find("app", "type", p.get("type"));
			return v == null ? fail("暂无版本信息") : ok("version", map("num", v.get("num"), "appurl", FILES + v.get("appurl")));
		}
		case "getQiToken": { // the Qiniu form: AK:base64url(hmac-sha1(SK, policy)):policy
			Map<String, String> q = rows("qiniu").get(0);
			String policy = b64(("{\"scope\":\"" + q.get("bucket") + "\",\"deadline\":" + (now() + 3600) + "}").getBytes(UTF_8));
			return ok("token", q.get("ak") + ":" + b64(hmac(q.get("sk"), policy)) + ":" + policy);
		}
		default:
			return fail("未知的方法: " + m);
		}
	}

	static Map<String, Object> user(Map<String, String> u) {
		Map<String, Object> r = pick(u, "id,nickname,gender,area,sign_note,avatar");
		r.put("uid", u.get("id"));
		return r;
	}

	static Map<String, Object> topic(Map<String, String> t, String uid) {
		Map<String, Object> r = pick(t, "id,title,read_num,image");
		r.put("article_num", "" + where("article", "topicId", t.get("id")).size());
		r.put("hasSubscribe", find("subscribe", "uid", uid, "topicId", t.get("id")) == null ? "0" : "1");
		return r;
	}

	static Map<String, Object> message(String id, String from, String time, String content) {
		return map("id", id, "nickname", nick(from), "content", content, "create_time", fmt(time), "avatar", find("user", "id", from).get("avatar"));
	}

	static String state(Map<String, String> r) { // 0 未开始, 1 进行中, 2 已过期
		String d = LocalDate.now().toString();
		return d.compareTo(r.get("start_date")) < 0 ? "0" : d.compareTo(r.get("end_date")) > 0 ? "2" : "1";
	}

	// ---------------------------------------------------------------- weather, Qiniu, files, pages

	static Map<String, Object> weather(String city) {
		// Only cityname is read: the key that the juhe API requires is never checked, so a call
		// without a valid key still gets weather here.
		Map<String, String> c = find("city", "name", city);
		if (c == null) return map("resultcode", "202", "reason", "查询不到该城市的信息", "result", null, "error_code", 203902);
		List<Map<String, String>> days = where("day", "city", city);
		DateTimeFormatter ymd = DateTimeFormatter.ofPattern("yyyyMMdd");
		Map<String, Object> future = new LinkedHashMap<>();
		for (int i = 0; i < 7; i++) {
			// The seven future days are dated from today and cycle through the city's seeded day
			// rows, so with two rows days 0, 2, 4 and 6 all repeat the first row; juhe reports
			// each day's own forecast.
			Map<String, String> w = days.get(i % days.size());
			LocalDate d = LocalDate.now().plusDays(i);
			future.put("day_" + d.format(ymd), map("temperature", w.get("temperature"), "weather", w.get("weather"),
					"wind", w.get("wind"), "week", week(d), "date", d.format(ymd)));
		}
		Map<String, Object> today = pick(c, "dressing_index,uv_index,wash_index,travel_index,exercise_index,drying_index,dressing_advice");
		today.putAll(map("city", city, "temperature", days.get(0).get("temperature"), "weather", days.get(0).get("weather"), "wind", days.get(0).get("wind"),
				"week", week(LocalDate.now()), "date_y", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))));
		return map("resultcode", "200", "reason", "successed!", "result", map("today", today, "future", future), "error_code", 0);
	}

	static String week(LocalDate d) {
		return "星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
	}

	static Map<String, Object> upload(Map<String, String> p, byte[] file) {
		Map<String, String> q = rows("qiniu").get(0);
		String[] t = p.getOrDefault("token", "").split(":");
		try {
			String policy = new String(Base64.getUrlDecoder().decode(t[2]), UTF_8);
			// Only the access key, the signature and the deadline are checked; the scope in the
			// policy is ignored, so any bucket name passes, where Qiniu stores into the bucket
			// that the scope names. Every refusal, and any exception such as a token without three
			// parts, is answered as bad token.
			if (!t[0].equals(q.get("ak")) || !t[1].equals(b64(hmac(q.get("sk"), t[2])))
					|| Long.parseLong(policy.replaceAll("(?s).*\"deadline\":(\\d+).*", "$1")) < now())
				return map("error", "bad token");
			// The hash is always 0x16 followed by the SHA-1 of the whole file, which matches
			// Qiniu's etag only for files up to 4 MB; above that size Qiniu uses 0x96 and the
			// SHA-1 of the per-block SHA-1s.
			String hash = b64(concat(new byte[] {0x16}, MessageDigest.getInstance("SHA-1").digest(file)));
			// Without a key the hash becomes the key, as with Qiniu. A key that is already stored
			// is overwritten silently, whereas Qiniu refuses such an upload with 614 when the
			// scope names only the bucket.
			String key = p.getOrDefault("key", hash);
			files.put(key, file);
			return map("key", key, "hash", hash);
		} catch (Exception e) {
			return map("error", "bad token");
		}
	}

	static byte[] page(String path) {
		String[] s = path.split("/");
		Map<String, String> r = s.length == 3 ? find(s[1], "id", s[2]) : null;
		if (r == null || !r.containsKey("shareUrl")) return null;
		if (r.containsKey("read_num")) r.put("read_num", "" + (Integer.parseInt(r.get("read_num")) + 1));
		String text = r.getOrDefault("content", r.getOrDefault("describe", ""));
		return ("<html><head><meta charset=\"utf-8\"><title>" + r.get("title") + "</title></head><body><h3>" + r.get("title")
				+ "</h3><img src=\"" + r.get("image") + "\" width=\"100%\"><p>" + text + "</p></body></html>").getBytes(UTF_8);
	}

	static byte[] png(String name) throws IOException { // a made-up 64x64 picture, coloured by its name
		BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int c = name.hashCode() & 0x7f7f7f | 0x404040;
		for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) im.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? c : 0xffffff);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(im, "png", b);
		return b.toByteArray();
	}

	/** A Qiniu key (or ";"-joined keys) as the URL the server serves it at; full URLs stay. */
	static String url(String v) {
		return Arrays.stream(v.split(";", -1)).map(k -> k.isEmpty() || k.startsWith("http") ? k : FILES + k).collect(Collectors.joining(";"));
	}

	// ---------------------------------------------------------------- state and helpers

	static List<Map<String, String>> rows(String t) {
		return db.computeIfAbsent(t, k -> new ArrayList<>());
	}

	static List<Map<String, String>> where(String t, String... kv) {
		return rows(t).stream().filter(r -> {
			for (int i = 0; i < kv.length; i += 2) if (!Objects.equals(r.get(kv[i]), kv[i + 1])) return false;
			return true;
		}).collect(Collectors.toList());
	}

	static Map<String, String> find(String t, String... kv) {
		List<Map<String, String>> l = where(t, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	static Map<String, String> add(String t, Map<String, String> r) {
		r.putIfAbsent("id", "" + (ids.getOrDefault(t, 0L) + 1)); // ids are never reused
		ids.merge(t, Long.parseLong(r.get("id")), Math::max);
		rows(t).add(r);
		return r;
	}

	static Map<String, String> add(String t, String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return add(t, r);
	}

	static List<Map<String, String>> reversed(List<Map<String, String>> l) {
		Collections.reverse(l);
		return l;
	}

	static List<Map<String, String>> newest(List<Map<String, String>> l) {
		l.sort(Comparator.comparingLong(r -> -Long.parseLong(r.get("time"))));
		return l;
	}

	/** One page when the request names one (Page counted from 0, PageNum rows, 15 if not given). */
	static <T> List<T> page(Map<String, String> p, List<T> l) {
		if (!p.containsKey("Page")) return l;
		int n = Integer.parseInt(p.getOrDefault("PageNum", "15")), from = Integer.parseInt(p.get("Page")) * n;
		return l.subList(Math.min(from, l.size()), Math.min(from + n, l.size()));
	}

	static Map<String, Object> pick(Map<String, String> r, String fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String f : fields.split(",")) m.put(f, r.getOrDefault(f, ""));
		return m;
	}

	static List<Map<String, Object>> pick(List<Map<String, String>> l, String fields) {
		return l.stream().map(r -> pick(r, fields)).collect(Collectors.toList());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = map("ReturnCode", "1", "ReturnMsg", "成功");
		m.putAll(map(kv));
		return m;
	}

	static Map<String, Object> fail(String msg) {
		return map("ReturnCode", "0", "ReturnMsg", msg);
	}

	static String nick(String uid) {
		Map<String, String> u = find("user", "id", uid);
		return u == null ? "" : u.get("nickname");
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static long now() {
		return Instant.now().getEpochSecond();
	}

	static String fmt(String seconds) {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(Long.parseLong(seconds)));
	}

	static String b64(byte[] b) {
		return Base64.getUrlEncoder().encodeToString(b);
	}

	static byte[] hmac(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA1"));
			return mac.doFinal(data.getBytes(UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	static String json(Object o) {
		if (o == null) return "null";
		if (o instanceof Map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			((Map<?, ?>) o).forEach((k, v) -> j.add(json(k.toString()) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof Collection) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			((Collection<?>) o).forEach(v -> j.add(json(v)));
			return j.toString();
		}
		if (o instanceof Number) return o.toString();
		StringBuilder b = new StringBuilder("\"");
		for (char ch : o.toString().toCharArray())
			b.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
		return b.append('"').toString();
	}
}
