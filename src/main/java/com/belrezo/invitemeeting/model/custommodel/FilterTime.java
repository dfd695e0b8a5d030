/*
 * Pairs a time bound in seconds with its display text; both are set once in the constructor and
 * read through getters.
 */
package com.belrezo.invitemeeting.model.custommodel;

import java.io.Serializable;

/**
 * A time filter choice: the text shown for it and the end bound in seconds that it stands for.
 * A timestamp of 0 means no time limit.
 */
public class FilterTime implements Serializable {
	private static final long serialVersionUID = 1L;

	private long timestamp;//截止时间(秒)，0为不限
	private String displayValue;

	/**
	 * Both values are stored as given, so a null displayValue is not replaced.
	 */
	public FilterTime(long timestamp, String displayValue) {
		super();
		this.timestamp = timestamp;
		this.displayValue = displayValue;
	}

	public long getTimestamp() {
		return timestamp;
	}
	public String getDisplayValue() {
		return displayValue;
	}

}
