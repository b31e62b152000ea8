/*
 * An ImageView that opens a screen for its advertisement when tapped. The AdInfo from setAdInfo
 * carries a type and a JSON data string, which the click handler parses into a string map with
 * Gson. Type 0 opens the shop screen for store_id. Type 1 opens the goods screen with store, goods
 * id and current cart count. Type 2 opens a web view for url. The image setters remember the shown
 * bitmap so onDestory can recycle it.
 */
package com.alvivia.shop.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvivia.shop.api.beans.AdInfo;
import com.alvivia.shop.api.beans.OrderGoods;
import com.alvivia.shop.singleton.SingletonCartDataManager;
import com.alvivia.shop.ui.GoodsDetailActivity;
import com.alvivia.shop.ui.ShopDetailActivity;
import com.alvivia.shop.ui.WebViewActivity;
import com.alvivia.shop.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.Map;

public class AdImageView extends ImageView{

	AdInfo mAdInfo;
	private Bitmap bitmap;
	Context mContext;
	
	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext=context;
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Taps do nothing without an AdInfo or with null or empty data; unknown types fall
				// to default and are ignored.
				if ((mAdInfo != null) && (mAdInfo.getData() != null) && (mAdInfo.getData().length() !=0))
				{
					switch (mAdInfo.getType())
					{
					case 0://shop
					{
						Type type = new TypeToken<Map<String, String>>()
						{
						}.getType();
						
						String store_id = new Gson().<Map<String, String>>fromJson(mAdInfo.getData(), type).get("store_id");
						
						Intent intent = new Intent(mContext, ShopDetailActivity.class);
						
						// The screen starts only when the key is present, so a missing store_id
						// makes the tap a no-op.
						if (store_id != null)
						{
							intent.putExtra("Id",store_id);
							mContext.startActivity(intent);  
						}
						break;
					}
					case 1:
					{
						Type type = new TypeToken<Map<String, String>>()
						{
						}.getType();
						
						Map<String,String> dataMap =  new Gson().fromJson(mAdInfo.getData(), type);
						
						String goodsId = dataMap.get("store_goods_id");
						String storeId = dataMap.get("store_id");
						
						
						// Both ids go through string2Int for the cart lookup, but StoreId is
						// handed to the screen as the raw string.
						int storeGoodsId = CommonUtils.string2Int(goodsId);
						
						Intent intent = new Intent(mContext, GoodsDetailActivity.class);
						
						intent.putExtra("StoreId",storeId);
						intent.putExtra("Id",storeGoodsId);
						intent.putExtra("fShowTitle",true);  
						
						int sum= SingletonCartDataManager.getInstance().getCountForSpecialGoods(
								CommonUtils.string2Int(storeId), storeGoodsId);
						
						// When the cart holds none of this goods, an OrderGoods with quantity 0 is
						// serialized into the intent; count is sent in every case.
						if (sum <= 0)
						{
							OrderGoods goods = new OrderGoods();
							
						
							goods.setId( storeGoodsId );
							goods.setQuantity( 0 );
							
							intent.putExtra("OrderGoods", goods.toSerializedString());
						}
						
						intent.putExtra("count",sum);
	
						
						mContext.startActivity(intent);  
						
						break;
					}
					case 2://webview
					{
						Type type = new TypeToken<Map<String, String>>()
						{
						}.getType();
						
						String url = new Gson().<Map<String, String>>fromJson(mAdInfo.getData(), type).get("url");
						
						Intent intent = new Intent(mContext, WebViewActivity.class);
						
						if (url != null)
						{
							intent.putExtra("webview_url",url);
							mContext.startActivity(intent);  
						}
						break;
					}
					default:
						break;
					}
				}
				
			}
		});
		
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	
	public AdInfo getAdInfo() {
		return mAdInfo;
	}

	public void onDestory() {
		
        // After recycling, the bitmap can no longer be drawn, so the field is cleared too.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
	 
	public void setAdInfo( AdInfo mAdInfo) {
		this.mAdInfo = mAdInfo;
	}
	
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		
		bitmap=bm;
		
		super.setImageBitmap(bm);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		
		// Any non-bitmap drawable clears the field, so onDestory never recycles a bitmap no longer
		// shown.
		bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		super.setImageDrawable(drawable);
	}
	
	
	
}
