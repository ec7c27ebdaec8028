/*
 * Builds a dialog with the given theme and fills it from the menu_luckwind layout at construction,
 * so nothing else has to set its content.
 */
package com.belnofen.chat.social.messenger.luckwind;

import android.app.Dialog;
import android.content.Context;

import com.belnofen.chat.social.messenger.R;

/**
 * Shows the windmill art while MainActivity waits 2 s before its interstitial.
 */
public class LuckWindDialog extends Dialog {
    public LuckWindDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.menu_luckwind);
    }
}
