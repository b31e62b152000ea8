/*
 * Shows one tab of orders, filtered by an order-state string, as a list grouped by month that
 * loads page by page. Each request goes through QueryOrderListTask; onResult merges the rows into
 * the shared OrderListContentAdapter and pushes them to OrderListAdapter. checkMonthOrdersAndShow
 * then chains per-month count requests until none is left, and afterwards shows either the list or
 * the empty view. Row buttons open cancel, evaluate or payment dialogs, whose callbacks act on the
 * order saved in mOrderEditing at click time. Loading starts when the tab becomes visible, and the
 * data is cleared when it is hidden.
 */
package com.alvivia.shop.ui.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.TabPageIndicator;
import com.alvivia.client.R;
import com.alvivia.client.AlviViaApplication;
import com.alvivia.client.wxapi.WXPayEntryActivity;
import com.alvivia.shop.api.UserManager;
import com.alvivia.shop.api.beans.MonthOrders;
import com.alvivia.shop.api.beans.OrderEditParam;
import com.alvivia.shop.api.beans.OrderSummary;
import com.alvivia.shop.api.beans.QueryOrderListParam;
import com.alvivia.shop.api.beans.result.QueryOrderResult;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.task.QueryOrderListTask;
import com.alvivia.shop.task.PaymentSelectListener;
import com.alvivia.shop.task.EditResultListener;
import com.alvivia.shop.task.QueryOrderListener;
import com.alvivia.shop.ui.LoginActivity;
import com.alvivia.shop.ui.TabUserActivity;
import com.alvivia.shop.ui.adapter.OrderListAdapter;
import com.alvivia.shop.util.CommonUtils;
import com.alvivia.shop.util.EditOrderDialog;
import com.alvivia.shop.util.DeliveryOptionDialog;
import com.alvivia.shop.util.PaymentDialog;
import com.alvivia.util.OrderListContentAdapter;

import java.util.List;
import com.alvivia.shop.api.ReturnCode;

@SuppressLint("ValidFragment")
public class OrderFragment extends ListFragment implements PaymentSelectListener, EditResultListener, QueryOrderListener{
	/**
	 * Created in onCreateView; the result callbacks use it to push the merged month lists to the
	 * screen.
	 */
	OrderListAdapter mOrderAdapter;
	/**
	 * The order whose action button was tapped; set before a dialog opens and read by onEditResult
	 * and onActivityResult.
	 */
	OrderEditParam mOrderEditing = null;
	/**
	 * Set by the scroll listener before a page request and cleared when loading ends, so one
	 * scroll stop cannot start overlapping loads.
	 */
	boolean mfLoadingData =false;
	private PinnedSectionedHeaderView mListView;
	private View mLoadingView;
	/**
	 * Enables the tab badge and the alert count; also forwarded to the content adapter.
	 */
	private boolean mfShowAlert = false;
	/**
	 * Makes sure only one first request is sent each time the tab is shown; reset when the tab is
	 * hidden.
	 */
	boolean mfFirstRequestSent = false;
	private int mAlertCount = 0;
	private int mIndex = 0;
	private TabPageIndicator mIndicator;
	private View mErrorView;
	private String mErrorText;
	
	/**
	 * Shared model holding the per-month order list, the state filter, the counts and the paging
	 * position.
	 */
	OrderListContentAdapter mListContentAdapter;
	
	/**
	 * No-argument form used when the fragment is recreated; the state filter is then null.
	 */
	public OrderFragment() {
		mListContentAdapter = new OrderListContentAdapter(null);
	}
	
	/**
	 * The index is this tab's position in the indicator, used when setting its badge.
	 */
	public OrderFragment(String orderStates, int index) {
		mListContentAdapter = new OrderListContentAdapter(orderStates);
		mIndex = index;
	}

