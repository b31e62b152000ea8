/*
 * Follows a spoken order from a store page end to end: the buyer records, stops either by tapping
 * the overlay or by letting the 45 second countdown run out, and then sends or cancels from a
 * confirm dialog. Each test starts through startAfresh for the MEIHUA store, with the microphone
 * fed a steady tone. stopRecording tells ShadowMediaPlayer how long the temporary recording plays,
 * and that length becomes the order's duration. Orders are read back from the server through
 * onlyOrder, and their audio is compared byte for byte with the file kept on the phone.
 */
package com.alvivia.shop.ui;

import static com.alvivia.shop.ui.ScreenTestSupport.MEIHUA;
import static com.alvivia.shop.ui.ScreenTestSupport.cleanUp;
import static com.alvivia.shop.ui.ScreenTestSupport.loginNewBuyer;
import static com.alvivia.shop.ui.ScreenTestSupport.saveAddress;
import static com.alvivia.shop.ui.ScreenTestSupport.shown;
import static com.alvivia.shop.ui.ScreenTestSupport.startAfresh;
import static com.alvivia.shop.ui.ScreenTestSupport.text;
import static com.alvivia.shop.ui.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alvivia.client.R;
import com.alvivia.shop.api.OrderApi;
import com.alvivia.shop.api.beans.OrderSummary;
import com.alvivia.util.FilePath;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The voice order from a store page (issue 10's job 5) on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceOrderTest {
	/**
	 * This is the state filter for every OrderApi.queryOrders call here, both in onlyOrder and in
	 * the check that a cancelled recording leaves no order.
	 */
	private static final String IN_PROGRESS = "[{\"state\":101,}]";

	@Before
	public void setUp() throws Exception {
		// Paired with cleanUp in tearDown, so every test begins and ends through
		// ScreenTestSupport's own reset.
		startAfresh(MEIHUA);
		// the microphone hears a tone
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Counts samples across reads so the wave carries on smoothly from one buffer to the
			// next.
			private int served;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, served++) {
					// Produces a 440 Hz sine of amplitude 8000 sampled at 8000 Hz; for example,
					// sample 2 is 8000·sin(2π·440·2/8000) ≈ 5099.
					data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * served / 8000));
				}
				// Always fills the whole request, so the recorder never runs out of input however
				// long it records.
				return size;
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		// Removes the tone so that it does not feed the recorders of later tests.
		ShadowAudioRecord.clearSource();
		cleanUp();
	}

	// ---- jobs ----------------------------------------------------------------------------------

	@Test
	public void voiceOrderIsRecordedPlayedBackAndSentWithItsRecording() throws Exception {
		loginNewBuyer();
		saveAddress("梅花苑8号楼");
		ShopDetailActivity a = openStore();
		a.findViewById(R.id.store_voice).performClick();
		View overlay = a.findViewById(R.id.recording_layout);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The countdown starts at 45 seconds.
		assertEquals("45", text(a, R.id.countdown));

		// A 3000 ms recording becomes the 3 second order checked below.
		Dialog confirm = stopRecording(a, overlay, 3000);
		assertEquals("梅花便利店", shown(confirm.findViewById(R.id.store_name)));
		// Tapping the voice row plays the recording back, which swaps the dialog frame's
		// background to the voice topbar drawable.
		confirm.findViewById(R.id.voice_row).performClick();
		assertEquals(R.drawable.voice_theme_topbar_application_btn,
				shadowOf(confirm.findViewById(R.id.dialg_fr_lay).getBackground()).getCreatedFromResId());

		confirm.findViewById(R.id.btn_voice_send).performClick();
		// Sending replaces the confirm dialog with a sent dialog only once the order is through,
		// so the test waits for the latest dialog to change.
		waitUntil("sent", () -> ShadowDialog.getLatestDialog() != confirm);
		Dialog sent = ShadowDialog.getLatestDialog();
		assertEquals("梅花便利店", shown(sent.findViewById(R.id.store_name)));
		OrderSummary order = onlyOrder();
		assertEquals(3, order.getDuration());
		try (InputStream in = new URL(order.getAudio()).openStream()) {
			// The audio stored by the server must equal the local temporary recording byte for
			// byte.
			assertTrue(Arrays.equals(Files.readAllBytes(new File(recording(a)).toPath()), in.readAllBytes()));
		}

		sent.findViewById(R.id.btn_pay).performClick();
		Intent orders = shadowOf(a).getNextStartedActivity();
		assertEquals(TabUserActivity.class.getName(), orders.getComponent().getClassName());
		// Paying opens TabUserActivity with DefaultIndex 1, which selects the second page of its
		// order pager.
		assertEquals(1, orders.getIntExtra("DefaultIndex", 0));
	}

	// ---- rules ---------------------------------------------------------------------------------

	@Test
	public void theCountdownEndsTheRecordingAndTheLoginComesBeforeSending() throws Exception {
		// No buyer is logged in here, so sending has to go through login first.
		ShopDetailActivity a = openStore();
		a.findViewById(R.id.store_voice).performClick();
		// The player reports 45000 ms for the recording, which is the full countdown.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording(a)), new ShadowMediaPlayer.MediaInfo(45000, 0));
		// This is a real pause, because the recorder runs on its own thread, which the looper
		// clock does not drive.
		Thread.sleep(300);
		// Advancing the main looper by 46 seconds runs the 45 second countdown out, which stops
		// the recording and opens the confirm dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		assertEquals(View.GONE, a.findViewById(R.id.recording_layout).getVisibility());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());

		confirm.findViewById(R.id.btn_voice_send).performClick();
		IntentForResult toLogin = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());

		loginNewBuyer(); // a buyer without an address edits one before the order goes
		// Returning from login with RESULT_OK resumes the send. The send finds no address and
		// opens the editor instead, while the confirm dialog stays up.
		shadowOf(a).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent());
		IntentForResult toEditor = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EditAddressActivity.class.getName(), toEditor.intent.getComponent().getClassName());
		assertTrue(confirm.isShowing());
		saveAddress("梅花苑8号楼");
		// With the address saved, the editor's result sends the held order, whose duration is the
		// full 45 seconds.
		shadowOf(a).receiveResult(toEditor.intent, Activity.RESULT_OK, new Intent());
		waitUntil("sent", () -> ShadowDialog.getLatestDialog() != confirm);
		assertEquals(45, onlyOrder().getDuration());
	}

	@Test
	public void aTooShortRecordingIsDroppedAndCancellingDiscardsTheRecording() throws Exception {
		loginNewBuyer();
		saveAddress("梅花苑8号楼");
		ShopDetailActivity a = openStore();
		a.findViewById(R.id.store_voice).performClick();
		View overlay = a.findViewById(R.id.recording_layout);
		// A 1000 ms recording is dropped with a toast and no dialog, as the assertions below show.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording(a)), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Thread.sleep(300);
		overlay.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals("录音时间太短，请重新录制.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		a.findViewById(R.id.store_voice).performClick();
		Dialog confirm = stopRecording(a, overlay, 3000);
		confirm.findViewById(R.id.btn_voice_cancel).performClick();
		assertFalse(confirm.isShowing());
		// Cancelling deletes the temporary recording and sends nothing to the server.
		assertFalse(new File(recording(a)).exists());
		assertTrue(OrderApi.queryOrders(IN_PROGRESS, "2014-02-01", "2099-12-31", 0, 20).getOrders().isEmpty());
	}

	// ---- helpers -------------------------------------------------------------------------------

	private static ShopDetailActivity openStore() {
		return ScreenTestSupport.openStore("1", "梅花便利店").get();
	}

	/** Records a moment, then the buyer taps the recording view, which the player reads as that long. */
	private Dialog stopRecording(ShopDetailActivity a, View overlay, int millis) throws Exception {
		// The duration is registered before the tap so that the stop step gets millis back from
		// the player; the real sleep lets the recorder's own thread capture some audio first.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording(a)), new ShadowMediaPlayer.MediaInfo(millis, 0));
		Thread.sleep(300);
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// One second of looper time runs the work that the stop posted, which ends with the
		// confirm dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		assertTrue(confirm.isShowing());
		return confirm;
	}

	private static String recording(Activity a) {
		// Each call returns the same temporary path, so a test can register media info for the
		// path before the file exists and check the file afterwards.
		return FilePath.getInstance().getTempAudioFilePath(a);
	}

	/** The buyer's one order in progress, as the server lists it. */
	private static OrderSummary onlyOrder() {
		// The first page of 20 orders dated from early 2014 to 2099 is wide enough to include an
		// order placed while the test runs.
		List<OrderSummary> orders = OrderApi.queryOrders(IN_PROGRESS, "2014-02-01", "2099-12-31", 0, 20).getOrders();
		assertEquals(1, orders.size());
		assertEquals("梅花便利店", orders.get(0).getStore_name());
		return orders.get(0);
	}
}
