package shopserver;

import com.alvivia.shop.api.ReturnCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the shop backend the app talks to (http://HOST:8080/Alvivia/BuyerServlet, see
 * com.alvivia.util.HttpUtil), which cannot be had here, and for what the app loads from that host:
 * the goods_detail.jsp and store_detail.jsp pages, images, uploaded avatars and voice orders, and
 * the update file. BuyerServlet takes the app's multipart/form-data posts (cmd_id, version, params,
 * and an optional image or audio file part); params and answers are wrapped as
 * com.hoome.util.ClientSecurityUtil does it (Base64 of the UTF-8 text).
 */
public final class ShopServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Pattern UUID_PATTERN = Pattern.compile("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}");

	private final HttpServer http;
	final ShopService service;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private ShopServer(HttpServer http, ShopService service) {
		this.http = http;
		this.service = service;
	}

	/** Starts a server with a fresh state on the address and port (0 picks a free port). */
	public static ShopServer start(String address, int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(address, port), 0);
		// Every start builds a new ShopService from the catalogue, so users, tokens, carts, orders
		// and uploads live only in this process's memory and are gone once it stops; nothing is
		// written to disk.
		final ShopServer server = new ShopServer(http, new ShopService(Catalogue.load()));
		final Pages pages = new Pages(server.service);
		http.createContext("/Alvivia/BuyerServlet", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				server.buyerServlet(ex);
			}
		});
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				String query = ex.getRequestURI().getRawQuery();
				if (path.equals("/Alvivia/goods_detail.jsp")) {
					pages.goodsDetail(ex, Pages.query(query), base(ex));
				} else if (path.equals("/Alvivia/store_detail.jsp")) {
					pages.storeDetail(ex, Pages.query(query), base(ex));
				} else {
					server.file(ex, path);
				}
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			}
		}));
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The captcha last sent to the phone and not used yet, or null (what the buyer reads in the SMS). */
	public String captchaFor(String phone) {
		// Stands in for the buyer reading the SMS: the code is never sent anywhere, only printed
		// and kept for this call, and it reads null once a login attempt with the right code has
		// used it, expired or not.
		return service.captchaFor(phone);
	}

	/** The store side moving a submitted order to a state (BaseOrder's ORDER_* values), e.g. paid or delivered. */
	public void setOrderState(String orderId, int state) {
		// Stands in for the store side: any state number is stored, with no check that the order
		// may move there from its current state.
		service.setOrderState(orderId, state);
	}

	/** Who called the store so far (1020), oldest first: "b" + buyer id, or "d" + device uuid when logged out. */
	public List<String> callsTo(int storeId) {
		return service.callsTo(storeId);
	}

	public void stop() {
		http.stop(0);
	}

	/** Runs the stand-in: args are the port (8080) and the address to listen on (127.0.0.1). */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String address = args.length > 1 ? args[1] : "127.0.0.1";
		start(address, port);
		System.out.println("shop server stand-in on http://" + address + ":" + port
				+ "/ (point the app at it with -Dalvivia.host=HOST:" + port + ")");
		Thread.currentThread().join();
	}

	static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
		return "http://" + host + "/";
	}

	private void buyerServlet(HttpExchange ex) throws IOException {
		Map<String, Object> envelope = new LinkedHashMap<String, Object>();
		try {
			Map<String, byte[]> parts = multipart(readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
			if (!parts.containsKey("cmd_id")) throw new ShopService.Failure(ReturnCode.MISSING_ARGUMENT);
			int cmd;
			try {
				cmd = Integer.parseInt(new String(parts.remove("cmd_id"), UTF8).trim());
			} catch (NumberFormatException e) {
				throw new ShopService.Failure(ReturnCode.WRONG_CMD_ID);
			}
			// The version part is dropped unread, so no answer here depends on the app version.
			parts.remove("version");
			byte[] params = parts.remove("params");
			if (params == null) throw new ShopService.Failure(ReturnCode.MISSING_ARGUMENT);
			String agent = ex.getRequestHeaders().getFirst("User-Agent");
			// The device uuid is the first UUID-shaped run in the User-Agent, or empty, so
			// logged-out clients without one all share the same "d" cart owner.
			Matcher uuid = UUID_PATTERN.matcher(agent == null ? "" : agent);
			ShopService.Request request = new ShopService.Request(cmd, unwrap(new String(params, UTF8)),
					uuid.find() ? uuid.group() : "", base(ex), parts);
			Map<String, Object> body = service.handle(request);
			envelope.put("status", ReturnCode.SUCCESS);
			envelope.put("msg", "成功");
			envelope.put("response_body", body);
		} catch (ShopService.Failure f) {
			envelope.put("status", f.status);
			envelope.put("msg", message(f.status));
			envelope.put("response_body", f.body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			envelope.put("status", ReturnCode.FAILURE);
			envelope.put("msg", message(ReturnCode.FAILURE));
			envelope.put("response_body", new LinkedHashMap<String, Object>());
		}
		byte[] answer = Base64.getEncoder().encode(gson.toJson(envelope).getBytes(UTF8));
		send(ex, 200, "text/plain; charset=UTF-8", answer);
	}

	/** The params JSON: wrapped as the app sends it, or plain (first character '{'). */
	private static JsonObject unwrap(String params) {
		String text = params.trim();
		try {
			if (!text.startsWith("{")) text = new String(Base64.getDecoder().decode(text), UTF8);
			JsonElement json = new JsonParser().parse(text);
			if (json.isJsonObject()) return json.getAsJsonObject();
		} catch (RuntimeException e) {
			// neither wrapped nor plain JSON
		}
		throw new ShopService.Failure(ReturnCode.WRONG_ARGUMENT);
	}

	private static String message(int status) {
		switch (status) {
		case ReturnCode.WRONG_ARGUMENT: return "参数错误";
		case ReturnCode.MISSING_ARGUMENT: return "缺少参数";
		case ReturnCode.WRONG_CMD_ID: return "未知命令";
		case ReturnCode.TOO_FREQUENT: return "验证码发送太频繁，请稍后再试";
		case ReturnCode.WRONG_USER_STATE: return "用户状态错误";
		case ReturnCode.WRONG_CAPTCHA: return "验证码错误";
		case ReturnCode.CAPTCHA_EXPIRED: return "验证码已过期";
		case ReturnCode.USER_NOT_LOGIN: return "用户未登录";
		case ReturnCode.WRONG_ORDER_STATE: return "订单状态错误";
		case ReturnCode.WRONG_COMMUNITY_CODE: return "小区不存在";
		case ReturnCode.WRONG_STORE_ID: return "店铺不存在";
		case ReturnCode.WRONG_ORDER_ID: return "订单不存在";
		case ReturnCode.WRONG_ADDRESS_ID: return "收货地址不存在";
		case ReturnCode.TOO_MANY_CANCELLED_ORDER: return "今日取消订单太多";
		case ReturnCode.OUT_OF_SERVICE: return "店铺暂停营业";
		case ReturnCode.WRONG_STORE_GOODS_ID: return "商品不存在";
		case ReturnCode.NEW_USER_ONLY: return "该商品仅限新用户购买";
		default: return "操作失败";
		}
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
		if (!b.find()) return parts;
		byte[] delimiter = ("--" + b.group(1)).getBytes(UTF8);
		byte[] headerEnd = "\r\n\r\n".getBytes(UTF8);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			int dataStart = indexOf(body, headerEnd, start) + headerEnd.length;
			int next = indexOf(body, delimiter, dataStart);
			if (dataStart < headerEnd.length || next < 0) break;
			String headers = new String(body, start, dataStart - start, UTF8);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				byte[] data = new byte[Math.max(0, next - 2 - dataStart)];
				System.arraycopy(body, dataStart, data, 0, data.length);
				parts.put(name.group(1), data);
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	/** Catalogue files under /static/ and uploaded files under /upload/. */
	private void file(HttpExchange ex, String path) throws IOException {
		byte[] data = null;
		if (path.startsWith("/upload/")) {
			// Uploaded avatars and voice orders are served only from memory, under the same path
			// they were stored with.
			data = service.uploads.get(path.substring(1));
		} else if (path.startsWith("/static/") && !path.contains("..")) {
			InputStream in = ShopServer.class.getResourceAsStream("/shopserver" + path);
			if (in != null) data = readAll(in);
		}
		if (data == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF8));
			return;
		}
		String ext = path.substring(path.lastIndexOf('.') + 1);
		String type = ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg"
				: ext.equals("mp3") ? "audio/mpeg" : ext.equals("html") ? "text/html; charset=UTF-8"
				: ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
