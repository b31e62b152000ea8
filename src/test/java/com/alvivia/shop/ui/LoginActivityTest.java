/*
 * Drives LoginActivity under Robolectric through the captcha login, its countdown and refusal
 * paths, and the back key. askForCaptcha fills the account field and clicks getCodeButton. Each
 * test then checks toasts, view state and result codes, or asks the server helper and UserManager
 * directly for the outcome. Captcha codes come from server().captchaFor, and phones come from
 * newPhone.
 */
package com.alvivia.shop.ui;

import static com.alvivia.shop.ui.ScreenTestSupport.newPhone;
import static com.alvivia.shop.ui.ScreenTestSupport.server;
import static com.alvivia.shop.ui.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.util.CommonUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity activity;

	@Before
	public void setUp() {
		// server() runs before the activity is built; setup() takes the activity through create,
		// start and resume.
		server();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private Button askForCaptcha(String phone) {
		((EditText) activity.findViewById(R.id.accountEditText)).setText(phone);
		Button button = (Button) activity.findViewById(R.id.getCodeButton);
		// The clicked button is returned so callers can follow its enabled state and countdown
		// label.
		button.performClick();
		return button;
	}

	@Test
	public void firstLoginWithCaptchaBindsRefereeAndKeepsTheBuyer() {
		String phone = newPhone();
		askForCaptcha(phone);
		waitUntil("captcha sent", () -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) activity.findViewById(R.id.passwordEditText)).setText(server().captchaFor(phone));
		// The captcha from the server helper goes in the password field, so this click logs in
		// with the captcha.
		activity.findViewById(R.id.sumbitButton).performClick();
		// a first login asks for a referee
		waitUntil("referee step", () -> activity.findViewById(R.id.loginLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.otherLoginLayout).getVisibility());
		((EditText) activity.findViewById(R.id.et_account)).setText(newPhone());
		// Clicking washChooseButton after entering a second new phone as referee is what ends the
		// login and finishes the activity.
		activity.findViewById(R.id.washChooseButton).performClick();
		waitUntil("login finished", activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// the referee is bound on the server: a second one is refused
		assertEquals(9004, UserManager.bindReferee("13000000000"));
		// the buyer is saved and is the one a new start loads
		String token = UserManager.getCurrentBuyer().getToken();
		// init reloads the saved buyer, so the token read just before must match what the reload
		// gives back.
		UserManager.init(activity.getApplication());
		BuyerInfo buyer = UserManager.getCurrentBuyer();
		assertTrue(buyer.isLogin());
		assertEquals(phone, buyer.getName());
		assertEquals(token, buyer.getToken());
	}

	@Test
	public void captchaButtonCountsDownAndComesBack() {
		Button button = askForCaptcha(newPhone());
		assertFalse(button.isEnabled());
		// Right after a click the label starts at 119 seconds.
		assertEquals("119秒后重新获取", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("118秒后重新获取", button.getText().toString());
		// The 1 plus 118 seconds idled make the full 119, after which the button is enabled again
		// with its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118));
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void refusedCaptchaResetsTheButton() {
		String phone = newPhone();
		// This call must succeed (1000) first, so the button's request that follows gets the 9003
		// refusal and the button resets instead of counting down.
		assertEquals(1000, UserManager.checkUserName(phone));
		// a second captcha within the minute is refused (9003)
		Button button = askForCaptcha(phone);
		waitUntil("button back", button::isEnabled);
		assertEquals("获取验证码", button.getText().toString());
		assertEquals(CommonUtils.convertReturnCode2Name(9003), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void malformedPhoneIsRefusedWithoutARequest() {
		// Dropping the first digit gives a number one digit short; the test expects a toast, an
		// enabled button and no captcha stored on the server for it.
		String phone = newPhone().substring(1);
		Button button = askForCaptcha(phone);
		assertEquals(activity.getString(R.string.InvalidMobileFormat), ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		assertNull(server().captchaFor(phone));
	}

	@Test
	public void backCancelsToTheHomeTab() {
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());
		// The flag is checked as a bit in the intent's flags, so other flags may also be set.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
