package com.dratavia.particlelivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Random;

/**
 * The particle flow that PlayActivity and the live wallpaper show, with the settings that
 * SettingsActivity stores: particles pulled toward attraction points, slowed by drag and
 * coloured by their speed.
 */
public class ParticleFlow {
    /** Particles are drawn in this many colour bands, from rest to top speed. */
    private static final int BANDS = 32;

    final float[] x;
    final float[] y;
    final float[] vx;
    final float[] vy;
    final float[] pointX;
    final float[] pointY;
    /** The oldest attraction point, which the next touch replaces. */
    private int oldestPoint;

    private final float attraction;
    private final float drag;
    private final float topSpeed;
    private final int background;
    private final int[] bandColors = new int[BANDS];
    private final int[] bandStarts = new int[BANDS + 1];
    private final byte[] bands;
    private final float[] points;
    private final Paint paint = new Paint();

    public ParticleFlow(Context context, int width, int height) {
        SharedPreferences prefs = context.getSharedPreferences("particleFlowPrefs", Context.MODE_PRIVATE);
        int count = prefs.getInt("NumberParticles", 50000);
        int maxPoints = prefs.getInt("MaxAttractionPoints", 6);
        attraction = prefs.getInt("Attraction", 100) / 1000f;
        drag = prefs.getInt("Drag", 3) / 100f;
        // The speed at which one point's pull and the drag balance; faster particles take the
        // fast colour.
        topSpeed = attraction / Math.max(drag, 0.01f);
        background = prefs.getInt("BackgroundColor", Color.BLACK);
        paint.setStrokeWidth(prefs.getInt("SizeOfParticle", 2));

        int colorMode = prefs.getInt("ColorMode", 0);
        int slowColor = prefs.getInt("SlowColor", -11776769);
        int fastColor = prefs.getInt("FastColor", -46004);
        boolean hueForward = prefs.getInt("HueDirection", 0) == 0;
        for (int band = 0; band < BANDS; band++) {
            bandColors[band] = colorMode == 0
                    ? GradientView.colorAt(slowColor, fastColor, hueForward, band / (float) (BANDS - 1))
                    : Color.HSVToColor(new float[] { 360f * band / BANDS, 1, 1 });
        }

        Random random = new Random();
        x = new float[count];
        y = new float[count];
        vx = new float[count];
        vy = new float[count];
        for (int i = 0; i < count; i++) {
            x[i] = random.nextFloat() * width;
            y[i] = random.nextFloat() * height;
        }
        pointX = new float[maxPoints];
        pointY = new float[maxPoints];
        for (int p = 0; p < maxPoints; p++) {
            pointX[p] = random.nextFloat() * width;
            pointY[p] = random.nextFloat() * height;
        }
        bands = new byte[count];
        points = new float[count * 2];
    }

    /** Puts an attraction point at (px, py) in place of the oldest one. */
    public void touch(float px, float py) {
        pointX[oldestPoint] = px;
        pointY[oldestPoint] = py;
        oldestPoint = (oldestPoint + 1) % pointX.length;
    }

    /** Every pointer that goes down or moves sets an attraction point. */
    public void touch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                touch(event.getX(i), event.getY(i));
            }
        }
    }

    /** Pulls every particle toward each attraction point, takes off the drag and moves it. */
    public void step() {
        for (int i = 0; i < x.length; i++) {
            float ax = 0;
            float ay = 0;
            for (int p = 0; p < pointX.length; p++) {
                float dx = pointX[p] - x[i];
                float dy = pointY[p] - y[i];
                float distance = (float) Math.sqrt(dx * dx + dy * dy) + 1;
                ax += dx / distance;
                ay += dy / distance;
            }
            vx[i] = (vx[i] + ax * attraction) * (1 - drag);
            vy[i] = (vy[i] + ay * attraction) * (1 - drag);
            x[i] += vx[i];
            y[i] += vy[i];
        }
    }

    /** Draws the particles over the background, one drawPoints call for each colour band. */
    public void draw(Canvas canvas) {
        canvas.drawColor(background);
        Arrays.fill(bandStarts, 0);
        for (int i = 0; i < x.length; i++) {
            float speed = (float) Math.sqrt(vx[i] * vx[i] + vy[i] * vy[i]);
            bands[i] = (byte) Math.min(BANDS - 1, (int) (speed / topSpeed * (BANDS - 1)));
            bandStarts[bands[i] + 1]++;
        }
        for (int band = 0; band < BANDS; band++) {
            bandStarts[band + 1] += bandStarts[band];
        }
        int[] next = bandStarts.clone();
        for (int i = 0; i < x.length; i++) {
            int at = next[bands[i]]++ * 2;
            points[at] = x[i];
            points[at + 1] = y[i];
        }
        for (int band = 0; band < BANDS; band++) {
            paint.setColor(bandColors[band]);
            canvas.drawPoints(points, bandStarts[band] * 2, (bandStarts[band + 1] - bandStarts[band]) * 2, paint);
        }
    }
}
