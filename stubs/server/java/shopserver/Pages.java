package shopserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The shop server stand-in's goods_detail.jsp and store_detail.jsp: the templates of the same names
 * beside the catalogue, filled from the catalogue and the server state. The goods page calls the
 * app's "goods_detail" JavaScript bridge (updateCartCount, hideSettlement, showGoods, showStore) and
 * defines setCartCount and show_add_minus, which the app calls after loading it.
 */
final class Pages {
	private final ShopService service;

	Pages(ShopService service) {
		this.service = service;
	}

	static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	void goodsDetail(HttpExchange ex, Map<String, String> q, String base) throws IOException {
		Catalogue.Goods g = service.cat.goods(number(q.get("sgid")));
		if (g == null) {
			send(ex, 404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head>"
					+ "<body onload=\"window.goods_detail.hideSettlement(1)\"><p>商品不存在</p></body></html>");
			return;
		}
		Catalogue.Store s = service.cat.store(g.store_id);
		Map<String, String> v = new HashMap<String, String>();
		v.put("name", html(g.name));
		v.put("image", html(ShopService.abs(base, g.image)));
		v.put("price", price(g.price));
		v.put("original", g.original_price > 0 && g.original_price != g.price
				? "<span class=\"original\">¥" + price(g.original_price) + "</span>" : "");
		v.put("store_id", String.valueOf(s.id));
		v.put("store_name", html(s.name));
		v.put("store_name_js", html(s.name.replace("\\", "\\\\").replace("'", "\\'")));
		v.put("store_style", "0".equals(q.get("showstorename")) ? "display: none" : "");
		v.put("description", html(g.description));
		v.put("quantity", String.valueOf(Math.max(0, number(q.get("quantity")))));
		StringBuilder rec = new StringBuilder();
		for (Catalogue.Goods other : service.cat.goods) {
			if (other.store_id == g.store_id && other.is_recommended == 1 && other.id != g.id) {
				rec.append("<li onclick=\"window.goods_detail.showGoods('").append(other.id).append("')\">")
						.append(html(other.name)).append(" ¥").append(price(other.price)).append("</li>");
			}
		}
		v.put("recommended", rec.toString());
		send(ex, 200, fill("goods_detail.jsp", v));
	}

	void storeDetail(HttpExchange ex, Map<String, String> q, String base) throws IOException {
		Catalogue.Store s = service.cat.store(number(q.get("store_id")));
		if (s == null) {
			send(ex, 404, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>店铺不存在</p></body></html>");
			return;
		}
		Map<String, Object> d = service.storeDetails(s, base);
		Map<String, String> v = new HashMap<String, String>();
		for (String key : new String[] {"name", "logo", "address", "phone", "open_time", "close_time",
				"delivery_time", "ordercnt_done", "ordercnt_reject", "description"}) {
			v.put(key, html(String.valueOf(d.get(key))));
		}
		v.put("closed", s.open_status == 1 ? "" : "暂停营业");
		v.put("min_delivery_amount", price(s.min_delivery_amount));
		v.put("delivery_fee", price(s.delivery_fee));
		int done = (Integer) d.get("ordercnt_done");
		v.put("like_ratio", done == 0 ? "暂无评价" : Math.round((Float) d.get("order_like_ratio") * 100) + "%");
		send(ex, 200, fill("store_detail.jsp", v));
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String price(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * The .jsp names are not run as JSP here: every request rereads the template from the class
	 * path and replaces each {{key}} with its value, so a placeholder that gets no value stays in
	 * the page as written.
	 */
	private static String fill(String template, Map<String, String> values) throws IOException {
		String page = new String(ShopServer.readAll(Pages.class.getResourceAsStream("/shopserver/" + template)), "UTF-8");
		for (Map.Entry<String, String> e : values.entrySet()) page = page.replace("{{" + e.getKey() + "}}", e.getValue());
		return page;
	}

	private static void send(HttpExchange ex, int status, String page) throws IOException {
		ShopServer.send(ex, status, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
	}
}
