package com.alvivia.shop.ui;

import com.alvivia.shop.task.AsyncTaskGetGoods;

final class LoadGoodsRunnable implements Runnable

{

  final ShopDetailActivity activity;

  LoadGoodsRunnable(ShopDetailActivity shopDetailActivity)
  {
    this.activity = shopDetailActivity;
  }

  @Override
  public final void run()
  {
    // Fetches the recommended goods for the activity's storeId. The other fixed arguments are
    // passed as strings.
    new AsyncTaskGetGoods(AsyncTaskGetGoods.REQUEST_TYPE_STORE_RECOMMAND, activity, null, false).execute(new String[] { null, this.activity.storeId, "0", "100" });
  }
}
