/*
 * Robolectric tests of the particle wallpaper, run with native graphics so drawn pixels can be
 * read back. Each test commits settings to the shared preferences file first, then builds the code
 * under test: the play screen reached from the main screen's Play button, the wallpaper engine
 * driven through a fake surface, the particle model stepped by hand, and the gradient's colour
 * function. Pixel checks share one counting helper.
 */
package com.dratavia.particlelivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.dratavia.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleFlowTest {
    /**
     * Settings are written here before anything under test is built, so commit() (synchronous)
     * keeps them in place in time.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("particleFlowPrefs", Context.MODE_PRIVATE);

    /** Counts the pixels of the given colour; with mask 0xFF00FF00, those without green. */
    private static int count(Bitmap bitmap, int color, int mask) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A mask of -1 needs an exact ARGB match; 0xFF00FF00 keeps only alpha and green,
                // so a blended 0xFF800080 gives 0xFF000000 and counts as black.
                if ((bitmap.getPixel(x, y) & mask) == color) n++;
            }
        }
        return n;
    }

    @Test
    public void playDrawsParticlesInTheStoredColoursOverTheStoredBackground() {
        prefs.edit().putInt("NumberParticles", 5000).putInt("BackgroundColor", Color.BLUE)
                .putInt("SlowColor", Color.RED).putInt("FastColor", Color.RED).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnPlay).performClick();
        // Robolectric records the Play button's intent without starting it, so the test builds
        // PlayActivity from that intent itself.
        Intent play = shadowOf(main).getNextStartedActivity();
        View flowView = Robolectric.buildActivity(PlayActivity.class, play).setup().get()
                .findViewById(android.R.id.content);
        Bitmap bitmap = Bitmap.createBitmap(flowView.getWidth(), flowView.getHeight(), Bitmap.Config.ARGB_8888);
        flowView.draw(new Canvas(bitmap));
        // With 5000 red particles, more than 5000 red pixels are expected.
        assertTrue(count(bitmap, Color.RED, -1) > 5000);
        assertTrue(count(bitmap, Color.BLUE, -1) > 50000);
        // Edges blend red into blue, but no pixel takes the default colours' green.
        assertEquals(bitmap.getWidth() * bitmap.getHeight(), count(bitmap, Color.BLACK, 0xFF00FF00));
    }

    @Test
    public void wallpaperEngineDrawsWhileVisibleAndShowsChangedSettings() {
        prefs.edit().putInt("NumberParticles", 100).commit();
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A one-element array lets the anonymous holder below bump a counter it can't reassign.
        int[] frames = { 0 };
        // Every frame is drawn into the same bitmap, and each post adds one to the frame count.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(bitmap);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                frames[0]++;
            }
        };
        WallpaperService.Engine engine = Robolectric.setupService(ParticleFlowWallpaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 200, 100);
        engine.onVisibilityChanged(true);
        // Running 100 ms of the main looper's posted work should yield at least 5 frames, about
        // one per 20 ms.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(frames[0] >= 5);
        // The bitmap has 200 × 100 = 20000 pixels, so over 15000 must show the black background.
        assertTrue(count(bitmap, Color.BLACK, -1) > 15000);

        engine.onVisibilityChanged(false);
        int hidden = frames[0];
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(hidden, frames[0]);

        prefs.edit().putInt("BackgroundColor", Color.WHITE).commit();
        engine.onVisibilityChanged(true);
        // No looper time passes here, so becoming visible must draw a frame at once with the new
        // background.
        assertTrue(count(bitmap, Color.WHITE, -1) > 15000);
        engine.onDestroy();
    }

    @Test
    public void particlesArePulledSlowedByDragAndTouchesReplaceTheOldestPoint() {
        prefs.edit().putInt("NumberParticles", 1).putInt("MaxAttractionPoints", 2).putInt("Attraction", 100)
                .putInt("Drag", 10).commit();
        ParticleFlow flow = new ParticleFlow(context, 100, 100);
        flow.touch(50, 50);
        flow.touch(50, 50);
        flow.x[0] = 10;
        flow.y[0] = 50;
        // The particle lies level with the point, left of it, so the pull is purely along +x.
        flow.step();
        assertTrue(flow.vx[0] > 0);
        assertEquals(0, flow.vy[0], 0);

        flow.x[0] = 50;
        flow.vx[0] = 10;
        flow.step();
        // Sitting on the point, only drag acts: Drag 10 takes 10% off a speed of 10, leaving 9.
        assertEquals(9, flow.vx[0], 0.001);

        // With two points already set, a new touch replaces the oldest (index 0), then index 1.
        flow.touch(80, 20);
        assertEquals(80, flow.pointX[0], 0);
        assertEquals(50, flow.pointX[1], 0);
        flow.touch(70, 30);
        assertEquals(70, flow.pointX[1], 0);
    }

    @Test
    public void gradientGoesFromLeftToRightColourInTheChosenHueDirection() {
        assertEquals(Color.RED, GradientView.colorAt(Color.RED, Color.BLUE, true, 0));
        assertEquals(Color.BLUE, GradientView.colorAt(Color.RED, Color.BLUE, true, 1));
        // Red has hue 0 and blue 240, so going up the hues the midpoint is 120 (green); going down
        // through 360 it is 300 (magenta).
        assertEquals(Color.GREEN, GradientView.colorAt(Color.RED, Color.BLUE, true, 0.5f));
        assertEquals(Color.MAGENTA, GradientView.colorAt(Color.RED, Color.BLUE, false, 0.5f));
    }
}
