package com.alvivia.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvivia.shop.api.UserManager;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.TestServer;

/** The account screen tests' shared steps: fresh phone numbers, a logged-in buyer, waiting. */
final class AccountTestSupport {
	private static long next = System.nanoTime() % 100000000L;

	static ShopServer server() {
		return TestServer.start();
	}

	/** A phone number no other test has used on the shared server. */
	static synchronized String newPhone() {
		return String.format("138%08d", next++ % 100000000L);
	}

	/** Logs a new buyer in through the app's own calls (captcha 1001, login 1004). */
	static String loginNewBuyer() {
		String phone = newPhone();
		assertEquals(1000, UserManager.checkUserName(phone));
		String code = server().captchaFor(phone);
		assertEquals(1000, UserManager.login(UUID.randomUUID().toString(), phone, code).getReturnCode());
		return phone;
	}

	/** Runs the main looper (10 ms of clock a step) until the condition holds, for at most 10 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
