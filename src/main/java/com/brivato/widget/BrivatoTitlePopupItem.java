/*
 * Holds one popup entry: its title text and the key code that BrivatoTitlePopup sends when the
 * entry is tapped.
 */
package com.brivato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BrivatoTitlePopupItem {

    public CharSequence mTitle;
    /**
     * Stays 0 unless the four-argument constructor sets it.
     */
    public int mKeyId;

    public BrivatoTitlePopupItem(Drawable icon, CharSequence title) {
        mTitle = title;
    }

    public BrivatoTitlePopupItem(Context context, int titleId) {
        mTitle = context.getResources().getText(titleId);
    }

    public BrivatoTitlePopupItem(Context context, CharSequence title, int keyCode, int iconId) {
        mTitle = title;
        mKeyId = keyCode;
    }
}