	/**
	 * Shared by every row action button and by the empty view, told apart by view id.
	 */
	private View.OnClickListener mOrderBtnOnClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
        	switch (v.getId()) {
        	case R.id.btn_item_store_order_action:
        		// The button's tag carries the OrderEditParam whose action type chooses the
        		// dialog.
        		switch(((OrderEditParam)v.getTag()).getActionType()) {
        		case OrderEditParam.action_cancel:
        			// cancel the order
        			if (null != mOrderAdapter)
        				mOrderAdapter.stopAudio();
        			// The spinner stays up while the dialog is open and is hidden again by the
        			// dialog's result callback.
        			showProgress();
        			mOrderEditing = ((OrderEditParam)v.getTag());
        			OrderSummary st = mOrderEditing.getOrderSummary();
        			// Without a summary no dialog is opened.
        			if (st != null)
        				showCancelDialog(st.getId());
        			break;
        			
        		case OrderEditParam.action_evaluate:
        			// evaluate the order
        			if (null != mOrderAdapter)
        				mOrderAdapter.stopAudio();
        			showProgress();
        			mOrderEditing = ((OrderEditParam)v.getTag());
        			OrderSummary stEv = mOrderEditing.getOrderSummary();
        			showEvaluateDialog(stEv.getId());
        			break;
        			
        		case OrderEditParam.action_pay:
        			// pay the order
        			if (null != mOrderAdapter)
        				mOrderAdapter.stopAudio();
        			showProgress();
        			mOrderEditing = ((OrderEditParam)v.getTag());
        			OrderSummary stpay = mOrderEditing.getOrderSummary();
        			// The store name is passed so the payment dialog can show it.
        			showPaySelectDialog(stpay.getId(), stpay.getStore_name());
        			break;
        		
        		}
        		break;
        		
        	// Tapping the empty view retries after 800 ms; the retry is skipped inside
        	// loadMainRequestByPage unless the total count is still -1.
        	case R.id.user_btn_empty:
        		//重新加载订单
	            new Handler().postDelayed(new Runnable() {

	            	public void run() {
	            		loadMainRequestByPage(mListContentAdapter.mOrderStates);
	            	}

	            }, 800);
        		break;
        	}

        }
        
    };
    
    /**
     * The error view is shown when there is no content: a null or empty list, or a single month
     * whose list is empty. For example, one MonthOrders with zero rows still counts as empty.
     */
    private void hideLoadingView() {
    	if (null != mLoadingView)
    		mLoadingView.setVisibility(View.GONE);
    	if (null != mListContentAdapter && mListContentAdapter.mOrderList != null && mListContentAdapter.mOrderList.size() != 0
    			&& !(mListContentAdapter.mOrderList.size() == 1 && mListContentAdapter.mOrderList.get(0).list.size() == 0)) {
    		mErrorView.setVisibility(View.GONE);
    	} else
    		mErrorView.setVisibility(View.VISIBLE);
    }
    
    /**
     * The task reports back through onResult on this fragment, with strExtra returned unchanged so
     * that "monthCount" replies can be told apart from "MainRequest" replies.
     */
    final void loadData(QueryOrderListParam param, String strExtra) {
    	QueryOrderListTask task = new QueryOrderListTask(this);
    	task.setExtra(strExtra);
    	task.setContext(getActivity());
    	task.execute(param);
    	
    	showProgress();
    }
    
    /**
     * A request is sent only while mTotalOrderCounts is -1; any other value returns at once
     * without loading.
     */
    final void loadMainRequestByPage(String orderState) {
		QueryOrderListParam param;
		String strTag;
    	Log.d("CheckOrder:", "loadDataByPage ++++ tag = " + orderState);
			if (mListContentAdapter.mTotalOrderCounts != -1)
				return;
			param = mListContentAdapter.queryMainListParam();
			strTag = "MainRequest";
		loadData(param, strTag);
    }

    private void setScrollListener() {
    	// oldLastVisiblePosition lives in the listener, so it keeps its value from one callback to
    	// the next.
    	mListView.setScrollStateListener(new PinnedSectionedHeaderView.ScrollStateChangeListenr() {
    		int oldLastVisiblePosition = 0;
    		@Override
    		public void onScrollStateChange(AbsListView view, int
    				scrollState) {
    			int lastvisibleposition = view.getLastVisiblePosition();
    			// The next page is loaded only when scrolling is idle, not moving upward, the last
    			// row is visible and no load is in progress.
    			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
    				//not scrolling
    				&& lastvisibleposition >= oldLastVisiblePosition //to avoid up scroll listener
    				&& view.getLastVisiblePosition()+1 == view.getCount()
    				&& !mfLoadingData) {

    		//reached the end of the list: load the next page
    				mfLoadingData = true;
    				loadMainRequestByPage(mListContentAdapter.mOrderStates);
    		
    	        }
    				// Updated on every state change, so the next comparison can tell an upward
    				// scroll.
    				oldLastVisiblePosition = lastvisibleposition;
    			}
    		});
    }
	
	final void showCancelDialog(String orderId) {
		EditOrderDialog dialog = new EditOrderDialog(getActivity(), this, orderId);
		dialog.show();
	}
	
	final void showEvaluateDialog(String orderId) {
		DeliveryOptionDialog dialog = new DeliveryOptionDialog(getActivity(), this, orderId);
		dialog.show();
	}
	
	final void showPaySelectDialog(String orderId, String strStoreName) {
		PaymentDialog dialog = new PaymentDialog(getActivity(), this, orderId);
		dialog.show(strStoreName);
	}


	/**
	 * Acts only when the spinner is not already shown, and hides the error view so the two do not
	 * overlap.
	 */
	final void showProgress() {
		if (mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
			mLoadingView.setVisibility(View.VISIBLE);
			if (mErrorView != null)
				mErrorView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A non-null parameter means a month still lacks its order count. That count is requested
	 * after 200 ms under the "monthCount" tag, and onResult calls this method again, so the chain
	 * runs until the content adapter returns null. Only then are the spinner and the loading flag
	 * cleared.
	 */
	public void checkMonthOrdersAndShow() {
		QueryOrderListParam param = mListContentAdapter.queryNextMonthOrderCountParam();
		if (param != null) {
			final QueryOrderListParam qParam = param;
			Handler h = new Handler();
            h.postDelayed(new Runnable() {

            	public void run() {
					loadData(qParam, "monthCount");
            	}

            }, 200);
		} else {
			hideLoadingView();
			// Same emptiness test as in hideLoadingView: either no months, or one month with no
			// rows.
			if (mListContentAdapter.mOrderList.size() != 0
					&& !(mListContentAdapter.mOrderList.size() == 1 && mListContentAdapter.mOrderList.get(0).list.size() == 0)){
				mListView.setVisibility(View.VISIBLE);
				mfLoadingData = false;
			} else {
				mListView.setVisibility(View.GONE);
				mfLoadingData = false;
			}
		}
	}
	
	/**
	 * Returns zero unless alerts are enabled and the adapter exists.
	 */
	public int getAlertCount() {
		if (mfShowAlert && null != mOrderAdapter)
			return mAlertCount;
		else
			return 0;
	}
	
	public void initErrorView(String strOrder) {
		// The text is copied into the empty view in onCreateView, so it must be set before the
		// view is created.
		mErrorText = "没有" + strOrder + "订单";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// payment finished: remove the paid order from the list
		if (requestCode == 2 && resultCode == ReturnCode.SUCCESS) {
			for (MonthOrders monthOrders : mListContentAdapter.mOrderList) {
				for (OrderSummary o : monthOrders.list) {
					if (o.getId().equals(mOrderEditing.getOrderSummary().getId())) {
						monthOrders.list.remove(o);
						monthOrders.total--;
						mListContentAdapter.setOrderCount(mListContentAdapter.getOrderCount() - 1);
						mOrderAdapter.setMonthOrdersAndNotify(mListContentAdapter.mOrderList);
						((TabUserActivity) getActivity()).queryOrderAlertCount();
						return;
					}
				}
			}
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	/**
	 * in this lifecycle, the ui view create
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Order of setup: the adapter is bound to the model's current list, paging is attached,
		// the empty view receives its text and click handler, and the spinner is shown until the
		// first result.
		final View view = inflater.inflate(R.layout.view_order, container, false);
		mListView = (PinnedSectionedHeaderView) view.findViewById(android.R.id.list);
		mOrderAdapter = new OrderListAdapter(
				getActivity(), mOrderBtnOnClickListener);
		mOrderAdapter.setMonthOrders(mListContentAdapter.mOrderList);
		if (mfShowAlert && mIndicator != null)
			mIndicator.setBadgeCount(mIndex, mListContentAdapter.getOrderCount());
		mListView.setAdapter(mOrderAdapter);
		setScrollListener();
		
		mErrorView = view.findViewById(R.id.user_btn_empty);
		((TextView)mErrorView.findViewById(R.id.user_account_info)).setText(mErrorText);
		mErrorView.setOnClickListener(mOrderBtnOnClickListener);
		
		mLoadingView = view.findViewById(R.id.user_progress);
		showProgress();
		
		// With alerts on, data left from before is dropped so the next load starts from scratch.
		if (mfShowAlert && mListContentAdapter.getOrderCount() > 0)
			mListContentAdapter.clearData();

		return view;
	}
	
	@Override
	public void onEditResult(int nResultCode, int nActionType, int nSubType) {
		if (nResultCode == ReturnCode.SUCCESS) {
			Resources r = null;
			int px = 0;
			// The row view saved at click time is changed directly, so it updates even before the
			// adapter rebinds.
			View v = mOrderEditing.getContentView();
			switch (nActionType) {
			// Action 1 changes the state text, hides the action button and removes the order from
			// its month.
			case 1:
				TextView tv = (TextView)v.findViewById(R.id.tv_item_store_order_flow_item_desc);
				tv.setText("已取消");
				v.findViewById(R.id.btn_item_store_order_action).setVisibility(View.GONE);
				for(MonthOrders monthOrders : mListContentAdapter.mOrderList) {
					for(OrderSummary o: monthOrders.list) {
						if (o.getId().equals(mOrderEditing.getOrderSummary().getId())) {
							monthOrders.list.remove(o);
							mOrderAdapter.setMonthOrdersAndNotify(mListContentAdapter.mOrderList);
							// Only the inner loop is left; the outer loop still goes through the
							// remaining months.
							break;
						}
					}
				}
				((TabUserActivity)getActivity()).queryOrderAlertCount();
				break;
			// Action 2 marks the order as evaluated, with an icon chosen by nSubType.
			case 2:
				
				Button btn = (Button) v.findViewById(R.id.btn_item_store_order_action);
				btn.setVisibility(View.GONE);
				TextView tvState = (TextView)v.findViewById(R.id.tv_item_store_order_flow_item_desc);
				tvState.setText("已评价");
				// The icon size is 20 scaled by the dpi factor; a factor of 1.5 gives 30 px.
				// Bounds are needed because setCompoundDrawables uses the drawable's own bounds.
				float dpi = AlviViaApplication.getDpiFactor();
				px = (int) (20 * dpi);
				if (nSubType == 1 ) {
					r = getActivity().getResources();
					Drawable ic_intro = r.getDrawable(R.drawable.ic_cart_good);
					ic_intro.setBounds(new Rect(0, 0, px, px));
					tvState.setCompoundDrawables(ic_intro, null, null, null);
				} else {
					r = getActivity().getResources();
					Drawable ic_intro = r.getDrawable(R.drawable.ic_cart_bad);
					ic_intro.setBounds(new Rect(0, 0, px, px));
					tvState.setCompoundDrawables(ic_intro, null, null, null);
				}
				for(MonthOrders monthOrders : mListContentAdapter.mOrderList) {
					for(OrderSummary o: monthOrders.list) {
						if (o.getId().equals(mOrderEditing.getOrderSummary().getId())) {
							// The model is updated as well, so a rebind keeps the evaluated state
							// and rating.
							o.setFlow_item_id(104);
							o.setRec_flag(nSubType);
							mOrderAdapter.setMonthOrdersAndNotify(mListContentAdapter.mOrderList);
							break;
						}
					}
				}
				break;
			default:
				break;
			}	
		} else {
			Toast.makeText(getActivity(), CommonUtils.convertReturnCode2Name(nResultCode), Toast.LENGTH_SHORT).show();
		}
		// Cleared after both success and failure, so a later callback cannot act on this order
		// again.
		mOrderEditing = null;
		hideLoadingView();
			
	}

	
	
	@Override
	public void onPaymentSelect(int nResultCode, int nActionType,
			String strOrderId) {
		if(nResultCode == ReturnCode.SUCCESS) {
			switch (nActionType) {
			// Actions 0 and 1 both open WXPayEntryActivity with the order id and differ only in
			// Type (2 or 3). Request code 2 sends the result to onActivityResult. Any other
			// action, or a failure, just hides the spinner.
			case 0:
				Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);
				intent.putExtra("Type", 2);
				intent.putExtra("Id", strOrderId);
				startActivityForResult(intent, 2);
				break;
			case 1:
				intent = new Intent(getActivity(), WXPayEntryActivity.class);
				intent.putExtra("Type", 3);
				intent.putExtra("Id", strOrderId);
				startActivityForResult(intent, 2);
				break;
			default:
				break;
			}
			
		}
		hideLoadingView();
			
	}

	@Override
	public void onResult(int errorCode, QueryOrderResult orderResult, QueryOrderListParam listParam, String strExtra) {
		List<OrderSummary> orderList;
		// When the session has expired, the buyer is marked logged out, the cart manager is logged
		// out and the login screen opens.
		if (errorCode == ReturnCode.USER_NOT_LOGIN) {
			SingletonCartDataManager dataMgr = SingletonCartDataManager.getInstance();
			hideLoadingView();
			UserManager.getCurrentBuyer().setIs_login(false);
			dataMgr.onLogout();
		    Intent i = new Intent(getActivity(), LoginActivity.class);
		    startActivityForResult(i, 1);
		} else if (orderResult == null  || orderResult.getOrders() == null || ( orderResult.getCount()== 0 
				&& mListContentAdapter.getCurPos() == 0)) {
			if (mListContentAdapter.mOrderList.size() == 0) {
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setVisibility(View.VISIBLE);
			}
			hideLoadingView();
			mfLoadingData = false;
		} else {
			// A current position of 0 means this is the first page, whose count sets the tab
			// badge.
			if (mListContentAdapter.getCurPos() == 0 && mfShowAlert && mIndicator != null)
				mIndicator.setBadgeCount(mIndex, orderResult.getCount());
			orderList = orderResult.getOrders();
			// A count reply fills in one month's count and then moves on to the next month in the
			// chain.
			if (strExtra != null && strExtra.equals("monthCount")) {
				if (listParam != null) {
				String date = listParam.getStart_date();
				mListContentAdapter.mergeMonthOrderCount(date, orderResult.getCount());
				mOrderAdapter.setMonthOrdersAndNotify(mListContentAdapter.mOrderList);
				}
				checkMonthOrdersAndShow();
			} else {
				Log.d("CheckOrder:", "onResult ... "
	                    + "orderList.size() = " + orderList.size() + " mOrderStates = " + mListContentAdapter.mOrderStates);
				// Less than a full page is taken as the last batch, so the rows are added to the
				// current position without advancing a page. A full page advances the page.
				if (orderList.size() < OrderListContentAdapter.MAX_ITME_ONE_PAGE) {
					if (orderList.size() > 0) {
						// For example, 7 rows returned against a larger page size advance the
						// position by 7 rather than by a page. An empty short page just ends
						// loading.
						mListContentAdapter.addSpecialNumForCurPos(orderList.size());
						mListContentAdapter.mergeMonthOrders(orderList);
		            	mOrderAdapter.setMonthOrdersAndNotify(mListContentAdapter.mOrderList);
		            	checkMonthOrdersAndShow();
					} else {
						hideLoadingView();
						mfLoadingData = false;
					}
				} else {
					mListContentAdapter.addPageForCurPos();
					mListContentAdapter.mergeMonthOrders(orderList);
	            	mOrderAdapter.setMonthOrdersAndNotify(mListContentAdapter.mOrderList);
	            	checkMonthOrdersAndShow();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Marks the first request as sent, so setUserVisibleHint will not send a second one.
	 */
	public void reloadData() {
		mListContentAdapter.clearData();
		mfFirstRequestSent = true;
		loadMainRequestByPage(mListContentAdapter.mOrderStates);
	}
	
	public void setAlertCount(int count) {
		mAlertCount = count;
	}
	
	public void setFShowAlert(boolean isShow) {
		mfShowAlert = isShow;
		mListContentAdapter.setFShowAlert(isShow);
	}
	
	public void setTabPageIndicator(TabPageIndicator indicator) {
		mIndicator = indicator;
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// After a one-second delay, the user is sent to login if not logged in. Otherwise stale
		// data is cleared and the first request is sent once.
		if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {

            	public void run() {
            		if (!UserManager.isLoggedIn()) {
            			Intent intent = new Intent(getActivity(),LoginActivity.class);
            			startActivity(intent);
            		} else {
            			if (mListContentAdapter.getOrderCount() > 0)
            				mListContentAdapter.clearData();
            			if (!mfFirstRequestSent) {
            				mfFirstRequestSent = true;
            				loadMainRequestByPage(mListContentAdapter.mOrderStates);
            			} 
            		}
            		
            	}

            }, 1000);
		} else {
			// When the tab is hidden, the spinner replaces a visible error view, the data is
			// dropped, and the flag is reset so the next show reloads the tab.
			if (null != mErrorView
					&& mErrorView.getVisibility() == View.VISIBLE) {
				showProgress();
			}
			mListContentAdapter.clearData();
			mfFirstRequestSent = false;

		}
	}
	

}
