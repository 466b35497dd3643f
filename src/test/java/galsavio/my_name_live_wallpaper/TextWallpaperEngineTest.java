package galsavio.my_name_live_wallpaper;

import static galsavio.my_name_live_wallpaper.WallpaperHost.colourOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The wallpaper drawn and animated, paused, resumed and released, and drawText's rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextWallpaperEngineTest {
    /**
     * The corner pixel of the first leaf frame, used as the colour wherever nothing else is drawn.
     */
    static final int SKY = colourOf(R.drawable.leaf_frame_1, 2, 2);

    /** The colour of a font_1 letter. */
    static int letter(char c) {
        Context app = RuntimeEnvironment.getApplication();
        // Drawable names are lower case, so any case maps to the same font_1 image, sampled at
        // (60, 75).
        return colourOf(app.getResources().getIdentifier(
                "font_1_" + Character.toLowerCase(c), "drawable", app.getPackageName()), 60, 75);
    }

    /** Writes the stored settings, as the settings screen would have. */
    private static SharedPreferences.Editor storedSettings() {
        // Committed before start, so the engine finds them when it is created.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    @Test
    public void framesShowBackgroundSymbolAndTextAndCountersWrap() throws Exception {
        WallpaperHost host = new WallpaperHost().start();
        assertTrue(host.step());

        // frame 1 scaled by 2.4 to fill 1080 x 1920: the leaf at (200, 80) lands at (480, 192)
        assertEquals(SKY, host.screen.getPixel(5, 5));
        // 200 * 2.4 = 480 and 80 * 2.4 = 192.
        assertEquals(colourOf(R.drawable.leaf_frame_1, 200, 80), host.screen.getPixel(480, 192));
        // love_symbol_1, 225 x 185, centred with its top at half height
        assertEquals(colourOf(R.drawable.love_symbol_1, 150, 130), host.screen.getPixel(540, 960 + 92));
        // 960 + 92 is the symbol's middle, half of 185 rounded down; ten pixels above its top is
        // still sky.
        assertEquals(SKY, host.screen.getPixel(540, 950));
        // YOURTEXT at size 0 starts at 1080 / 13 with a 100 px pitch
        for (int i = 0; i < 8; i++) {
            // 1080 / 13 is about 83, and each sample sits mid-slot.
            assertEquals(letter("YOURTEXT".charAt(i)), host.textPixel(83, i * 100 + 50, 75));
        }
        assertEquals(1, host.service.frameIndex);

        // one chain of frames, four seconds apart
        long shown = SystemClock.uptimeMillis();
        assertTrue(host.step());
        // Stepping moved the looper clock to the queued draw, so this difference is the delay
        // between frames.
        assertEquals(4000, SystemClock.uptimeMillis() - shown);
        // 208 * 2.4 = 499.2, and the old leaf spot is sky again.
        assertEquals(colourOf(R.drawable.leaf_frame_2, 200, 208), host.screen.getPixel(480, 499));
        assertEquals(SKY, host.screen.getPixel(480, 192));

        for (int frame = 3; frame <= 30; frame++) assertTrue(host.step());
        // Thirty frames make five passes of six, and tick is back at 0, so it wraps after thirty.
        assertEquals(0, host.service.frameIndex);
        assertEquals(5, host.service.cycles);
        assertEquals(0, host.service.tick);
        assertTrue(host.step());
        assertEquals(1, host.service.tick);
    }

    @Test
    public void hiddenDrawsNothingAndShownAgainRebuildsWhatTheSurfaceReleased() throws Exception {
        WallpaperHost host = new WallpaperHost().start();
        assertTrue(host.step());
        int drawn = host.service.frameIndex;

        host.engine.onVisibilityChanged(false);
        // Once the wallpaper is hidden, no draw is queued.
        assertFalse(host.step());
        host.engine.onSurfaceDestroyed(host.holder);
        assertFalse(host.step());
        // Hiding left the frame index unchanged.
        assertEquals(drawn, host.service.frameIndex);

        host.screen.eraseColor(0);
        // The new surface alone queues a frame while the wallpaper is still hidden.
        host.createSurface();
        // a frame before showing fails on the released letters, yet posts and queues the next
        assertTrue(host.step());
        // The failed frame still released the canvas.
        assertFalse(host.holder.mSurfaceLock.isLocked());
        assertTrue(host.step());
        host.engine.onVisibilityChanged(true);
        assertTrue(host.step());
        // Two frames ran while hidden and one after showing.
        assertEquals(drawn + 3, host.service.frameIndex);
        // Showing rebuilt the released letters.
        assertEquals(letter('Y'), host.textPixel(83, 50, 75));
        assertEquals(colourOf(R.drawable.love_symbol_1, 150, 130), host.screen.getPixel(540, 1052));

        // a touch goes to the gesture detector and changes nothing
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 1052, 0));
        host.engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 540, 1052, 0));
        assertEquals(drawn + 3, host.service.frameIndex);
        assertEquals("YOURTEXT", LeafFallingService.text);

        host.stop();
        // After stop nothing is queued, and a stored change no longer reaches the static text.
        assertFalse(host.step());
        storedSettings().putString("name", "Zed").commit();
        assertEquals("YOURTEXT", LeafFallingService.text);
    }

    @Test
    public void anyCaseDrawsTheSameLetterAndOtherCharactersLeaveAGap() throws Exception {
        storedSettings().putString("name", "a B").commit();
        WallpaperHost host = new WallpaperHost().start();
        host.step();
        // three characters at size 0 start at 1080 / 3
        assertEquals(letter('A'), host.textPixel(360, 50, 75));
        assertEquals(SKY, host.textPixel(360, 150, 75));
        assertEquals(letter('B'), host.textPixel(360, 250, 75));
    }

    @Test
    public void textLongerThanEightLettersStartsAtTheDefaultPosition() throws Exception {
        storedSettings().putString("name", "ABCDEFGHIJ").commit();
        WallpaperHost host = new WallpaperHost().start();
        host.step();
        for (int i : new int[] {0, 9}) {
            // 1080 / 14.9 is about 72.5.
            assertEquals(letter("ABCDEFGHIJ".charAt(i)), host.textPixel(1080 / 14.9f, i * 100 + 50, 75));
        }
    }

    @Test
    public void eAndHKeepMoreWidthAtTheLargerSizes() throws Exception {
        storedSettings().putString("name", "AE").putString("text_size", "2").commit();
        WallpaperHost host = new WallpaperHost().start();
        host.step();
        // size 2 trims A to 80 px, the pitch, and E to 95 px: A's shape ends near 75, E's near 169
        float pos = 1080 / 2.5f;
        // 1080 / 2.5 = 432 is the start for two letters; E's slot begins at u = 80, after A's
        // trimmed one.
        assertEquals(letter('A'), host.textPixel(pos, 72, 75));
        assertEquals(SKY, host.textPixel(pos, 78, 75));
        assertEquals(letter('E'), host.textPixel(pos, 165, 75));
        assertNotEquals(letter('E'), host.textPixel(pos, 173, 75));
    }
}
