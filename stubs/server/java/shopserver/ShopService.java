package shopserver;

import com.alvivia.shop.api.ReturnCode;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop server stand-in's commands (the cmd_id values the app posts to BuyerServlet) and the
 * state they keep: users, tokens, captchas, addresses, carts, orders and points. Each answer is
 * worked out from that state, the catalogue and the request.
 */
final class ShopService {

	/** An answer other than success, with the status from ReturnCode and an optional body. */
	static final class Failure extends RuntimeException {
		final int status;
		final Map<String, Object> body;

		Failure(int status) {
			this(status, new LinkedHashMap<String, Object>());
		}

		Failure(int status, Map<String, Object> body) {
			super("status " + status, null, false, false);
			this.status = status;
			this.body = body;
		}
	}

	/** One posted command: its params, the device uuid of the User-Agent, the base URL, file parts. */
	static final class Request {
		final int cmd;
		final JsonObject params;
		final String uuid;
		final String base;
		final Map<String, byte[]> files;

		Request(int cmd, JsonObject params, String uuid, String base, Map<String, byte[]> files) {
			this.cmd = cmd;
			this.params = params;
			this.uuid = uuid;
			this.base = base;
			this.files = files;
		}

		boolean has(String key) {
			return has(params, key);
		}

		String str(String key) {
			return str(params, key);
		}

		String optStr(String key) {
			return has(key) ? str(key) : null;
		}

		int integer(String key) {
			return integer(params, key);
		}

		double dbl(String key) {
			if (!has(key)) throw new Failure(ReturnCode.MISSING_ARGUMENT);
			try {
				return params.get(key).getAsDouble();
			} catch (RuntimeException e) {
				throw new Failure(ReturnCode.WRONG_ARGUMENT);
			}
		}

		static boolean has(JsonObject o, String key) {
			return o.has(key) && !o.get(key).isJsonNull();
		}

		static String str(JsonObject o, String key) {
			if (!has(o, key)) throw new Failure(ReturnCode.MISSING_ARGUMENT);
			JsonElement e = o.get(key);
			if (!e.isJsonPrimitive()) throw new Failure(ReturnCode.WRONG_ARGUMENT);
			return e.getAsString();
		}

		/** A whole number, sent either as a JSON number or as text. */
		static int integer(JsonObject o, String key) {
			if (!has(o, key)) throw new Failure(ReturnCode.MISSING_ARGUMENT);
			JsonElement e = o.get(key);
			try {
				JsonPrimitive p = e.getAsJsonPrimitive();
				double d = p.isNumber() ? p.getAsDouble() : Double.parseDouble(p.getAsString().trim());
				if (d != Math.rint(d) || Math.abs(d) > Integer.MAX_VALUE) throw new Failure(ReturnCode.WRONG_ARGUMENT);
				return (int) d;
			} catch (RuntimeException ex) {
				if (ex instanceof Failure) throw ex;
				throw new Failure(ReturnCode.WRONG_ARGUMENT);
			}
		}
	}

	static final class User {
		int id, login_count;
		String name, real_name = "", image, referee;
	}

	static final class Captcha {
		String code;
		long sentAt, expiresAt;
	}

	static final class Address {
		int id, buyer_id, confirmed;
		String community_code, name, address;
	}

	static final class Order {
		String id, display_id, verify_code, comments, remark, audio, create_time, end_time, request_info;
		String community_code, address;
		int buyer, store_id, state, payment_method, rec_flag, address_id, duration;
		double total_price, delivery_fee;
		List<Map<String, Object>> goods;
		boolean submitted, changed;
		long seq;
	}

	static final class PointsEntry {
		int buyer, amount;
		long time;
		String kind, order;
	}

	static final String MONTH_NEW = "本月新增", TODAY_NEW = "当日新增", CONTRIBUTED = "受贡积分", LIFETIME = "历史累计";
	private static final Pattern STATE = Pattern.compile("\"state\"\\s*:\\s*(\\d+)");

	final Catalogue cat;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Map<Integer, User> users = new HashMap<Integer, User>();
	private final Map<String, User> usersByPhone = new HashMap<String, User>();
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();
	private final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
	private final Map<Integer, Address> addresses = new LinkedHashMap<Integer, Address>();
	/** owner|community|store → store goods id → quantity; owner is "b" + buyer id or "d" + device uuid. */
	private final Map<String, Map<Integer, Integer>> carts = new LinkedHashMap<String, Map<Integer, Integer>>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final List<PointsEntry> ledger = new ArrayList<PointsEntry>();
	/** store id → who called the store (1020), oldest first: "b" + buyer id or "d" + device uuid. */
	private final Map<Integer, List<String>> calls = new HashMap<Integer, List<String>>();
	/** Uploaded avatars and voice orders by path under the base URL. */
	final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	/**
	 * Ids restart at these values in each new ShopService, so a user or order id given out before
	 * a restart can be given out again.
	 */
	private int nextUser = 1, nextAddress = 1, nextOrder = 100001, nextUpload = 1;
	private long seq;

	ShopService(Catalogue cat) {
		this.cat = cat;
	}

