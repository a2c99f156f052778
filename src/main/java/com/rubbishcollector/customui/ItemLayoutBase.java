/*
 * Builds a vertical row from two TextViews, the title first and the description under it, with
 * their text read from the row's XML attributes; setDescription later replaces only the
 * description text.
 */
package com.rubbishcollector.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavia.particlelivewallpaper.R;

/**
 * A settings row: a title and, under it, a description, both set from the android:title and
 * android:description attributes in XML.
 */
public class ItemLayoutBase extends LinearLayout {
    private final TextView descriptionView;

    public ItemLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLayoutBase);
        // The order of the addView calls makes child 0 the title and child 1 the description; the
        // settings tests read the description at index 1.
        TextView titleView = new TextView(context);
        titleView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        titleView.setText(a.getText(R.styleable.ItemLayoutBase_android_title));
        addView(titleView);
        descriptionView = new TextView(context);
        descriptionView.setText(a.getText(R.styleable.ItemLayoutBase_android_description));
        addView(descriptionView);
        // The typed array is released only after both texts have been read from it.
        a.recycle();
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }
}
