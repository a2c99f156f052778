/*
 * Adds a full-width colour swatch as the row's third child, after the title and description, and
 * setItemColor fills it with a single colour.
 */
package com.rubbishcollector.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A settings row with a colour swatch under its title.
 */
public class ItemLayoutColorPicker extends ItemLayoutBase {
    private final View swatch;

    public ItemLayoutColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        swatch = new View(context);
        // 24 dp in pixels, for example 48 at density 2; the cast drops any fraction.
        addView(swatch, LayoutParams.MATCH_PARENT, (int) (24 * getResources().getDisplayMetrics().density));
    }

    public void setItemColor(int color) {
        swatch.setBackgroundColor(color);
    }
}
