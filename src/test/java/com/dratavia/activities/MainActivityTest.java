/*
 * Starts MainActivity under Robolectric and checks where each button and menu item leads. click
 * fires a view's click and returns the intent it started. failAdLoad reaches the private
 * interstitial listener by reflection and reports a failed ad load. The Play test then checks that
 * such a failure starts no second screen, and SettingsActivityTest reuses failAdLoad the same way.
 */
package com.dratavia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.widget.PopupMenu;

import java.lang.reflect.Field;

import com.dratavia.particlelivewallpaper.ParticleFlowWallpaperService;
import com.dratavia.particlelivewallpaper.PlayActivity;
import com.dratavia.particlelivewallpaper.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes one instance per test method, so each test gets a new activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Robolectric removes the intent from its queue, so a later call returns the next started
        // intent, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Tells the activity's interstitial listener that the next ad failed to load. */
    static void failAdLoad(Object activity) throws ReflectiveOperationException {
        // getDeclaredField looks only in the exact class it is given, so the field must be
        // declared in the activity's runtime class and not in a superclass.
        Field ad = activity.getClass().getDeclaredField("interstitialAd");
        Field listener = InterstitialAd.class.getDeclaredField("listener");
        ad.setAccessible(true);
        listener.setAccessible(true);
        ((AdListener) listener.get(ad.get(activity))).onAdFailedToLoad(0);
    }

    @Test
    public void mainScreenOpensWithButtonsAdAndMenu() {
        assertNotNull(activity.findViewById(R.id.btnSettings));
        assertNotNull(activity.findViewById(R.id.btnPlay));
        assertNotNull(activity.findViewById(R.id.btnLWP));
        assertNotNull(activity.findViewById(R.id.adView));
        // The PopupMenu serves only as a source of an empty Menu for the activity to fill.
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        // The four items are pro, more apps, rate and share, the same ones the last test clicks.
        assertEquals(4, menu.size());
        assertEquals("Share", menu.findItem(R.id.itemShareApp).getTitle().toString());
    }

    @Test
    public void settingsOpensSettingsActivity() {
        assertEquals(SettingsActivity.class.getName(), click(R.id.btnSettings).getComponent().getClassName());
    }

    @Test
    public void everyPlayClickOpensPlayOnceWhetherOrNotAnAdShowsOrTheNextAdFails() throws Exception {
        // There are forty rounds, and each one must start PlayActivity once; the failed ad load
        // after it must start nothing more.
        for (int i = 0; i < 40; i++) {
            assertEquals(PlayActivity.class.getName(), click(R.id.btnPlay).getComponent().getClassName());
            failAdLoad(activity);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void liveWallpaperOpensThePreviewOfTheService() {
        Intent intent = click(R.id.btnLWP);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(ParticleFlowWallpaperService.class.getName(), service.getClassName());
    }

    @Test
    public void withoutPreviewTheChooserOpensWithAHintAndWithoutEitherOnlyAToast() {
        Application app = RuntimeEnvironment.getApplication();
        // From here on, Robolectric refuses to start an activity that no installed app resolves,
        // so the preview intent has nowhere to go.
        shadowOf(app).checkActivities(true);
        click(R.id.btnLWP);
        assertEquals("Live wallpaper not support for this device!", ShadowToast.getTextOfLatestToast());

        // Registering an app for the chooser intent lets the next click fall back to it, along
        // with a hint toast.
        Intent chooser = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "chooser";
        info.activityInfo.name = "Chooser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(chooser, info);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(R.id.btnLWP).getAction());
        assertEquals("Preview not support. Please select ParticleLiveWallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuItemsOpenTheStoreAndShare() {
        String pkg = activity.getPackageName();
        int[] items = { R.id.itemProApp, R.id.itemMoreApp, R.id.itemRateApp };
        // The middle URI requires the package's second dot-separated part to be dratavia, since
        // openMoreApps takes the publisher from there.
        String[] uris = { "market://details?id=" + pkg + "pro", "market://search?q=pub:dratavia", "market://details?id=" + pkg };
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(uris[i]), intent.getData());
        }
        shadowOf(activity).clickMenuItem(R.id.itemShareApp);
        // The chooser carries the share intent in EXTRA_INTENT, so the test unwraps it before
        // checking.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
