/*
 * Drives the settings screen under Robolectric against the shared test server: a logout confirmed
 * in its dialog, a logout the server refuses, and the company, agreement and update parts of the
 * page. Each test builds the activity, clicks its views and uses waitUntil so the app's background
 * calls finish before it checks views, toasts, started intents or what the server answers. Only
 * the first two tests log a fresh buyer in; all three depend on the server started in setUp.
 */
package com.alvivia.shop.ui;

import static com.alvivia.shop.ui.ScreenTestSupport.loginNewBuyer;
import static com.alvivia.shop.ui.ScreenTestSupport.server;
import static com.alvivia.shop.ui.ScreenTestSupport.text;
import static com.alvivia.shop.ui.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.ResponseVO;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.mit.mobile.android.imagecache.ImageCache;
import shopserver.TestCatalogue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		// Starts the shared test server, or gets the running one, before any request is made.
		server();
	}

	@Test
	public void logoutClearsTheBuyerAndTheCachedAvatar() throws Exception {
		// A logged-in buyer is needed both to upload an avatar and to have a token the logout can
		// revoke.
		loginNewBuyer();
		// Writes a real 40x40 JPEG into the app's cache dir, so the upload sends an actual picture
		// file.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		assertEquals(1000, UserManager.uploadAvatar(picture.getPath()));
		BuyerInfo buyer = UserManager.getCurrentBuyer();
		// The token and id are kept because logout clears them from the buyer; the check at the
		// end resends them.
		String avatar = buyer.getImage(), token = buyer.getToken();
		int id = buyer.getId();
		// Loads the avatar into the image cache, so there is a cached picture for the logout to
		// remove.
		ImageCache.getInstance(RuntimeEnvironment.getApplication()).getImage(Uri.parse(avatar), 40, 40);

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View logout = settings.findViewById(R.id.btn_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		logout.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's text is read through its decor view, as the Dialog overload of text would
		// see the same views.
		assertEquals(settings.getString(R.string.setting_dialog_message), text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();
		// The logout runs in the background, so the test polls until the screen finishes instead
		// of checking right after the click.
		waitUntil("logged out", settings::isFinishing);

		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// A false result from clear shows there is no longer any cached picture for this address.
		assertFalse(ImageCache.getInstance(settings).clear(avatar));
		// Reads the buyer back from storage, so the check covers what was saved and not only the
		// in-memory buyer.
		BuyerInfo saved = new BuyerInfo().loadUserInfo(settings);
		assertFalse(saved.isLogin());
		assertEquals("", saved.getToken());
		// the server no longer takes the old token
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("token", token);
		// Sends the old id and token straight through HttpUtil, bypassing UserManager, which no
		// longer holds them.
		ResponseVO answer = new Gson().fromJson(HttpUtil.sendBuyerRequest(1102, 2, params), ResponseVO.class);
		assertEquals(9009, answer.getStatus());
	}

	@Test
	public void aRefusedLogoutShowsTheTextOfItsCodeAndStays() {
		loginNewBuyer();
		// Replaces the token with one the server does not know, so it refuses the logout with
		// 9009, the same code the first test gets for a revoked token.
		UserManager.getCurrentBuyer().setToken("stale");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		// The toast shows the code turned into text by CommonUtils, and the screen stays open with
		// the buyer still logged in on the device.
		assertEquals(CommonUtils.convertReturnCode2Name(9009), ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		assertTrue(UserManager.isLoggedIn());
	}

	@Test
	public void showsCompanyInfoAndAgreementAndOffersTheUpdate() {
		// Makes the server offer version 2; the returned Runnable takes the offer back in the
		// finally block, so later tests see no update.
		Runnable undo = TestCatalogue.offerVersion(server(), "2");
		try {
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			View root = settings.getWindow().getDecorView();
			// Company info and the agreement arrive from separate background calls, so each one
			// gets its own wait before its text is read.
			waitUntil("company info", () -> settings.findViewById(R.id.tv_copyright).getVisibility() == View.VISIBLE);
			assertEquals("400-000-0000", text(root, R.id.tv_tel_num));
			assertEquals("社区小店示例公司", text(root, R.id.company_name_text));
			waitUntil("agreement", () -> settings.findViewById(R.id.btn_agreement).getVisibility() == View.VISIBLE);
			assertEquals("《用户服务协议》", text(root, R.id.tv_agreement_link));

			settings.findViewById(R.id.btn_agreement).performClick();
			Intent page = shadowOf(settings).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertTrue(page.getStringExtra("webview_url").endsWith("static/agreement.html"));

			settings.findViewById(R.id.tv_faceback).performClick();
			// The update dialog appears only after the version check answers, so the test waits
			// until it is both created and showing.
			waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog update = ShadowDialog.getLatestDialog();
			assertEquals("1. 修复已知问题\n2. 优化购物车", text(update.getWindow().getDecorView(), R.id.update_view_message));
			update.dismiss();

			settings.findViewById(R.id.back_btn).performClick();
			assertTrue(settings.isFinishing());
		} finally {
			undo.run();
		}
	}
}