	synchronized Map<String, Object> handle(Request r) {
		switch (r.cmd) {
		case 1001: return sendCaptcha(r);
		case 1004: return login(r);
		case 1105: return bindReferee(r);
		case 1101: return updateUser(r);
		case 1102: return buyerInfo(buyer(r), r.str("token"), r.base);
		case 1008: buyer(r); tokens.remove(r.str("token")); return body();
		case 3001: return points(r);
		case 1009: return regions(r);
		case 1010: return communitiesOfRegion(r);
		case 1011: return communitiesNear(r);
		case 1012: return searchCommunities(r);
		case 1350: return saveAddress(r);
		case 1351: return addressList(r);
		case 1352: return deleteAddress(r);
		// Height and width are only checked to be whole numbers; every screen size gets the
		// catalogue's one splash image.
		case 4000: r.integer("height"); r.integer("width"); return body("url", abs(r.base, cat.splash));
		case 4001: return ads(r);
		case 1018: return shopTypes(r);
		case 1019: return stores(r);
		case 1017: optionalBuyer(r); return storeDetails(store(r.integer("store_id")), r.base);
		case 1020: return call(store(r.integer("store_id")), r);
		case 1201: return categories(r);
		case 1202: case 1203: case 1204: return searchGoods(r);
		case 1205: return body("recommended_goods_list", recommended(store(r.integer("store_id")), r.base));
		case 1502: return cart(r);
		case 1503: return updateCart(r);
		case 1302: return createOrder(r);
		case 1303: return submitOrder(r);
		case 1304: return submitVoiceOrder(r);
		case 1305: return queryOrders(r);
		case 1307: return cancelOrder(r);
		case 1308: return rateOrder(r);
		case 1309: return orderCounts(r);
		case 1310: return changedOrders(r);
		case 2002: return paymentInfo(r);
		case 9000: return configKeys(r);
		case 9001: return update(r);
		default: throw new Failure(ReturnCode.WRONG_CMD_ID);
		}
	}

	// ---- account -------------------------------------------------------------------------------

	private Map<String, Object> sendCaptcha(Request r) {
		String phone = r.str("name");
		if (!phone.matches("1[0-9]{10}")) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		long now = now();
		Captcha c = captchas.get(phone);
		if (c != null && now - c.sentAt < cat.rules.captcha_interval_seconds * 1000L) {
			throw new Failure(ReturnCode.TOO_FREQUENT);
		}
		c = new Captcha();
		c.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		c.sentAt = now;
		c.expiresAt = now + cat.rules.captcha_ttl_seconds * 1000L;
		captchas.put(phone, c);
		// No SMS goes out: the code is only printed to standard output and read back through
		// captchaFor.
		System.out.println("shop server: captcha for " + phone + " is " + c.code);
		return body();
	}

	synchronized List<String> callsTo(int storeId) {
		List<String> callers = calls.get(storeId);
		return callers == null ? new ArrayList<String>() : new ArrayList<String>(callers);
	}

	synchronized String captchaFor(String phone) {
		Captcha c = captchas.get(phone);
		return c == null ? null : c.code;
	}

