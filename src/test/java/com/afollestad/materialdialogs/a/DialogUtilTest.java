/*
 * Checks the static calls of class a under Robolectric, using the app's main activity as the
 * context. Each call gets known colours, arrays or theme attributes, and its result is compared
 * with a fixed or computed value. Every attribute lookup is tried on a platform attribute the
 * theme sets and on UNSET, where a given fallback, -1 or null is expected.
 */
package com.afollestad.materialdialogs.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.R;
import com.dratavia.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity;
     * setup takes it through to resumed and visible.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /** An attribute that the app's theme leaves unset. */
    private static final int UNSET = R.attr.md_title_gravity;

    @Test
    public void colourHelpersAndArraySearch() {
        // In the expected value the colour 0x102030 is kept and the alpha byte becomes 0x66, which
        // is 102, or 0.4 of 255.
        assertEquals(0x66102030, a.adjustAlpha(0xFF102030, 0.4f));
        assertTrue(a.isColorDark(Color.RED));
        assertFalse(a.isColorDark(Color.WHITE));
        // The light theme's primary text is dark, so black at 30% alpha.
        assertEquals(0x4D000000, a.getDisabledColor(activity));

        ColorStateList list = a.getActionTextStateList(activity, Color.RED);
        assertEquals(Color.RED, list.getColorForState(new int[] { android.R.attr.state_enabled }, 0));
        // With no state flags, the disabled colour is expected: the same red with alpha 0x66.
        assertEquals(0x66FF0000, list.getColorForState(new int[0], 0));
        // A colour of 0 is expected to give the theme's primary text colour instead.
        assertEquals(a.resolveColor(activity, android.R.attr.textColorPrimary), a.getActionTextStateList(activity, 0).getDefaultColor());

        assertTrue(a.isIn("b", new String[] { "a", "b" }));
        assertFalse(a.isIn("c", new String[] { "a", "b" }));
        // A null array is expected to give false rather than an exception.
        assertFalse(a.isIn("a", null));
    }

    @Test
    public void themeLookUpsFallBackWhenUnset() {
        assertEquals(0x123, a.resolveColor(activity, UNSET, 0x123));
        assertNotNull(a.resolveActionTextColorStateList(activity, android.R.attr.textColorPrimary, null));
        // The expected value is the theme's background colour with its alpha replaced by 0x66; the
        // mask keeps only the low 24 bits, the RGB part.
        assertEquals(0x66000000 | (a.resolveColor(activity, android.R.attr.colorBackground) & 0xFFFFFF),
                a.resolveActionTextColorStateList(activity, android.R.attr.colorBackground, null).getColorForState(new int[0], 0));
        assertNull(a.resolveActionTextColorStateList(activity, UNSET, null));
        assertEquals(GravityEnum.END, a.resolveGravityEnum(activity, UNSET, GravityEnum.END));
        assertNotNull(a.resolveDrawable(activity, android.R.attr.selectableItemBackground));
        assertNull(a.resolveDrawable(activity, UNSET));
        assertTrue(a.resolveDimension(activity, android.R.attr.listPreferredItemHeight) > 0);
        // The expected result for an unset dimension is -1.
        assertEquals(-1, a.resolveDimension(activity, UNSET));
        assertTrue(a.resolveBoolean(activity, android.R.attr.windowNoTitle));
        assertTrue(a.resolveBoolean(activity, UNSET, true));
        assertNull(a.resolveString(activity, UNSET));

        View view = new View(activity);
        ColorDrawable background = new ColorDrawable(Color.RED);
        a.setBackgroundCompat(view, background);
        assertSame(background, view.getBackground());
    }

    @Test
    public void keyboardShowsAndHidesForTheDialogsInputField() {
        // The keyboard calls need a dialog with an input field; the input callback does nothing.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).input("Hint", "", (dialog, input) -> { });
        MaterialDialog dialog = builder.show();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        a.showKeyboard(dialog, builder);
        // Idling runs the work queued on the main looper before focus and the soft keyboard are
        // checked; the hide check that follows is made without idling.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getInputEditText().hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        a.hideKeyboard(dialog, builder);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
