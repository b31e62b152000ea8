/*
 * Shows the buyer's account tab: name, avatar, points and three order tabs in a ViewPager.
 * onCreate wires views to one shared TabUserClickListener, picks the starting tab from the intent
 * or saved prefs, and posts delayed runnables; onResume reloads the buyer when its reload flag is
 * set and re-queries order alert counts while logged in. AsyncTaskUser replies return through
 * onUserResult, and alert counts through onAlertCount, which stores each tab's count in its
 * fragment and sets the tab badge.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.TabPageIndicator;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BuyerInfo;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.result.QueryOrderAlertCountResult;
import com.alvivia.shop.task.AlertCountListener;
import com.alvivia.shop.task.AsyncTaskGetOrderAlertCount;
import com.alvivia.shop.task.AsyncTaskUser;
import com.alvivia.shop.task.UserInfoCallback;
import com.alvivia.shop.ui.view.KeyboardLayout;
import com.alvivia.shop.ui.view.OrderFragment;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.util.PrefsUtil;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.util.ArrayList;
import java.util.List;
import com.alvivia.shop.api.ReturnCode;

public class TabUserActivity extends AniMationFragmentActivity implements
		UserInfoCallback, AlertCountListener {

	TextView nameView;
	EditText searchEdit;
	LinearLayout searchHintLayout;

	View topBar;

	View settingsView;
	private LinearLayout tipLayout;
	private ImageView avatarView;

	private TextView pointsView;
	private TextView monthPointsView;

	LinearLayout balanceLayout;

	ViewPager orderPager;

	/**
	 * Filled by initOrderPager with exactly three fragments in tab order; onAlertCount reads
	 * indexes 0 to 2 and does nothing unless the size is 3.
	 */
	List<OrderFragment> orderFragments = new ArrayList<>(3);

	/**
	 * Saves the current order tab under "DefaultIndex" so a later onCreate can restore it;
	 * CLEAR_TOP brings back an existing TabHomeActivity in the task instead of stacking a new one,
	 * and this activity then finishes.
	 */
	static void switchToHome(TabUserActivity activity) {
		Intent intent = new Intent(activity, TabHomeActivity.class);
		PrefsUtil.putInt("DefaultIndex", activity.orderPager.getCurrentItem());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		setCustomAnimation();
		activity.finish();
	}

	/**
	 * Only view is animated. nextView is handed to SwitchAnimationListener along with it.
	 */
	static void animateSwap(TabUserActivity activity, View view, View nextView) {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.translate_up_out);
		animation.setAnimationListener(new SwitchAnimationListener(activity, view, nextView));
		view.startAnimation(animation);
	}

	/**
	 * Asks for a 232 by 232 capture saved under fileName; the reply arrives in onActivityResult
	 * with request code 2.
	 */
	static void startImageCapture(TabUserActivity activity, String fileName) {
		Intent intent = new Intent(activity, ImageCaptureActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("cap_outputx", 232);
		bundle.putInt("cap_outputy", 232);
		bundle.putString("cap_file_name", fileName);
		bundle.putString("title_content", activity.getResources().getString(R.string.capture_title));
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * Empty input folds the editor back to the hint, and text equal to the shown name sends
	 * nothing. Any other text is sent with AsyncTaskUser KEY_UPDATE_INFO. searchText is kept so
	 * onUserResult can display it.
	 */
	static void submitName(TabUserActivity activity) {
		activity.searchText = activity.searchEdit.getText().toString();
		if (activity.searchText.length() <= 0) {
			activity.searchEdit.setVisibility(View.GONE);
			activity.searchEdit.setText("");
			activity.searchHintLayout.setVisibility(View.VISIBLE);
		} else if (!activity.searchText.equals(activity.nameView.getText().toString())) {
			new AsyncTaskUser(AsyncTaskUser.KEY_UPDATE_INFO, activity).execute(new String[] { activity.searchText });
		}
	}

	static void initOrderPager(TabUserActivity activity) {
		TabUserPagerAdapter adapter = new TabUserPagerAdapter(activity,
				activity.getSupportFragmentManager());
		// A reloaded buyer gets three new tabs in place of the old ones.
		activity.orderFragments.clear();
		// Each fragment gets a JSON list of order states as its filter and its tab index; the
		// three lists hold different states.
		OrderFragment unpaidFragment = new OrderFragment("[{\"state\":2011,}]", 0);
		unpaidFragment.setFShowAlert(true);
		unpaidFragment.initErrorView(TAB_TITLES[0]);
		OrderFragment unfinishedFragment = new OrderFragment(
				"[{\"state\":101,},{\"state\":102,},{\"state\":2012,},{\"state\":202,}]", 1);
		unfinishedFragment.initErrorView(TAB_TITLES[1]);
		unfinishedFragment.setFShowAlert(true);
		OrderFragment finishedFragment = new OrderFragment(
				"[{\"state\":100,},{\"state\":103,},{\"state\":104,},{\"state\":105,},{\"state\":106,}]", 2);
		finishedFragment.initErrorView(TAB_TITLES[2]);
		finishedFragment.setFShowAlert(true);
		activity.orderFragments.add(unpaidFragment);
		activity.orderFragments.add(unfinishedFragment);
		activity.orderFragments.add(finishedFragment);
		activity.orderPager.setAdapter(adapter);
		// With only three pages, a limit of 3 keeps every page's fragment attached while the user
		// switches tabs.
		activity.orderPager.setOffscreenPageLimit(3);
		TabPageIndicator indicator = (TabPageIndicator) activity
				.findViewById(R.id.tabPageIndicator);
		indicator.reset();
		indicator.setBadgeCountProvider(new TabAlertCountAdapter(activity));
		indicator.bindViewPager(activity.orderPager);
		unpaidFragment.setTabPageIndicator(indicator);
		// Selects the saved or default tab, then queries the counts only once the indicator is
		// bound to the pager.
		indicator.setCurrentItem(activity.defaultIndex);
		activity.queryOrderAlertCount();
	}

	public final void queryOrderAlertCount() {

		new AsyncTaskGetOrderAlertCount(this).execute();

	}

	@Override
	public final void onAlertCount(QueryOrderAlertCountResult result) {
		// A failed reply, or one arriving before initOrderPager has filled the three fragments, is
		// ignored.
		if (result.getReturnCode() == ReturnCode.SUCCESS
				&& orderFragments.size() == 3) {
			TabPageIndicator tabPageIndicator = (TabPageIndicator) this
					.findViewById(R.id.tabPageIndicator);
			OrderFragment orderFragment = this.orderFragments
					.get(0);
			// A tab is updated when the new count is non-zero or differs from the stored one:
			// stored 2 and new 0 sets 0, stored 3 and new 3 rewrites 3, stored 0 and new 0 is
			// skipped.
			if (result.getUnPaidCount() != 0
					|| orderFragment.getAlertCount() != result
							.getUnPaidCount()) {
				orderFragment.setAlertCount(result
						.getUnPaidCount());
				tabPageIndicator.setBadgeCount(0, result
						.getUnPaidCount());
			}
			orderFragment = this.orderFragments.get(1);
			if (result.getUnFinishedCount() != 0
					|| orderFragment.getAlertCount() != result
							.getUnFinishedCount()) {
				orderFragment.setAlertCount(result
						.getUnFinishedCount());
				tabPageIndicator.setBadgeCount(1, result
						.getUnFinishedCount());
			}
			orderFragment = this.orderFragments.get(2);
			if (result.getFinishedCount() != 0
					|| orderFragment.getAlertCount() != result
							.getFinishedCount()) {

				orderFragment.setAlertCount(result
						.getFinishedCount());
				tabPageIndicator.setBadgeCount(2, result
						.getFinishedCount());
			}
			return;
		}
	}

	/**
	 * Passed to initErrorView of each fragment in tab order.
	 */
	static final String[] TAB_TITLES = { "待付款", "待完成", "已完成" };
	/**
	 * Tab selected when the pager is built; onCreate sets it from the intent or the saved prefs.
	 */
	int defaultIndex = 0;
	/**
	 * Written by submitName and read by onUserResult when the KEY_UPDATE_INFO reply arrives.
	 */
	String searchText;

	/**
	 * Reset when onResume reloads the buyer, and set once onUserResult handles KEY_DETAIL_CREADIT.
	 */
	boolean pointsLoaded = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			return;
		// Reply from startImageCapture; a reply without data, or whose image cannot be decoded,
		// changes nothing.
		case 2:

			if (data != null) {

				Uri uri = (Uri) data.getParcelableExtra("cap_bitmap");
				Bitmap bitmap = CommonUtils.decodeUriAsBitmap(this, uri);
				if (bitmap != null) {
					bitmap = CommonUtils.getCroppedBitmap(bitmap);
					// The view's tag keeps the local path of the captured image.
					avatarView.setTag(uri.getPath());
					avatarView.setImageBitmap(bitmap);
					String imageFileName = data
							.getStringExtra("cap_file_name");

					// The file name is stored locally before the KEY_UPDATE_INFO_IMAGE upload starts.
					PrefsUtil.putString("headerImg", imageFileName);
					new AsyncTaskUser(AsyncTaskUser.KEY_UPDATE_INFO_IMAGE, this).execute(new String[] { imageFileName });
					// Evicts the buyer's current avatar URL from the image cache, so a later load
					// of that URL does not reuse the cached bitmap.
					BuyerInfo buyer = UserManager.getCurrentBuyer();
					if (buyer != null) {
						ImageCache.getInstance(this).clear(buyer.getImage());

					}

				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		this.avatarView = ((ImageView) findViewById(R.id.avatar_view));
		// clickListener is assigned while the object is constructed, so it already exists when
		// onCreate wires it here.
		this.avatarView.setOnClickListener(this.clickListener);

		this.nameView = ((TextView) findViewById(R.id.txt_name));

		this.searchHintLayout = ((LinearLayout) findViewById(R.id.hint_layout));
		this.searchHintLayout.setOnClickListener(this.clickListener);
		this.topBar = findViewById(R.id.topbar);

		this.settingsView = findViewById(R.id.settings_image);
		this.settingsView.setOnClickListener(this.clickListener);

		this.tipLayout = ((LinearLayout) findViewById(R.id.tip_layout));
		this.tipLayout.setOnClickListener(this.clickListener);
		this.pointsView = ((TextView) findViewById(R.id.txt_points));
		this.monthPointsView = ((TextView) findViewById(R.id.txt_month_points));

		this.searchEdit = ((EditText) findViewById(R.id.txt_edit));
		this.searchEdit.setOnFocusChangeListener(new TabUserFocusListener(this));

		Intent intent = getIntent();
		// Intent extra first (0 if absent), then replaced by the saved value when "strBoolean" is
		// true (its default) and that value is non-negative: extra 1 and saved 2 give tab 2, but
		// with strBoolean false the tab is 1.
		int defaultIndex = intent.getIntExtra("DefaultIndex", 0);
		boolean Logined = intent.getBooleanExtra("strBoolean", true);
		if (Logined) {
			int value = PrefsUtil.getInt("DefaultIndex");
			if (value >= 0) {
				defaultIndex = value;
			}
		}
		this.defaultIndex = defaultIndex;

		((KeyboardLayout) findViewById(R.id.main_layout))
				.setOnkbdStateListener(new TabUserKeyboardListener(this));

		this.balanceLayout = ((LinearLayout) findViewById(R.id.balance_layout));
		this.balanceLayout.setOnClickListener(this.clickListener);

		Community localCommunity = Community.loadCommunity(PrefsUtil
				.getCommunity());
		// With no community loaded from prefs, txt_locate keeps its layout text.
		if (localCommunity != null)
			((TextView) findViewById(R.id.txt_locate)).setText(localCommunity
					.getName());

		((RelativeLayout) findViewById(R.id.points_content)).setOnClickListener(this.clickListener);

		this.orderPager = ((ViewPager) findViewById(R.id.order_pager));

		// The Handler binds to the main thread's looper, so TabUserRefreshRunnable here and
		// TabUserSyncRunnable from scheduleRefresh both run on it after 200 ms.
		Handler handler = new Handler();
		Runnable runnable = new TabUserRefreshRunnable(this);
		handler.postDelayed(runnable, 200);

		scheduleRefresh();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back sends the app to the background unless the soft keyboard is shown
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {

			// Moves the whole task to the background instead of finishing this activity.
			moveTaskToBack(true);

			// The saved tab is restored by the next onCreate that reads prefs.
			PrefsUtil.putInt("DefaultIndex",
					TabUserActivity.this.orderPager.getCurrentItem());

			handled = true;
			return handled;

		} else {

			return super.onKeyUp(keyCode, event);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getCurrentBuyer is dereferenced here and below with no null check, so a buyer object
		// must exist whenever this screen resumes.
		Log.d("CheckUser:",
				"UserManager.getUser().getShouldReloadUser() = "
						+ UserManager.getCurrentBuyer().getShouldReloadUser());
		if (UserManager.getCurrentBuyer().getShouldReloadUser()) {
			this.pointsLoaded = false;
			loadUserInfo();
			scheduleRefresh();
		}
		// Counts are refreshed on every resume while logged in, whether or not the buyer was
		// reloaded.
		if (UserManager.isLoggedIn()) {
			queryOrderAlertCount();
		}
	}

	/**
	 * Flags: KEY_UPDATE_INFO name change, KEY_REFRESH_CREADIT monthly points, KEY_DETAIL_CREADIT
	 * points breakdown. Any code other than 1000 toasts the server message, or the code's text
	 * when there is none, and on success a flag without a case does nothing.
	 */
	@Override
	public final void onUserResult(Integer resultCode, String message,
			int flagInt) {
		if (resultCode.intValue() == ReturnCode.SUCCESS) {
			switch (flagInt) {
			case AsyncTaskUser.KEY_UPDATE_INFO:
				// The editor folds back to the hint the same way submitName does for empty input.
				nameView.setText(searchText);
				searchHintLayout.setVisibility(View.VISIBLE);
				searchEdit.setVisibility(View.GONE);
				searchEdit.setText("");

				Toast.makeText(this,
						getResources().getString(R.string.edit_name_success),
						Toast.LENGTH_SHORT).show();
				return;
			case AsyncTaskUser.KEY_REFRESH_CREADIT:
				int newPoints = UserManager.getCurrentBuyer()
						.getMonthNewPoints();
				monthPointsView.setText(String.format("%d", newPoints));
				return;
			case AsyncTaskUser.KEY_DETAIL_CREADIT:
				pointsLoaded = true;

				((TextView) findViewById(R.id.txt_total_points))
						.setText(String.format("%d", UserManager
								.getCurrentBuyer().getPoints()));
				((TextView) findViewById(R.id.txt_today_past_month))
						.setText(String.format("%d", UserManager
								.getCurrentBuyer().getTodayNewPoints()));
				((TextView) findViewById(R.id.txt_more_than_month))
						.setText(String.format("%d", UserManager
								.getCurrentBuyer().getRollOffPoints()));
				((TextView) findViewById(R.id.txt_past))
						.setText(String.format("%d",
								UserManager.getCurrentBuyer()
										.getHistoryPoints()));
				return;
			}

		} else {
			// Only the name change carries a message; the other requests show their code's text.
			Toast.makeText(this, message != null ? message
					: CommonUtils.convertReturnCode2Name(resultCode.intValue()), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shared by the avatar, name hint, settings, tip, balance and points views.
	 */
	View.OnClickListener clickListener = new TabUserClickListener(this);

	/**
	 * The name prefers the real name, then the account name, and keeps the current text when both
	 * are empty. Then it clears the reload flag and requests KEY_REFRESH_CREADIT, whose reply lands
	 * in onUserResult.
	 */
	final void loadUserInfo() {
		if (UserManager.isLoggedIn()) {
			BuyerInfo buyer = UserManager.getCurrentBuyer();

			if (buyer != null) {
				if ((buyer.getRealName() != null)
						&& (buyer.getRealName().length() > 0)) {
					nameView.setText(buyer.getRealName());
				} else if ((buyer.getName() != null)
						&& (buyer.getName().length() > 0)) {
					nameView.setText(buyer.getName());
				}
				String url = buyer.getImage();
				if ((url != null) && (url.length() > 0)) {

					CommonUtils.setRoundImageToViewFromCache(this.getBaseContext(), url, avatarView);
				} else {
					avatarView.setImageResource(R.drawable.user_info_default);
				}

				int points = UserManager.getCurrentBuyer().getPoints();

				pointsView.setText(String.format("%d", points));

				int monthPoints = UserManager.getCurrentBuyer()
						.getMonthNewPoints();

				monthPointsView.setText(String.format("%d", monthPoints));

			}
			buyer.setShouldReloadUser(false);
			// The reload flag is already cleared, so onResume does not reload again even if this
			// points request fails.
			new AsyncTaskUser(AsyncTaskUser.KEY_REFRESH_CREADIT, this).execute(new String[0]);

		}
	}

	/**
	 * Posts TabUserSyncRunnable after 200 ms; onCreate calls it and each reload in onResume calls
	 * it again, so every reload posts one more run.
	 */
	private void scheduleRefresh() {
		Runnable syncRunnable = new TabUserSyncRunnable(this);

		Handler handler = new Handler();
		handler.postDelayed(syncRunnable, 200L);
	}

}
