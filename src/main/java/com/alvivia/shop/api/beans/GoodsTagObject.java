/*
 * Public-field pair of an image string and a type code.
 */
package com.alvivia.shop.api.beans;

public class GoodsTagObject {
	
	public String image;
	public int type;

}
