/*
 * Result object that wraps the list of BaseCartGoods returned after a cart update.
 */
package com.alvivia.shop.api.beans.result;

import com.alvivia.shop.api.beans.BaseCartGoods;

import java.util.List;

public class UpdateCartGoodsResult extends BaseResult {
    protected List<BaseCartGoods> listBaseCartGoods;

    public List<BaseCartGoods> getBaseCartGoodsList() {
        return listBaseCartGoods;
    }


    /**
     * Although its name is singular, this replaces the whole list that getBaseCartGoodsList
     * returns.
     */
    public void setBaseCartGoods(List<BaseCartGoods> listBaseCartGoods) {
        this.listBaseCartGoods = listBaseCartGoods;
    }

	/**
	 * Concatenating with an empty string prints the list's own toString, or the text null when no
	 * list was set.
	 */
	@Override
	public String toString() {
		return listBaseCartGoods+"";
	}
    
    

}
