/*
 * Two static helpers that build and parse comma-separated lists.
 */
package com.belrezo.util;

/**
 * Joins strings with commas and splits them again, e.g. {"1","2"} <-> "1,2".
 */
public class MyCommaFormator {

	// 用逗号连接，空数组得到""
	public static String connect(String[] strs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strs.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(strs[i]);
		}
		return sb.toString();
	}

	// 按逗号拆分，null或""得到空数组
	public static String[] split(String str) {
		if (str == null || str.length() == 0) {
			return new String[0];
		}
		// String.split drops trailing empty strings, so "1,2," gives {"1","2"}, and a value that
		// contains a comma does not survive connect followed by split.
		return str.split(",");
	}
}
