/*
 * Opens the goods detail screen for a goods item tapped in a store's gallery on the home screen.
 * It passes the store, the goods id, and how many of that goods the cart holds. The result comes
 * back under REQUEST_STORE_DETAIL_SINGLE.
 */
package com.alvivia.shop.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvivia.shop.api.beans.BaseStoreGoods;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.api.beans.Store;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.ui.adapter.GalleryViewHolder;

/**
 * 列表点击事件
 *
 */
final class TabHomeStoreClickListener implements AdapterView.OnItemClickListener {
    final TabHomeActivity activity;

    TabHomeStoreClickListener(final TabHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        // The store comes from the parent's tag and the goods from the item's ViewHolder. An item
        // without a holder only records selectedStoreIndex.
        Store store = (Store) parent.getTag();
        // Holds the store id, not a list position, and is set even when the item has no holder.
        activity.selectedStoreIndex = store.getId();
        GalleryViewHolder holder = (GalleryViewHolder) view.getTag();
        if (null != holder) {
            BaseStoreGoods goods = holder.goods;
            OrderGoods orderGoods = new OrderGoods(goods);
            Intent intent = new Intent(activity, GoodsDetailActivity.class);
            intent.putExtra("StoreId", String.valueOf(store.getId()));
            intent.putExtra("StoreName", store.getName());
            intent.putExtra("fShowTitle", true);
            intent.putExtra("Id", orderGoods.getId());
            int count = SingletonCartDataManager.getInstance().getCountForSpecialGoods(store.getId(),
                    orderGoods.getId());
            // Goods with a count of 0 or less also get their data as an "OrderGoods" serialized
            // copy with quantity 0. Goods already in the cart, say with a count of 2, get only
            // "count".
            if (count <= 0) {
                orderGoods.setQuantity(0);
                intent.putExtra("OrderGoods", orderGoods.toSerializedString());
            }
            intent.putExtra("count", count);
            activity.startActivityForResult(intent, TabHomeActivity.REQUEST_STORE_DETAIL_SINGLE);
        }
    }
}
