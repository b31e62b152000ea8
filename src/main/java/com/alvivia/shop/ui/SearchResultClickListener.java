/*
 * Click handler for the search result screen. One id finishes the screen. The goods image id opens
 * the goods detail screen with request code 1, passing store, goods and cart quantity extras built
 * from the StoreGoodsHolder in the view's tag.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.view.View;

import com.alvivia.shop.R;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.StoreGoods;
import com.alvivia.shop.api.beans.StoreGoodsHolder;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.util.CommonUtils;

/**
 * 
 * 搜索结果页面点击处理
 *
 */
final class SearchResultClickListener implements View.OnClickListener {
	final SearchGoodsResultActivity activity;
	SearchResultClickListener(SearchGoodsResultActivity ac) {
		activity = ac;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.editTextSearch:
			activity.finish();
			break;
		// 查看商品明细
		case R.id.image: {
			// 获取商品信息
			StoreGoodsHolder storeGoodsHolder = (StoreGoodsHolder)v.getTag();
			StoreGoods storeGoods = storeGoodsHolder.storeGoods;
			Intent intent = new Intent(activity, GoodsDetailActivity.class);
			String strStoreId = activity.mStrStoreId;
			// With no store id on the activity, the goods' own store id is used and the fShowTitle
			// extra is added.
			if(strStoreId == null) {
				strStoreId = String.valueOf(storeGoods.getStore_id());
				intent.putExtra("fShowTitle", true);
			}
			
			// 设置店铺ID，店铺名和商品ID
			intent.putExtra("StoreId", strStoreId);
			intent.putExtra("StoreName", storeGoods.getStore_name());
			intent.putExtra("Id", storeGoods.getId());
			
			// 获取数量
			int count = SingletonCartDataManager.getInstance().getCountForSpecialGoods(CommonUtils.string2Int(strStoreId), storeGoods.getId());
			// When the cart holds none of this goods, for example a count of 0, a serialized
			// OrderGoods with quantity 0 is also sent; the count extra is always sent.
			if(count <= 0) {
				OrderGoods orderGoods = new OrderGoods(storeGoods);
				orderGoods.setQuantity(0);
				intent.putExtra("OrderGoods", orderGoods.toSerializedString());
			}
			
			intent.putExtra("count", count);
			activity.startActivityForResult(intent, 1);
			break;
		}
		default:
			break;
		}
	}
}