	private Map<String, Object> login(Request r) {
		String phone = r.str("name");
		String code = r.str("quick_pass");
		Captcha c = captchas.get(phone);
		if (c == null || !c.code.equals(code)) throw new Failure(ReturnCode.WRONG_CAPTCHA);
		captchas.remove(phone);
		if (now() > c.expiresAt) throw new Failure(ReturnCode.CAPTCHA_EXPIRED);
		User u = usersByPhone.get(phone);
		if (u == null) {
			u = new User();
			u.id = nextUser++;
			u.name = phone;
			users.put(u.id, u);
			usersByPhone.put(phone, u);
		}
		u.login_count++;
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.id);
		// the cart built on this device before logging in becomes the buyer's
		String device = "d" + r.uuid + "|", buyer = "b" + u.id + "|";
		for (String key : new ArrayList<String>(carts.keySet())) {
			if (key.startsWith(device)) {
				Map<Integer, Integer> lines = carts.remove(key);
				cartOf(buyer + key.substring(device.length())).putAll(lines);
			}
		}
		return buyerInfo(u, token, r.base);
	}

	private Map<String, Object> bindReferee(Request r) {
		User u = buyer(r);
		String referee = r.str("referee").trim();
		if (referee.length() == 0) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		if (u.referee != null) throw new Failure(ReturnCode.WRONG_USER_STATE);
		u.referee = referee;
		User by = usersByPhone.get(referee);
		if (by != null && by != u) addPoints(by.id, cat.points.referee_bonus, CONTRIBUTED, null);
		return body();
	}

	private Map<String, Object> updateUser(Request r) {
		User u = buyer(r);
		byte[] image = r.files.get("image");
		if (image != null) {
			String path = "upload/avatar/" + u.id + "-" + nextUpload++ + ".jpg";
			uploads.put(path, image);
			u.image = path;
		}
		if (r.has("real_name")) u.real_name = r.str("real_name");
		return buyerInfo(u, r.str("token"), r.base);
	}

	private Map<String, Object> buyerInfo(User u, String token, String base) {
		Map<String, Object> m = body("id", u.id);
		m.put("token", token);
		m.put("name", u.name);
		m.put("real_name", u.real_name);
		m.put("image", abs(base, u.image));
		m.put("login_count", u.login_count);
		m.put("points", balance(u.id));
		return m;
	}

	private Map<String, Object> points(Request r) {
		User u = buyer(r);
		Map<String, Integer> sums = pointsSummary(u.id);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		boolean details = r.has("type") && r.integer("type") == 1;
		for (String name : details ? new String[] {MONTH_NEW, TODAY_NEW, CONTRIBUTED, LIFETIME} : new String[] {MONTH_NEW}) {
			Map<String, Object> p = body("name", name);
			p.put("points", sums.get(name));
			list.add(p);
		}
		return body(details ? "ext_points" : "points", list);
	}

	private User buyer(Request r) {
		Integer id = r.has("id") ? r.integer("id") : null;
		String token = r.optStr("token");
		if (id == null || token == null || !id.equals(tokens.get(token))) throw new Failure(ReturnCode.USER_NOT_LOGIN);
		return users.get(id);
	}

	/** The buyer when the request carries an id (it must then be logged in), else null. */
	private User optionalBuyer(Request r) {
		return r.has("id") ? buyer(r) : null;
	}

	// ---- points --------------------------------------------------------------------------------

	private void addPoints(int buyer, int amount, String kind, String order) {
		if (amount == 0) return;
		PointsEntry e = new PointsEntry();
		e.buyer = buyer;
		e.amount = amount;
		e.kind = kind;
		e.order = order;
		e.time = now();
		ledger.add(e);
	}

	private int balance(int buyer) {
		int sum = 0;
		for (PointsEntry e : ledger) {
			if (e.buyer == buyer) sum += e.amount;
		}
		return sum;
	}

	private Map<String, Integer> pointsSummary(int buyer) {
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int m = 0, t = 0, c = 0, all = 0;
		for (PointsEntry e : ledger) {
			if (e.buyer != buyer || e.amount < 0) continue;
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.time));
			if (day.startsWith(month)) m += e.amount;
			if (day.equals(today)) t += e.amount;
			if (CONTRIBUTED.equals(e.kind)) c += e.amount;
			all += e.amount;
		}
		Map<String, Integer> sums = new HashMap<String, Integer>();
		sums.put(MONTH_NEW, m);
		sums.put(TODAY_NEW, t);
		sums.put(CONTRIBUTED, c);
		sums.put(LIFETIME, all);
		return sums;
	}

	/** Points the buyer may spend on goods worth goodsTotal: whole yuan, up to the store's share. */
	private int pointsAllowed(User u, Catalogue.Store s, double goodsTotal) {
		if (u == null || s.payment_method == 0) return 0;
		int perYuan = cat.points.points_per_yuan;
		int yuan = (int) Math.min(balance(u.id) / perYuan, Math.floor(goodsTotal * cat.points.max_deduct_ratio));
		return Math.max(0, yuan) * perYuan;
	}

	// ---- communities and addresses -------------------------------------------------------------

	private Map<String, Object> regions(Request r) {
		String parent = r.has("code") ? r.str("code") : "";
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Region g : cat.regions) {
			if (!g.parent.equals(parent)) continue;
			Map<String, Object> m = body("code", g.code);
			m.put("name", g.name);
			m.put("is_end", g.is_end);
			list.add(m);
		}
		return body("regions", list);
	}

	private Map<String, Object> communityJson(Catalogue.Community c) {
		Map<String, Object> m = body("code", c.code);
		m.put("name", c.name);
		m.put("region_code", c.region_code);
		Catalogue.Region region = cat.region(c.region_code);
		m.put("region_name", region == null ? null : region.name);
		m.put("py_s", c.py_s);
		m.put("py_f", c.py_f);
		return m;
	}

	private Map<String, Object> communitiesOfRegion(Request r) {
		String region = r.str("region_code");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Community c : cat.communities) {
			if (c.region_code.equals(region)) list.add(communityJson(c));
		}
		return body("communities", list);
	}

	private Map<String, Object> communitiesNear(Request r) {
		final double lat = r.dbl("latitude"), lng = r.dbl("longitude");
		List<Catalogue.Community> sorted = new ArrayList<Catalogue.Community>(cat.communities);
		Collections.sort(sorted, new Comparator<Catalogue.Community>() {
			public int compare(Catalogue.Community a, Catalogue.Community b) {
				return Double.compare(km(lat, lng, a), km(lat, lng, b));
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Community c : sorted.subList(0, Math.min(10, sorted.size()))) {
			Map<String, Object> m = communityJson(c);
			m.put("distance", Math.round(km(lat, lng, c) * 1000) / 1000.0);
			list.add(m);
		}
		return body("communities", list);
	}

	/** Great-circle distance in km. */
	private static double km(double lat, double lng, Catalogue.Community c) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(c.latitude);
		double dp = p2 - p1, dl = Math.toRadians(c.longitude - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private Map<String, Object> searchCommunities(Request r) {
		String key = r.str("key_words").trim().toLowerCase(Locale.ROOT);
		String region = r.optStr("region_code");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Community c : cat.communities) {
			if (region != null && !c.region_code.equals(region)) continue;
			if (c.name.contains(key) || c.py_f.startsWith(key) || c.py_s.toLowerCase(Locale.ROOT).startsWith(key)) {
				list.add(communityJson(c));
			}
		}
		return body("communities", list);
	}

	private Catalogue.Community community(String code) {
		Catalogue.Community c = cat.community(code);
		if (c == null) throw new Failure(ReturnCode.WRONG_COMMUNITY_CODE);
		return c;
	}

	private Map<String, Object> saveAddress(Request r) {
		User u = buyer(r);
		Catalogue.Community c = community(r.str("community_code"));
		String text = r.str("address").trim();
		if (text.length() == 0) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		Address a = null;
		for (Address x : addresses.values()) {
			if (x.buyer_id == u.id && x.community_code.equals(c.code)) a = x;
		}
		if (a == null) {
			a = new Address();
			a.id = nextAddress++;
			a.buyer_id = u.id;
			a.community_code = c.code;
			addresses.put(a.id, a);
		}
		a.name = c.name;
		a.address = text;
		a.confirmed = 1;
		return body("address_id", a.id);
	}

	private Map<String, Object> addressList(Request r) {
		User u = buyer(r);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Address a : addresses.values()) {
			if (a.buyer_id != u.id) continue;
			Map<String, Object> m = body("id", a.id);
			m.put("buyer_id", a.buyer_id);
			m.put("community_code", a.community_code);
			m.put("name", a.name);
			m.put("address", a.address);
			m.put("confirmed", a.confirmed);
			list.add(m);
		}
		return body("addresses", list);
	}

	private Address addressOf(User u, int id) {
		Address a = addresses.get(id);
		if (a == null || a.buyer_id != u.id) throw new Failure(ReturnCode.WRONG_ADDRESS_ID);
		return a;
	}

	private Map<String, Object> deleteAddress(Request r) {
		User u = buyer(r);
		addresses.remove(addressOf(u, r.integer("address_id")).id);
		return body();
	}

	// ---- home page and catalogue ---------------------------------------------------------------

	private Map<String, Object> ads(Request r) {
		Catalogue.Community c = community(r.str("community_code"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Catalogue.Ad> ads = cat.ads.get(c.code);
		for (Catalogue.Ad ad : ads == null ? new ArrayList<Catalogue.Ad>() : ads) {
			Map<String, String> data = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : ad.data.entrySet()) data.put(e.getKey(), text(r.base, e.getValue()));
			Map<String, Object> m = body("type", ad.type);
			m.put("image", abs(r.base, ad.image));
			m.put("data", gson.toJson(data));
			list.add(m);
		}
		return body("promotions", list);
	}

	private Map<String, Object> shopTypes(Request r) {
		community(r.str("community_code"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.ShopType t : cat.shop_types) {
			Map<String, Object> m = body("id", t.id);
			m.put("name", t.name);
			m.put("display_icon", abs(r.base, t.display_icon));
			m.put("display_color", t.display_color);
			list.add(m);
		}
		return body("types", list);
	}

	private Catalogue.Store store(int id) {
		Catalogue.Store s = cat.store(id);
		if (s == null) throw new Failure(ReturnCode.WRONG_STORE_ID);
		return s;
	}

	/** A buyer or device calling the store: the call is logged. */
	private Map<String, Object> call(Catalogue.Store store, Request r) {
		if (!calls.containsKey(store.id)) calls.put(store.id, new ArrayList<String>());
		calls.get(store.id).add(owner(r));
		return body();
	}

	private Map<String, Object> stores(Request r) {
		String owner = owner(r);
		Catalogue.Community c = community(r.str("community_code"));
		int type = r.integer("type"), start = r.integer("start"), count = r.integer("count");
		List<Catalogue.Store> found = new ArrayList<Catalogue.Store>();
		for (Catalogue.Store s : cat.stores) {
			if (s.type == type && s.communities.contains(c.code)) found.add(s);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Store s : page(found, start, count)) {
			Map<String, Object> m = storeJson(s, r.base);
			int n = 0;
			for (int q : cartOf(owner + "|" + c.code + "|" + s.id).values()) n += q;
			m.put("nog_in_cart", n);
			list.add(m);
		}
		Map<String, Object> m = body("number_of_found", found.size());
		m.put("start", start);
		m.put("stores", list);
		return m;
	}

	private Map<String, Object> storeJson(Catalogue.Store s, String base) {
		Map<String, Object> m = body("id", s.id);
		m.put("name", s.name);
		m.put("phone", s.phone);
		m.put("address", s.address);
		m.put("image", abs(base, s.image));
		m.put("open_status", s.open_status);
		m.put("authorized_by_hoome", s.authorized);
		m.put("audio_order_supported", s.audio_order_supported);
		m.put("additional_info", s.additional_info);
		m.put("min_delivery_amount", s.min_delivery_amount);
		m.put("recommended_goods_list", recommended(s, base));
		return m;
	}

	/** Store details, with counts and ratio worked out from the store's orders. */
	synchronized Map<String, Object> storeDetails(Catalogue.Store s, String base) {
		Map<String, Object> m = storeJson(s, base);
		int done = 0, rejected = 0, rated = 0, liked = 0;
		for (Order o : orders.values()) {
			if (!o.submitted || o.store_id != s.id) continue;
			if (o.state == 103 || o.state == 104) done++;
			if (o.state == 106) rejected++;
			if (o.state == 104) {
				rated++;
				liked += o.rec_flag;
			}
		}
		m.put("logo", abs(base, s.logo));
		m.put("description", s.description);
		m.put("open_time", s.open_time);
		m.put("close_time", s.close_time);
		m.put("delivery_time", s.delivery_time);
		m.put("avg_delivery_time", s.avg_delivery_time);
		m.put("min_delivery_fee", s.delivery_fee);
		m.put("ordercnt_done", done);
		m.put("ordercnt_reject", rejected);
		m.put("recommendation_count", liked);
		m.put("order_like_ratio", rated == 0 ? 0 : (float) liked / rated);
		return m;
	}

	private List<Map<String, Object>> recommended(Catalogue.Store s, String base) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Goods g : cat.goods) {
			if (g.store_id == s.id && g.is_recommended == 1) list.add(goodsJson(g, base));
		}
		return list;
	}

	Map<String, Object> goodsJson(Catalogue.Goods g, String base) {
		Map<String, Object> m = body("id", g.id);
		m.put("name", g.name);
		m.put("price", g.price);
		m.put("original_price", g.original_price);
		m.put("image", abs(base, g.image));
		m.put("codeL1", cat.topCategory(g.category));
		m.put("is_recommended", g.is_recommended);
		m.put("priority", g.priority);
		m.put("store_id", g.store_id);
		m.put("store_name", cat.store(g.store_id).name);
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		if (g.tags != null) {
			for (Catalogue.Tag t : g.tags) {
				Map<String, Object> tag = body("type", t.type);
				tag.put("image", abs(base, t.image));
				tags.add(tag);
			}
		}
		m.put("tag_list", tags);
		return m;
	}

	/** The goods a catalogue request covers: of its store_id, or of every store of its community_code. */
	private List<Catalogue.Goods> goodsInScope(Request r) {
		List<Catalogue.Goods> list = new ArrayList<Catalogue.Goods>();
		if (r.has("store_id")) {
			Catalogue.Store s = store(r.integer("store_id"));
			for (Catalogue.Goods g : cat.goods) {
				if (g.store_id == s.id) list.add(g);
			}
		} else {
			Catalogue.Community c = community(r.str("community_code"));
			for (Catalogue.Goods g : cat.goods) {
				if (cat.store(g.store_id).communities.contains(c.code)) list.add(g);
			}
		}
		return list;
	}

	private Map<String, Object> categories(Request r) {
		String parent = r.str("category_code");
		if (parent.length() > 0 && cat.category(parent) == null) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		List<Catalogue.Goods> goods = goodsInScope(r);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Category c : cat.categories) {
			if (!c.parent.equals(parent)) continue;
			boolean used = false, end = true;
			for (Catalogue.Goods g : goods) used |= cat.inCategory(g.category, c.code);
			for (Catalogue.Category child : cat.categories) end &= !child.parent.equals(c.code);
			if (!used) continue;
			Map<String, Object> m = body("code", c.code);
			m.put("name", c.name);
			m.put("is_end", end ? 1 : 0);
			m.put("level", parent.length() == 0 ? 1 : 2);
			m.put("display_color", c.display_color);
			m.put("display_icon", abs(r.base, c.display_icon));
			list.add(m);
		}
		return body("categories", list);
	}

	private Map<String, Object> searchGoods(Request r) {
		List<Catalogue.Goods> found = new ArrayList<Catalogue.Goods>();
		String category = r.cmd == 1202 ? r.str("category_code") : null;
		String[] words = r.cmd == 1203 ? r.str("key_words").trim().toLowerCase(Locale.ROOT).split("\\s+") : null;
		String barcode = r.cmd == 1204 ? r.str("barcode").trim() : null;
		int start = r.integer("start"), count = r.integer("count");
		for (Catalogue.Goods g : goodsInScope(r)) {
			boolean match = true;
			if (category != null) match = cat.inCategory(g.category, category);
			if (words != null) {
				for (String w : words) match &= g.name.toLowerCase(Locale.ROOT).contains(w);
			}
			if (barcode != null) match = barcode.equals(g.barcode);
			if (match) found.add(g);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Goods g : page(found, start, count)) list.add(goodsJson(g, r.base));
		Map<String, Object> m = body("number_of_found", found.size());
		m.put("start", start);
		m.put("goods", list);
		return m;
	}

	// ---- carts ---------------------------------------------------------------------------------

	private String owner(Request r) {
		User u = optionalBuyer(r);
		return u != null ? "b" + u.id : "d" + r.uuid;
	}

	private Map<Integer, Integer> cartOf(String key) {
		Map<Integer, Integer> lines = carts.get(key);
		if (lines == null) {
			lines = new LinkedHashMap<Integer, Integer>();
			carts.put(key, lines);
		}
		return lines;
	}

	/** A store that delivers to the community. */
	private Catalogue.Store storeIn(Catalogue.Community c, int storeId) {
		Catalogue.Store s = store(storeId);
		if (!s.communities.contains(c.code)) throw new Failure(ReturnCode.WRONG_STORE_ID);
		return s;
	}

	private Map<String, Object> cart(Request r) {
		User u = optionalBuyer(r);
		Catalogue.Community c = community(r.str("community_code"));
		Catalogue.Store s = storeIn(c, r.integer("store_id"));
		String owner = u != null ? "b" + u.id : "d" + r.uuid;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(pricedCart(u, c, s, cartOf(owner + "|" + c.code + "|" + s.id), r.base));
		return body("carts", list);
	}

	private Map<String, Object> updateCart(Request r) {
		User u = optionalBuyer(r);
		String owner = u != null ? "b" + u.id : "d" + r.uuid;
		Catalogue.Community c = community(r.str("community_code"));
		Catalogue.Store only = r.has("store_id") ? storeIn(c, r.integer("store_id")) : null;
		JsonArray lines = array(r.str("goods"));
		List<int[]> changes = new ArrayList<int[]>();
		for (JsonElement e : lines) {
			if (!e.isJsonObject()) throw new Failure(ReturnCode.WRONG_ARGUMENT);
			JsonObject o = e.getAsJsonObject();
			Catalogue.Store s = storeIn(c, Request.integer(o, "store_id"));
			Catalogue.Goods g = cat.goods(Request.integer(o, "store_goods_id"));
			int quantity = Request.integer(o, "quantity");
			if (g == null || g.store_id != s.id) throw new Failure(ReturnCode.WRONG_STORE_GOODS_ID);
			if (quantity < 0) throw new Failure(ReturnCode.WRONG_ARGUMENT);
			changes.add(new int[] {s.id, g.id, quantity});
		}
		Map<String, Object> limited = null;
		for (int[] ch : changes) {
			Catalogue.Goods g = cat.goods(ch[1]);
			int quantity = ch[2];
			if (g.new_user_limit > 0) {
				int allowed = hasOrdered(u) ? 0 : g.new_user_limit;
				if (quantity > allowed) {
					quantity = allowed;
					if (limited == null) {
						limited = body("store_goods_id", g.id);
						limited.put("quantity", allowed);
					}
				}
			}
			Map<Integer, Integer> cart = cartOf(owner + "|" + c.code + "|" + ch[0]);
			if (quantity == 0) cart.remove(ch[1]);
			else cart.put(ch[1], quantity);
		}
		if (limited != null) throw new Failure(ReturnCode.NEW_USER_ONLY, limited);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Catalogue.Store s : cat.stores) {
			Map<Integer, Integer> cart = cartOf(owner + "|" + c.code + "|" + s.id);
			if (only == s || (only == null && !cart.isEmpty())) list.add(pricedCart(u, c, s, cart, r.base));
		}
		return body("carts", list);
	}

	private boolean hasOrdered(User u) {
		if (u == null) return false;
		for (Order o : orders.values()) {
			if (o.submitted && o.buyer == u.id && o.state != 105) return true;
		}
		return false;
	}

	private JsonArray array(String json) {
		try {
			JsonElement e = new JsonParser().parse(json);
			if (e.isJsonArray()) return e.getAsJsonArray();
		} catch (RuntimeException ex) {
			// not JSON: a wrong argument like any other shape
		}
		throw new Failure(ReturnCode.WRONG_ARGUMENT);
	}

	/** A store cart priced now: goods lines, totals with the delivery fee, what is still needed, points. */
	private Map<String, Object> pricedCart(User u, Catalogue.Community c, Catalogue.Store s, Map<Integer, Integer> lines, String base) {
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		double total = 0, original = 0;
		for (Map.Entry<Integer, Integer> line : lines.entrySet()) {
			Catalogue.Goods g = cat.goods(line.getKey());
			Map<String, Object> m = goodsJson(g, base);
			m.put("quantity", line.getValue());
			m.put("total_price", money(g.price * line.getValue()));
			goods.add(m);
			total += g.price * line.getValue();
			original += (g.original_price > 0 ? g.original_price : g.price) * line.getValue();
		}
		double fee = goods.isEmpty() ? 0 : s.delivery_fee;
		double stillNeed = money(Math.max(0, s.min_delivery_amount - total));
		int points = pointsAllowed(u, s, total);
		int yuan = points / cat.points.points_per_yuan;
		Map<String, Object> m = body("store_id", s.id);
		m.put("store_name", s.name);
		m.put("community_code", c.code);
		m.put("goods", goods);
		m.put("total_price", money(total + fee));
		m.put("total_original_price", money(original + fee));
		m.put("delivery_fee", fee);
		m.put("min_delivery_amount", s.min_delivery_amount);
		m.put("still_need", stillNeed);
		m.put("ready_to_submit", !goods.isEmpty() && stillNeed == 0 && s.open_status == 1 ? 1 : 0);
		m.put("address_is_required", s.address_is_required);
		m.put("payment_method", s.payment_method);
		m.put("online_pay_points_allowed", points);
		m.put("online_pay_money_deducted", yuan);
		m.put("online_pay_message", points > 0 ? "可用" + points + "积分抵扣" + yuan + "元（限在线支付）" : "");
		m.put("delivery_time", s.delivery_time);
		return m;
	}

	// ---- orders --------------------------------------------------------------------------------

	private Map<String, Object> createOrder(Request r) {
		User u = buyer(r);
		Catalogue.Store s = store(r.integer("store_id"));
		if (s.open_status != 1) throw new Failure(ReturnCode.OUT_OF_SERVICE);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int cancelled = 0;
		for (Order o : orders.values()) {
			if (o.buyer == u.id && o.state == 105 && o.end_time.startsWith(today)) cancelled++;
		}
		if (cancelled >= cat.rules.max_cancels_per_day) throw new Failure(ReturnCode.TOO_MANY_CANCELLED_ORDER);
		Order o = new Order();
		o.id = String.valueOf(nextOrder++);
		o.buyer = u.id;
		o.store_id = s.id;
		orders.put(o.id, o);
		return body("order_id", o.id);
	}

	/** A draft from 1302 of this buyer and store, not submitted yet. */
	private Order draft(Request r, User u, Catalogue.Store s) {
		Order o = orders.get(r.str("order_id"));
		if (o == null || o.buyer != u.id || o.submitted) throw new Failure(ReturnCode.WRONG_ORDER_ID);
		if (o.store_id != s.id) throw new Failure(ReturnCode.WRONG_STORE_ID);
		return o;
	}

	private Map<String, Object> submitOrder(Request r) {
		User u = buyer(r);
		Catalogue.Store s = store(r.integer("store_id"));
		Order o = draft(r, u, s);
		Catalogue.Community c;
		Address a = null;
		if (r.has("address_id")) {
			a = addressOf(u, r.integer("address_id"));
			c = community(a.community_code);
		} else {
			if (s.address_is_required == 1) throw new Failure(ReturnCode.WRONG_ADDRESS_ID);
			c = community(r.str("community_code"));
		}
		storeIn(c, s.id);
		if (s.open_status != 1) throw new Failure(ReturnCode.OUT_OF_SERVICE);
		int method = r.integer("payment_method");
		boolean online = method == 2 || method == 3;
		if (!(method == 0 && s.payment_method != 1) && !(online && s.payment_method != 0)) {
			throw new Failure(ReturnCode.WRONG_ARGUMENT);
		}
		Map<Integer, Integer> lines = new LinkedHashMap<Integer, Integer>();
		for (JsonElement e : array(r.str("goods"))) {
			if (!e.isJsonObject()) throw new Failure(ReturnCode.WRONG_ARGUMENT);
			JsonObject line = e.getAsJsonObject();
			Catalogue.Goods g = cat.goods(Request.integer(line, Request.has(line, "store_goods_id") ? "store_goods_id" : "id"));
			int quantity = Request.integer(line, "quantity");
			if (g == null || g.store_id != s.id) throw new Failure(ReturnCode.WRONG_STORE_GOODS_ID);
			if (quantity <= 0) throw new Failure(ReturnCode.WRONG_ARGUMENT);
			lines.put(g.id, quantity);
		}
		Map<String, Object> priced = pricedCart(u, c, s, lines, r.base);
		if (lines.isEmpty() || (Double) priced.get("still_need") > 0) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		double goodsTotal = (Double) priced.get("total_price") - (Double) priced.get("delivery_fee");
		int points = 0;
		if (online && r.has("points")) {
			points = (int) r.dbl("points");
			if (points < 0 || points % cat.points.points_per_yuan != 0 || points > (Integer) priced.get("online_pay_points_allowed")) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		}
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> goods = (List<Map<String, Object>>) priced.get("goods");
		o.goods = goods;
		o.community_code = c.code;
		o.address_id = a == null ? 0 : a.id;
		o.address = a == null ? null : a.address;
		o.delivery_fee = (Double) priced.get("delivery_fee");
		o.total_price = money((Double) priced.get("total_price") - points / cat.points.points_per_yuan);
		o.payment_method = method;
		o.comments = r.optStr("comments");
		o.state = online ? 2011 : 101;
		submit(o);
		addPoints(u.id, -points, "use", o.id);
		addPoints(u.id, (int) Math.floor(goodsTotal) * cat.points.earn_per_yuan, "order", o.id);
		cartOf("b" + u.id + "|" + c.code + "|" + s.id).clear();
		if (online) o.request_info = requestInfo(o, s);
		Map<String, Object> m = orderJson(o, r.base);
		Map<String, Object> simple = body("id", o.id);
		simple.put("display_id", o.display_id);
		simple.put("total_price", o.total_price);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(simple);
		m.put("order_list", list);
		if (online) m.put("payment_info", body("request_info", o.request_info));
		return m;
	}

	private void submit(Order o) {
		Date now = new Date();
		o.submitted = true;
		o.seq = ++seq;
		o.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		o.display_id = new SimpleDateFormat("yyMMdd").format(now) + String.format(Locale.ROOT, "%04d", o.seq);
		o.verify_code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
	}

	/** The text the payment SDK is started with for an unpaid online order. */
	private String requestInfo(Order o, Catalogue.Store s) {
		// Both payment texts are built with fixed merchant values and an MD5 of the fields alone,
		// and nothing here checks them; an order leaves the unpaid state 2011 only through
		// setOrderState or a cancel.
		if (o.payment_method == 2) {
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + o.id
					+ "\"&subject=\"" + s.name + "\"&body=\"" + o.display_id + "\"&total_fee=\""
					+ String.format(Locale.ROOT, "%.2f", o.total_price)
					+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"";
		}
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("appid", "wx0000000000000000");
		p.put("noncestr", Long.toHexString(random.nextLong()));
		p.put("package", "Sign=WXPay");
		p.put("partnerid", "1000000000");
		p.put("prepayid", "wx" + o.id + o.display_id);
		p.put("timestamp", String.valueOf(now() / 1000));
		StringBuilder signed = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		p.put("packageValue", p.get("package"));
		// WeChat Pay signs this string with "&key=" and the merchant's API key appended before the
		// MD5; this stub hashes the joined fields alone, and the prepay id is made up from the
		// order ids rather than obtained from WeChat.
		p.put("sign", md5(signed.toString()).toUpperCase(Locale.ROOT));
		return gson.toJson(p);
	}

	private Map<String, Object> submitVoiceOrder(Request r) {
		User u = buyer(r);
		Catalogue.Store s = store(r.integer("store_id"));
		Order o = draft(r, u, s);
		if (s.audio_order_supported != 1) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		if (s.open_status != 1) throw new Failure(ReturnCode.OUT_OF_SERVICE);
		int addressId = r.integer("address_id");
		Address a = addressId == 0 && s.address_is_required != 1 ? null : addressOf(u, addressId);
		byte[] audio = r.files.get("audio");
		if (audio == null) throw new Failure(ReturnCode.MISSING_ARGUMENT);
		String suffix = r.has("suffix") ? r.str("suffix") : ".mp3";
		o.audio = "upload/audio/" + o.id + suffix.replaceAll("[^A-Za-z0-9.]", "");
		uploads.put(o.audio, audio);
		o.duration = r.integer("duration");
		o.goods = new ArrayList<Map<String, Object>>();
		o.address_id = a == null ? 0 : a.id;
		o.address = a == null ? null : a.address;
		o.community_code = a == null ? null : a.community_code;
		o.state = 101;
		submit(o);
		return orderJson(o, r.base);
	}

	private static final String[][] STATE_NAMES = {
		{"100", "无效"}, {"101", "待收单"}, {"102", "已收单"}, {"103", "待评价"}, {"104", "已评价"},
		{"105", "已取消"}, {"106", "已拒绝"}, {"2011", "待支付"}, {"2012", "已支付"}, {"202", "支付已收"}};

	private Map<String, Object> orderJson(Order o, String base) {
		Catalogue.Store s = cat.store(o.store_id);
		Catalogue.Community c = o.community_code == null ? null : cat.community(o.community_code);
		User u = users.get(o.buyer);
		Map<String, Object> m = body("id", o.id);
		m.put("display_id", o.display_id);
		m.put("flow_item_id", o.state);
		for (String[] name : STATE_NAMES) {
			if (name[0].equals(String.valueOf(o.state))) m.put("flow_item_desc", name[1]);
		}
		m.put("store_id", s.id);
		m.put("store_name", s.name);
		m.put("community_code", o.community_code);
		m.put("community_name", c == null ? null : c.name);
		m.put("address_id", o.address_id);
		m.put("address", o.address == null ? "" : o.address);
		m.put("buyer_id", u.id);
		m.put("buyer_phone", u.name);
		m.put("buyer_name", u.real_name);
		m.put("total_price", o.total_price);
		m.put("delivery_fee", o.delivery_fee);
		m.put("delivery_time", s.delivery_time);
		m.put("payment_method", o.payment_method);
		m.put("payment_desc", o.payment_method == 0 ? "货到付款" : o.payment_method == 2 ? "支付宝" : "微信支付");
		m.put("verify_code", o.verify_code);
		m.put("comments", o.comments);
		m.put("rec_flag", o.rec_flag);
		m.put("audio", abs(base, o.audio));
		m.put("duration", o.duration);
		m.put("create_time", o.create_time);
		m.put("end_time", o.end_time);
		m.put("goods", o.goods);
		return m;
	}

	private List<Order> ordersOf(User u, List<Integer> states) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.submitted && o.buyer == u.id && (states == null || states.contains(o.state))) list.add(o);
		}
		return list;
	}

	private static List<Integer> states(Request r) {
		if (!r.has("states")) return null;
		List<Integer> states = new ArrayList<Integer>();
		Matcher m = STATE.matcher(r.str("states"));
		while (m.find()) states.add(Integer.valueOf(m.group(1)));
		return states;
	}

	private Map<String, Object> queryOrders(Request r) {
		User u = buyer(r);
		String from = r.optStr("start_date"), to = r.optStr("end_date");
		int start = r.integer("start"), count = r.integer("count");
		List<Order> found = new ArrayList<Order>();
		for (Order o : ordersOf(u, states(r))) {
			String day = o.create_time.substring(0, 10);
			if ((from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) found.add(o);
		}
		Collections.sort(found, new Comparator<Order>() {
			public int compare(Order a, Order b) {
				return Long.compare(b.seq, a.seq);
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Order o : page(found, start, count)) {
			o.changed = false;
			list.add(orderJson(o, r.base));
		}
		Map<String, Object> m = body("number_of_found", found.size());
		m.put("orders", list);
		return m;
	}

	private Order orderOf(Request r, User u) {
		Order o = orders.get(r.str("order_id"));
		if (o == null || o.buyer != u.id || !o.submitted) throw new Failure(ReturnCode.WRONG_ORDER_ID);
		return o;
	}

	private Map<String, Object> cancelOrder(Request r) {
		User u = buyer(r);
		Order o = orderOf(r, u);
		if (o.state != 101 && o.state != 102 && o.state != 2011) throw new Failure(ReturnCode.WRONG_ORDER_STATE);
		o.state = 105;
		o.remark = r.optStr("remark");
		o.end_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (Iterator<PointsEntry> it = ledger.iterator(); it.hasNext();) {
			if (o.id.equals(it.next().order)) it.remove();
		}
		return body();
	}

	private Map<String, Object> rateOrder(Request r) {
		User u = buyer(r);
		Order o = orderOf(r, u);
		int flag = r.integer("rec_flag");
		if (flag != 0 && flag != 1) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		if (o.state != 103) throw new Failure(ReturnCode.WRONG_ORDER_STATE);
		o.state = 104;
		o.rec_flag = flag;
		String comments = r.optStr("comments");
		if (comments != null && comments.length() > 0) o.comments = comments;
		return body();
	}

	private Map<String, Object> orderCounts(Request r) {
		User u = buyer(r);
		List<Integer> states = states(r);
		Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
		if (states != null) {
			for (int s : states) counts.put(s, 0);
		}
		for (Order o : ordersOf(u, states)) {
			Integer n = counts.get(o.state);
			counts.put(o.state, n == null ? 1 : n + 1);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
			Map<String, Object> m = body("state", e.getKey());
			m.put("count", e.getValue());
			list.add(m);
		}
		return body("changes", list);
	}

	/** How many of the buyer's orders the store side has moved on since the buyer last listed them. */
	private Map<String, Object> changedOrders(Request r) {
		User u = buyer(r);
		int n = 0;
		for (Order o : ordersOf(u, null)) {
			if (o.changed) n++;
		}
		return body("changed", n);
	}

	/** The store side moving an order on (accepting, delivering, refusing, or a payment arriving). */
	synchronized void setOrderState(String orderId, int state) {
		// Unlike a real store back office, this accepts any state number for any submitted order
		// and leaves the points ledger as it is, whatever the new state.
		Order o = orders.get(orderId);
		if (o == null || !o.submitted) throw new IllegalArgumentException("no order " + orderId);
		o.state = state;
		o.changed = true;
		if (state == 100 || (state >= 103 && state <= 106)) {
			o.end_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		}
	}

	private Map<String, Object> paymentInfo(Request r) {
		User u = buyer(r);
		Order o = orderOf(r, u);
		int method = r.integer("payment_method");
		if (method != 2 && method != 3) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		if (o.state != 2011) throw new Failure(ReturnCode.WRONG_ORDER_STATE);
		Catalogue.Store s = cat.store(o.store_id);
		if (s.payment_method == 0) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		o.payment_method = method;
		o.request_info = requestInfo(o, s);
		return body("payment_info", body("request_info", o.request_info));
	}

	// ---- config --------------------------------------------------------------------------------

	private Map<String, Object> configKeys(Request r) {
		if (!r.has("params") || !r.params.get("params").isJsonArray()) throw new Failure(ReturnCode.MISSING_ARGUMENT);
		Map<String, Object> m = body();
		for (JsonElement e : r.params.getAsJsonArray("params")) {
			if (!e.isJsonObject()) throw new Failure(ReturnCode.WRONG_ARGUMENT);
			String key = Request.str(e.getAsJsonObject(), "key");
			if (cat.config.containsKey(key)) m.put(key, text(r.base, cat.config.get(key)));
		}
		return m;
	}

	private Map<String, Object> update(Request r) {
		if (!"1".equals(r.str("os"))) throw new Failure(ReturnCode.WRONG_ARGUMENT);
		Map<String, Object> m = body("version", cat.update.version);
		m.put("url", text(r.base, cat.update.url));
		m.put("features", cat.update.features);
		return m;
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** The wall clock, read through Date like every other time here (so a test's paused clock does not mix in). */
	private static long now() {
		return new Date().getTime();
	}

	static Map<String, Object> body() {
		return new LinkedHashMap<String, Object>();
	}

	static Map<String, Object> body(String key, Object value) {
		Map<String, Object> m = body();
		m.put(key, value);
		return m;
	}

	/** An absolute URL under the server's base for a catalogue or upload path. */
	static String abs(String base, String path) {
		return path == null || path.startsWith("http") ? path : base + path;
	}

	static String text(String base, String value) {
		return value.replace("{base}", base);
	}

	static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	static <T> List<T> page(List<T> list, int start, int count) {
		int from = Math.max(0, Math.min(start, list.size()));
		return list.subList(from, Math.max(from, Math.min(list.size(), from + count)));
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format(Locale.ROOT, "%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
