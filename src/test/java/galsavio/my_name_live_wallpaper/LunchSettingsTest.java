/*
 * Drives the settings screen as a user would and checks the effect on a running wallpaper. Each
 * test opens LunchSettings, starts a WallpaperHost, changes one preference and steps a frame. It
 * then compares pixels with colours decoded from the same drawables. The ad test instead varies
 * the static ad state and counts the stub's log lines.
 */
package galsavio.my_name_live_wallpaper;

import static galsavio.my_name_live_wallpaper.TextWallpaperEngineTest.SKY;
import static galsavio.my_name_live_wallpaper.TextWallpaperEngineTest.letter;
import static galsavio.my_name_live_wallpaper.WallpaperHost.colourOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The settings screen, each setting reaching the running wallpaper, and the ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("deprecation")
public class LunchSettingsTest {
    /**
     * JUnit makes a new instance per test, so each test gets a freshly opened screen.
     */
    private final LunchSettings settings = WallpaperHost.openSettings();

    private void choose(String key, String value) {
        ((ListPreference) settings.findPreference(key)).setValue(value);
    }

    @Test
    public void screenHoldsTheFourSettingsWritesTheirKeysAndIsTheWallpapersSettings() throws Exception {
        // YOURTEXT is the starting name, and every list offers zero-based indices as strings.
        EditTextPreference name = (EditTextPreference) settings.findPreference("name");
        assertEquals("YOURTEXT", name.getText());
        assertArrayEquals(new String[] {"0", "1", "2", "3", "4"},
                ((ListPreference) settings.findPreference("text_font")).getEntryValues());
        assertArrayEquals(new String[] {"0", "1", "2"},
                ((ListPreference) settings.findPreference("text_size")).getEntryValues());
        assertArrayEquals(new String[] {"0", "1", "2", "3", "4"},
                ((ListPreference) settings.findPreference("love_symbols")).getEntryValues());

        name.setText("Anna");
        choose("text_font", "2");
        choose("text_size", "1");
        choose("love_symbols", "4");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("Anna", prefs.getString("name", null));
        assertEquals("2", prefs.getString("text_font", null));
        assertEquals("1", prefs.getString("text_size", null));
        assertEquals("4", prefs.getString("love_symbols", null));

        // Resolves the manifest's wallpaper service with its meta-data and parses it as the system
        // does, checking that the service and the settings activity are linked.
        WallpaperInfo wallpaper = new WallpaperInfo(settings, settings.getPackageManager()
                .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
                        PackageManager.GET_META_DATA).get(0));
        assertEquals(LeafFallingService.class.getName(), wallpaper.getServiceName());
        assertEquals(LunchSettings.class.getName(), wallpaper.getSettingsActivity());
    }

    @Test
    public void nameChangedWhileRunningIsDrawn() throws Exception {
        WallpaperHost host = new WallpaperHost().start();
        // One frame runs under the old name first, so the change reaches an engine that is already
        // drawing.
        host.step();
        ((EditTextPreference) settings.findPreference("name")).setText("Anna");
        host.step();
        // four letters at size 0 start at 1080 / 4
        for (int i = 0; i < 4; i++) {
            // Upper case, since any case draws the same letter; each sample is the middle of a 100
            // px slot.
            assertEquals(letter("ANNA".charAt(i)), host.textPixel(270, i * 100 + 50, 75));
        }
    }

    @Test
    public void fontChangeRebuildsTheLettersAtOnce() throws Exception {
        WallpaperHost host = new WallpaperHost().start();
        host.step();
        // Value 3 selects the font_4 drawables; Y and T are the first and last letters of
        // YOURTEXT.
        choose("text_font", "3");
        host.step();
        assertEquals(colourOf(R.drawable.font_4_y, 60, 75), host.textPixel(83, 50, 75));
        assertEquals(colourOf(R.drawable.font_4_t, 60, 75), host.textPixel(83, 750, 75));
    }

    @Test
    public void sizeChangeGivesItsStartPositionAndTrim() throws Exception {
        WallpaperHost host = new WallpaperHost().start();
        host.step();
        choose("text_size", "2");
        // The wallpaper is hidden and shown again before stepping, so the test relies on the size
        // being taken up on showing.
        host.engine.onVisibilityChanged(false);
        host.engine.onVisibilityChanged(true);
        host.step();
        // eight letters at size 2 start at 1080 / 6 and are trimmed to 80 px
        for (int i : new int[] {0, 7}) {
            // Samples 40 px into the first and last 80 px slots, counted from 180.
            assertEquals(letter("YOURTEXT".charAt(i)), host.textPixel(180, i * 80 + 40, 75));
        }
    }

    @Test
    public void symbolChangeIsDrawnAtOnce75PxSmaller() throws Exception {
        WallpaperHost host = new WallpaperHost().start();
        host.step();
        choose("love_symbols", "1");
        host.step();
        // love_symbol_2's square, 220 x 220 at (40, 20), scaled to 225 x 185 from (428, 960)
        int square = colourOf(R.drawable.love_symbol_2, 150, 130);
        // (150, 130) is the centre of the source square; these two sample just inside its scaled
        // top-left and bottom-right corners, and the next two just outside them.
        assertEquals(square, host.screen.getPixel(462, 978));
        assertEquals(square, host.screen.getPixel(619, 1127));
        assertEquals(SKY, host.screen.getPixel(454, 970));
        assertEquals(SKY, host.screen.getPixel(627, 1135));
    }

    @Test
    public void adIsShownOnlyWhenLoadedAndTheRuleAllows() throws Exception {
        // isFirstRun, pendingCount, ad loaded, shown
        Object[][] cases = {{false, 0, true, true}, {false, 1, true, false}, {true, 0, true, false},
                {true, 1, true, true}, {false, 0, false, false}};
        // The ad is shown only when not first run with none pending, or first run with one
        // pending, and never when unloaded; this keeps the ad that the screen's onCreate loaded.
        InterstitialAd loaded = LunchSettings.interstitialAd;
        try {
            for (Object[] c : cases) {
                LunchSettings.isFirstRun = (Boolean) c[0];
                LunchSettings.pendingCount = (Integer) c[1];
                // A fresh stub ad that was never given loadAd reports isLoaded false.
                LunchSettings.interstitialAd = (Boolean) c[2] ? loaded
                        : new InterstitialAd(RuntimeEnvironment.getApplication());
                // The stub's show only logs under this tag, so the number of new lines is the
                // number of ads shown.
                int before = ShadowLog.getLogsForTag("InterstitialAd").size();
                WallpaperHost host = new WallpaperHost();
                // Only onCreate runs, so the ad is shown there or not at all.
                host.engine.onCreate(host.holder);
                assertEquals((Boolean) c[3] ? 1 : 0,
                        ShadowLog.getLogsForTag("InterstitialAd").size() - before);
            }
        } finally {
            // These are static, so they are reset to their field defaults for later tests.
            LunchSettings.isFirstRun = false;
            LunchSettings.pendingCount = 0;
        }
    }
}
