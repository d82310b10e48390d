/*
 * Stand-in for the answer server, which can't be had here. It runs in-process on a free loopback
 * port and serves as the HTTP proxy for the app's hosts: requests arrive with absolute URIs and are
 * routed by path. Its state lives in memory, seeded from stubs/server/seed.json, and every answer
 * is computed from that state and the request.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnswerServer implements HttpHandler {

	/** The paths that answer without a known member. */
	private static final List<String> OPEN = Arrays.asList("users/users_getCode.do",
			"member/member_login.do", "member/member_register.do", "notice/notice_getNotice.do",
			"learn/learn_getLearn.do", "content/content_queryKnowledge.do", "content/content_query.do",
			"microTeach/microTeach_query.do");

	private final HttpServer server;
	private final JsonObject state;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Each request's params, with its path under "path", in the order they came. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
	private final Gson gson = new Gson();

	public AnswerServer() throws IOException {
		state = JsonParser.parseReader(new InputStreamReader(new FileInputStream("stubs/server/seed.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> file : state.remove("files").getAsJsonObject().entrySet()) {
			files.put(file.getKey(), Base64.getDecoder().decode(file.getValue().getAsString()));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** The in-memory state: tables of members, questions, notices and so on. */
	public JsonObject state() {
		return state;
	}

	/** Points this JVM's proxy setting at the server, as a phone's proxy setting would. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			answer(ex);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, new byte[0]);
		}
	}

	private synchronized void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> p = params(ex);
		p.put("path", path);
		p.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
		requests.add(p);
		String tel = p.containsKey("tel") ? p.get("tel") : ex.getRequestHeaders().getFirst("tel");
		JsonObject member = find("members", "tel", tel);
		String session = isEmpty(p.get("jsessionid")) ? UUID.randomUUID().toString() : p.get("jsessionid");
		Object answer;
		if (member == null && path.endsWith(".do") && !OPEN.contains(path)) {
			path = "refused";
		}
		switch (path) {
		case "refused":
			answer = new Refusal("用户不存在");
			break;
		case "users/users_getCode.do":
			answer = state.get("version");
			break;
		case "member/member_login.do":
			if (member == null) {
				answer = new Refusal("该手机号尚未注册");
			} else if (!member.get("password").getAsString().equals(p.get("password"))) {
				answer = new Refusal("密码错误");
			} else {
				setGrade(member, p.get("grade"));
				answer = member;
			}
			break;
		case "member/member_register.do":
			answer = member != null ? new Refusal("该手机号已注册") : register(p);
			break;
		case "member/member_queryInfo.do":
		case "users/users_getusers.do":
			answer = member;
			break;
		case "order/order_submitpay.do":
			answer = !"success".equals(p.get("result")) ? new Refusal("支付未成功") : credit(member, p.get("payCode"));
			break;
		case "answer/answer_getQuestionCount.do":
			answer = count(member, member.getAsJsonArray("shared").size() > 0, false);
			break;
		case "notice/notice_getNoticeById.do":
		case "notice/notice_addNoticeUser.do":
			JsonObject notice = find("notices", "id", p.containsKey("id") ? p.get("id") : p.get("pushid"));
			if (notice == null) {
				answer = new Refusal("没有这个通知");
				break;
			}
			if (path.contains("add") && !member.getAsJsonArray("shared").contains(notice.get("id"))) {
				member.getAsJsonArray("shared").add(notice.get("id"));
			}
			JsonObject count = count(member, member.getAsJsonArray("shared").contains(notice.get("id")), true);
			count.add("showtitle", notice.get("acttitle"));
			count.addProperty("videourl", notice.get("videopath").getAsString() + "&" + notice.get("id"));
			answer = count;
			break;
		case "users/users_upfile.do":
			answer = p.containsKey("myFile") ? p.get("myFile") : new Refusal("没有文件");
			break;
		case "answer/answer_submitQuestion.do":
			answer = submit(member, p);
			break;
		case "answer/answer_query.do":
			List<JsonObject> mine = where("questions", "tel", tel, "subject", p.get("subject"));
			mine.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
			answer = page(mine, p.get("pageno"), p.get("ids"));
			break;
		case "answer/answer_getQuestionStatus.do":
			mine = where("questions", "tel", tel);
			answer = mine.isEmpty() ? new Refusal("暂无问题") : mine.get(mine.size() - 1);
			break;
		case "users/users_closequestion.do":
		case "users/users_continuequestion.do":
			JsonObject question = find("questions", "id", p.get("id"));
			if (question == null || !question.get("tel").getAsString().equals(tel)) {
				answer = new Refusal("没有这个问题");
			} else {
				question.addProperty("status", path.contains("close") ? 3 : 0);
				answer = "200";
			}
			break;
		case "content/content_queryKnowledge.do":
			answer = page(where("knowledge", "grade", p.get("grade"), "subject", p.get("subject")), p.get("pageno"), null);
			break;
		case "content/content_query.do":
			answer = page(where("contents", "knowledgeid", p.get("knowledgeid")), p.get("pageno"), null);
			break;
		case "microTeach/microTeach_query.do":
			answer = where("microTeach", "grade", p.get("grade"), "subject", p.get("subject"));
			break;
		case "notice/notice_getNotice.do":
		case "learn/learn_getLearn.do":
			answer = page(where(path.startsWith("notice") ? "notices" : "learns"), p.get("pageno"), p.get("ids"));
			break;
		case "push/push_query.do":
			answer = new Refusal("没有新消息");
			for (JsonElement push : state.getAsJsonArray("pushes")) {
				if (!member.getAsJsonArray("delivered").contains(push.getAsJsonObject().get("id"))) {
					member.getAsJsonArray("delivered").add(push.getAsJsonObject().get("id"));
					answer = push;
					break;
				}
			}
			break;
		default:
			byte[] file = files.get(path);
			send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
			return;
		}
		JsonObject body = new JsonObject();
		body.addProperty("SESSIONID", session);
		if (answer instanceof Refusal) {
			body.addProperty("code", 0);
			body.addProperty("msg", ((Refusal) answer).msg);
		} else {
			body.addProperty("code", 1);
			body.addProperty("response", answer instanceof String ? (String) answer : gson.toJson(answer));
		}
		send(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JsonObject register(Map<String, String> p) {
		JsonObject member = new JsonObject();
		for (String key : new String[] { "tel", "password", "nick", "sex", "school" }) {
			member.addProperty(key, p.get(key));
		}
		member.addProperty("name", p.get("nick"));
		member.addProperty("account", 0);
		member.addProperty("isvip", false);
		member.addProperty("istrs", false);
		member.addProperty("classlevel", 1);
		member.addProperty("passtime", "");
		member.add("shared", new JsonArray());
		member.add("delivered", new JsonArray());
		setGrade(member, p.get("grade"));
		state.getAsJsonArray("members").add(member);
		return member;
	}

	/** Stores the grade and the grade's subject list. */
	private void setGrade(JsonObject member, String grade) {
		member.addProperty("grade", grade);
		member.add("subject", state.getAsJsonObject("subjects").get(grade));
	}

	private JsonObject credit(JsonObject member, String payCode) {
		int account = member.get("account").getAsInt();
		if ("0004".equals(payCode)) {
			member.addProperty("account", account + 10);
		} else if ("0003".equals(payCode)) {
			member.addProperty("account", account + 1);
		} else if ("0001".equals(payCode)) {
			member.addProperty("isvip", true);
			member.addProperty("passtime", now(30));
		}
		return member;
	}

	/**
	 * What the app must show before it lets the member ask or watch: nothing while the member is
	 * VIP or has coins, or has shared what a share grants; else why, with a pay offer and, until
	 * the member has shared, a share offer.
	 */
	private JsonObject count(JsonObject member, boolean shared, boolean shareGrants) {
		JsonObject count = new JsonObject();
		int account = member.get("account").getAsInt();
		boolean free = member.get("isvip").getAsBoolean() || account > 0 || (shared && shareGrants);
		count.addProperty("account", account);
		count.addProperty("isshow", !free);
		count.addProperty("ispay", !free);
		count.addProperty("isshare", !free && !shared);
		count.addProperty("ctitle", free ? "" : shared
				? "您的金币已用完,请充值后继续"
				: "您的金币已用完,分享到朋友圈可免费使用一次,或充值后继续");
		count.addProperty("showtitle", "解题神器");
		count.addProperty("showdesc", "拍照提问,老师解答");
		count.addProperty("showurl", "tel=" + member.get("tel").getAsString());
		return count;
	}

	private String submit(JsonObject member, Map<String, String> p) {
		JsonArray questions = state.getAsJsonArray("questions");
		long id = 1;
		for (JsonElement question : questions) {
			id = Math.max(id, question.getAsJsonObject().get("id").getAsLong() + 1);
		}
		JsonObject question = new JsonObject();
		question.addProperty("id", id);
		question.addProperty("tel", member.get("tel").getAsString());
		question.addProperty("subject", p.get("subject"));
		question.addProperty("title", p.get("title"));
		question.addProperty("brokeage", p.get("brokeage"));
		question.addProperty("imageUrl", p.get("piclist"));
		question.addProperty("createTime", now(0));
		question.addProperty("status", 0);
		questions.add(question);
		if (!member.get("isvip").getAsBoolean()) {
			member.addProperty("account", Math.max(0, member.get("account").getAsInt() - 1));
		}
		return String.valueOf(id);
	}

	private JsonObject find(String table, String key, String value) {
		List<JsonObject> found = where(table, key, value);
		return found.isEmpty() || isEmpty(value) ? null : found.get(0);
	}

	/** The rows whose keys equal the given values; an empty value matches every row. */
	private List<JsonObject> where(String table, String... keysAndValues) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : state.getAsJsonArray(table)) {
			boolean match = true;
			for (int i = 0; i < keysAndValues.length; i += 2) {
				String value = keysAndValues[i + 1];
				JsonElement field = row.getAsJsonObject().get(keysAndValues[i]);
				match &= isEmpty(value) || (field != null && value.equals(field.getAsString()));
			}
			if (match) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}

	/** Page pageno of ten rows, leaving out the ids the app lists as shown. */
	private JsonArray page(List<JsonObject> rows, String pageno, String ids) {
		int page = isEmpty(pageno) ? 1 : Integer.parseInt(pageno);
		List<String> shown = Arrays.asList(isEmpty(ids) ? new String[0] : ids.split(","));
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
			if (!shown.contains(rows.get(i).get("id").getAsString())) {
				out.add(rows.get(i));
			}
		}
		return out;
	}

	/** The query, form or multipart params; an uploaded file is stored and named by its path. */
	private Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			byte[] delimiter = ("--" + type.replaceAll(".*boundary=([^;]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delimiter, 0);
			while (pos >= 0) {
				int start = pos + delimiter.length + 2;
				int next = indexOf(body, delimiter, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = attribute(head, "; name");
				String filename = attribute(head, "filename");
				if (filename != null) {
					String stored = "upload/" + System.nanoTime() + "_" + filename;
					files.put(stored, content);
					params.put(name, stored);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (isEmpty(form)) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String head, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String now(int plusDays) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static class Refusal {
		final String msg;

		Refusal(String msg) {
			this.msg = msg;
		}
	}
}
