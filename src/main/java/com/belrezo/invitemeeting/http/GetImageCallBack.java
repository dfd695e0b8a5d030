/*
 * Callback interface that hands a loaded Bitmap to its onBack method.
 */
package com.belrezo.invitemeeting.http;

import android.graphics.Bitmap;

public interface GetImageCallBack {
    public void onBack(Bitmap result);
}
