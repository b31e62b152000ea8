/*
 * Shows goods search results for a keyword, fetched by AsyncTaskGetGoods in pages of pageSize
 * items from the community or the store chosen by the search type. onCreate reads the intent and
 * starts the first page. onResult, the task's callback, either creates the grid adapter or appends
 * to it, then advances offset. Over-scrolling past the bottom asks for the next page, guarded by
 * the loading flag, and a scan result restarts the search from offset 0 as a barcode query.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.GoodsSearchResult;
import com.alvivia.shop.singleton.SingletonActivityManager;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.AsyncTaskGetGoods;
import com.alvivia.shop.task.GoodsSearchListener;
import com.alvivia.shop.ui.adapter.StoreGoodsAdapter;
import com.alvivia.shop.ui.view.GabrielblGridView;
import com.alvivia.shop.ui.view.OnOverScrolledListener;
import com.alvivia.shop.ui.view.OverScrollView;
import com.alvivia.shop.api.ReturnCode;

public class SearchGoodsResultActivity extends BaseActivity implements GoodsSearchListener, OnOverScrolledListener
{
	/**
	 * Created on the first successful page and reused after that, so later pages are appended to
	 * it.
	 */
	StoreGoodsAdapter adapter = null;
	GabrielblGridView gridView = null;
	/**
	 * True while a page request is in flight, so over-scroll does not start a second one; set in
	 * loadGoods and cleared only in the success branch of onResult.
	 */
	private boolean loading = false;
	TextView keywordText = null;
	/**
	 * Index of the next item to request. It starts at 0, grows by pageSize after each successful
	 * page and goes back to 0 when a scan replaces the keyword.
	 */
	private int offset = 0;
	private int pageSize = 10;
	private View loadingView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.react_native_loading_view);
		((LinearLayout)findViewById(R.id.search_layout)).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_histroy).setVisibility(View.VISIBLE);
		((LinearLayout)findViewById(R.id.editTextSearch)).setOnClickListener(clickListener);
		((Spinner)findViewById(R.id.spinner_sort_by)).setVisibility(View.GONE);
		keywordText = (TextView)findViewById(R.id.keywordText);
		emptyText = (TextView)findViewById(R.id.emptyText);
		gridView = (GabrielblGridView)findViewById(R.id.searchResultGridView);
		((OverScrollView)findViewById(R.id.overscroll_view)).setOnOverScrolledListener(this);
		emptyView = findViewById(R.id.listEmptyLayout);
		emptyView.setOnClickListener(clickListener);
		loadingView = findViewById(R.id.loading_layout);
		((FrameLayout)findViewById(R.id.btn_scan)).setOnClickListener(new SearchResultScanClickListener(this));
		// The intent selects what is searched: keyword, barcode flag, search type (default 2) and
		// store id; the community code comes from the cart singleton instead.
		Intent intent = getIntent();
		isBarCode = intent.getBooleanExtra("isBarCode", false);
		keyword = intent.getStringExtra("keyword");
		searchType = intent.getIntExtra("Type", 2);
		mStrStoreId = intent.getStringExtra("Id");
		mStrCommunityId = SingletonCartDataManager.getInstance().getCommunityCode();
		keywordText.setText("\"" + keyword + "\"");
		loadGoods();
	}

	/**
	 * Field initializers run at construction, before onCreate, so this listener already exists
	 * when onCreate attaches it.
	 */
	private View.OnClickListener clickListener = new SearchResultClickListener(this);
	private int searchType = 2;
	public String mStrStoreId = null;
	public String mStrCommunityId = null;
	String keyword;
	TextView emptyText = null;
	private View emptyView;
	private boolean isBarCode;
	
	private void loadGoods()
	{
		loading = true;
		loadingView.setVisibility(View.VISIBLE);
		AsyncTaskGetGoods asyncTaskGetGoods = new AsyncTaskGetGoods(searchType, this, keyword, isBarCode);
		// The type decides whether the community code or the store id is sent; any other type
		// starts no task.
		switch(searchType)
		{
        	case AsyncTaskGetGoods.REQUEST_TYPE_COMMUNITY:
       			// The arguments are a null first slot, the id, then offset and page size as
       			// strings; the third page, for example, sends "20" and "10".
       			asyncTaskGetGoods.execute(new String[] { null, mStrCommunityId, String.valueOf(offset), String.valueOf(pageSize) });
        		break;
        	case AsyncTaskGetGoods.REQUEST_TYPE_STORE:
       			asyncTaskGetGoods.execute(new String[] { null, mStrStoreId, String.valueOf(offset), String.valueOf(pageSize) });
        		break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		loadingView.setVisibility(View.GONE);
		switch (requestCode)
		{
			// Code 4 carries a scanned result, which is searched as a barcode from the first page
			// after the old items are cleared.
			case 4:
				if (android.app.Activity.RESULT_OK == resultCode)
				{
					Bundle extras = data.getExtras();
					keyword = extras.getString("result");
					isBarCode = true;
					keywordText.setText("\"" + keyword + "\"");
					offset = 0;
					if (adapter != null)
						adapter.clear();
					loadGoods();
				}
				break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Finishes this screen and also the search screen that registered itself in the
			// singleton before opening it.
			finish();
			SingletonActivityManager.getInstance().finishHistoryActivity();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onOverScrolled(ScrollView view, int deltaX, int deltaY, boolean clampedX, boolean clampedY)
	{
		Log.d("CheckOverScroll:", "deltaX = " + deltaX + " deltaY =" + deltaY + " clampedX = " + clampedX
				+ " clampedY=" + clampedY);
		// A page loads only when the scroll is clamped while moving down (deltaY > 0), no request
		// is pending and the no-results text is hidden.
		if (clampedY && deltaY > 0 && !loading && emptyText.getVisibility() == View.GONE)
			loadGoods();
	}

	@Override
	public void onResult(Integer result, GoodsSearchResult goodsSearchResult, String errorMsg)
	{
		loadingView.setVisibility(View.GONE);
		if (ReturnCode.SUCCESS == result)
		{
				
				// A total of 0 shows the no-results text, which also stops further over-scroll
				// loads.
				if (goodsSearchResult.getNumber_of_found() <= 0)
					emptyText.setVisibility(View.VISIBLE);
				else
					emptyText.setVisibility(View.GONE);
				// The header shows the keyword and the total; a keyword tea with 25 found gives
				// "tea"  25条结果.
				keywordText.setText("\"" + keyword + "\"" + "  " + goodsSearchResult.getNumber_of_found() + "条结果");
				if (adapter == null)
				{
					adapter = new StoreGoodsAdapter(SearchGoodsResultActivity.this, clickListener, R.layout.grid_item, 0);
					adapter.setSearchResult(goodsSearchResult);
					gridView.setAdapter(adapter);
				}
				else
				{
					adapter.appendSearchResult(goodsSearchResult);
					adapter.notifyDataSetChanged();
				}
				gridView.setOnItemClickListener(new SearchResultItemClickListener(SearchGoodsResultActivity.this));
				emptyView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				loading = false;
				offset = offset + pageSize;
		}
		else
		{
			// On failure the empty view is shown and the grid is hidden, while offset stays where
			// it was.
			emptyView.setVisibility(View.VISIBLE);
			if (gridView != null)
				gridView.setVisibility(View.GONE);
		}
	}
}
