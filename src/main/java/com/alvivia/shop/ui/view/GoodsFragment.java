/*
 * Shows one store category's goods in a grid: either a paged list picked through a category
 * spinner, or one recommended list. In category mode, onCreateView posts a first request. It loads
 * categories if none were handed in, then asks for the selected category's goods in pages of
 * k_itemPerRequest and appends each page through initGridView. Over-scrolling past the bottom asks
 * for the next page. The fragment is itself the spinner's adapter over categories, and mPos,
 * mStartPos, categoriyCodeLoaded and mfLoadingData tie selection, paging and results together.
 * Grid buttons change the shared cart singleton and report each change to the host, which the code
 * casts to ShopDetailActivity.
 */
package com.alvivia.shop.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.alvivia.client.R;
import com.alvivia.client.AlviViaApplication;
import com.alvivia.shop.api.beans.Category;
import com.alvivia.shop.api.beans.GoodsSearchResult;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.StoreGoods;
import com.alvivia.shop.api.beans.StoreGoodsHolder;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.AsyncTaskGetCategorys;
import com.alvivia.shop.task.AsyncTaskGetGoods;
import com.alvivia.shop.task.CategoryListener;
import com.alvivia.shop.task.GoodsSearchListener;
import com.alvivia.shop.ui.AnimCarBaseFragment;
import com.alvivia.shop.ui.GoodsDetailActivity;
import com.alvivia.shop.ui.ShopDetailActivity;
import com.alvivia.shop.ui.adapter.StoreGoodsAdapter;
import com.alvivia.shop.util.CommonUtils;

import java.util.List;
import com.alvivia.shop.api.ReturnCode;

