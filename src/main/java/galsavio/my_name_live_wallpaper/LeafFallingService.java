/*
 * Keeps the animation state on the service rather than on an engine, so every engine created here
 * reads and advances the same index and counters.
 */
package galsavio.my_name_live_wallpaper;

import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service. Its engine draws the falling-leaf frames below, the chosen symbol
 * and the user's text, and advances the counters held here.
 */
public class LeafFallingService extends WallpaperService {
    /** The text every engine draws; set from the "name" setting. */
    static String text;

    /** Drawable ids of the background animation, drawn in turn. */
    int[] frames = {R.drawable.leaf_frame_1, R.drawable.leaf_frame_2, R.drawable.leaf_frame_3,
            R.drawable.leaf_frame_4, R.drawable.leaf_frame_5, R.drawable.leaf_frame_6};
    /**
     * Tests see it at 1 after the first frame and back at 0 after thirty.
     */
    int frameIndex;
    int tick;
    int speed = 2;
    boolean dirty;
    /** Completed passes over frames. */
    int cycles;

    @Override
    public Engine onCreateEngine() {
        return new TextWallpaperEngine(this);
    }
}
