/*
 * A Handler base whose subclasses must supply a string tag through getTag.
 */
package com.alvivia.shop.ui.adapter;

import android.os.Handler;

public abstract class CartHandler extends Handler {

	public String tag;
	public abstract String getTag();
	
}
