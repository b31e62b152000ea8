/*
 * Tests HttpService GET requests against the TestServer, whose base URL is built from its port.
 * TestServer.start() starts the server only once, so each @Before reuses it.
 */
package org.dranezo.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.dranezo.lib.net.param.Method;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.TestServer;

/** GET requests to the shop server stand-in's pages and files. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
	private String base;

	@Before
	public void startServer() {
		base = "http://127.0.0.1:" + TestServer.start().port() + "/";
	}

	@Test
	public void paramsJoinTheQueryTheAddressAlreadyHas() throws Exception {
		HttpRequest request = new HttpRequest();
		request.set(Method.GET, base + "Alvivia/goods_detail.jsp?showstorename=0");
		// sgid is added to an address that already has a query; the page holds that item's name
		// only if both parameters reach the server.
		request.setUrlParam("sgid", "101");
		String page = (String) HttpService.getInstance().execute(request);
		assertTrue(page, page.contains("原味薯片 75g"));
	}

	@Test
	public void aMissingFileFailsWithItsOwnStatus() {
		HttpRequest request = new HttpRequest();
		request.set(Method.GET, base + "static/none.png");
		try {
			HttpService.getInstance().execute(request);
			fail("answered");
		} catch (HttpException e) {
			// The HttpException carries the server's HTTP status.
			assertEquals(404, e.getErrorCode());
		}
	}
}
