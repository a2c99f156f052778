/*
 * Drives SettingsActivity under Robolectric against the same particleFlowPrefs file that
 * ParticleFlow reads. The helpers read a row's description (child 1 of ItemLayoutBase) or its
 * swatch colour (child 2 of ItemLayoutColorPicker). choose opens a row's MaterialDialog list and
 * taps one entry in it. Tests store values before open when the activity must load them, and read
 * the prefs after an action when the activity must save them.
 */
package com.dratavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratavia.particlelivewallpaper.PlayActivity;
import com.dratavia.particlelivewallpaper.R;
import com.rubbishcollector.customui.ItemLayoutSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("particleFlowPrefs", Context.MODE_PRIVATE);

    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;

    private void open() {
        // setup takes the activity through create, start and resume; the controller is kept so
        // tests can pause and resume the activity later.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
    }

    private String description(int id) {
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    private int swatchColor(int id) {
        return ((ColorDrawable) ((ViewGroup) activity.findViewById(id)).getChildAt(2).getBackground()).getColor();
    }

    private void choose(int itemId, int position) {
        activity.findViewById(itemId).performClick();
        // Idling runs the work queued on the main looper, so the dialog is showing before its rows
        // are read.
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(position).performClick();
    }

    @Test
    public void opensWithTheStoredSettingsAndUpClosesIt() {
        // commit writes synchronously, so the activity's onCreate already sees these values.
        prefs.edit().putInt("NumberParticles", 2000).putInt("ColorMode", 1).putInt("FastColor", 0xFF00FF00).commit();
        open();
        assertEquals("2000", description(R.id.itemNumberParticles));
        assertEquals("Rainbow", description(R.id.itemMode));
        assertEquals(View.GONE, activity.findViewById(R.id.cardCustomSettings).getVisibility());
        // The FastColor swatch must show the stored colour even while the custom card is hidden.
        assertEquals(0xFF00FF00, swatchColor(R.id.itemColor2));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMovedSeekBarShowsItsValueIsStoredOnPauseAndShownOnResume() {
        open();
        ItemLayoutSeekBar drag = activity.findViewById(R.id.itemDrag);
        // For progress 7 to show "7", the Drag row's smallest value must be 0, because the
        // description is the smallest value plus the progress.
        drag.getSeekBar().setProgress(7);
        assertEquals("7", description(R.id.itemDrag));
        controller.pause();
        assertEquals(7, prefs.getInt("Drag", -1));
        // Moving the bar after the pause checks that resume brings back the stored 7 rather than
        // keeping the bar's own position.
        drag.getSeekBar().setProgress(1);
        controller.resume();
        assertEquals("7", description(R.id.itemDrag));
        assertEquals(7, drag.getCurrentValue());
    }

    @Test
    public void colorModeChoiceIsShownStoredAndHidesTheCustomCard() {
        open();
        choose(R.id.itemMode, 1);
        assertEquals("Rainbow", description(R.id.itemMode));
        assertEquals(1, prefs.getInt("ColorMode", -1));
        assertEquals(View.GONE, activity.findViewById(R.id.cardCustomSettings).getVisibility());
        choose(R.id.itemMode, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardCustomSettings).getVisibility());
    }

    @Test
    public void hueDirectionChoiceIsShownAndStored() {
        open();
        choose(R.id.itemHue, 1);
        assertEquals("Reverse", description(R.id.itemHue));
        // ParticleFlow treats 0 as forward, so the stored 1 turns the hue backward.
        assertEquals(1, prefs.getInt("HueDirection", -1));
    }

    @Test
    public void colorPickedWithOkIsStoredAndShownOnItsItem() {
        open();
        activity.findViewById(R.id.itemColor1).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // obtain takes down time, event time, action, x, y and meta state; here it makes a press
        // at the left edge, half way down the hue view.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, hue.getMeasuredHeight() / 2f, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work the OK click queued on the main looper run before the stored value
        // and the swatch are checked.
        ShadowLooper.idleMainLooper();
        // Half way down the hue bar is hue 180: the default slow colour turned cyan.
        assertEquals(0xFF4CFFFF, prefs.getInt("SlowColor", 0));
        assertEquals(0xFF4CFFFF, swatchColor(R.id.itemColor1));
    }

    @Test
    public void resetStoresAndShowsTheDefaults() {
        prefs.edit().putInt("Attraction", 150).putInt("ColorMode", 1).commit();
        open();
        activity.findViewById(R.id.itemReset).performClick();
        // The expected 100 and -11776769 are the same defaults ParticleFlow falls back to for
        // Attraction and SlowColor.
        assertEquals(100, prefs.getInt("Attraction", -1));
        assertEquals(0, prefs.getInt("ColorMode", -1));
        assertEquals("100", description(R.id.itemAttraction));
        // ColorMode 0 is shown as "Custom colors", the mode in which ParticleFlow blends the slow
        // colour into the fast one.
        assertEquals("Custom colors", description(R.id.itemMode));
        assertEquals(-11776769, swatchColor(R.id.itemColor1));
    }

    @Test
    public void playLiveWallpaperAndProItemsOpenTheirScreensOnceEvenWhenTheNextAdFails() throws Exception {
        open();
        activity.findViewById(R.id.itemPlay).performClick();
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.itemLWP).performClick();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        MainActivityTest.failAdLoad(activity);
        // After the failed ad load no further screen may start, so each item opens its screen
        // exactly once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.proVersion).performClick();
        Intent pro = shadowOf(activity).getNextStartedActivity();
        // This is the same URI that the main screen's pro menu item opens.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName() + "pro"), pro.getData());
    }
}
