/*
 * Plain holder of an ad's type code, data string and image string, read through getters.
 */
package com.alvivia.shop.api.beans;

public class AdInfo {
	public int type;
	public String data;
	public String image;
	
	public String getData() {
		return data;
	}
	
	public String getImage() {
		return image;
	}
	
	public int getType() {
		return type;
	}
	
}
