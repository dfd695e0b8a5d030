/*
 * Checks strings against three precompiled, anchored patterns for e-mail, mobile and telephone
 * formats; each check tests null first, so a null never reaches a Matcher.
 */
package com.belrezo.util;

import java.util.regex.Pattern;

/**
 * Format checks for user input. Every check returns false for null.
 */
public class RegexUtil {

	// 邮箱：名字@域名.后缀
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// 手机号：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	// 固定电话：可带区号(0开头3-4位)和分机号，例如 010-12345678、02112345678-123
	private static final Pattern TELEPHONE = Pattern
			.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isMobileNum(String str) {
		// For example 13812345678 matches, while 12812345678 fails because the second digit must
		// be 3 to 9, and a twelfth digit fails the $ anchor.
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isTelephoneNum(String str) {
		return str != null && TELEPHONE.matcher(str).matches();
	}
}
