/*
 * Public fields describing one audio file and the store, order and address ids it goes with.
 */
package com.alvivia.shop.api.beans;

public class AudioInfo {
	public String audioFileName;
	public int store_id;
	public String order_id;
	public String suffix;
	public int address_id;
	public int duration;

}
