package com.dratavia.particlelivewallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws, left to right, the colours from the left colour to the right one, as the particle flow
 * colours its particles from slow to fast.
 */
public class GradientView extends View {
    private final Paint paint = new Paint();
    private int leftColor;
    private int rightColor;
    private boolean hueForward = true;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftColor(int color) {
        leftColor = color;
    }

    public void setRightColor(int color) {
        rightColor = color;
    }

    public void setHueDirection(boolean forward) {
        hueForward = forward;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        for (int x = 0; x < width; x++) {
            paint.setColor(colorAt(leftColor, rightColor, hueForward, x / (float) Math.max(1, width - 1)));
            canvas.drawRect(x, 0, x + 1, getHeight(), paint);
        }
    }

    /**
     * The colour at fraction t (0 to 1) of the way from one colour to another. The hue moves
     * forward (rising, wrapping past 360) or backward; saturation, value and alpha go straight.
     */
    public static int colorAt(int from, int to, boolean forward, float t) {
        float[] start = new float[3];
        float[] end = new float[3];
        Color.colorToHSV(from, start);
        Color.colorToHSV(to, end);
        float span = ((end[0] - start[0]) % 360 + 360) % 360;
        if (!forward && span != 0) span -= 360;
        float hue = ((start[0] + span * t) % 360 + 360) % 360;
        float[] hsv = { hue, start[1] + (end[1] - start[1]) * t, start[2] + (end[2] - start[2]) * t };
        return Color.HSVToColor(Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t), hsv);
    }
}
