/*
 * Callback interface that receives a Drawable through onImageChange.
 */
package com.zoho.android.zmlpagebuilder.util;

import android.graphics.drawable.Drawable;

public interface OnImageChangeListener {

    void onImageChange(Drawable img);
}
