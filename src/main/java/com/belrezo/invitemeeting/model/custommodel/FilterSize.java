/*
 * One filter option: an int code paired with the text shown for it.
 */
package com.belrezo.invitemeeting.model.custommodel;

import java.io.Serializable;

public class FilterSize implements Serializable {

	private int code;
	private String displayValue;
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getDisplayValue() {
		return displayValue;
	}
	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}
	/**
	 * No checks are made, so displayValue may be null and code may be any int.
	 */
	public FilterSize(int code, String displayValue) {
		super();
		this.code = code;
		this.displayValue = displayValue;
	}
	public FilterSize() {
		super();
	}
	@Override
	public String toString() {
		return "FilterSize [code=" + code + ", displayValue=" + displayValue + "]";
	}

}
