/*
 * Produces pictures instead of checking anything. It fills in the settings screen from system
 * properties and snapshots that screen, then starts the wallpaper host and saves up to eight
 * frames. A property left unset keeps the stored or default value for that setting.
 */
package galsavio.my_name_live_wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example, not a test: opens LunchSettings as the launcher does and enters the settings
 * given as -Dwallpaper.name, -Dwallpaper.font, -Dwallpaper.size and -Dwallpaper.symbol, then runs
 * the wallpaper as the system does and writes its frames as PNGs under target/frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    @SuppressWarnings("deprecation")
    public void run() throws Exception {
        // Sends Android log lines, including the stub ad's, to the console.
        ShadowLog.stream = System.out;
        File out = new File("target/frames");
        out.mkdirs();

        LunchSettings settings = WallpaperHost.openSettings();
        String name = System.getProperty("wallpaper.name");
        if (name != null) ((EditTextPreference) settings.findPreference("name")).setText(name);
        for (String[] setting : new String[][] {{"font", "text_font"}, {"size", "text_size"},
                {"symbol", "love_symbols"}}) {
            String value = System.getProperty("wallpaper." + setting[0]);
            // Values are the zero-based list indices, as the settings lists take them.
            if (value != null) ((ListPreference) settings.findPreference(setting[1])).setValue(value);
        }
        View screen = settings.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the activity's whole window into a bitmap of its size, giving a picture of the
        // settings screen.
        screen.draw(new Canvas(shot));
        write(shot, new File(out, "settings.png"));

        WallpaperHost host = new WallpaperHost().start();
        // Stops early if step finds no frame queued.
        for (int i = 1; i <= 8 && host.step(); i++) {
            write(host.screen, new File(out, "frame_" + i + ".png"));
        }
        host.stop();
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
