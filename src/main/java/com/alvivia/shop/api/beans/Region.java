/*
 * Serializable region entry holding a code, a name and an is_end flag.
 */
package com.alvivia.shop.api.beans;

import java.io.Serializable;

public class Region implements Serializable {
	
	private static final long serialVersionUID = -1484829554863605438L;
	
	protected String code;
	protected String name;
	protected int is_end;
	public String getCode() {
		return code;
	}
	public int getIs_end() {
		return is_end;
	}
	public String getName() {
		return name;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setIs_end(int is_end) {
		this.is_end = is_end;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Gives "code|name", e.g. "A1|North"; null fields print as "null".
	 */
	@Override
	public String toString() {
		return "" +code+"|"+name;
	}
	
}
