/*
 * Runs without a server: parses a reply envelope the same way the managers do, round-trips a
 * community and an order goods through their stored text, and checks how goods compare as set
 * keys.
 */
package com.alvivia.shop.api.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvivia.util.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Only Gson and bean code run here, so no Robolectric runner is needed.
 */
public class CommunityTest {

	@Test
	public void communitiesAreReadFromTheEnvelopeAsTheManagersDo() {
		String reply = "{\"status\":1000,\"msg\":\"成功\",\"response_body\":{\"communities\":["
				+ "{\"code\":\"c7\",\"name\":\"花园小区\",\"region_code\":\"r1\",\"region_name\":\"东城\","
				+ "\"py_s\":\"HYXQ\",\"py_f\":\"huayuanxiaoqu\",\"distance\":0.5}]}}";
		Gson gson = new Gson();
		ResponseVO vo = gson.fromJson(reply, ResponseVO.class);
		assertEquals(1000, vo.getStatus());
		StringMap<?> body = vo.getResponse_body();
		// The body is an untyped map, so the communities entry is written back to JSON and then
		// parsed again as a typed list.
		List<Community> list = gson.fromJson(gson.toJson(body.get("communities")),
				new TypeToken<List<Community>>() {}.getType());
		assertEquals("c7", list.get(0).getCode());
		assertEquals("r1", list.get(0).getRegion_code());
		assertEquals(0.5, list.get(0).getDistance(), 0);
	}

	@Test
	public void chosenCommunityAndGoodsSurviveTheirStoredText() {
		Community c = new Community("c7", "花园小区", "r1", "东城");
		Community back = Community.loadCommunity(c.toSerializedString());
		assertEquals("c7", back.getCode());
		assertEquals("花园小区", back.getName());
		// Null text loads as null, not as an empty community.
		assertNull(Community.loadCommunity(null));

		StoreGoods sg = new StoreGoods();
		sg.setId(17);
		sg.setPrice(2.5);
		// OrderGoods built from StoreGoods takes its id and price, and the stored text keeps the
		// quantity set afterwards.
		OrderGoods g = new OrderGoods(sg);
		g.setQuantity(3);
		OrderGoods gBack = OrderGoods.loadOrderGoods(g.toSerializedString());
		assertEquals(17, gBack.getId());
		assertEquals(3, gBack.getQuantity());
		assertEquals(2.5, gBack.getPrice(), 0);
	}

	@Test
	public void goodsWithTheSameIdAreOneKey() {
		StoreGoods sg = new StoreGoods();
		sg.setId(17);
		Set<BaseStoreGoods> set = new HashSet<BaseStoreGoods>();
		set.add(sg);
		OrderGoods g = new OrderGoods(sg);
		g.setQuantity(3);
		// The order goods with the same id already counts as contained, and adding it leaves the
		// size at 1, so equality and hash go by id across both classes.
		assertTrue(set.contains(g));
		set.add(g);
		assertEquals(1, set.size());
	}
}
