package shopserver;

import com.alvivia.shop.api.UserManager;

import java.io.IOException;

/**
 * One shop server stand-in per test class loader, on 127.0.0.1 at a free port, with HttpUtil's host
 * setting (system property alvivia.host) pointed at it. Call start() before the app first uses
 * HttpUtil (e.g. in @Before). The state is shared by the tests that run after it, so each test uses
 * its own phone numbers.
 */
public final class TestServer {
	private static ShopServer server;

	public static synchronized ShopServer start() {
		if (server == null) {
			try {
				server = ShopServer.start("127.0.0.1", 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("alvivia.host", "127.0.0.1:" + server.port());
		}
		return server;
	}

	/** Logs the app's buyer in with that phone as the login screen does: captcha, then login. */
	public static void login(String phone) {
		ShopServer s = start();
		UserManager.checkUserName(phone);
		UserManager.login(UserManager.getCurrentBuyer().getUuid(), phone, s.captchaFor(phone));
	}
}
