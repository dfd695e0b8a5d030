/*
 * A plain Dialog subclass that only passes its context on to Dialog.
 */
package com.belrezo.invitemeeting.customui;

import android.app.Dialog;
import android.content.Context;

public class DoubleListDialog extends Dialog {

	public DoubleListDialog(Context context) {
		super(context);
	}

}
