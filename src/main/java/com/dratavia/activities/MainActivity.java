/*
 * Main screen: the settings button opens the settings activity directly, while the play and
 * live-wallpaper buttons pass through a random interstitial-ad gate, and the options menu forwards
 * to AppLinks. Each click stores its target in pendingAction; when the gate shows an ad, the ad
 * listener opens that target after the ad closes, and otherwise the target opens at once. Opening
 * either target resets pendingAction to 0. A banner ad is loaded once in onCreate.
 */
package com.dratavia.activities;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dratavia.particlelivewallpaper.ParticleFlowWallpaperService;
import com.dratavia.particlelivewallpaper.PlayActivity;
import com.dratavia.particlelivewallpaper.R;
import com.dratavia.util.AppLinks;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    /**
     * Both action codes are non-zero because 0 in pendingAction means nothing is waiting.
     */
    private static final int AD_ACTION_LWP = 1;
    private static final int AD_ACTION_PLAY = 2;

    private InterstitialAd interstitialAd;
    /**
     * Shared by both gates, so an ad after a play click also blocks an ad on the following
     * wallpaper click.
     */
    private boolean lastActionShowedAd = false;
    /**
     * Set on every play or wallpaper click before the ad check, so the listener opens the action
     * the user last asked for; cleared once that action opens.
     */
    private int pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupBannerAd();
        // interstitialAd is created here, before any click can reach the gates that call isLoaded
        // on it.
        setupInterstitialAd();
    }

    /**
     * Views with other ids fall through the switch and do nothing.
     */
    public void button_OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnSettings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.btnPlay:
                pendingAction = AD_ACTION_PLAY;
                showAdOrPlay();
                break;
            case R.id.btnLWP:
                pendingAction = AD_ACTION_LWP;
                showAdOrLiveWallpaper();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.itemProApp:
                AppLinks.openProApp(this);
                return true;
            case R.id.itemMoreApp:
                AppLinks.openMoreApps(this);
                return true;
            case R.id.itemRateApp:
                AppLinks.rateApp(this);
                return true;
            case R.id.itemShareApp:
                AppLinks.shareApp(this);
                return true;
        }

        // false reports the item as not handled here.
        return false;
    }

    // Shows the interstitial about one time in four, never twice in a row.
    private void showAdOrLiveWallpaper() {
        Random rnd = new Random();
        // nextInt(4) + 1 gives 1 to 4 with equal chance, and only 4 passes ad % 4 == 0.
        int ad = rnd.nextInt(4) + 1;
        if (!lastActionShowedAd && ad % 4 == 0 && interstitialAd.isLoaded()) {
            // The wallpaper chooser is not opened here; onAdClosed opens it from pendingAction
            // once the ad is dismissed.
            interstitialAd.show();
            lastActionShowedAd = true;
        } else {
            // Every non-ad outcome, including an ad that has not finished loading, resets the flag
            // so the next click may show one.
            lastActionShowedAd = false;
            openLiveWallpaperChooser();
        }
    }

    private void showAdOrPlay() {
        Random rnd = new Random();
        int ad = rnd.nextInt(4) + 1;
        // Same gate as showAdOrLiveWallpaper; when the ad shows, PlayActivity opens later from
        // onAdClosed.
        if (!lastActionShowedAd && ad % 4 == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
            lastActionShowedAd = true;
        } else {
            lastActionShowedAd = false;
            openPlayActivity();
        }
    }

    private void openLiveWallpaperChooser() {
        // Cleared first, so the listener cannot reopen this action, even if starting the activity
        // fails below.
        pendingAction = 0;
        try {
            // ACTION_CHANGE_LIVE_WALLPAPER with this service's component preselects it; devices
            // without that screen throw ActivityNotFoundException and get the general chooser
            // instead, where the user has to pick the wallpaper, which the toast asks for.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, ParticleFlowWallpaperService.class));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
                Toast.makeText(this, "Preview not support. Please select ParticleLiveWallpaper", Toast.LENGTH_LONG).show();
            } catch (ActivityNotFoundException e2) {
                // Neither screen exists, so only a message is shown.
                Toast.makeText(this, "Live wallpaper not support for this device!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openPlayActivity() {
        pendingAction = 0;
        startActivity(new Intent(this, PlayActivity.class));
    }

    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        loadInterstitialRequest();

        // The pending action runs once the ad is closed or has failed to load.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new ad is requested right after closing so that a later click can find one
                // loaded.
                loadInterstitialRequest();

                switch (pendingAction) {
                    case AD_ACTION_LWP:
                        openLiveWallpaperChooser();
                        break;
                    case AD_ACTION_PLAY:
                        openPlayActivity();
                        break;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // pendingAction is 0 before any click and once its action has opened, which
                // matches neither case, so a failed load opens nothing.
                switch (pendingAction) {
                    case AD_ACTION_LWP:
                        openLiveWallpaperChooser();
                        break;
                    case AD_ACTION_PLAY:
                        openPlayActivity();
                        break;
                }
            }
        });
    }

    private void loadInterstitialRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void setupBannerAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adBannerRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        mAdView.loadAd(adBannerRequest);
    }
}
