/*
 * Immutable description of one popup menu entry, holding its title string resource, its icon
 * drawable resource and the action to run when it is chosen, as read by PopupOptionAdapter. The
 * constructor is package-private, so entries are built only inside this package.
 */
package com.belmerix.launcher3.view;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

public class PopupOption {

    public final View.OnClickListener clickListener;
    public final int titleRes;
    @DrawableRes
    public final int iconRes;

    PopupOption(@StringRes int titleRes, @DrawableRes int iconRes, View.OnClickListener clickListener) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }
}
