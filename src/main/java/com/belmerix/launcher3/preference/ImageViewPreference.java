/*
 * Preference whose widget slot holds an image. setDrawable stores the drawable and calls
 * notifyChanged so the list rebinds the row. onBindViewHolder then puts the stored drawable into
 * the widget layout's ImageView; a null drawable clears the image.
 */
package com.belmerix.launcher3.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belmerix.launcher3.theme.valentine.R;

/**
 * A preference row with an image at its end, such as the chosen icon pack's icon.
 */
public class ImageViewPreference extends Preference {

    private Drawable drawable;

    public ImageViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into the row's widget area; this layout must contain R.id.preference_image.
        setWidgetLayoutResource(R.layout.preference_widget_image);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Without this call, the new drawable would appear only the next time the row is rebound
        // for another reason.
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ((ImageView) holder.findViewById(R.id.preference_image)).setImageDrawable(drawable);
    }
}
