/*
 * Drives the buyer's account tab against the test server: a buyer's points, the order pager and a
 * real-name edit, a refused points request, and a new avatar taken through the chooser, camera and
 * cropper. Each test logs in a fresh buyer through ScreenTestSupport and builds TabUserActivity
 * with Robolectric. It then polls with waitUntil, because the screen fills in from server replies
 * that arrive after setup. UserManager holds the current buyer that both the screen and the
 * assertions read, so its token, saved info and refreshes decide what the screen shows.
 */
package com.alvivia.shop.ui;

import static com.alvivia.shop.ui.ScreenTestSupport.loginNewBuyer;
import static com.alvivia.shop.ui.ScreenTestSupport.server;
import static com.alvivia.shop.ui.ScreenTestSupport.text;
import static com.alvivia.shop.ui.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.util.CommonUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
public class TabUserActivityTest {

	@Before
	public void setUp() {
		// Reports external storage as mounted, so any code that asks for the storage state finds
		// it available.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Runs before every test so that each one talks to ScreenTestSupport's server.
		server();
	}

	@Test
	public void showsBuyerAndPointsAndEditsTheRealName() {
		String phone = loginNewBuyer();
		// Saves this first buyer so that UserManager.init below can reload it after the second
		// login has replaced the current buyer; the name checked later is this buyer's phone.
		UserManager.saveUserInfo();
		// another buyer names this one as referee: 10 points for this one
		loginNewBuyer();
		assertEquals(1000, UserManager.bindReferee(phone));
		// Reinitialising brings back the saved first buyer, and refreshUserInfo then fetches its
		// points, which are 10 after the referral.
		UserManager.init(RuntimeEnvironment.getApplication());
		assertEquals(1000, UserManager.refreshUserInfo());

		TabUserActivity tab = Robolectric.buildActivity(TabUserActivity.class).setup().get();
		// Month points arrive from the server after setup, so the test waits for them before it
		// reads the name and total points.
		waitUntil("month points", () -> "10".equals(text(tab, R.id.txt_month_points)));
		assertEquals(phone, text(tab, R.id.txt_name));
		assertEquals("10", text(tab, R.id.txt_points));
		ViewPager pager = (ViewPager) tab.findViewById(R.id.order_pager);
		waitUntil("order pager", () -> pager.getAdapter() != null);
		// There are three order pages, and the first is titled with the pending-payment label.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("待付款", pager.getAdapter().getPageTitle(0));

		// the points breakdown
		tab.findViewById(R.id.points_content).performClick();
		// Opening the breakdown hides the top bar and shows the settings button; both are checked
		// only after the total has loaded.
		waitUntil("points breakdown", () -> "10".equals(text(tab, R.id.txt_total_points)));
		waitUntil("settings button", () -> tab.findViewById(R.id.settings_image).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.findViewById(R.id.topbar).getVisibility());
		assertEquals("10", text(tab, R.id.txt_more_than_month));

		// the real name
		tab.findViewById(R.id.hint_layout).performClick();
		EditText edit = (EditText) tab.findViewById(R.id.txt_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText("张三");
		// Clearing focus ends the edit; the test then waits for the new name to appear and for the
		// success toast.
		edit.clearFocus();
		waitUntil("real name", () -> "张三".equals(text(tab, R.id.txt_name)));
		assertEquals(tab.getString(R.string.edit_name_success), ShadowToast.getTextOfLatestToast());
		// Blanking the local copy and then refreshing shows that the name comes back from the
		// server and not from memory.
		UserManager.getCurrentBuyer().setRealName("");
		assertEquals(1000, UserManager.refreshUserInfo());
		assertEquals("张三", UserManager.getCurrentBuyer().getRealName());
	}

	@Test
	public void aRefusedPointsRequestShowsTheTextOfItsCode() {
		loginNewBuyer();
		// The server will not accept this token, so the points request fails as soon as the
		// activity starts.
		UserManager.getCurrentBuyer().setToken("stale");
		Robolectric.buildActivity(TabUserActivity.class).setup();
		waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
		// The toast carries the text that CommonUtils gives for code 9009.
		assertEquals(CommonUtils.convertReturnCode2Name(9009), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newAvatarFromTheCameraIsCroppedShownAndUploaded() throws Exception {
		loginNewBuyer();
		TabUserActivity tab = Robolectric.buildActivity(TabUserActivity.class).setup().get();
		tab.findViewById(R.id.avatar_view).performClick();
		// Tapping the avatar opens ImageCaptureActivity for a result; the test then drives each
		// started activity by hand and feeds its result back to the activity that started it.
		IntentForResult capture = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(ImageCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());

		ImageCaptureActivity chooser = Robolectric.buildActivity(ImageCaptureActivity.class, capture.intent).setup().get();
		chooser.findViewById(R.id.bubble_layout_capture).performClick();
		IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera writes its picture where it was asked to
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 400 by 300 blue JPEG to the camera's output path, then reports the
		// capture as successful.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		// After the capture the chooser starts the cropper; the cropper's result code and intent
		// are relayed unchanged to the chooser, which then finishes with RESULT_OK.
		IntentForResult crop = shadowOf(chooser).getNextStartedActivityForResult();
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		shadowOf(chooser).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		shadowOf(tab).receiveResult(capture.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

		// The 400 by 300 picture comes back as a 232 pixel wide avatar that is shown at once,
		// while the upload finishes later, hence the wait.
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) tab.findViewById(R.id.avatar_view)).getDrawable();
		assertEquals(232, shown.getBitmap().getWidth());
		waitUntil("avatar uploaded", () -> UserManager.getCurrentBuyer().getImage() != null);
		// Downloading the stored image from the server shows that it was uploaded as a 232 by 232
		// square.
		try (InputStream in = new URL(UserManager.getCurrentBuyer().getImage()).openStream()) {
			Bitmap uploaded = BitmapFactory.decodeStream(in);
			assertNotNull(uploaded);
			assertEquals(232, uploaded.getWidth());
			assertEquals(232, uploaded.getHeight());
		}
	}
}
