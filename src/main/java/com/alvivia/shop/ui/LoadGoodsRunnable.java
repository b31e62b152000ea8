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
    // Fetches goods for the activity's storeId with flag 3. The other fixed arguments are passed
    // as strings.
    new AsyncTaskGetGoods(3, activity, null, false).execute(new String[] { null, this.activity.storeId, "0", "100" });
  }
}
