package shopserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * The shop server stand-in's read-only data (regions, communities, shop types, stores, categories,
 * goods, ads, config keys, update info), read from shopserver/catalogue.json on the class path.
 * Image and page paths in it are relative to the server's base URL; "{base}" in a text stands for it.
 */
final class Catalogue {

	static final class Region {
		String code, name, parent;
		int is_end;
	}

	static final class Community {
		String code, name, region_code, py_s, py_f;
		double latitude, longitude;
	}

	static final class ShopType {
		int id;
		String name, display_icon, display_color;
	}

	static final class Store {
		int id, type, open_status, authorized, audio_order_supported, payment_method, address_is_required;
		int delivery_time, avg_delivery_time;
		String name, phone, address, image, logo, additional_info, description, open_time, close_time;
		double min_delivery_amount, delivery_fee;
		List<String> communities;
	}

	static final class Category {
		String code, name, parent, display_color, display_icon;
	}

	static final class Tag {
		int type;
		String image;
	}

	static final class Goods {
		int id, store_id, is_recommended, priority, new_user_limit;
		String category, name, barcode, image, description;
		double price, original_price;
		List<Tag> tags;
	}

	static final class Ad {
		int type;
		String image;
		Map<String, String> data;
	}

	static final class Update {
		String version, url, features;
	}

	static final class PointsRules {
		int earn_per_yuan, points_per_yuan, referee_bonus;
		double max_deduct_ratio;
	}

	static final class Rules {
		int captcha_ttl_seconds, captcha_interval_seconds, max_cancels_per_day;
	}

	List<Region> regions;
	List<Community> communities;
	List<ShopType> shop_types;
	List<Store> stores;
	List<Category> categories;
	List<Goods> goods;
	Map<String, List<Ad>> ads;
	Map<String, String> config;
	Update update;
	String splash;
	PointsRules points;
	Rules rules;

	static Catalogue load() {
		try (Reader in = new InputStreamReader(
				Catalogue.class.getResourceAsStream("/shopserver/catalogue.json"), "UTF-8")) {
			return new Gson().fromJson(in, Catalogue.class);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	Region region(String code) {
		for (Region r : regions) {
			if (r.code.equals(code)) return r;
		}
		return null;
	}

	Community community(String code) {
		for (Community c : communities) {
			if (c.code.equals(code)) return c;
		}
		return null;
	}

	Store store(int id) {
		for (Store s : stores) {
			if (s.id == id) return s;
		}
		return null;
	}

	Goods goods(int id) {
		for (Goods g : goods) {
			if (g.id == id) return g;
		}
		return null;
	}

	Category category(String code) {
		for (Category c : categories) {
			if (c.code.equals(code)) return c;
		}
		return null;
	}

	/** The top-level category a category code belongs to. */
	String topCategory(String code) {
		Category c = category(code);
		while (c != null && c.parent != null && c.parent.length() > 0) {
			code = c.parent;
			c = category(code);
		}
		return code;
	}

	/** Whether the category is the given one or lies under it. */
	boolean inCategory(String code, String ancestor) {
		while (code != null && code.length() > 0) {
			if (code.equals(ancestor)) return true;
			Category c = category(code);
			code = c == null ? null : c.parent;
		}
		return false;
	}
}
