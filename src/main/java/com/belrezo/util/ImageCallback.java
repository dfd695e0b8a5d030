/*
 * Single-method callback that hands a loaded Drawable to its implementer.
 */
package com.belrezo.util;

import android.graphics.drawable.Drawable;

public interface ImageCallback {

    public void imageLoaded(Drawable imageDrawable);

}
