/*
 * Shows one store's goods as a pager of category tabs, with a cart footer, a badge count on each
 * tab and a voice-ordering entry. Loading runs as a chain of callbacks. onCreate posts a loader
 * runnable. The goods-search callback adds an optional recommend tab and then requests categories.
 * The category callback builds the other fragments and the pager, then queries the cart. The first
 * successful cart result starts the store-details task, which shows the scrolling description. The
 * fragments list, categories and the tab indices are shared state read by cart results, badge
 * updates and activity results.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.TabPageIndicator;
import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.BaseCartGoods;
import com.alvivia.shop.api.beans.Category;
import com.alvivia.shop.api.beans.GoodsSearchResult;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.Store;
import com.alvivia.shop.api.beans.StoreDetails;
import com.alvivia.shop.api.beans.result.GetServerCartGoodsResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.AsyncTaskGetCategorys;
import com.alvivia.shop.task.CartQueryListener;
import com.alvivia.shop.task.CategoryListener;
import com.alvivia.shop.task.GoodsSearchListener;
import com.alvivia.shop.task.LoadingView;
import com.alvivia.shop.task.StoreDetailsCallback;
import com.alvivia.shop.task.StoreDetailsTask;
import com.alvivia.shop.ui.adapter.StoreCartFooter;
import com.alvivia.shop.ui.view.AutoScrollTextView;
import com.alvivia.shop.ui.view.GoodsFragment;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.util.VoiceRecordingManager;

import java.util.ArrayList;
import java.util.List;
import com.alvivia.shop.api.ReturnCode;

public class ShopDetailActivity extends BaseFragmentActivity
	implements StoreDetailsCallback, LoadingView, CartQueryListener, CategoryListener, GoodsSearchListener {

	public TabPageIndicator mIndicator;
	StoreCartFooter detailAdapter;
	
	LinearLayout descriptionLayout;
	
	AutoScrollTextView descriptionView;
	
	VoiceRecordingManager voiceRecordingManager;
	
	private View progressView;
	/**
	 * Holds the recommend tab at index 0 when it exists, because it is added before the category
	 * task is started; the category fragments follow in category order.
	 */
	List<GoodsFragment> fragments = new ArrayList<GoodsFragment>(3);

	String storeId = null;
	String storeName = null;
	float scrollRatio = 0;

	/**
	 * 2 means login or address editing was started from the voice flow, so the results of requests
	 * 1 and 2 finish or dismiss the voice order; 0 means nothing is pending.
	 */
	int pendingAction = 0;

	int currentTabIndex = 0;

	/**
	 * -1 means no tab is selected; any other in-range value names a fragment that is also
	 * refreshed on a type-1 cart query.
	 */
	int selectedTabIndex = -1;
	
	/**
	 * Consumed by updateAlertCount, which refreshes the recommend tab once and then clears the
	 * flag.
	 */
	boolean pendingRecommendUpdate = false;
	
	boolean initialized = false;
	boolean loadingData = false;
	boolean dataLoaded = false;
	
	List<Category> categories = null;

	/**
	 * Despite its name, this guards the store-details task so it is started at most once per
	 * activity.
	 */
	private boolean categoryTaskStarted = false;
	AsyncTask<String, String, Integer> categoryTask;
	
	View.OnClickListener clickListener = new ShopDetailClickListener(this);

	@Override
	public boolean isLoadingData() {
		return loadingData;
	}
	
	@Override
	public void setLoadingData(boolean loading) {
		// Cleared at the start of onQueryResult; onResume skips its refresh while this is true.
		loadingData = loading;
	}
	
	private void refreshCart() {
        //从服务器端重新同步购物车
		SingletonCartDataManager dataManager = SingletonCartDataManager.getInstance();
        // Type 1 is used when the local cart needs syncing; onQueryResult refreshes the visible
        // fragments only for type 1, and type 2 only updates the footer and badges.
        int queryCartType = dataManager.isNeedSync() ? 1 : 2;
        dataManager.refreshCart(this, true, dataManager.getCartGoods(), 
        dataManager.getCommunityCode(),storeId, queryCartType);
	}

	static void showVoiceRecording(ShopDetailActivity activity, Store store, String audioFilePath) {
		FrameLayout recordingLayout = (FrameLayout) activity.findViewById(R.id.recording_layout);
		// The manager is created on the first call and reused after that, with only its store
		// replaced, so recording state survives between taps.
		if (activity.voiceRecordingManager == null) {
			activity.voiceRecordingManager = new VoiceRecordingManager(activity, activity, store, recordingLayout);
		} else {
			activity.voiceRecordingManager.setStore(store);
		}
		activity.voiceRecordingManager.setAudioFilePath(audioFilePath);
		activity.voiceRecordingManager.showRecordingView();
	}
	
    public void callBackFragmentItemTaped(OrderGoods currentGoods, boolean fDelete, int tabIndex, boolean fromRecommendedTab) {
        // The cart sync runs 100 ms later on the looper of the calling thread, since a no-argument
        // Handler binds to the current thread.
        CartSyncRunnable cartSyncRunnable = new CartSyncRunnable(this, tabIndex, currentGoods, fromRecommendedTab);
        Handler mHandler = new Handler();
        mHandler.postDelayed(cartSyncRunnable, 100);
    }
    
    /**
     * Goods flagged recommended (1) also refresh the recommend tab, at index 0 when the store has
     * one.
     */
    public void clearFragmentForSpecialCategory(OrderGoods currentGoods) {
    	if(null == currentGoods) {
    		return;
    	}
    	
    	// Reads index 0, so at least one fragment must exist; the loop below then refreshes each
    	// category tab whose code equals the goods' category.
    	if(1 == currentGoods.getIs_recommended() && fragments.get(0).getIsRecommandTab()) {
    		fragments.get(0).updateList();
    	}
    	
		for(GoodsFragment goodsFragment : fragments) {
			boolean isRecommandTab = goodsFragment.getIsRecommandTab();
			if (!isRecommandTab && goodsFragment.getCategory().getCode().equals(currentGoods.getCategory())) {
				goodsFragment.updateList();
			}
		}
    }
    
    public void clearRecommendedTab(OrderGoods currentGoods) {
    	if(1 == currentGoods.getIs_recommended() && fragments.get(0).getIsRecommandTab()) {
    		fragments.get(0).updateList();
    	}
    }
    
	public void updateAlertCount(boolean newStore) {
		if(mIndicator == null) {
			return;
		}
		SingletonCartDataManager dataManager = SingletonCartDataManager.getInstance();

		// mIndicator is set in the category callback only after categories is assigned, so the
		// null check above also keeps categories from being null here.
		for(int i=0; i<categories.size(); i++)
		{
			String categoryCode = categories.get(i).getCode();
			// A new store recomputes every category; otherwise only the first category matching
			// the cart's last updated key is recomputed, and the loop stops there.
			if(newStore || categoryCode.equals(dataManager.mUpdatedCategoryKey)) {
				int categoryCount = dataManager.getCountForCategory(
						categoryCode, 
						CommonUtils.string2Int(storeId));
		                
				// Badge positions run one past the category index, and one further when a
				// recommend tab comes first: category 2 gets badge 3, or badge 4 with a recommend
				// tab.
				int pos = i+1;
				if(fragments.size()>0) {
					GoodsFragment goodsFragment = fragments.get(0);
					if(goodsFragment.getIsRecommandTab())
					{
						pos+=1;
						if(pendingRecommendUpdate) {
							goodsFragment.updateList();
							pendingRecommendUpdate = false;
						}
					}
				}
				mIndicator.setBadgeCount(pos, categoryCount);
				
				if(!newStore) {
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detial);
		
		progressView = findViewById(R.id.progress);
		progressView.setClickable(true);

		View footerView = findViewById(R.id.rl_store_shopcart);

		Intent intent = getIntent();
		storeId = intent.getStringExtra("Id");
		storeName = intent.getStringExtra("Name");
		// The same "strBoolean" key is read from request 3's result data, where it means clear the
		// category map instead.
		boolean isTakeout=intent.getBooleanExtra("strBoolean", true);//为true时才显示语音图标
		
		detailAdapter = new StoreCartFooter(this);
		detailAdapter.bind(footerView, clickListener);
		detailAdapter.setStoreIndex(CommonUtils.string2Int(storeId));

		TextView storeNameView = (TextView) findViewById(R.id.store_name);
		if(storeName!=null && storeName.length()>0)
		{
			storeNameView.setText(storeName);
		}
		storeNameView.setOnClickListener(clickListener);
		
		FrameLayout backButton = (FrameLayout)findViewById(R.id.store_back);
		backButton.setOnClickListener(clickListener);
		
		FrameLayout voiceButton = (FrameLayout)findViewById(R.id.store_voice);
		if(isTakeout) {
			voiceButton.setVisibility(View.VISIBLE);
			voiceButton.setOnClickListener(clickListener);
		}else {
			voiceButton.setVisibility(View.GONE);
		}
		LoadGoodsRunnable loadGoodsRunnable = new LoadGoodsRunnable(this);
        Handler mHandler = new Handler();
        // The goods load is posted 80 ms later rather than run inline, so onCreate returns with
        // the layout set before any loading begins.
        mHandler.postDelayed(loadGoodsRunnable, 80);
        
		SingletonCartDataManager.getInstance().clearCategoryMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the first resume, before any cart result exists, and any resume while a query is
		// still running, so queries are not doubled.
		if(!isLoadingData() && dataLoaded) {
			refreshCart();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1 is login, request 2 is address editing and request 3 refreshes every list and
		// badge.
		case 1: {
			if (resultCode == RESULT_OK) {
				// Login was started from the voice flow, so it completes or dismisses the voice
				// order instead of re-querying the cart. A buyer without an address edits one
				// first, and request 2 then sends the order.
				if (pendingAction == 2) {
					if (voiceRecordingManager != null && voiceRecordingManager.fIsWaitingForShowSubmit
							&& checkLoginAndAddressFormVoice()) {
						voiceRecordingManager.sendVoiceOrder();
					}
					pendingAction = 0;
				} else {
					SingletonCartDataManager dataManager = SingletonCartDataManager.getInstance();
		            int queryCartType = dataManager.isNeedSync() ? 1 : 2;
		            dataManager.refreshCart(this, true, dataManager.getCartGoods(), 
		            dataManager.getCommunityCode(),storeId, queryCartType);
				}
			} else {
				if (pendingAction == 2) {
					if (voiceRecordingManager != null && voiceRecordingManager.fIsWaitingForShowSubmit) {
						voiceRecordingManager.postRunDismissResultDialog();
					}
					pendingAction = 0;
				}
			}
			break;
		}
		case 2: {
			if (RESULT_OK == resultCode) {
				if (voiceRecordingManager != null && voiceRecordingManager.fIsWaitingForShowSubmit) {
					voiceRecordingManager.sendVoiceOrder();
				}
			}else {
				if (voiceRecordingManager != null && voiceRecordingManager.fIsWaitingForShowSubmit) {
					voiceRecordingManager.cancelVoiceOrder();
				}
			} 
			break;
		}
		case 3: //更新列表
			if(fragments != null) {
				boolean isClear = false;
				if(data != null) {
					// When the returned extra is true, the per-category counts are cleared before
					// every badge is recomputed.
					isClear = data.getBooleanExtra("strBoolean", false);
				}
				if(isClear) {
					SingletonCartDataManager.getInstance().clearCategoryMap();
				}
				updateAlertCount(true);
				for(GoodsFragment goodsFragment : fragments)
				{
					goodsFragment.updateList();
				}
			}
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean checkLoginAndAddressFormVoice() {
		// Returns true only when the buyer is logged in and has an address. Otherwise it starts
		// address editing (request 2) or login (request 1, with pendingAction set to 2) and
		// returns false, and onActivityResult carries the voice order on.
		if (UserManager.getCurrentBuyer().isLogin()) {
			if (SingletonCartDataManager.getInstance().getAddressString() == null) {
				Intent intent = new Intent(getBaseContext(), EditAddressActivity.class);
				startActivityForResult(intent, 2);
			} else {
				return true;
			}
		} else {
			pendingAction = 2;
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);
			startActivityForResult(intent, 1);
		}
		return false;
	}

	@Override
	public void onQueryResult(int result, GetServerCartGoodsResult serverResult, int queryCartType, String message) {
		setLoadingData(false);
		// The store name is taken from the first store in the cart result only when the launching
		// intent gave none.
		if( (storeName==null || storeName.length()==0)
			&& result==ReturnCode.SUCCESS 
			&& serverResult.getStoreCartGoods()!=null 
			&& serverResult.getStoreCartGoods().size()>0
			&& serverResult.getStoreCartGoods().get(0)!=null)
		{
			storeName = serverResult.getStoreCartGoods().get(0).getStore_name();
			TextView storeNameView = (TextView) findViewById(R.id.store_name);
			storeNameView.setText(storeName);
		}
		
		switch(queryCartType) {	
		case 1: {
			// NEW_USER_ONLY still refreshes the tabs here, but it is not SUCCESS, so further below
			// it falls into the error toast.
			if(result==ReturnCode.SUCCESS || result == ReturnCode.NEW_USER_ONLY) {
	        	int tabIndex = -1;
	        	if(fragments.size()>0) {
	        		GoodsFragment goodsFragment = fragments.get(0);
		            if( goodsFragment.getIsRecommandTab() ) {
		                // Example: with currentTabIndex 3 and no recommend tab, fragment 2 is
		                // refreshed; with a recommend tab, fragment 3 is refreshed.
		                tabIndex = currentTabIndex;
		            }else {
		            	tabIndex = currentTabIndex - 1;
		            }
	        	}
	        	
		        if(result==ReturnCode.NEW_USER_ONLY) {
		        	BaseCartGoods cartGoods = serverResult.getBaseCartGoods();
		        	if(cartGoods != null) {
		        		OrderGoods orderGoods = new OrderGoods();
		        		orderGoods.setId(cartGoods.getStore_goods_id());
		        		orderGoods.setQuantity(cartGoods.getQuantity());
		        		// Records the special goods count from the server's base cart goods, keyed
		        		// by the numeric store id.
		        		SingletonCartDataManager.getInstance().setSpecialCartGoodsCount(CommonUtils.string2Int(storeId), storeName, orderGoods , cartGoods.getQuantity());
		        	}
		        }
		                
		        if(tabIndex >= 0 && tabIndex < fragments.size()){
		        	GoodsFragment goodsFragment = fragments.get(tabIndex);
		            if (goodsFragment != null) {
		                goodsFragment.updateList();
		            }
		        }
		                
		        if(this.selectedTabIndex != -1 
		        		&& this.selectedTabIndex>=0 
		        		&& this.selectedTabIndex<fragments.size()) {
		        	GoodsFragment goodsFragment = fragments.get(this.selectedTabIndex);
		        	if(goodsFragment!=null)
					{
		        		goodsFragment.updateList();
					}
		        }
			}
			break;
		}
		case 2 : {
			break;
		}
		default:
			// Any other query type returns here, skipping the footer, badges and store-details
			// steps below.
			return;
		}
		
		if(result == ReturnCode.SUCCESS) {
			// The first successful result counts as a new store, so every badge is computed and
			// store details are fetched; later results update only the changed category.
			boolean newStore = dataLoaded ? false : true;
			if(detailAdapter.updateStoreCart(serverResult, newStore)) {
				// As in case 1: without a recommend tab the fragment index is one less than
				// currentTabIndex, and the first tab before any is tapped.
				int tabIndex = fragments.get(0).getIsRecommandTab() ? currentTabIndex : currentTabIndex - 1;
				// Indexes fragments directly, so the category callback must have built them before
				// this result arrives.
				fragments.get(Math.max(tabIndex, 0)).updateList();
			}
			updateAlertCount(newStore);
			dataLoaded = true;
			if(newStore && !categoryTaskStarted)
			{
				categoryTaskStarted = true;
				StoreDetailsTask storeDetailsTask = new StoreDetailsTask(this);
				storeDetailsTask.execute(CommonUtils.string2Int(storeId));
			}
		}else if(result == ReturnCode.USER_NOT_LOGIN) {
			Intent intent = new Intent(getBaseContext(), LoginActivity.class);
			// Login comes back as request 1. pendingAction is not 2 on this path, so a successful
			// login re-queries the cart.
			intent.putExtra("strBoolean", false);
			startActivityForResult(intent, 1);
		}else {
			// Falls back to the return-code name when the server result is null.
			Toast.makeText(this, serverResult != null ? serverResult.getErrorMessage() : CommonUtils.convertReturnCode2Name(result), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResult(boolean success, StoreDetails result, String message) {
		if(success == true) {
			String desc = result.getDescription();
			descriptionLayout = (LinearLayout) findViewById(R.id.store_description_layout);
			descriptionLayout.setVisibility(View.VISIBLE);
			
			descriptionView = (AutoScrollTextView) findViewById(R.id.store_description);
			descriptionView.setText(desc);
			// The text is set before init and startScroll, because the scroller is set up from the
			// text and the window manager.
			descriptionView.init(getWindowManager());
			descriptionView.startScroll();
			
			FrameLayout closeDescriptionButton = (FrameLayout) findViewById(R.id.store_description_close);
			closeDescriptionButton.setOnClickListener(clickListener);
		}
	}

	public void onRecordingCancel(Store store) {}

	@Override
	public void onResult(Integer returnCode, List<Category> result, String message) {
		if(ReturnCode.SUCCESS == returnCode.intValue()) {
			this.categories = result;
			// categories is assigned before refreshCart below, because the cart result leads to
			// updateAlertCount, which walks this list.
			List<Category> dealtCategories = categories;
			SingletonCartDataManager.getInstance().initStoreCategoryMapForStore
			(CommonUtils.string2Int(storeId), dealtCategories);
			
			ShopDetailPagerAdapter adapter = new ShopDetailPagerAdapter(this, getSupportFragmentManager());
			for (int i = 0; i < dealtCategories.size(); i++) {
				Category category = dealtCategories.get(i);
				// Category fragments get indexes starting at 1; index 0 is passed only to the
				// recommend tab.
				GoodsFragment fragment = new GoodsFragment(category, storeId, storeName, i + 1);
				fragments.add(fragment);
			}
			
			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(adapter);
			
			mIndicator  = (TabPageIndicator)findViewById(R.id.indicator);
			mIndicator.reset();
			// 39 scaled by the display factor, for example 78 px with a factor of 2.
			int dpi = (int) (39f * AlviViaApplication.getDpiFactor());
			mIndicator.setSearchTab(dpi, adapter);
			
			CategoryCountProvider countProvider = new CategoryCountProvider(this);
			// The badge provider is set before the pager is attached, and the cart is queried only
			// after both are set.
			mIndicator.setBadgeCountProvider(countProvider);
			mIndicator.setViewPager(pager);
			refreshCart();
		}else {
			Toast.makeText(getBaseContext(), CommonUtils.convertReturnCode2Name(returnCode.intValue()), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResult(Integer returnCode, GoodsSearchResult result,
			String extendedArg) {
		// The result is dereferenced here, so it must not be null. The categories are requested
		// whether or not a recommend tab was added.
		if(result.getReturnCode() == ReturnCode.SUCCESS && result.getNumber_of_found() > 0) {
			Category category = new Category();
			category.setName("推荐");
			category.setCode("-1");
			GoodsFragment fragment = new GoodsFragment(category, storeId, storeName, 0);
			fragment.setIsRecommandTab(true, result);
			fragments.add(fragment);
		}
		categoryTask = new AsyncTaskGetCategorys(2, this)
		.execute(new String[] { "", storeId });
	}

	@Override
	public void hideProgress() {
		progressView.setVisibility(View.GONE);
	}

	@Override
	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}
}
