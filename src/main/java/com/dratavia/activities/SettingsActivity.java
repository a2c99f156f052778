/*
 * Settings screen that edits particle-flow parameters stored in the "particleFlowPrefs" shared
 * preferences. Five seek bars are filled from preferences in onResume and written back in onPause,
 * while the color-mode and hue-direction dialogs and the three color pickers write their key as
 * soon as a choice is made. A gradient view previews the slow and fast colors and the hue
 * direction, and the custom settings card is shown only for color mode 0. The play and
 * live-wallpaper items go through the same random interstitial gate as the main screen, with
 * pendingAction carrying the chosen target across the ad.
 */
package com.dratavia.activities;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dratavia.particlelivewallpaper.GradientView;
import com.dratavia.particlelivewallpaper.ParticleFlowWallpaperService;
import com.dratavia.particlelivewallpaper.PlayActivity;
import com.dratavia.particlelivewallpaper.R;
import com.dratavia.util.AppLinks;
import com.rubbishcollector.customui.ItemLayoutBase;
import com.rubbishcollector.customui.ItemLayoutColorPicker;
import com.rubbishcollector.customui.ItemLayoutSeekBar;

import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Non-zero, since 0 in pendingAction means nothing waits for the ad to close.
     */
    private static final int AD_ACTION_LWP = 1;
    private static final int AD_ACTION_PLAY = 2;

    private int pendingAction;
    /**
     * One flag for both gates, so any ad blocks an ad on the very next play or wallpaper click.
     */
    private boolean lastActionShowedAd = false;

    private ItemLayoutSeekBar numberParticlesBar;
    private ItemLayoutSeekBar particleSizeBar;
    private ItemLayoutSeekBar attractionPointsBar;
    private ItemLayoutSeekBar attractionBar;
    private ItemLayoutSeekBar dragBar;

    private ItemLayoutColorPicker slowColorPicker;
    private ItemLayoutColorPicker fastColorPicker;
    private ItemLayoutColorPicker backgroundColorPicker;

    private ItemLayoutBase modeItem;
    private ItemLayoutBase hueItem;
    private View customSettingsCard;

    private GradientView gradientView;

    private SharedPreferences prefs;
    /**
     * A single editor is created once and reused by every writer; each apply commits all puts made
     * on it since the last apply, whichever method made them.
     */
    private SharedPreferences.Editor prefsEditor;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // loadPreferences, which needs both the views and prefs, runs from onResume after onCreate
        // returns, so both are ready by then.
        bindViews();
        setupPreferences();
        setupBannerAd();
        setupInterstitialAd();

        try {
            // getSupportActionBar returns null when the theme has no action bar; the
            // NullPointerException is then caught and logged, and the screen has no up button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setupBannerAd() {
        AdView mAdView = findViewById(R.id.bannerAds);
        AdRequest adBannerRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        mAdView.loadAd(adBannerRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // android.R.id.home is the up button; finishing returns to the activity below on
                // the back stack.
                finish();
                return true;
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

        return super.onOptionsItemSelected(item);
    }

    private void setupPreferences() {
        prefs = getSharedPreferences("particleFlowPrefs", MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    private void bindViews() {
        numberParticlesBar = findViewById(R.id.itemNumberParticles);
        particleSizeBar = findViewById(R.id.itemParticleSize);
        attractionPointsBar = findViewById(R.id.itemAttractionPoints);
        attractionBar = findViewById(R.id.itemAttraction);
        dragBar = findViewById(R.id.itemDrag);

        // All five bars share one listener, which tells them apart by comparing the SeekBar it
        // receives with each item's getSeekBar().
        numberParticlesBar.setOnSeekBarChangeListener(seekBarListener);
        particleSizeBar.setOnSeekBarChangeListener(seekBarListener);
        attractionPointsBar.setOnSeekBarChangeListener(seekBarListener);
        attractionBar.setOnSeekBarChangeListener(seekBarListener);
        dragBar.setOnSeekBarChangeListener(seekBarListener);

        modeItem = findViewById(R.id.itemMode);
        hueItem = findViewById(R.id.itemHue);

        slowColorPicker = findViewById(R.id.itemColor1);
        fastColorPicker = findViewById(R.id.itemColor2);
        backgroundColorPicker = findViewById(R.id.itemBackgroundColor);

        customSettingsCard = findViewById(R.id.cardCustomSettings);
        gradientView = findViewById(R.id.gradientView);
    }

    /**
     * Field initializers run in the constructor, before onCreate, so this listener already exists
     * when bindViews registers it.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The progress i is handed unchanged to the item that owns the bar; the fromUser flag
            // b is ignored, so programmatic and touch changes are treated alike.
            if (seekBar == numberParticlesBar.getSeekBar()) numberParticlesBar.updateProgress(i);
            else if (seekBar == particleSizeBar.getSeekBar()) particleSizeBar.updateProgress(i);
            else if (seekBar == attractionPointsBar.getSeekBar()) attractionPointsBar.updateProgress(i);
            else if (seekBar == attractionBar.getSeekBar()) attractionBar.updateProgress(i);
            else if (seekBar == dragBar.getSeekBar()) dragBar.updateProgress(i);
        }

        // Touch start and stop need no action, since values are written in onPause.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public void itemLayout_OnClick(View view) {
        switch (view.getId()) {
            case R.id.itemMode:
                showColorModeDialog();
                break;
            case R.id.itemPlay:
                pendingAction = AD_ACTION_PLAY;
                showAdOrPlay();
                break;
            case R.id.itemLWP:
                pendingAction = AD_ACTION_LWP;
                showAdOrLiveWallpaper();
                break;
            case R.id.itemHue:
                showHueDialog();
                break;
            // Both color items and the background item open the picker, which reads the view's id
            // to choose the preference key.
            case R.id.itemColor1:
            case R.id.itemColor2:
                showColorPicker(view);
                break;
            case R.id.itemReset:
                resetDefaults();
                // apply updates the in-memory preferences at once, so this reload reads the
                // defaults back and refreshes every view.
                loadPreferences();
                break;
            case R.id.proVersion:
                AppLinks.openProApp(this);
                break;
            case R.id.itemBackgroundColor:
                showColorPicker(view);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the views show the stored values, for instance
        // after PlayActivity is closed.
        loadPreferences();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the seek bar values are written here; colors, mode and hue are stored when chosen.
        // Leaving for the play or wallpaper activity also passes through here, so they are saved
        // before that screen starts.
        savePreferences();
    }

    private void resetDefaults() {
        // These values match the fallbacks used in loadPreferences and showColorPicker, so a reset
        // and a first run show the same settings.
        prefsEditor.putInt("NumberParticles", 50000);
        prefsEditor.putInt("SizeOfParticle", 2);
        prefsEditor.putInt("MaxAttractionPoints", 6);
        prefsEditor.putInt("Attraction", 100);
        prefsEditor.putInt("Drag", 3);
        prefsEditor.putInt("ColorMode", 0);
        prefsEditor.putInt("HueDirection", 0);
        prefsEditor.putInt("FastColor", -46004);
        prefsEditor.putInt("SlowColor", -11776769);
        prefsEditor.putInt("BackgroundColor", Color.BLACK);
        prefsEditor.apply();
    }

    private void savePreferences() {
        // Each bar's getCurrentValue is put under the key loadPreferences reads, and one apply at
        // the end stores all five.
        int value = numberParticlesBar.getCurrentValue();
        prefsEditor.putInt("NumberParticles", value);

        value = particleSizeBar.getCurrentValue();
        prefsEditor.putInt("SizeOfParticle", value);

        value = attractionPointsBar.getCurrentValue();
        prefsEditor.putInt("MaxAttractionPoints", value);

        value = attractionBar.getCurrentValue();
        prefsEditor.putInt("Attraction", value);

        value = dragBar.getCurrentValue();
        prefsEditor.putInt("Drag", value);

        prefsEditor.apply();
    }

    private void loadPreferences() {
        // Color mode
        int colorMode = prefs.getInt("ColorMode", 0);
        // The stored mode is an index into arrModes; the dialog stores only indices from that same
        // array, and the default 0 is its first entry.
        String[] colorModeList = getResources().getStringArray(R.array.arrModes);
        modeItem.setDescription(colorModeList[colorMode]);
        updateCardVisibility(colorMode);

        // Hue direction
        int direction = prefs.getInt("HueDirection", 0);
        String[] directionList = getResources().getStringArray(R.array.arrHueDirection);
        hueItem.setDescription(directionList[direction]);
        // Direction 0 is passed as true and any other stored index as false.
        gradientView.setHueDirection(direction == 0);

        // Slow color
        int color = prefs.getInt("SlowColor", -11776769);
        slowColorPicker.setItemColor(color);
        gradientView.setLeftColor(color);

        // Fast color
        color = prefs.getInt("FastColor", -46004);
        fastColorPicker.setItemColor(color);
        gradientView.setRightColor(color);
        // One invalidate after both colors and the hue direction are set redraws the preview with
        // all three.
        gradientView.invalidate();

        // Background color
        color = prefs.getInt("BackgroundColor", Color.BLACK);
        // The background color updates only its picker; the gradient preview does not show it.
        backgroundColorPicker.setItemColor(color);

        // Set values
        numberParticlesBar.setSbValue(prefs.getInt("NumberParticles", 50000));

        particleSizeBar.setSbValue(prefs.getInt("SizeOfParticle", 2));

        attractionPointsBar.setSbValue(prefs.getInt("MaxAttractionPoints", 6));

        attractionBar.setSbValue(prefs.getInt("Attraction", 100));

        dragBar.setSbValue(prefs.getInt("Drag", 3));
    }

    private void updateCardVisibility(int colorMode) {
        // Mode 0 shows the card; any other mode sets GONE, which also removes the card's space
        // from the layout.
        if (colorMode == 0) {
            customSettingsCard.setVisibility(View.VISIBLE);
        } else {
            customSettingsCard.setVisibility(View.GONE);
        }
    }

    private void showColorModeDialog() {
        // The stored index preselects the current choice in the list.
        int selectedIndex = prefs.getInt("ColorMode", 0);
        new MaterialDialog.Builder(this)
                .title("Select Color Mode")
                .items(R.array.arrModes)
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // text + "" turns the CharSequence into a String. The choice is written
                        // and applied immediately rather than in onPause.
                        modeItem.setDescription(text + "");
                        prefsEditor.putInt("ColorMode", which);
                        prefsEditor.apply();
                        updateCardVisibility(which);
                        return false;
                    }
                })
                .negativeText("Cancel")
                .show();
    }

    private void showHueDialog() {
        int selectedIndex = prefs.getInt("HueDirection", 0);
        new MaterialDialog.Builder(this)
                .title("Select Hue Direction")
                .items(R.array.arrHueDirection)
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        hueItem.setDescription(text + "");
                        prefsEditor.putInt("HueDirection", which);
                        prefsEditor.apply();
                        // Index 0 maps to true, as in loadPreferences; invalidate redraws the
                        // preview with the new direction.
                        gradientView.setHueDirection(which == 0);
                        gradientView.invalidate();
                        return false;
                    }
                })
                .negativeText("Cancel")
                .show();
    }

    private void showColorPicker(View view) {
        // The id is copied to a final local so the anonymous listener can switch on it after the
        // dialog closes.
        final int colorViewId = view.getId();
        // The three ids that reach here belong to the views bound as ItemLayoutColorPicker in
        // bindViews, so the cast matches them.
        final ItemLayoutColorPicker picker = (ItemLayoutColorPicker) view;

        // 0 is only a starting value; each id that reaches here matches one case.
        int color = 0;
        switch (colorViewId) {
            case R.id.itemColor1:
                color = prefs.getInt("SlowColor", -11776769);
                break;
            case R.id.itemColor2:
                color = prefs.getInt("FastColor", -46004);
                break;
            case R.id.itemBackgroundColor:
                color = prefs.getInt("BackgroundColor", Color.BLACK);
                break;
        }

        // The dialog opens on the stored color, using the same fallback literals as
        // loadPreferences.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Each id writes its own key; only the slow and fast colors also change the
                // gradient preview.
                switch (colorViewId) {
                    case R.id.itemColor1:
                        prefsEditor.putInt("SlowColor", color);
                        gradientView.setLeftColor(color);
                        break;
                    case R.id.itemColor2:
                        prefsEditor.putInt("FastColor", color);
                        gradientView.setRightColor(color);
                        break;
                    case R.id.itemBackgroundColor:
                        prefsEditor.putInt("BackgroundColor", color);
                        break;
                }

                prefsEditor.apply();
                // The picker swatch is set directly from the chosen color rather than reloaded
                // from preferences.
                picker.setItemColor(color);
                gradientView.invalidate();
            }

            // Cancel leaves preferences and views untouched.
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });

        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    // Shows the interstitial about one time in four, never twice in a row.
    private void showAdOrLiveWallpaper() {
        Random rnd = new Random();
        int ad = rnd.nextInt(4) + 1;
        // nextInt(4) + 1 ranges over 1 to 4 and only 4 passes ad % 4 == 0. When the ad shows, the
        // wallpaper chooser waits for onAdClosed.
        if (!lastActionShowedAd && ad % 4 == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
            lastActionShowedAd = true;
        } else {
            lastActionShowedAd = false;
            openLiveWallpaperChooser();
        }
    }

    private void showAdOrPlay() {
        Random rnd = new Random();
        int ad = rnd.nextInt(4) + 1;
        if (!lastActionShowedAd && ad % 4 == 0 && interstitialAd.isLoaded()) {
            // When the ad shows, PlayActivity waits for onAdClosed; otherwise it opens at once and
            // the flag resets.
            interstitialAd.show();
            lastActionShowedAd = true;
        } else {
            lastActionShowedAd = false;
            openPlayActivity();
        }
    }

    private void openLiveWallpaperChooser() {
        // Cleared before anything else, so neither listener callback can open this action a second
        // time.
        pendingAction = 0;
        try {
            // The component extra asks the platform for this wallpaper's preview directly; when no
            // activity handles it, the general chooser follows with a toast telling the user which
            // wallpaper to pick.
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
                // Neither screen exists on the device, so only a message is shown.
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
                // Reloading right after close gives later clicks a chance to find an ad ready.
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
        // addTestDevice asks for test ads on the listed device; the banner request in
        // setupBannerAd is built the same way.
        interstitialAd.loadAd(adRequest);
    }
}
