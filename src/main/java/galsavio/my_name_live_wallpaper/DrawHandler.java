/*
 * Lets engine drawing be queued on the main looper, so a frame can be posted or delayed like any
 * other message.
 */
package galsavio.my_name_live_wallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the engine's drawFrame for each what-0 message, on the main thread. */
class DrawHandler extends Handler {
    private final TextWallpaperEngine engine;

    DrawHandler(TextWallpaperEngine engine) {
        super(Looper.getMainLooper());
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other what values are ignored.
        if (msg.what == 0) engine.drawFrame();
    }
}
