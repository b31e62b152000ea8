/*
 * Checks the buyer session against the test server: login with the captcha the server issued, a
 * wrong captcha, a token the server does not know, the buyer's text form, and a server that cannot
 * be reached.
 */
package com.alvivia.shop.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.api.beans.result.GetBuyerInfoResult;
import com.alvivia.util.HttpUtil;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;
import shopserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
	/**
	 * The test keeps the server so it can read the captcha issued for a number.
	 */
	private ShopServer server;

	@Before
	public void startServer() {
		server = TestServer.start();
	}

	@Test
	public void captchaLoginAndRefresh() {
		// checkUserName is called before captchaFor, here and in the wrong-captcha test.
		assertEquals(ReturnCode.SUCCESS, UserManager.checkUserName("13400000101"));
		GetBuyerInfoResult login = UserManager.login("device", "13400000101", server.captchaFor("13400000101"));
		assertEquals(ReturnCode.SUCCESS, login.getReturnCode());
		assertTrue(UserManager.isLoggedIn());
		// The first login of a new number counts as 1.
		assertEquals(1, UserManager.getCurrentBuyer().getLogin_count());
		assertEquals(ReturnCode.SUCCESS, UserManager.updateRealName("张三").getReturnCode());
		// Blanking the local name shows that refreshUserInfo puts back the server's copy instead
		// of keeping the local one.
		UserManager.getCurrentBuyer().setRealName("");
		assertEquals(ReturnCode.SUCCESS, UserManager.refreshUserInfo());
		assertEquals("张三", UserManager.getCurrentBuyer().getRealName());
	}

	@Test
	public void wrongCaptchaLeavesTheBuyerLoggedOut() {
		UserManager.checkUserName("13400000102");
		// Whichever of the two codes differs from the real captcha is sent, so the login always
		// fails.
		String wrong = "000000".equals(server.captchaFor("13400000102")) ? "111111" : "000000";
		assertEquals(ReturnCode.WRONG_CAPTCHA, UserManager.login("device", "13400000102", wrong).getReturnCode());
		assertFalse(UserManager.isLoggedIn());
	}

	@Test
	public void staleTokenIsNotLoggedIn() {
		TestServer.login("13400000103");
		// The server never issued this token, so refreshing answers USER_NOT_LOGIN.
		UserManager.getCurrentBuyer().setToken("stale");
		assertEquals(ReturnCode.USER_NOT_LOGIN, UserManager.refreshUserInfo());
	}

	@Test
	public void theBuyersTextHoldsNeitherTokenNorPassword() {
		TestServer.login("13400000105");
		BuyerInfo buyer = UserManager.getCurrentBuyer();
		buyer.setPassword("pw-13400000105");
		// Passing the text as the message makes a failure print what toString produced.
		assertFalse(buyer.toString(), buyer.toString().contains(buyer.getToken()));
		assertFalse(buyer.toString(), buyer.toString().contains("pw-13400000105"));
	}

	@Test
	public void emptyAnswerIsNoNetwork() throws Exception {
		// Port 0 on loopback picks a free port; closing the socket leaves nothing listening there,
		// so the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		String servlet = HttpUtil.BuyerServlet;
		// The static servlet url is swapped and then restored in finally, so a failure cannot
		// leave later tests pointed at the dead port.
		HttpUtil.BuyerServlet = "http://127.0.0.1:" + closed.getLocalPort() + "/Alvivia/BuyerServlet";
		try {
			assertEquals(ReturnCode.NO_NETWORK, UserManager.checkUserName("13400000104"));
		} finally {
			HttpUtil.BuyerServlet = servlet;
		}
	}
}
