/*
 * Lets tests drive the wallpaper without a device. The service, its engine and the engine's holder
 * are created with each host, and the holder's surface draws into one 1080 x 1920 bitmap that
 * tests read pixels from. step runs the main looper's queued messages one at a time with
 * Robolectric's clock following them, so the delays between frames pass at once. Settings are
 * opened separately, so a test can pair them with any host.
 */
package galsavio.my_name_live_wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the system's part for the wallpaper under Robolectric: binds LeafFallingService, gives
 * its engine a window surface backed by a bitmap, and runs the engine's lifecycle calls.
 */
class WallpaperHost {
    final LeafFallingService service = Robolectric.setupService(LeafFallingService.class);
    final TextWallpaperEngine engine = (TextWallpaperEngine) service.onCreateEngine();
    final BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
    final Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);

    /** Opens the settings screen as the launcher does. */
    static LunchSettings openSettings() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LunchSettings.class, launch).setup().get();
    }

    /** Creates the engine on a new surface and shows it, as the wallpaper manager does. */
    WallpaperHost start() throws ReflectiveOperationException {
        engine.onCreate(holder);
        createSurface();
        engine.onVisibilityChanged(true);
        return this;
    }

    void createSurface() throws ReflectiveOperationException {
        // Every lockCanvas returns a canvas on screen and unlock posts nothing, so each frame
        // stays in the bitmap; the dirty rect is ignored.
        holder.mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        // The engine's holder allows lockCanvas only while this private flag is set, and the
        // system's surface setup would normally set it.
        java.lang.reflect.Field drawingAllowed =
                WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);
        engine.onSurfaceCreated(holder);
    }

    /** Runs queued messages, moving the clock to each, until one draws a frame; false if none. */
    boolean step() {
        int tick = service.tick;
        // A zero next-task time means the main looper's queue is empty.
        while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // A changed tick means a frame was counted, so stepping stops after exactly one frame
            // even if later messages are queued.
            if (service.tick != tick) return true;
        }
        return false;
    }

    /** Hides, then releases the surface and destroys the engine. */
    void stop() {
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
    }

    /** The screen pixel at (u, v) from the text's start (pos, posY), along the 5 degree tilt. */
    int textPixel(float pos, float u, float v) {
        // 1920 * 3 / 4.1 is about 1404.9, the y the text starts at.
        float posY = (screen.getHeight() * 3) / 4.1f;
        float[] point = {pos + u, posY + v};
        Matrix tilt = new Matrix();
        // A negative angle in screen coordinates, where y runs down, lifts points that lie to the
        // right of pos.
        tilt.setRotate(-5, pos, posY);
        tilt.mapPoints(point);
        return screen.getPixel(Math.round(point[0]), Math.round(point[1]));
    }

    /** The colour of a drawable's pixel, as decoded. */
    static int colourOf(int drawable, int x, int y) {
        return BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(x, y);
    }
}
