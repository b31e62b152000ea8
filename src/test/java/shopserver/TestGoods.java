package shopserver;

import java.util.ArrayList;
import java.util.List;

/** Test input: more goods on a store's shelf. Returns what undoes it, as TestCatalogue does. */
public final class TestGoods {

	/** count goods named prefix 1..count in the category, with ids from firstId, priced 1.0 each. */
	public static Runnable addGoods(ShopServer server, int storeId, String category, String prefix,
			int count, int firstId) {
		final List<Catalogue.Goods> goods = server.service.cat.goods;
		final List<Catalogue.Goods> added = new ArrayList<Catalogue.Goods>();
		for (int i = 1; i <= count; i++) {
			Catalogue.Goods g = new Catalogue.Goods();
			g.id = firstId + i - 1;
			g.store_id = storeId;
			g.category = category;
			g.name = prefix + " " + i;
			g.price = 1.0;
			g.barcode = "";
			g.image = "static/goods_food.png";
			g.description = "";
			g.tags = new ArrayList<Catalogue.Tag>();
			added.add(g);
		}
		goods.addAll(added);
		return new Runnable() {
			public void run() {
				goods.removeAll(added);
			}
		};
	}
}
