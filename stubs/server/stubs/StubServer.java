/*
 * Answers the app's HTTP queries from one JSON file: handle() serves images and the member page
 * itself and sends every other path to answer(), whose results reply() wraps. Paths outside the
 * public set need a session id from an earlier /login.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's own HTTP server, which can't be had. Started in-process (tests, start
 * command) on a free 127.0.0.1 port; reads stubs/data.json and serves stubs/img/*.png from the
 * working directory (the project root). Every answer is {"code":0,"msg":"","data":...}; code 105 =
 * no valid session. Filters, pages and looks up the data, keeps sessions, addresses and orders in
 * memory (the public fields let tests look at them). Items come in ID order (the app's database
 * pages them the same way); /series entries carry their menuid, by which the app stores them.
 */
public class StubServer {
	public final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<>());
	public final Map<String, List<JSONObject>> addresses = Collections.synchronizedMap(new HashMap<>());
	private final Map<String, String> sessions = new HashMap<>(); // session id -> user name
	private final JSONObject data;
	private final List<JSONObject> items, series;
	private HttpServer server;

	private StubServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
		items = list("items");
		items.sort(Comparator.comparingLong(i -> Long.parseLong(i.optString("ID"))));
		series = list("series");
	}

	public static StubServer start() throws Exception {
		StubServer stub = new StubServer();
		stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/img/")) {
				Path file = Paths.get("stubs/img", Paths.get(path).getFileName().toString());
				body = Files.readAllBytes(file);
				type = "image/png";
			} else if (path.equals("/member")) {
				body = "<html><body><h1>会员中心</h1></body></html>".getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				body = answer(path, query(ex.getRequestURI().getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 404;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// A length of -1 tells HttpServer there is no body, which is the case for error replies
		// and empty files.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String path, Map<String, String> q) throws Exception {
		String user = sessions.get(q.get("sessionid"));
		Object result;
		switch (path) {
		case "/config": result = data.get("config"); break;
		case "/menus": result = data.get("menus"); break;
		case "/series": result = new JSONArray(pick(series, q.get("menuid"), null, false)); break;
		case "/item":
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject item : items) if (item.getString("ID").equals(q.get("id"))) found.add(item);
			if (found.isEmpty()) return reply(1, "没有该内容", null);
			result = found.get(0);
			break;
		case "/items": {
			List<JSONObject> list = new ArrayList<>(), head = new ArrayList<>();
			// Items whose gl_product_id is "0" go to head without paging; only the rest are paged
			// by offset and size, clamped so that offset 25 on 20 rows gives an empty list.
			for (JSONObject item : pick(items, q.get("menuid"), q.get("seriesid"), false)) (item.optString("gl_product_id").equals("0") ? head : list).add(item);
			int offset = Integer.parseInt(q.getOrDefault("offset", "0")), size = Integer.parseInt(q.getOrDefault("size", "10"));
			list = list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size()));
			result = new JSONObject().put("list", new JSONArray(list)).put("head", new JSONArray(head));
			break;
		}
		case "/newproducts": {
			List<JSONObject> groups = new ArrayList<>();
			Set<String> menus = new HashSet<>(), productlists = new HashSet<>();
			for (JSONObject m : list("menus")) {
				if (m.getString("style").equals("productlist")) productlists.add(m.getString("menu_id"));
				if (q.getOrDefault("menuid", "").isEmpty() ? m.getString("style").equals("productlist") : m.getString("menu_id").equals(q.get("menuid"))) menus.add(m.getString("menu_id"));
			}
			for (JSONObject s : series) {
				// menuid is a menu's id, or the ID of one top-level series of a productlist menu (the style 3 home's entries)
				boolean asked = menus.contains(s.getString("menuid")) || productlists.contains(s.getString("menuid")) && s.getString("ID").equals(q.get("menuid"));
				if (!asked || !s.getString("cid").equals("0") || !isAll(q.get("seriesid")) && !s.getString("ID").equals(q.get("seriesid"))) continue;
				List<JSONObject> newest = pick(items, null, s.getString("ID"), true);
				groups.add(new JSONObject().put("ID", s.get("ID")).put("name", s.get("name")).put("img", s.get("img"))
						.put("list", new JSONArray(newest.subList(0, Math.min(4, newest.size())))));
			}
			result = new JSONArray(groups.subList(Math.min(Integer.parseInt(q.getOrDefault("offset", "0")), groups.size()), groups.size()));
			break;
		}
		case "/newmore": result = new JSONArray(pick(items, null, q.get("id"), true)); break;
		case "/login": {
			for (JSONObject u : list("users")) {
				if (u.getString("username").equals(q.get("username")) && u.getString("password").equals(q.get("password"))) {
					String id = "S" + System.nanoTime();
					sessions.put(id, q.get("username"));
					return reply(0, "", new JSONObject().put("sessionid", id));
				}
			}
			return reply(1, "用户名或密码错误", null);
		}
		default:
			if (user == null) return reply(105, "请先登录", null);
			List<JSONObject> mine = addresses.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<>()));
			switch (path) {
			case "/address": result = new JSONArray(mine); break;
			case "/addaddress":
				JSONObject address = new JSONObject().put("ID", String.valueOf(mine.size() + 1)).put("name", q.get("name")).put("phone", q.get("phone")).put("content", q.get("content"));
				mine.add(address);
				result = address;
				break;
			case "/order":
				if (mine.stream().noneMatch(a -> a.optString("ID").equals(q.get("addressid")))) return reply(1, "请选择收货地址", null);
				// Order numbers count up from 100001 by list size, so the third order gets 100003.
				String no = String.valueOf(100001 + orders.size());
				orders.add(new JSONObject(q).put("username", user).put("orderNo", no));
				result = new JSONObject().put("flg", true).put("msg", "订单提交成功，订单号：" + no).put("orderNo", no);
				break;
			case "/prizss": result = new JSONObject().put("flg", true).put("msg", url() + "/member?sessionid=" + q.get("sessionid")); break;
			default: throw new IOException("unknown path " + path);
			}
		}
		return reply(0, "", result);
	}

	/** Rows of the menu (any when null) whose cid is in the series subtree (all when "0"/empty), newest first if asked. */
	private List<JSONObject> pick(List<JSONObject> rows, String menuid, String seriesid, boolean newest) {
		Set<String> tree = new HashSet<>(Collections.singleton(seriesid));
		// The set grows to a fixed point: each pass adds series whose cid is already in it and
		// stops when a pass adds nothing. For example, seriesid 5 with child 7, whose own child is
		// 9, ends as {5, 7, 9}.
		for (int n = 0; n != tree.size();) {
			n = tree.size();
			for (JSONObject s : series) if (tree.contains(s.optString("cid"))) tree.add(s.optString("ID"));
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : rows) {
			if ((menuid == null || row.optString("menuid").equals(menuid)) && (isAll(seriesid) || tree.contains(row.optString("cid")))) out.add(row);
		}
		if (newest) out.sort((a, b) -> b.optString("addtime").compareTo(a.optString("addtime")));
		return out;
	}

	private List<JSONObject> list(String key) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < data.getJSONArray(key).length(); i++) out.add(data.getJSONArray(key).getJSONObject(i));
		return out;
	}

	private static boolean isAll(String seriesid) {
		return seriesid == null || seriesid.isEmpty() || seriesid.equals("0");
	}

	private static JSONObject reply(int code, String msg, Object result) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).put("data", result == null ? JSONObject.NULL : result);
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}
}
