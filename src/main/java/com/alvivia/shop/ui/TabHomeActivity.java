/*
 * Runs the shop home tab. It restores the saved community, fetches that community's ads, then its
 * shop types, and pages through its stores six at a time for the chosen type, merging each page
 * into one list adapter. selectedCommunity is the key shared by these loads and by the cart
 * singleton, and storeOffset counts the stores already shown, so a pull at the bottom asks for the
 * next page. Each store result starts a check task; when it finishes, the cart manager's community
 * either repeats the check or replaces the selected one. pendingAction records whether a login was
 * asked for by the user tab (1) or a voice order (2), and onActivityResult resumes that action.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.AdInfo;
import com.alvivia.shop.api.beans.Address;
import com.alvivia.shop.api.beans.Community;
import com.alvivia.shop.api.beans.ShopType;
import com.alvivia.shop.api.beans.Store;
import com.alvivia.shop.api.beans.result.GetStoresResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.AsyncTaskGetShopTypes;
import com.alvivia.shop.task.AsyncTaskGetStores;
import com.alvivia.shop.task.AsyncTaskManageAddress;
import com.alvivia.shop.task.AsyncTaskManageCommunities;
import com.alvivia.shop.task.AsyncTaskUser;
import com.alvivia.shop.task.AsyncTaskGetAds;
import com.alvivia.shop.task.AddressListener;
import com.alvivia.shop.task.AdListListener;
import com.alvivia.shop.task.BooleanListener;
import com.alvivia.shop.task.CheckResultTask;
import com.alvivia.shop.task.CommunityListListener;
import com.alvivia.shop.task.GetStoresCallback;
import com.alvivia.shop.task.LoadingView;
import com.alvivia.shop.task.ResultCodeCallback;
import com.alvivia.shop.task.UserInfoCallback;
import com.alvivia.shop.task.VersionCheckTask;
import com.alvivia.shop.ui.adapter.CartHandler;
import com.alvivia.shop.ui.adapter.CommunityListAdapter;
import com.alvivia.shop.ui.adapter.GridAdapter;
import com.alvivia.shop.ui.adapter.HomeShopListAdapter;
import com.alvivia.shop.ui.view.AdImageView;
import com.alvivia.shop.ui.view.CallbackPullableScroller;
import com.alvivia.shop.ui.view.FixedSpeedScroller;
import com.alvivia.shop.ui.view.GabrielblGridView;
import com.alvivia.shop.ui.view.KeyboardLayout;
import com.alvivia.shop.ui.view.LinearLayoutForListView;
import com.alvivia.shop.ui.view.PullableScrollview;
import com.alvivia.shop.ui.view.SideBar;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.util.PrefsUtil;
import com.alvivia.shop.util.VoiceRecordingManager;
import com.alvivia.util.ChineseJudger;
import com.alvivia.util.HttpUtil;
import com.alvivia.util.PackageUtils;
import com.alvivia.util.ScreenAdaptationTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import com.alvivia.shop.api.ReturnCode;

public class TabHomeActivity extends BaseActivity implements
		GetStoresCallback, UserInfoCallback, ResultCodeCallback, LoadingView,
		AddressListener, AdListListener, CommunityListListener,
		BooleanListener, CallbackPullableScroller {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The login
	 * code is shared by the user-tab and voice-order flows, which pendingAction tells apart.
	 */
	protected static final int REQUEST_CODE_LOGIN_ADDRESS = 1;
	private static final int REQUEST_EDIT_VOICE_ORDER = 2;
	protected static final int REQUEST_STORE_FAVORITE = 3;
	private static final int REQUEST_SCAN_BARCODE = 4;
	private static final int REQUEST_GO_TO_TAB_CART = 6;
	protected static final int REQUEST_STORE_DETAIL_SINGLE = 7;
	/**
	 * Stores asked for per request. If each page adds six stores to the adapter, two pages leave
	 * storeOffset at 12, and the next request starts at 12.
	 */
	private static final int PAGE_SIZE = 6;
	/**
	 * 0 means nothing is pending, 1 is set by markUserTabPending for the user tab, and 2 is set by
	 * checkLoginAndAddressFormVoice for a voice order.
	 */
	int pendingAction = 0;
	/**
	 * Index into categoryAdapter.shopTypes that loadStores reads; it must be a valid index into
	 * the loaded shop types.
	 */
	int selectedTypeIndex = 0;
	/**
	 * With several ads the pager holds ads.size() + 2 pages, where page 0 copies the last ad and
	 * the final page copies the first, so page 1 is the first real ad.
	 */
	int initialBannerPosition = 1;
	int bannerIndex = initialBannerPosition;
	GridAdapter categoryAdapter;
	private TabHomeBannerAdapter bannerAdapter;
	LinearLayout leftTab;
	RelativeLayout rightTab;
	LinearLayout emptyLayout;
	TextView communityNameText;
	View orderPromptDot;
	RelativeLayout bannerLayout;
	/**
	 * A new executor is created in each onStart and shut down in onStop.
	 */
	private ScheduledExecutorService bannerExecutor;
	/**
	 * Installed into the pager's private scroller field by reflection in onCreate.
	 */
	private FixedSpeedScroller bannerScroller;
	ViewPager bannerPager;
	/**
	 * One dot per real ad; it is set to null while the banner is being rebuilt.
	 */
	ArrayList<ImageView> indicatorViews;
	private LinearLayout bannerIndicatorLayout;
	View tabIndicator0;
	View tabIndicator1;
	View tabIndicator2;
	VoiceRecordingManager voiceManager;
	LinearLayoutForListView shopListView;

	int selectedStoreIndex = 0;

	Community selectedCommunity;
	/**
	 * Number of stores the adapter holds, sent as the offset of the next page request.
	 */
	private int storeOffset = 0;

	View sideBarLayout;
	private ListView communityListView;
	SideBar sideBar;
	TextView hintText;
	FrameLayout toTopButton;
	EditText searchEdit = null;
	/**
	 * Length of the previous search text, so filterCommunities can tell whether the text grew.
	 */
	int lastSearchLength = 0;
	CommunityListAdapter communityAdapter;
	/**
	 * Pairs of a section key and a community; entries built from addresses use "#", and the others
	 * use the first character of py_s. The list is cleared on each loadAddressOrCommunities call.
	 */
	List<Pair<String, Community>> communityPairs = new ArrayList<Pair<String, Community>>();
	View progressView;

	boolean adsLoaded = false;
	ArrayList<AdImageView> bannerViews;
	HomeShopListAdapter shopAdapter;
	/**
	 * Stops a second CheckResultTask from starting while one is running; onCheckResultFinished
	 * clears it.
	 */
	boolean checkingResult;

	/**
	 * Recreated each time ads with content arrive.
	 */
	Handler switchHandler;

	/**
	 * Registered with the cart manager in refreshCommunityAndCart.
	 */
	CartHandler cartHandler = new TabHomeCartHandler(this);

	/**
	 * Passed to AsyncTaskGetShopTypes, which is started after every ads result.
	 */
	private Handler shopTypesHandler = new TabHomeMessageHandler(this);

	AsyncTaskGetShopTypes shopTypesTask;

	private AdapterView.OnItemClickListener storeClickListener = new TabHomeStoreClickListener(this);

	AdapterView.OnItemClickListener communityClickListener = new TabHomeCommunityClickListener(this);

	View.OnKeyListener searchKeyListener = new TabHomeKeyListener(this);

	TextWatcher searchTextWatcher = new TabHomeTextWatcher(this);

	View.OnClickListener clickListener = new TabHomeClickListener(this);

	RelativeLayout footerLayout;
	PullableScrollview scrollView;

	/**
	 * One VoiceRecordingManager is created lazily and reused; later calls only swap in the new
	 * store before the audio path is set and the view is shown.
	 */
	void showVoiceRecording(Store store, String audioFilePath) {
		FrameLayout layout = (FrameLayout) findViewById(R.id.recording_layout);
		if (voiceManager == null) {
			voiceManager = new VoiceRecordingManager(this, this, store, layout);
		} else {
			voiceManager.setStore(store);
		}
		voiceManager.setAudioFilePath(audioFilePath);
		voiceManager.showRecordingView();
	}

	/**
	 * Until this runs, categoryAdapter is null and loadStores sends no request; each call replaces
	 * the adapter with a new one.
	 */
	void initShopTypesGrid(List shopTypes) {
		GabrielblGridView gridView = (GabrielblGridView) findViewById(R.id.shop_type_grid);
		categoryAdapter = new GridAdapter(this);
		categoryAdapter.initData(shopTypes);
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(new TabHomeItemClickListener(this));
		tabIndicator0.setVisibility(View.VISIBLE);
	}

	/**
	 * With isInit true, the offset is reset and the adapter is dropped, so onStoresResult builds a
	 * new list rather than merging. With false, the next page from storeOffset is requested.
	 */
	final void loadStores(boolean isInit) {
		if (isInit) {
			progressView.setVisibility(View.VISIBLE);
			storeOffset = 0;
			shopAdapter = null;
		}
		if ((selectedCommunity != null) && (categoryAdapter != null)
				&& (categoryAdapter.shopTypes != null)) {
			ShopType shopType = categoryAdapter.shopTypes
					.get(selectedTypeIndex);
			// The task gets three integers in order: shop type id, offset and page size.
			new AsyncTaskGetStores(selectedCommunity.getCode(), this)
					.execute(new Integer[] { Integer.valueOf(shopType
							.getId()), Integer.valueOf(storeOffset),
							Integer.valueOf(PAGE_SIZE) });
			// The cart manager is given the community on every load, first page or later.
			SingletonCartDataManager.getInstance().setCommunityAndLoadData(
					selectedCommunity);
		}
	}

	final void runCheckResult() {
		if (checkingResult)
			return;
		checkingResult = true;
		new CheckResultTask(this).execute();
	}

	void reloadStores() {
		loadStores(true);
	}

	/**
	 * The runnable gets both this activity and the keyboard state.
	 */
	void postKeyboardState(int state) {
		TabHomeKeyboardRunnable run = new TabHomeKeyboardRunnable(this, state);
		// The keyboard state is handled 200 ms later rather than at once.
		new Handler().postDelayed(run, 200L);
	}

	final void loadAddressOrCommunities() {
		// A logged-in user's addresses are fetched first, and that callback then loads the
		// communities. A logged-out user without a chosen community gets the 4004 message. Each
		// load starts from an empty list, so a panel hidden on resume shows each entry once.
		communityPairs.clear();
		if (UserManager.getCurrentBuyer().isLogin()) {
			AsyncTaskManageAddress addressTask = new AsyncTaskManageAddress(
					this);
			addressTask.execute(new Integer[] { Integer.valueOf(AsyncTaskManageAddress.KEY_GET) });
		} else {
			if (selectedCommunity != null) {
				String region_code = selectedCommunity.getRegion_code();
				new AsyncTaskManageCommunities(this)
						.execute(new String[] { region_code });
			}else{
				Toast.makeText(getBaseContext(), CommonUtils.convertReturnCode2Name(ReturnCode.NO_NETWORK), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 切换分类标签的背景
	 */
	void switchTypeIndicator(int index) {
		// selectedTypeIndex is not changed here; the comparison relies on callers updating it.
		// Indexes outside 0 to 2 change no backgrounds.
		if (selectedTypeIndex != index) {
			switch (index) {
			case 0:
				tabIndicator0.setBackgroundResource(R.drawable.shop_type_selected_bg);
				tabIndicator1.setBackgroundColor(getResources().getColor(R.color.transparent));
				tabIndicator2.setBackgroundColor(getResources().getColor(R.color.transparent));
				break;
			case 1:
				tabIndicator1.setBackgroundResource(R.drawable.shop_type_selected_bg);
				tabIndicator0.setBackgroundColor(getResources().getColor(R.color.transparent));
				tabIndicator2.setBackgroundColor(getResources().getColor(R.color.transparent));
				break;
			case 2:
				tabIndicator2.setBackgroundResource(R.drawable.shop_type_selected_bg);
				tabIndicator0.setBackgroundColor(getResources().getColor(R.color.transparent));
				tabIndicator1.setBackgroundColor(getResources().getColor(R.color.transparent));
				break;
			default:
				break;
			}
			// The three indicator views are looked up again after their backgrounds are set.
			tabIndicator0 = findViewById(R.id.tabIndicator0);
			tabIndicator1 = findViewById(R.id.tabIndicator1);
			tabIndicator2 = findViewById(R.id.tabIndicator2);
		}
	}

	/**
	 * 根据搜索框内容过滤小区列表
	 */
	void filterCommunities() {
		// Example: going from "ab" to "abc" passes isLonger true and stores 3; deleting back to
		// "ab" passes false and stores 2. Empty text clears the filter instead.
		String text = searchEdit.getText().toString();
		if (text != null && text.length() != 0) {
			int length = text.length();
			boolean isLonger = length > lastSearchLength;
			if (text.equals("")) {
				lastSearchLength = 0;
			} else {
				lastSearchLength = length;
			}
			if (communityAdapter != null) {
				communityAdapter.updateFilteredList(text, isLonger);
			}
		} else if (communityAdapter != null) {
			communityAdapter.clearFilteredCommunityList();
		}
	}

	void markUserTabPending() {
		pendingAction = 1;
	}

	/**
	 * The result arrives in onUserResult; a login it triggers ends in onActivityResult, which
	 * hides the progress view.
	 */
	void loadUserInfo() {
		progressView.setVisibility(View.VISIBLE);
		new AsyncTaskUser(AsyncTaskUser.KEY_GET_USERINFO, this).execute(new String[0]);
	}

	/**
	 * Offline, nothing happens. With no community yet, location lookup starts with useFallback
	 * set. Otherwise the cart and ads are reloaded for the current community, and the title is
	 * rewritten only when its text differs.
	 */
	void refreshCommunityAndCart() {
		if (HttpUtil.isNetworkConnected(getBaseContext())) {
			SingletonCartDataManager dataManager = SingletonCartDataManager.getInstance();
			if (selectedCommunity == null) {
				useFallback = true;
				startLocation();
			} else {
				dataManager.setCommunityAndLoadData(selectedCommunity);
				loadAds();
				if (communityNameText.getText() == null
						|| !communityNameText.getText().toString().equals(selectedCommunity.getName())) {
					communityNameText.setText(selectedCommunity.getName());
				}
			}
			// Registered whenever the device is online, whether or not a community is known.
			dataManager.addUpdateCartMsgHandler(cartHandler);
		}
	}

	void showSideBar() {
		// The letter sidebar is only changed while the community picker is showing.
		if (sideBarLayout.getVisibility() == View.VISIBLE) {
			sideBar.invalidate();
			sideBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same guard as showSideBar.
	 */
	void hideSideBar() {
		if (sideBarLayout.getVisibility() == View.VISIBLE) {
			sideBar.setVisibility(View.GONE);
		}
	}

	void onCheckResultFinished() {
		checkingResult = false;
		SingletonCartDataManager dataManager = SingletonCartDataManager.getInstance();
		Community community = dataManager.getCommunity();
		if (community != null) {
			// While the cart manager still reports the same community code, another check is
			// started at once. A different community becomes the selected one and the home
			// reloads for it.
			if (selectedCommunity != null && selectedCommunity.getCode().equals(community.getCode())) {
				runCheckResult();
			} else {
				selectedCommunity = community;
				communityNameText.setText(selectedCommunity.getName());
				loadAds();
				adsLoaded = true;
			}
			// The cart is reloaded from the database once per flag, and the flag is cleared so the
			// next check skips it; the list is then redrawn to show the new counts.
			if (dataManager.getShouldReload()) {
				dataManager.loadDataFromDB();
				dataManager.setShouldReload(false);
				if (shopAdapter != null) {
					shopAdapter.notifyDataSetChanged();
					shopListView.invalidate();
				}
			}
			if (orderPromptDot != null) {
				orderPromptDot.setVisibility(View.GONE);
			}
			// A finished check closes the community picker if it is open.
			if (sideBarLayout.getVisibility() == View.VISIBLE) {
				sideBarLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载广告
	 */
	public final void loadAds() {
		// selectedCommunity must be set, since its code is read without a check. The to-top button
		// is hidden because the page content is about to be rebuilt.
		new AsyncTaskGetAds(this).execute(new String[] { selectedCommunity
				.getCode() });
		if ((toTopButton != null) && (toTopButton.getVisibility() != View.GONE)) {
			toTopButton.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onResultCode(int resultCode) {
		int versionState;
		switch (resultCode) {
		case 1:
			if ((versionState = PrefsUtil.getInt("VersionState")) != -1) {
				switch (versionState) {
				case 1:
					if (!PrefsUtil.getBoolean("notPopUpdateDlg")) {
						AlviViaApplication app = (AlviViaApplication) AlviViaApplication
								.getInstance();
						app.initAutoupdate(this, false);
						app.autoUpgrade.start(false);
					}
					break;

				case 2:
					AlviViaApplication app = (AlviViaApplication) AlviViaApplication
							.getInstance();
					app.initAutoupdate(this, true);
					app.autoUpgrade.start(false);
					break;
				}
			}
			break;

		}
	}

	@Override
	public final void onAdsLoaded(int resultCode, List<AdInfo> ads) {
		int defaultWidth = 25;
		int padding = 8;
		LinearLayout.LayoutParams lp2 = null;
		switch (resultCode) {
		case ReturnCode.SUCCESS:
			if (ads != null && ads.size() > 0) {
				bannerLayout.setVisibility(View.VISIBLE);
				// Old pages and dots are removed before rebuilding, and the adapter is notified
				// after bannerViews is emptied.
				bannerPager.removeAllViews();
				if (bannerViews != null && bannerViews.size() > 0)
					bannerViews.clear();
				if (indicatorViews != null) {
					indicatorViews.clear();
					indicatorViews = null;
				}
				if (bannerAdapter != null) {
					bannerAdapter.notifyDataSetChanged();
				}
				bannerIndicatorLayout.removeAllViews();

				if (ads != null && ads.size() > 0) {
					AdInfo ad = null;
					AdImageView v = null;
					// Dots are 25 dp square with 8 dp side padding, converted to pixels for this
					// screen.
					int size = ScreenAdaptationTool.DipToPixels(this,
							defaultWidth);
					int padding2 = ScreenAdaptationTool.DipToPixels(this,
							padding);
					if (bannerViews == null) {
						bannerViews = new ArrayList<AdImageView>();
					}
					bannerPager.setBackgroundDrawable(null);
					indicatorViews = new ArrayList<ImageView>();
					if (ads.size() == 1) {
						ad = ads.get(0);
						v = (AdImageView) LayoutInflater.from(this).inflate(
								R.layout.item_banner, null);
						CommonUtils.setImageToViewFromCache(this,
								ad.getImage(), v);
						v.setAdInfo(ad);
						bannerViews.add(v);
					} else {
						for (int i = 0; i < ads.size() + 2; i++) {
							v = (AdImageView) LayoutInflater.from(this)
									.inflate(R.layout.item_banner, null);
							boolean isDot;
							bannerViews.add(v);
							if (i == 0) {
								ad = ads.get(ads.size() - 1);
								CommonUtils.setImageToViewFromCache(this,
										ad.getImage(), v);
								v.setAdInfo(ad);
								isDot = false;
							} else {
								if (i == ads.size() + 1) {
									ad = ads.get(0);
									CommonUtils.setImageToViewFromCache(this,
											ad.getImage(), v);
									v.setAdInfo(ad);
									isDot = false;
								} else {
									ad = ads.get(i - 1);
									CommonUtils.setImageToViewFromCache(this,
											ad.getImage(), v);
									v.setAdInfo(ad);
									isDot = true;
								}
							}
							if (isDot) {
								ImageView iv = new ImageView(this);
								if (i == 1) {
									iv.setImageResource(R.drawable.sdk_page_indicator_focused);
								} else {
									iv.setImageResource(R.drawable.sdk_page_indicator);
								}
								lp2 = new LinearLayout.LayoutParams(size, size);
								iv.setLayoutParams(lp2);
								iv.setPadding(padding2, (padding2 / 2),
										padding2, 0);
								if (indicatorViews != null) {
									indicatorViews.add(iv);
									bannerIndicatorLayout.addView(iv);
								}
							}
						}
					}
					bannerPager.setFocusable(true);
					bannerPager.requestFocusFromTouch();
					if (bannerAdapter == null)
						bannerAdapter = new TabHomeBannerAdapter(this);
					bannerPager.setAdapter(bannerAdapter);
					bannerPager.setOnPageChangeListener(new TabHomePageChangeListener(this));
					bannerPager.setCurrentItem(initialBannerPosition);

					switchHandler = new TabHomeSwitchHandler(this);
				}

			} else {
				bannerLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Shop types are fetched after every ads result, including failures, so the shop list
		// depends on this chain.
		shopTypesTask = new AsyncTaskGetShopTypes(this.shopTypesHandler);
		shopTypesTask.execute(new String[] { selectedCommunity.getCode() });
	}

	@Override
	public final void onStoresResult(Integer resultCode,
			GetStoresResult getstoresResult) {
		if (footerLayout != null) {
			footerLayout.setVisibility(View.INVISIBLE);
		}
		progressView.setVisibility(View.GONE);
		boolean isEmpty = true;

		if (ReturnCode.SUCCESS == resultCode.intValue()) {
			if (scrollView != null) {
				scrollView.backAnimation();
			}
			switch (getstoresResult.getReturnCode()) {
			case ReturnCode.SUCCESS:
				if (shopAdapter == null) {
					shopAdapter = new HomeShopListAdapter(this,
							R.layout.item_home_store, getstoresResult.getStores(),
							clickListener, storeClickListener);
				} else {
					shopAdapter.mergeStores(getstoresResult);
				}
				// The offset becomes the adapter's full count, so the next request starts after
				// every store already shown.
				storeOffset = shopAdapter.getCount();

				if (storeOffset > 0) {
					isEmpty = false;
					emptyLayout.setVisibility(View.GONE);
					shopListView.setAdapter(shopAdapter);
					shopListView.invalidate();
					shopListView.setVisibility(View.VISIBLE);
				} else {
					isEmpty = true;
				}
				break;
			}

			if (isEmpty) {
				emptyLayout.setVisibility(View.VISIBLE);
				shopListView.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(getBaseContext(),
					CommonUtils.convertReturnCode2Name(resultCode.intValue()),
					Toast.LENGTH_SHORT).show();

		}
		// Every store result, success or failure, starts a community check.
		runCheckResult();
	}

	@Override
	public final void onUserResult(Integer resultCode, String message, int langId) {
		switch (resultCode) {
		/**
		 * 获取用户信息成功
		 */
		case ReturnCode.SUCCESS:
			if (pendingAction == 1) {
				Intent intent = new Intent(this, TabUserActivity.class);
				intent.putExtra("DefaultIndex", 1);
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.hold, R.anim.hold);
				progressView.setVisibility(View.GONE);
			}
			break;
		case ReturnCode.USER_NOT_LOGIN:
			startActivityForResult(new Intent(this, LoginActivity.class),
					REQUEST_CODE_LOGIN_ADDRESS);
			break;
		}
	}

	@Override
	public final void onBooleanResult(boolean hasUpdate) {
		if (hasUpdate) {
			orderPromptDot.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		progressView.setVisibility(View.GONE);
		switch (requestCode) {

		case REQUEST_CODE_LOGIN_ADDRESS:
			if (RESULT_OK == resultCode) {
				// Case 1 opens the user tab without resetting pendingAction. In case 2, if
				// checkLoginAndAddressFormVoice sends the user to the address editor, it returns
				// false and pendingAction stays 2.
				switch (pendingAction) {
				case 1: {
					Intent intent2 = new Intent(this,
							TabUserActivity.class);
					intent2.putExtra("DefaultIndex", 1);
					startActivity(intent2);
					overridePendingTransition(R.anim.hold, R.anim.hold);
					return;
				}
				case 2:
					if (checkLoginAndAddressFormVoice()) {
						if ((voiceManager != null)
								&& (voiceManager.fIsWaitingForShowSubmit)) {
							voiceManager.sendVoiceOrder();
						}
						pendingAction = 0;
					}
					return;
				}
			} else if (pendingAction == 2) {
				if ((voiceManager != null)
						&& (voiceManager.fIsWaitingForShowSubmit)) {
					voiceManager.postRunDismissResultDialog();
				}
				pendingAction = 0;
			}
			return;
		case REQUEST_EDIT_VOICE_ORDER:
			// After the address editor returns, a waiting voice order is sent on OK and cancelled
			// otherwise.
			if (RESULT_OK == resultCode) {
				if ((voiceManager != null)
						&& (voiceManager.fIsWaitingForShowSubmit)) {
					voiceManager.sendVoiceOrder();
				}
			} else if ((voiceManager != null)
					&& (voiceManager.fIsWaitingForShowSubmit)) {
				voiceManager.cancelVoiceOrder();
			}
			return;

		case REQUEST_STORE_FAVORITE:
			if (shopAdapter != null) {
				shopAdapter.notifyDataSetChanged();
				shopListView.invalidate();
			}
			return;

		case REQUEST_SCAN_BARCODE: {

			if (RESULT_OK == resultCode) {
				// The scanned code from the "result" extra is opened as a barcode keyword search.
				Bundle bundle = intent.getExtras();
				final String scanBarcodeResult = bundle.getString("result");
				Intent newintent = new Intent(TabHomeActivity.this,
						SearchGoodsResultActivity.class);
				newintent.putExtra("Type", 1);
				newintent.putExtra("isBarCode", true);
				newintent.putExtra("keyword", scanBarcodeResult);
				startActivity(newintent);
				return;
			}
			return;
		}

		case REQUEST_GO_TO_TAB_CART:
			if (shopAdapter != null)
				shopListView.setAdapter(shopAdapter);
			break;
		case REQUEST_STORE_DETAIL_SINGLE:
			// Only the badge of the store at selectedStoreIndex is updated; a count of 0 makes it
			// INVISIBLE, which keeps its space. shopAdapter must exist here, since it is used
			// without a check.
			if (RESULT_OK == resultCode) {
				int count = SingletonCartDataManager.getInstance()
						.getGoodsCountForStore(selectedStoreIndex);
				RelativeLayout countContainer = shopAdapter
						.getCountViewForStore(selectedStoreIndex);
				TextView tv = (TextView) countContainer
						.findViewById(R.id.gplistitem_buycount_text);
				tv.setText(String.valueOf(count));
				if (count > 0) {
					countContainer.setVisibility(View.VISIBLE);
				} else {
					countContainer.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A true "strBoolean" extra opens the community picker and reloads its entries.
		boolean isClicked = intent.getBooleanExtra("strBoolean", false);
		if (isClicked) {
			sideBarLayout.setVisibility(View.VISIBLE);
			loadAddressOrCommunities();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tab_home);
		setIsFirstLevelPage(true);

		SingletonCartDataManager dataManager = SingletonCartDataManager
				.getInstance();
		selectedCommunity = Community
				.loadCommunity(PrefsUtil.getCommunity());

		// With no saved community, the cart manager is marked as location-initialised.
		if (selectedCommunity == null) {
			dataManager.setFLocationInited(true);
		}

		progressView = findViewById(R.id.home_progress);
		// A clickable overlay consumes taps, so views beneath it get none while it is shown.
		progressView.setClickable(true);
		footerLayout = (RelativeLayout) findViewById(R.id.home_load_more_footer);
		toTopButton = (FrameLayout) findViewById(R.id.scroll_to_top_btn);
		toTopButton.setOnClickListener(clickListener);
		((KeyboardLayout)this.findViewById(R.id.dispatchLayout)).setOnkbdStateListener(new TabHomeKeyboardListener(this));
		sideBarLayout = findViewById(R.id.community_search_layout);
		sideBarLayout.setOnClickListener(clickListener);
		sideBar = (SideBar) findViewById(R.id.community_side_bar);
		((FrameLayout) findViewById(R.id.community_hide_btn))
				.setOnClickListener(clickListener);

		((LinearLayout) this.findViewById(R.id.toPushTabBtn))
				.setOnClickListener(clickListener);
		bannerLayout = (RelativeLayout) findViewById(R.id.home_banner_layout);
		leftTab = (LinearLayout) findViewById(R.id.home_left_tab);
		rightTab = (RelativeLayout) findViewById(R.id.orders_btn);
		orderPromptDot = findViewById(R.id.order_prompt_dot);

		communityNameText = (TextView) findViewById(R.id.community_name_text);
		if ((selectedCommunity != null)) {
			if ((communityNameText.getText() == null)
					|| (!communityNameText.getText().toString()
							.equals(selectedCommunity.getName()))) {
				communityNameText.setText(selectedCommunity.getName());
			}
		}

		leftTab.setOnClickListener(clickListener);
		rightTab.setOnClickListener(clickListener);

		((FrameLayout) findViewById(R.id.home_scan_icon))
				.setOnClickListener(new TabHomeScanClickListener(this));

		shopListView = (LinearLayoutForListView) findViewById(R.id.home_store_list);
		communityListView = (ListView) findViewById(R.id.community_list);

		((RelativeLayout) this.findViewById(R.id.cmy_layout))
				.setOnClickListener(clickListener);

		this.bannerPager = (ViewPager) findViewById(R.id.home_banner_pager);
		this.bannerIndicatorLayout = (LinearLayout) findViewById(R.id.home_banner_dots);
		ViewGroup.LayoutParams layoutParams = bannerPager
				.getLayoutParams();
		// The banner is 30% of the screen width tall; for example, 1080 px wide gives 324 px.
		layoutParams.width = AlviViaApplication.mScreenWidth;
		layoutParams.height = ((int) (layoutParams.width * 0.3f));
		bannerPager.setLayoutParams(layoutParams);

		// 替换 ViewPager 的滚动器以控制轮播速度
		try {
			// If the lookup or assignment fails, the exception is only printed and the pager keeps
			// its own scroller.
			Field mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			bannerScroller = new FixedSpeedScroller(bannerPager.getContext(),
					new AccelerateInterpolator());
			mScroller.set(bannerPager, bannerScroller);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setOnKeyListener(searchKeyListener);
		searchEdit.addTextChangedListener(searchTextWatcher);

		tabIndicator0 = findViewById(R.id.tabIndicator0);
		tabIndicator1 = findViewById(R.id.tabIndicator1);
		tabIndicator2 = findViewById(R.id.tabIndicator2);

		emptyLayout = (LinearLayout) this.findViewById(R.id.homeEmptyLayout);
		// adsLoaded is false on every new instance, so the first refresh is always posted 200 ms
		// later; the flag is set only when a community is already known.
		if (adsLoaded == false) {
			TabHomeRefreshRunnable run = new TabHomeRefreshRunnable(this);
			Handler handler = new Handler();
			handler.postDelayed(run, 200);
			if (selectedCommunity != null)
				adsLoaded = true;
		}

		scrollView = (PullableScrollview) findViewById(R.id.home_scroll_view);
		scrollView.setCallback(this);
		scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		int versionCode = PackageUtils.getCurrVersionCode(this);
		// A stored check older than the installed version code forces a new check. Otherwise,
		// states -1 and 0 check again, state 1 shows the updater or checks again if the dialog was
		// turned off, and state 2 starts the updater with true.
		if (PrefsUtil.getInt("lastCheckVersion") < versionCode) {
			// 升级检测
			new VersionCheckTask(versionCode, this).execute(new String[0]);
		} else {
			switch (PrefsUtil.getInt("VersionState")) {
			case -1:
			case 0:
				new VersionCheckTask(versionCode, this).execute(new String[0]);
				break;
			case 1:
				if (!PrefsUtil.getBoolean("notPopUpdateDlg")) {
					AlviViaApplication app = (AlviViaApplication) AlviViaApplication
							.getInstance();
					app.initAutoupdate(this, false);
					app.autoUpgrade.start(false);
				} else {
					new VersionCheckTask(versionCode, this)
							.execute(new String[0]);
				}
				break;
			case 2:
				AlviViaApplication app = (AlviViaApplication) AlviViaApplication
						.getInstance();
				app.initAutoupdate(this, true);
				app.autoUpgrade.start(false);
				break;
			}
		}
	}

	/**
	 * Each saved address becomes a "#" entry carrying selectedCommunity's region, which therefore
	 * must be set. The region's communities are then requested even if the address fetch failed,
	 * so address entries come first in the picker.
	 */
	@Override
	public void onGetAddressResult(boolean success, List<Address> addresses,
			String message) {
		if (success) {
			for (Address address : addresses) {
				String region_code = selectedCommunity.getRegion_code();
				String region_name = selectedCommunity.getRegion_name();
				Community community = new Community(
						address.getCommunity_code(), address.getName(),
						region_code, region_name);
				community.setPy_s("");
				community.setPy_f("");
				communityPairs.add(Pair.create("#", community));
			}
		}
		String region_code = selectedCommunity.getRegion_code();
		new AsyncTaskManageCommunities(this)
				.execute(new String[] { region_code });
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& getWindow().getAttributes().softInputMode != android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			moveTaskToBack(true);
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TabHomeUpdateRunnable run = new TabHomeUpdateRunnable(this);

		Handler handler = new Handler();
		handler.postDelayed(run, 500);
	}

	@Override
	public void onScroll(int y) {
	}

	@Override
	public void onScrollToFirstHalf() {
		if ((toTopButton != null) && (toTopButton.getVisibility() != View.GONE)) {
			toTopButton.setVisibility(View.GONE);
			Log.d("CheckScroll", "mBtnToTop hide !!!");
		}

	}

	@Override
	public void onScrollTooDeep() {
		if ((toTopButton != null) && (toTopButton.getVisibility() != View.VISIBLE)) {
			toTopButton.setVisibility(View.VISIBLE);
			Log.d("CheckScroll", "mBtnToTop show !!!");
		}
	}

	@Override
	protected void onStart() {
		bannerExecutor = Executors.newSingleThreadScheduledExecutor();
		bannerExecutor.scheduleAtFixedRate(new TabHomeBannerTask(this), 6, 6,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Shutdown stops further runs; the next onStart creates a fresh executor.
		bannerExecutor.shutdown();
		super.onStop();
	}

	@Override
	public void onStretchBottom() {
		Log.d("CheckScroll", "onStretchBottom !!!");
		if (footerLayout != null) {
			footerLayout.setVisibility(View.VISIBLE);
		}
		loadStores(false);
	}

	@Override
	public boolean checkLoginAndAddressFormVoice() {
		boolean flag = false;
		if (!UserManager.getCurrentBuyer().isLogin()) {
			pendingAction = 2;
			startActivityForResult(
					new Intent(this.getBaseContext(), LoginActivity.class),
					REQUEST_CODE_LOGIN_ADDRESS);
		} else {
			flag = true;
		}
		if (flag) {
			String addressStr = SingletonCartDataManager.getInstance()
					.getAddressString();
			if (addressStr == null) {
				startActivityForResult(new Intent(getBaseContext(),
						EditAddressActivity.class), REQUEST_EDIT_VOICE_ORDER);
				return false;
			}
		}
		return flag;
	}

	@Override
	public void hideProgress() {
		progressView.setVisibility(View.GONE);
		leftTab.setClickable(true);
		rightTab.setClickable(true);
		leftTab.setEnabled(true);
		rightTab.setEnabled(true);

	}

	@Override
	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
		leftTab.setClickable(false);
		rightTab.setClickable(false);
		leftTab.setEnabled(false);
		rightTab.setEnabled(false);
	}

	@Override
	public final void onCommunitiesLoaded(boolean success,
			List<Community> communities) {
		if (communities != null) {
			for (Community community : communities) {
				String str = community.getPy_s().substring(0, 1);
				community.setPy_s(ChineseJudger.getLowerCaseString(community
						.getPy_s()));
				communityPairs.add(Pair.create(str, community));
			}
			communityListView.setOnItemClickListener(communityClickListener);
			communityListView.setVerticalScrollBarEnabled(false);
			communityAdapter = new CommunityListAdapter(this, communityPairs,
					selectedCommunity);
			communityListView.setAdapter(communityAdapter);
			sideBar.setListView(communityListView);
		}
	}

}
