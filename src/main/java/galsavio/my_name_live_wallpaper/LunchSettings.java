/*
 * Builds the preference screen from R.xml.settings and begins loading an interstitial each time
 * the screen is created, keeping it in a static field that the engine reads.
 */
package galsavio.my_name_live_wallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The settings screen, opened from the launcher and as the wallpaper's settings activity. It
 * writes the name, text_font, text_size and love_symbols keys that TextWallpaperEngine reads, and
 * loads the interstitial ad that the engine shows on creation.
 */
@SuppressWarnings("deprecation")
public class LunchSettings extends PreferenceActivity {
    /**
     * With pendingCount, decides whether the engine shows the ad: the tests see it shown for false
     * with 0 and for true with 1.
     */
    static boolean isFirstRun;
    static int pendingCount;
    static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
