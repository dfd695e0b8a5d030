/*
 * Orders contacts by their pinyin key, with "@" sorting first and "#" sorting last.
 */
package com.belrezo.invitemeeting.customui.sortlistview;

import com.belrezo.invitemeeting.model.Contact;

import java.util.Comparator;

/**
 * 用于比较两个汉字拼音的类
 */
public class PinyinComparator implements Comparator<Contact> {

	@Override
	public int compare(Contact o1, Contact o2) {
		if (o1.getPinyin().equals(o2.getPinyin())) {
			return 0;
		} else if (o1.getPinyin().equals("@") || o2.getPinyin().equals("#")) {
			// Example: "@" vs "A" returns -1 here, and so does "A" vs "#"; "#" vs "A" falls
			// through to 1 below, and other keys use String.compareTo.
			return -1;
		} else if (o1.getPinyin().equals("#") || o2.getPinyin().equals("@")) {
			return 1;
		} else {
			return o1.getPinyin().compareTo(o2.getPinyin());
		}
	}

}
