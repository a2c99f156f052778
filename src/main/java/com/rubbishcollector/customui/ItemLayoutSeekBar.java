package com.rubbishcollector.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dratavia.particlelivewallpaper.R;

/**
 * A settings row with a SeekBar for a value from android:min to android:max. The value is the
 * smallest value plus the bar's progress, and the description shows it.
 */
public class ItemLayoutSeekBar extends ItemLayoutBase {
    private final SeekBar seekBar;
    private final int minValue;

    public ItemLayoutSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLayoutSeekBar);
        minValue = a.getInt(R.styleable.ItemLayoutSeekBar_android_min, 0);
        seekBar = new SeekBar(context);
        seekBar.setMax(a.getInt(R.styleable.ItemLayoutSeekBar_android_max, 100) - minValue);
        a.recycle();
        addView(seekBar);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void updateProgress(int progress) {
        setDescription(String.valueOf(minValue + progress));
    }

    public int getCurrentValue() {
        return minValue + seekBar.getProgress();
    }

    public void setSbValue(int value) {
        seekBar.setProgress(value - minValue);
        updateProgress(seekBar.getProgress());
    }
}
