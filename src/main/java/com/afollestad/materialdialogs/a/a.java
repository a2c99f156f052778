/*
 * Resolves single theme attributes from a Context (colors, color state lists, strings, gravity,
 * drawables, dimensions and booleans), does small color math, and shows or hides the soft keyboard
 * for a MaterialDialog's input field. Each resolve method reads one attribute through a one-entry
 * TypedArray at index 0 and recycles it in a finally block, so the array is returned even when
 * reading throws. getDisabledColor and getActionTextStateList build faded text colors from
 * textColorPrimary using resolveColor, isColorDark and adjustAlpha. The keyboard helpers cast the
 * DialogInterface to MaterialDialog and return early when the dialog has no input field.
 */
package com.afollestad.materialdialogs.a;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Utility methods for working with theme elements in Material Dialogs.
 *
 */
public class a {
    /**
     * Picks black when the primary text color is dark and white otherwise, then keeps 30% of its
     * alpha; for opaque black that is round(255 * 0.3) = 77.
     */
    public static int getDisabledColor(Context context) {
        return adjustAlpha(
                isColorDark(resolveColor(context, android.R.attr.textColorPrimary)) ? Color.BLACK : Color.WHITE, 0.3f);
    }

    public static int adjustAlpha(int color, float factor) {
        // Only the alpha channel is scaled and rounded, while red, green and blue pass through
        // unchanged; alpha 0x80 with factor 0.5 gives 64.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int resolveColor(Context context, int attr) {
        // Yields 0 when the theme does not define the attribute, since 0 is the fallback passed
        // on.
        return resolveColor(context, attr, 0);
    }

    public static int resolveColor(Context context, int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList resolveActionTextColorStateList(Context context, int attr, ColorStateList fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try {
            // peekValue gives the raw TypedValue without converting it, so its type can be checked
            // before choosing how to read it.
            TypedValue value = a.peekValue(0);
            if (value != null) {
                // A plain color value goes through getActionTextStateList, which adds a dimmed
                // disabled state. Any other value type is tried as a color state list. An unset
                // attribute or a null list yields fallback.
                if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    return getActionTextStateList(context, value.data);
                }

                ColorStateList result = a.getColorStateList(0);
                if (result != null) {
                    return result;
                }
            }
        } finally {
            a.recycle();
        }
        return fallback;
    }

    public static int getColor(Context context, int color) {
        return android.support.v4.content.ContextCompat.getColor(context, color);
    }

    public static String resolveString(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // With resolveRefs true, references are followed to the final value; value.string stays
        // null when the attribute is missing or holds no string.
        return (String) value.string;
    }

    /**
     * These numbers must match the cases decoded in resolveGravityEnum: 1 and 2 are the only
     * special values, and every other constant maps to 0.
     */
    private static int gravityEnumToAttrInt(GravityEnum gravity) {
        switch (gravity) {
            case CENTER:
                return 1;
            case END:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * The default is encoded first so that an unset attribute decodes back to it: END becomes 2
     * and returns END, while START and every other constant become 0 and come back as START.
     */
    public static GravityEnum resolveGravityEnum(Context context, int attr, GravityEnum defValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try {
            int value = a.getInt(0, gravityEnumToAttrInt(defValue));
            switch (value) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                default:
                    return GravityEnum.START;
            }
        } finally {
            a.recycle();
        }
    }

    public static Drawable resolveDrawable(Context context, int attr) {
        return resolveDrawable(context, attr, null);
    }

    /**
     * A missing attribute or one that yields no drawable returns fallback, which the public
     * overload passes as null.
     */
    private static Drawable resolveDrawable(Context context, int attr, Drawable fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try {
            Drawable result = a.getDrawable(0);
            if (result == null) {
                return fallback;
            }
            return result;
        } finally {
            a.recycle();
        }
    }

    public static int resolveDimension(Context context, int attr) {
        // -1 is what callers get when the theme does not define the attribute.
        return resolveDimension(context, attr, -1);
    }

    private static int resolveDimension(Context context, int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try {
            return a.getDimensionPixelSize(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static boolean resolveBoolean(Context context, int attr, boolean fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { attr });
        try {
            return a.getBoolean(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static boolean resolveBoolean(Context context, int attr) {
        return resolveBoolean(context, attr, false);
    }

    public static boolean isColorDark(int color) {
        // Red, green and blue are weighted 0.299, 0.587 and 0.114, which sum to 1, so brightness
        // lies in 0..1 and the color counts as dark when brightness is at most 0.5. Black gives 1
        // - 0 = 1 (dark), white gives 1 - 1 = 0 (light), and gray 128 gives about 0.498 (light).
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 >= 0.5;
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        // View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
        // deprecated setBackgroundDrawable with the same effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        else view.setBackground(drawable);
    }

    /**
     * Shows a keyboard for an {@link MaterialDialog}'s input field.
     */
    public static void showKeyboard(DialogInterface dialogInterface, final MaterialDialog.Builder builder) {
        // dialogInterface must be a MaterialDialog; any other DialogInterface fails this cast with
        // ClassCastException.
        final MaterialDialog materialDialog = (MaterialDialog) dialogInterface;
        if (materialDialog.getInputEditText() == null) return;
        // Posting runs the focus request and showSoftInput later on the UI thread through the
        // input view's queue, not during this call.
        materialDialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                materialDialog.getInputEditText().requestFocus();
                InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(materialDialog.getInputEditText(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Hides the keyboard of an {@link MaterialDialog}'s input field.
     */
    public static void hideKeyboard(DialogInterface dialogInterface, MaterialDialog.Builder builder) {
        final MaterialDialog materialDialog = (MaterialDialog) dialogInterface;
        if (materialDialog.getInputEditText() == null) return;
        InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focusedView = materialDialog.getCurrentFocus();
            // With nothing focused, the token of getView()'s view is used. A null token means the view
            // has no window, so the call is skipped.
            IBinder token = focusedView != null ? focusedView.getWindowToken() : materialDialog.getView().getWindowToken();
            if (token != null) imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static ColorStateList getActionTextStateList(Context context, int color) {
        int materialBlack = resolveColor(context, android.R.attr.textColorPrimary);
        // A color of 0 (transparent black) is treated as no color, and the theme's primary text
        // color is used instead.
        if (color == 0) color = materialBlack;
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[0] // enabled
        };
        // ColorStateList picks the first state set that matches and the empty set matches every
        // state, so the disabled entry must come first. The disabled color keeps 40% of the alpha,
        // e.g. 255 becomes 102.
        int[] colors = new int[] { adjustAlpha(color, 0.4f), color };
        return new ColorStateList(states, colors);
    }

    public static <T> boolean isIn(T value, T[] array) {
        // A null or empty array yields false. Otherwise each element's equals is called with
        // value, stopping at the first true.
        if (array == null || array.length == 0) return false;
        for (T val : array) {
            if (val.equals(value)) return true;
        }
        return false;
    }
}
