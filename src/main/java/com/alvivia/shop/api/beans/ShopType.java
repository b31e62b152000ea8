/*
 * A serializable record of one shop type, holding a numeric id, a name and two display strings,
 * each read and written through plain getters and setters with no checks.
 */
package com.alvivia.shop.api.beans;

import java.io.Serializable;

public class ShopType implements Serializable{
	/**
	 * Fixed version number that Java serialization compares when reading back a stored ShopType.
	 */
	private static final long serialVersionUID = 1L;
	protected int id;
	protected String name;
	protected String display_icon;
	protected String display_color;
	
	public String getDisplay_color() {
		return display_color;
	}
	public String getDisplay_icon() {
		return display_icon;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public void setDisplay_color(String display_color) {
		this.display_color = display_color;
	}
	public void setDisplay_icon(String display_icon) {
		this.display_icon = display_icon;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The text is the id and the name, joined by "|".
	 */
	public String toString() {
		// With id 3 and no name set, the result is "3|null".
		return String.valueOf(id) + "|" + name;
	}
}
