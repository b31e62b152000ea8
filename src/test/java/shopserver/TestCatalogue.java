package shopserver;

import java.util.ArrayList;

/**
 * Test input for the server stand-in's catalogue. Each change returns what undoes it, since the
 * server is shared by the tests that run after.
 */
public final class TestCatalogue {

	/** The server offers this version (code) of the app as the latest. */
	public static Runnable offerVersion(ShopServer server, String version) {
		final Catalogue.Update update = server.service.cat.update;
		final String old = update.version;
		update.version = version;
		return new Runnable() {
			public void run() {
				update.version = old;
			}
		};
	}

	/** A community of its own (far from the others) whose shop type holds that many open stores. */
	public static Runnable addCommunityWithStores(ShopServer server, String code, String name,
			int type, int stores) {
		final Catalogue cat = server.service.cat;
		final Catalogue.Community c = new Catalogue.Community();
		c.code = code;
		c.name = name;
		c.region_code = "999999";
		c.py_s = "TEST";
		c.py_f = "test";
		c.latitude = -45;
		c.longitude = -120;
		cat.communities.add(c);
		final ArrayList<Catalogue.Store> added = new ArrayList<Catalogue.Store>();
		for (int i = 1; i <= stores; i++) {
			Catalogue.Store s = new Catalogue.Store();
			s.id = 9000 + i;
			s.name = name + " store " + i;
			s.type = type;
			s.open_status = 1;
			s.authorized = 1;
			s.phone = "021-6900000" + i;
			s.communities = new ArrayList<String>();
			s.communities.add(code);
			added.add(s);
		}
		cat.stores.addAll(added);
		return new Runnable() {
			public void run() {
				cat.communities.remove(c);
				cat.stores.removeAll(added);
			}
		};
	}
}