@SuppressLint("ValidFragment")
public class GoodsFragment extends AnimCarBaseFragment implements SpinnerAdapter, CategoryListener,
		GoodsSearchListener, OnOverScrolledListener {

	/**
	 * The grid and its adapter live only between onCreateView and onDestroyView; onDestroyView
	 * clears and nulls the adapter, so the next view builds a new one.
	 */
	GabrielblGridView mGridView = null;
	StoreGoodsAdapter mAdapter = null;
	Spinner mSpinner;
	OverScrollView mScrollView = null;

	public String mStrStoreId;
	public String mStrStoreName;
	protected SpinnerAdapter mSpinnerAdapter;
	/**
	 * Code of the category whose goods last loaded. Null means nothing is loaded yet, which lets
	 * the first-request and category-result paths start a goods request; a spinner change reloads
	 * only when this is set and differs.
	 */
	protected String categoriyCodeLoaded;
	/**
	 * Index into categories of the selected spinner entry; setSpinnerPosition can set it before
	 * the view exists, and postFirstRequest then selects it.
	 */
	protected int mPos;

	private boolean mIsBarcode;
	private String mKeywords;
	/**
	 * Result handed in by setIsRecommandTab; if it holds goods, onCreateView shows it at once
	 * instead of requesting.
	 */
	private GoodsSearchResult recommandGoods;
	
	public List<Category> categories;
	String mOrderStates = null;
	
	boolean fIsRecommandTab = false;

	public Integer mGetCategoryType = 2;
	/**
	 * Page size, and the step mStartPos advances by; after two accepted pages mStartPos is 20.
	 */
	private int k_itemPerRequest = 10;
	/**
	 * True while a goods request is outstanding, so onOverScrolled does not start a second page
	 * request on top of it.
	 */
	boolean mfLoadingData = false;
	private int mGetGoodsType = AsyncTaskGetGoods.REQUEST_TYPE_STORE;
	View mLoadingView;
	private View mErrorView;
	
	/**
	 * Offset of the next page; set back to 0 when the category changes or the view is destroyed.
	 */
	int mStartPos = 0;
	/**
	 * Index given by the creator; it is saved with the state and passed back to the activity on
	 * every cart change.
	 */
	int mIndexFlag = 0;
	
	Category mCategory = null;
	

	/**
	 * The platform makes a fragment again through this constructor; onCreate then takes back what
	 * the other one was given.
	 */
	public GoodsFragment() {
	}

	/**
	 * Stores the arguments in the fields onSaveInstanceState writes out, so they survive
	 * recreation through the no-argument constructor; category must be non-null, since the log
	 * line calls getName on it.
	 */
	@SuppressLint("ValidFragment")
	public GoodsFragment(Category category, String storeId, String storeName, int index) {
		mCategory = category;
		mStrStoreId = storeId;
		mStrStoreName = storeName;
		mIndexFlag = index;
		
		Log.d("CheckCount:", "create GoodsFragment for + " + mCategory.getName() + " mIndexFlag = " + mIndexFlag);
	}

	/**
	 * The first result builds the adapter, with this fragment's click listener and the store id as
	 * an int, and attaches it to the grid; each later result is appended to the same adapter and
	 * the grid redrawn.
	 */
	private void initGridView(GoodsSearchResult result) {
		if (mAdapter == null) {
			mAdapter = new StoreGoodsAdapter(getActivity(), mBtnOnClickListener, R.layout.item_goods, 
					CommonUtils.string2Int(mStrStoreId));
			mAdapter.setSearchResult(result);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.appendSearchResult(result);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when mCategory is still null, that is when the instance came through the
		// no-argument constructor; an instance that kept its fields keeps them.
		if (savedInstanceState != null && mCategory == null) {
			mCategory = (Category) savedInstanceState.getSerializable("category");
			mStrStoreId = savedInstanceState.getString("storeId");
			mStrStoreName = savedInstanceState.getString("storeName");
			mIndexFlag = savedInstanceState.getInt("index");
			fIsRecommandTab = savedInstanceState.getBoolean("recommend");
		}
	}
	
	/**
	 * Shared by the image, add, minus and error views; the grid views carry their StoreGoodsHolder
	 * as the tag.
	 */
	private OnClickListener mBtnOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            	case R.id.image: {
            		StoreGoodsHolder holder = (StoreGoodsHolder) v.getTag();
            		StoreGoods goods = holder.storeGoods;
            		Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            		intent.putExtra("StoreId", mStrStoreId);
    				intent.putExtra("StoreName", mStrStoreName);
            		intent.putExtra("Id", goods.getId());
            		// If the goods is not in the cart yet (count 0 or less), an OrderGoods with
            		// quantity 0 goes along as well. Request code 1 is the case onActivityResult
            		// handles.
            		int goodsCount = SingletonCartDataManager.getInstance().getCountForSpecialGoods(
        					CommonUtils.string2Int(mStrStoreId), goods.getId());
            		if(goodsCount <= 0)
            		{
            			OrderGoods orderGoods = new OrderGoods(goods);
            			orderGoods.setQuantity(0);
            			intent.putExtra("OrderGoods", orderGoods.toSerializedString());// set order goods here
            		}
					intent.putExtra("count", goodsCount);
					startActivityForResult(intent, 1);
            		break;
            	}
                // add one item to the cart
                case R.id.ll_default_add_cart:
                case R.id.add_layout_in_add_layout: {
                    StoreGoodsHolder holder = (StoreGoodsHolder) v.getTag();
                    SingletonCartDataManager cartMgr = SingletonCartDataManager.getInstance();
                    StoreGoods storeGoods = holder.storeGoods;
                    OrderGoods goods = new OrderGoods(storeGoods);
                    
                    Log.d("CheckOrderGoods:", "mStrStoreId = " + mStrStoreId);
                    // The count is read before addOrder, so it is the old quantity. At 0 the
                    // adapter redraws the button area; otherwise the label shows old plus one, so
                    // 2 becomes 3.
                    int goodsCount = cartMgr.getCountForSpecialGoods(CommonUtils.string2Int(mStrStoreId), storeGoods.getId());
                    cartMgr.addOrder(CommonUtils.string2Int(mStrStoreId), mStrStoreName, goods);
                    
                    Log.d("CheckOrderGoods:", "storeGoods.getId() = " + storeGoods.getId() + " goodsCount =" + goodsCount);
                    if(goodsCount == 0)
                    {
                    	mAdapter.updateCounterBtn(holder.v, storeGoods, holder);
                    }
                    else
                    {
                    	if(holder.countView != null)
                    	{
                    		holder.countView.setText(String.valueOf(goodsCount + 1));
                    	}
                    }
					((ShopDetailActivity) getActivity()).callBackFragmentItemTaped(goods, true, mIndexFlag, fIsRecommandTab);

					setAnim(holder.imageView,true);
					
                    break;
                }
                // remove one item from the cart
                case R.id.minus_layout:
                {
                    StoreGoodsHolder holder = (StoreGoodsHolder) v.getTag();
                    StoreGoods storeGoods = holder.storeGoods;
                    OrderGoods goods = new OrderGoods(storeGoods);
                    
                	SingletonCartDataManager cartMgr = SingletonCartDataManager.getInstance();
                    int goodsCount = cartMgr.getCountForSpecialGoods(CommonUtils.string2Int(mStrStoreId), storeGoods.getId());
                    // Sets the cart quantity to the old count minus one. From 1 the goods reaches
                    // 0 and the adapter redraws the button area; from 3 the label just reads 2.
                    cartMgr.setSpecialCartGoodsCount(CommonUtils.string2Int(mStrStoreId),mStrStoreName, goods, goodsCount - 1);
                    
                    Log.d("CheckOrderGoods:", "storeGoods.getId() = " + storeGoods.getId() + " goodsCount =" + goodsCount);
                    if(goodsCount == 1)
                    {
                    	mAdapter.updateCounterBtn(holder.v, storeGoods, holder);
                    }
                    else
                    {
                    	if(holder.countView != null)
                    	{
                    		holder.countView.setText(String.valueOf(goodsCount - 1));
                    	}
                    }
					((ShopDetailActivity) getActivity()).callBackFragmentItemTaped(goods, false, mIndexFlag, fIsRecommandTab);

					setAnim(holder.imageView, false);
                    break;
                }
                // try a failed load again
                case R.id.error_view:
                    // A retry repeats whichever kind of request this mode uses.
                    if (fIsRecommandTab)
                        postRecommandRequest();
                    else
                        requestGoods();
                    break;
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating through a clone of the inflater with a DarkUIStyle wrapper gives the layout
		// that theme.
		ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),
				R.style.DarkUIStyle);
		LayoutInflater localInflater = inflater.cloneInContext(wrapper);
		View view = localInflater.inflate(R.layout.pragement_store_goods,
				container, false);
		mGridView = (GabrielblGridView) view.findViewById(R.id.store_goods_gridview);
		mErrorView = view.findViewById(R.id.error_view);
		mErrorView.setOnClickListener(mBtnOnClickListener);
		mLoadingView = view.findViewById(R.id.loading_view);
		mSpinner = (Spinner) view.findViewById(R.id.goods_spinnerCate);
		
		// Recommended mode hides the spinner and never sets the over-scroll listener, so it does
		// no paging.
		if(fIsRecommandTab)
		{
			mSpinner.setVisibility(View.GONE);
			if(recommandGoods != null && recommandGoods.getGoods().size() > 0)
			{
				initGridView(recommandGoods);
			}
			else
			{
				postRecommandRequest();
			}
		}
		else
		{
			mScrollView = (OverScrollView) view.findViewById(R.id.store_scrollview);
			mScrollView.setOnOverScrolledListener(this);
			
			mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// mPos updates on every selection, but goods reload only when a category was
					// already loaded and the new code differs. Clearing the adapter and zeroing
					// mStartPos makes the new category start at offset 0. Picking the same
					// category again does nothing.
					mPos = position;
					if (categoriyCodeLoaded != null
							&& !categoriyCodeLoaded.equals(categories.get(mPos)
									.getCode())) {
						if (mAdapter != null){
							mAdapter.clear();
							mStartPos =  0;
						}
						requestGoods();
					}
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			postFirstRequest();
		}
		return view;
	}

	/**
	 * Runs 80 ms later on a handler of the calling thread. mfLoadingData is set first, so an
	 * over-scroll cannot request a page before the first one. Categories given through
	 * setCategories are used as they are; otherwise they are fetched and onResult carries on.
	 */
	private void postFirstRequest() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mfLoadingData = true;
				if (categories != null && categories.size() > 0) {
					if (categoriyCodeLoaded == null) {
						mSpinner.setAdapter(GoodsFragment.this);
						mSpinnerAdapter = GoodsFragment.this;
						mSpinner.setSelection(getSpinnerPosition());
						requestGoods();
					}
				} else {
					requestCategories();
				}
			}
		}, 80);
	}
	
	/**
	 * Asks for up to 100 recommended goods from offset 0 in one request, with no category code.
	 */
	private void postRecommandRequest() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mLoadingView.setVisibility(View.VISIBLE);
				new AsyncTaskGetGoods(AsyncTaskGetGoods.REQUEST_TYPE_STORE_RECOMMAND, GoodsFragment.this, null, false)
						.execute(new String[] { null, mStrStoreId, "0", "100" });
			}
		}, 80);
	}
	
	/**
	 * Resetting the paging state means a recreated view loads again from offset 0, and
	 * postFirstRequest sees nothing loaded.
	 */
	@Override
	public void onDestroyView() {
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		categoriyCodeLoaded = null;
		mfLoadingData = false;
		mStartPos = 0;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("category", mCategory);
		outState.putString("storeId", mStrStoreId);
		outState.putString("storeName", mStrStoreName);
		outState.putInt("index", mIndexFlag);
		outState.putBoolean("recommend", fIsRecommandTab);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取商品信息
	 */
	void requestGoods() {
		// Does nothing while categories is empty. An empty adapter clears the loaded code, so this
		// counts as a first load. The task is tagged with the category code and gets the code,
		// store id, start offset and page size.
		if (categories.size() > 0 ) {
			if(mAdapter == null || mAdapter.getCount() == 0)
			{
				categoriyCodeLoaded = null;
			}
			String target = categories.get(mPos).getCode();
			mfLoadingData = true;
			mLoadingView.setVisibility(View.VISIBLE);
			AsyncTaskGetGoods task = new AsyncTaskGetGoods(
					mGetGoodsType, this, mKeywords, mIsBarcode);
			task.setTag(target);
			task.execute(new String[] { target, mStrStoreId, String.valueOf(mStartPos),
					String.valueOf(k_itemPerRequest) });
		}
	}

	AsyncTaskGetCategorys mTask;

	/**
	 * Fetches by the fragment's own category code and store id; the list comes back through the
	 * List<Category> form of onResult.
	 */
	final void requestCategories() {
		mTask = new AsyncTaskGetCategorys(mGetCategoryType, this);
		mTask.execute(new String[] { mCategory.getCode(), mStrStoreId });
	}

	@Override
	public int getCount() {
		return categories != null ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(getActivity());
		textView.setHeight((int) (38 * AlviViaApplication
				.getDpiFactor()));
		textView.setBackgroundColor(getActivity().getResources().getColor(
				R.color.nd_grey_bkgnd_deep));
		textView.setPadding((int) (11 * AlviViaApplication.getDpiFactor()), 0,
				0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		if(position == mPos)
		{
			textView.setTextColor(getActivity().getResources().getColor(
					R.color.raven));
		}
		else
		{
			textView.setTextColor(Color.BLACK);
		}
		textView.setText(categories.get(position).getName());
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(getActivity());
		textView.setPadding((int) (11 * AlviViaApplication.getDpiFactor()), 0,
				0, 0);
		textView.setTextColor(Color.BLACK);
		textView.setText(categories.get(position).getName());
		return textView;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	/**
	 * A page is accepted only on success with goods found, and only when its code matches the
	 * current selection or the fragment is in recommended mode (&& binds before ||). A page from a
	 * previously selected category is dropped. Each accepted page advances mStartPos, for example
	 * from 0 to 10.
	 */
	@Override
	public void onResult(Integer status, GoodsSearchResult result,
			String categoryCode) {
		mLoadingView.setVisibility(View.GONE);
		if (ReturnCode.SUCCESS == status 
				&& result.getNumber_of_found() > 0) {
			if (categoryCode != null
					&& categoryCode.equals(categories.get(mPos).getCode()) || fIsRecommandTab) {
				initGridView(result);
				mErrorView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				mfLoadingData = false;
				mStartPos += k_itemPerRequest;
				categoriyCodeLoaded = categoryCode;
			}
		} else if (mAdapter != null && mAdapter.getCount() > 0) {
			// A later page that fails or finds nothing leaves the goods shown, and paging goes on.
			mfLoadingData = false;
		} else {
			// The error view appears only when the grid holds nothing to show.
			mErrorView.setVisibility(View.VISIBLE);
			if (mGridView != null) {
				mGridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A clamped vertical over-scroll with y above 0 means the list was pulled past its bottom,
	 * which asks for the next page.
	 */
	@Override
	public void onOverScrolled(ScrollView scrollView, int x, int y,
			boolean clampedX, boolean clampedY) {
		if (clampedY) {
			if (y > 0 && !mfLoadingData) {
				requestGoods();
			}
		}
	}

	/**
	 * Replaces the category list. The spinner adapter is set only while mPos is in range for the
	 * new list, and goods are requested only if nothing has loaded. With one category the spinner
	 * is hidden.
	 */
	@Override
	public void onResult(Integer status, List<Category> result,
			String categoryCode) {
		if (ReturnCode.SUCCESS == status) {
			categories = result;
			if (categories.size() > mPos) {
				mSpinner.setAdapter(GoodsFragment.this);
				mSpinnerAdapter = GoodsFragment.this;
				mSpinner.setSelection(getSpinnerPosition());
				if (categoriyCodeLoaded == null) {
					requestGoods();
				}
			}
			
			if (result.size() == 1) {
				mSpinner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Handles the detail screen started by an image tap, which reports goods id and count. With no
	 * cart entry, the goods is taken from the adapter and added with that count, and the cart
	 * refreshed. With an entry, the activity gets it instead when it belongs to another category;
	 * otherwise a changed quantity is stored and the cart refreshed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("CheckActivityResult:", "requestCode = " + requestCode + " resultCode =" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					if(mAdapter != null)
					{
						mAdapter.notifyDataSetChanged();
					}
					int id = data.getIntExtra("Id", 0);
					int count = data.getIntExtra("count", 0);
					SingletonCartDataManager cartMgr = SingletonCartDataManager.getInstance();
					OrderGoods goodsObject = cartMgr.getGoodsObject(CommonUtils.string2Int(mStrStoreId), id);
					if(goodsObject == null)
					{
						StoreGoods goods = mAdapter.findGoodsById(id);
						if(goods != null)
						{
							OrderGoods orderGoods = new OrderGoods(goods);
							orderGoods.setQuantity(count);
							((ShopDetailActivity) getActivity()).clearRecommendedTab(orderGoods);
							cartMgr.addOrder(CommonUtils.string2Int(mStrStoreId), mStrStoreName, orderGoods,count);
							cartMgr.refreshCart((ShopDetailActivity)getActivity(), true, cartMgr.getCartGoods(), cartMgr.getCommunityCode(), mStrStoreId,1);
						}
					}
					else
					{
						// Compares the cart entry's category with this fragment's own category
						// code.
						if(!goodsObject.getCategory().equals(getCategory().getCode()))
						{
							((ShopDetailActivity) getActivity()).clearFragmentForSpecialCategory(goodsObject);
							return;
						}
						if(goodsObject.getQuantity() != count)
						{
							goodsObject.setQuantity(count);
							((ShopDetailActivity) getActivity()).clearRecommendedTab(goodsObject);
							cartMgr.refreshCart((ShopDetailActivity)getActivity(), true, cartMgr.getCartGoods(), cartMgr.getCommunityCode(), mStrStoreId,1);
						}
					}
				} else {
					return;
				}
		}
	}

	public void setSpinnerPosition(int pos)
	{
		mPos = pos;
	}
	
	public int getSpinnerPosition()
	{
		return mPos;
	}
	
	public void setCategories(List<Category> cats)
	{
		categories = cats;
	}
	
	public Category getCategory()
	{
		return mCategory;
	}
	
	public int getIndex()
	{
		return mIndexFlag;
	}
	
	public void setIsRecommandTab(boolean isRecommand, GoodsSearchResult goods)
	{
		fIsRecommandTab = isRecommand;
		recommandGoods = goods;
	}
	
	public boolean getIsRecommandTab()
	{
		return fIsRecommandTab;
	}

	/**
	 * Redraws the grid so it shows the current cart counts; it does nothing before the view
	 * exists.
	 */
	public void updateList() {
		if(mAdapter != null)
		{
			Log.d("CheckAlert:", "updateList for fragment index = " + mIndexFlag);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void clearData()
	{
		if(mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

}
