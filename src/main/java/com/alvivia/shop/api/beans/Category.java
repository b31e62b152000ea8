/*
 * Serializable category node with a code, name, level, end flag and display color and icon
 * strings, all set and read through plain accessors.
 */
package com.alvivia.shop.api.beans;

import java.io.Serializable;

public class Category implements Serializable {
	
	/**
	 * Changing this value breaks reading of Category objects serialized with the old one.
	 */
	private static final long serialVersionUID = 1L;
	
	protected String code;
	protected String name;
	protected int is_end;
	protected int level;
	/**
	 * These two have package access, unlike the protected fields above, so subclasses outside this
	 * package can't reach them directly.
	 */
	String display_color;
	String display_icon;
	public String getCode() {
		return code;
	}
	public String getDisplay_color() {
		return display_color;
	}
	public String getDisplay_icon() {
		return display_icon;
	}
	public int getIs_end() {
		return is_end;
	}
	public int getLevel() {
		return level;
	}
	public String getName() {
		return name;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	public void setDisplay_color(String display_color) {
		this.display_color = display_color;
	}
	
	public void setDisplay_icon(String display_icon) {
		this.display_icon = display_icon;
	}
	public void setIs_end(int is_end) {
		this.is_end = is_end;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Joins code and name with '|'; code "A1" and name "Fruit" give "A1|Fruit", and a null field
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return ""+code+"|"+name;
	}


}
