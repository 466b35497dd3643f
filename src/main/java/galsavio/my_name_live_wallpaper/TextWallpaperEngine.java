/*
 * Draws a live wallpaper frame by frame: a background image taken in turn from the service's frame
 * list and scaled to cover the surface, then a symbol bitmap centred on screen, then the user's
 * text spelled out with one bitmap per letter and tilted slightly. The engine reads font, text
 * size, symbol and text from the default shared preferences in onCreate, again on each preference
 * change, and again on each return to visibility, and turns each choice into scaled bitmaps held
 * in fields. Frames are paced by what-0 messages to the handler: surface creation and becoming
 * visible post one at once, and drawFrame posts another four seconds on, while hiding, surface
 * destruction and onDestroy remove them. The animation counters and the frame list live on the
 * owning LeafFallingService, and the text is a static field there, so every engine shares it.
 * Glyph and symbol bitmaps are recycled when the surface is destroyed and rebuilt when the engine
 * becomes visible again.
 */
package galsavio.my_name_live_wallpaper;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Suppresses deprecation warnings for PreferenceManager, the one-argument GestureDetector
 * constructor and the inPurgeable decode option used below.
 */
@SuppressWarnings("deprecation")
class TextWallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnGestureListener {
    /**
     * Background frame most recently decoded by drawFrame, before scaling; each call replaces it.
     */
    private Bitmap currentBitmap;
    /**
     * Canvas size captured once in onSurfaceCreated; drawing itself reads the size from each
     * locked canvas instead.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Mirrors the last onVisibilityChanged argument; it starts true, and that method uses it to
     * decide whether frame messages are queued or removed.
     */
    private boolean visible = true;
    /**
     * Default shared preferences, assigned in onCreate; onSurfaceCreated and onVisibilityChanged
     * read it, so they rely on onCreate having run first.
     */
    SharedPreferences prefs;
    /**
     * Size choice 0, 1 or 2, set only by setTextSize. It picks how many pixels setTextFont trims
     * from each glyph's width and which start-position table drawText uses.
     */
    int textSize;
    /**
     * Symbol bitmap drawn above the text, built by setLoveSymbols; it is null after
     * onSurfaceDestroyed until it is loaded again.
     */
    private Bitmap loveSymbol;

    /**
     * Only what-0 messages are sent to this handler here. They are removed on surface destruction,
     * on hiding, on destroy and before the one sent on showing.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new DrawHandler(this);

    /**
     * Owning wallpaper service; besides resources it holds the frame list and the counters
     * frameIndex, tick, speed, dirty and cycles that drawFrame reads and updates.
     */
    final LeafFallingService service;

    /**
     * One bitmap per letter A to Z, drawn for both cases of that letter. The constructor fills
     * them unscaled from the first font, setTextFont replaces all 26 with width-trimmed copies,
     * and onSurfaceDestroyed recycles and nulls them.
     */
    private Bitmap glyphA;
    private Bitmap glyphB;
    private Bitmap glyphC;
    private Bitmap glyphD;
    private Bitmap glyphE;
    private Bitmap glyphF;
    private Bitmap glyphG;
    private Bitmap glyphH;
    private Bitmap glyphI;
    private Bitmap glyphJ;
    private Bitmap glyphK;
    private Bitmap glyphL;
    private Bitmap glyphM;
    private Bitmap glyphN;
    private Bitmap glyphO;
    private Bitmap glyphP;
    private Bitmap glyphQ;
    private Bitmap glyphR;
    private Bitmap glyphS;
    private Bitmap glyphT;
    private Bitmap glyphU;
    private Bitmap glyphV;
    private Bitmap glyphW;
    private Bitmap glyphX;
    private Bitmap glyphY;
    private Bitmap glyphZ;

   /**
    * Built in onCreate with this engine as its listener; onTouchEvent feeds it every touch event.
    */
   private GestureDetector gestureDetector;

    /**
     * Runs before onCreate, so these glyphs exist before any preference is read; onCreate then
     * replaces them through setTextFont.
     */
    TextWallpaperEngine(LeafFallingService service) {
        // Engine is an inner class of WallpaperService, so it needs the service as its enclosing
        // instance; this qualified super call supplies it.
        service.super();
        this.service = service;

        // Unscaled first-font glyphs, one decode per letter in A to Z order, each read from the
        // service's resources.
        glyphA = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_a);
        glyphB = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_b);
        glyphC = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_c);
        glyphD = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_d);
        glyphE = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_e);
        glyphF = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_f);
        glyphG = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_g);
        glyphH = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_h);
        glyphI = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_i);
        glyphJ = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_j);
        glyphK = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_k);
        glyphL = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_l);
        glyphM = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_m);
        glyphN = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_n);
        glyphO = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_o);
        glyphP = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_p);
        glyphQ = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_q);
        glyphR = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_r);
        glyphS = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_s);
        glyphT = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_t);
        glyphU = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_u);
        glyphV = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_v);
        glyphW = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_w);
        glyphX = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_x);
        glyphY = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_y);
        glyphZ = BitmapFactory.decodeResource(service.getResources(),
                R.drawable.font_1_z);
    }


    /**
     * Scales uniformly by the larger of the two canvas-to-bitmap ratios, so the result covers the
     * whole canvas and overflows on at most one axis. For a 1080x1920 canvas and a 1000x1000
     * bitmap the ratios are 1.08 and 1.92, so the copy is 1920x1920; drawn at 0,0, its right 840
     * pixels fall off the canvas. A 720x1280 bitmap gets 1.5 on both axes and fits exactly.
     */
    private Bitmap scaleToFill(Canvas canvas, Bitmap bitmap) {
        // Both divisions are done in float; in int, 1080 / 1000 would give 1 and the ratio would
        // be lost.
        float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(),
                (float) canvas.getHeight() / bitmap.getHeight());
        // Filtering is on for smoother scaling, and the new sizes are truncated toward zero by the
        // int casts.
        return Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);
    }

    /**
     * Renders one frame. It draws the background from service.frames at frameIndex, scaled to
     * fill, then the symbol and text on top, then advances the counters held on service. Any
     * exception ends the drawing silently, for example a null canvas from lockCanvas or a glyph
     * left null by onSurfaceDestroyed; a locked canvas is still posted and the next frame is still
     * queued, four seconds on.
     */
    final void drawFrame() {
        final SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();

            // Clears the whole canvas to opaque black before the background is drawn over it.
            canvas.drawRGB(0, 0, 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Asks the decoder for a bitmap whose pixels the system may reclaim under memory
            // pressure; this is one of the deprecated options the class-level suppression covers.
            options.inPurgeable = true;

            // Decodes the frame resource at frameIndex afresh on every call; frameIndex must lie
            // in 0 to frames.length - 1, which the wrap below keeps once it starts there.
            currentBitmap = BitmapFactory.decodeResource(service.getResources(), service.frames[service.frameIndex], options);

            // The copy is sized to the canvas just locked, so a size change shows up on the next
            // frame without any work in onSurfaceChanged.
            Bitmap frameBitmp = scaleToFill(canvas, currentBitmap);


            canvas.drawBitmap(frameBitmp, 0, 0, null);

            // tick rises by one per frame and returns to 0 when it reaches speed * 15; with speed
            // 2 it runs 1, 2 up to 29, then 0. The test is equality, so a value already past the
            // limit is not reset.
            service.tick++;
            if (service.tick == service.speed * 15) service.tick = 0;

            // Marks the service state as changed on every frame that gets this far.
            service.dirty = true;
            // frameIndex advances after the current frame is drawn and wraps to 0 at the list
            // length, adding one to cycles per wrap. With three frames the order is 0, 1, 2, 0,
            // and cycles grows by one at the last step.
            service.frameIndex++;

            if (service.frameIndex == service.frames.length) {
                service.frameIndex = 0;
                service.cycles++;
                service.dirty = true;
            }

            // Frees the canvas-sized copy right after drawing it; the canvas keeps the pixels
            // already drawn, so drawText can follow.
            frameBitmp.recycle();
            // Text is drawn after the background so it stays on top of it.
            drawText(canvas);
        } catch (Exception e) {
            /* do nothing*/
        } finally {
            // Only a canvas that was actually locked is posted back; posting one that was never
            // locked would throw from inside the finally block.
            if (canvas != null) holder.unlockCanvasAndPost(canvas);
            handler.sendEmptyMessageDelayed(0, 4000L);
        }
    }

    /**
     * Draws the symbol and then the text onto the given canvas, inside a save and restore pair so
     * the tilt applied here does not carry over to later drawing. The text's start x comes from
     * its length (1 to 8) and textSize, and the top of the text row sits about 73 percent of the
     * way down the canvas.
     */
    void drawText(Canvas canvas) {
        // Saves the matrix so the rotate below is undone by restore at the end.
        canvas.save();
        Point p = new Point();
        p.x = canvas.getWidth();
        p.y = canvas.getHeight();
        // Default start x, kept for lengths over 8, for an empty text and for a size outside 0 to
        // 2: 1080 / 14.9 gives about 72.5 on a 1080-pixel canvas.
        float pos = p.x / 14.9f;
        // Top of the text row: 3 * 1920 / 4.1 gives about 1404.9 on a 1920-pixel canvas. The
        // product is an int, and the division is done in float.
        float posY = (p.y * 3) / 4.1f;

        // The symbol is centred horizontally with its top edge at half the canvas height, using
        // integer division. On a 1080 px canvas, a 225 px symbol starts at 540 - 112 = 428.
        // loveSymbol must have been set by setLoveSymbols; a null here throws, and drawFrame's
        // catch ends the frame with only the background drawn.
        canvas.drawBitmap(loveSymbol, (p.x / 2) - (loveSymbol.getWidth() / 2), p.y / 2, null);
        canvas.drawARGB(0, 0, 0, 0);
        // the text's starting x depends on its length and on the chosen size
        for(int i=0; i < LeafFallingService.text.length(); i++){
            // Each pass repeats the same assignment, so the loop gives the same result as a single
            // check; for an empty text it runs zero times and pos keeps its default. Shorter texts
            // start further right: with size 0 on a 1080-pixel canvas, length 1 gives 540 and
            // length 8 gives 1080 / 13 = 83.
            if(LeafFallingService.text.length() == 1 && textSize == 0){
                // p.x / 2 is integer division before widening to float, so 1081 / 2 gives 540, not
                // 540.5.
                pos = p.x / 2;
            }
            else if(LeafFallingService.text.length() == 2 && textSize == 0){
                // The f suffix makes this a float division: 1080 / 2.5f = 432.
                pos = p.x / 2.5f;
            }
            else if(LeafFallingService.text.length() == 3 && textSize == 0){
                pos = p.x / 3;
            }
            else if(LeafFallingService.text.length() == 4 && textSize == 0){
                pos = p.x / 4;
            }
            else if(LeafFallingService.text.length() == 5 && textSize == 0){
                pos = p.x / 5;
            }
            else if(LeafFallingService.text.length() == 6 && textSize == 0){
                pos = p.x / 7;
            }
            else if(LeafFallingService.text.length() == 7 && textSize == 0){
                pos = p.x / 10;
            }
            else if(LeafFallingService.text.length() == 8 && textSize == 0){
                pos = p.x / 13;
            }
        }
        for(int i=0; i < LeafFallingService.text.length(); i++){
            // The size 1 table matches size 0 up to length 4 and then starts texts further right;
            // for example, length 6 starts at 1080 / 5 = 216 instead of 1080 / 7 = 154.
            if(LeafFallingService.text.length() == 1 && textSize == 1){
                pos = p.x / 2;
            }
            else if(LeafFallingService.text.length() == 2 && textSize == 1){
                pos = p.x / 2.5f;
            }
            else if(LeafFallingService.text.length() == 3 && textSize == 1){
                pos = p.x / 3;
            }
            else if(LeafFallingService.text.length() == 4 && textSize == 1){
                pos = p.x / 4;
            }
            else if(LeafFallingService.text.length() == 5 && textSize == 1){
                pos = p.x / 4;
            }
            else if(LeafFallingService.text.length() == 6 && textSize == 1){
                pos = p.x / 5;
            }
            else if(LeafFallingService.text.length() == 7 && textSize == 1){
                pos = p.x / 7;
            }
            else if(LeafFallingService.text.length() == 8 && textSize == 1){
                pos = p.x / 7.5f;
            }

        }
        for(int i=0; i < LeafFallingService.text.length(); i++){
            // The size 2 table moves longer texts further right again, so length 8 gives 1080 / 6
            // = 180. Only one of the three loops can assign, since each one tests a different
            // textSize.
            if(LeafFallingService.text.length() == 1 && textSize == 2){
                pos = p.x / 2;
            }
            else if(LeafFallingService.text.length() == 2 && textSize == 2){
                pos = p.x / 2.5f;
            }
            else if(LeafFallingService.text.length() == 3 && textSize == 2){
                pos = p.x / 3;
            }
            else if(LeafFallingService.text.length() == 4 && textSize == 2){
                pos = p.x / 3;
            }
            else if(LeafFallingService.text.length() == 5 && textSize == 2){
                pos = p.x / 3.5f;
            }
            else if(LeafFallingService.text.length() == 6 && textSize == 2){
                pos = p.x / 4;
            }
            else if(LeafFallingService.text.length() == 7 && textSize == 2){
                pos = p.x / 5;
            }
            else if(LeafFallingService.text.length() == 8 && textSize == 2){
                pos = p.x / 6;
            }
        }
        // Rotates everything drawn after this by 5 degrees counterclockwise about the text's
        // starting corner, so the first letter stays in place and later letters rise.
        canvas.rotate(-5, pos, posY);

        for (int i = 0; i < LeafFallingService.text.length(); i++) {        //Draw text....
            // Each character's slot is i times glyphA's width, whatever letter fills it; with pos
            // 216 and a 100-pixel glyphA, the third character (i = 2) starts at 416. Matching
            // ignores case, and a non-letter draws nothing but still takes up its slot. A null
            // glyph throws here and ends the frame.
            if(LeafFallingService.text.charAt(i) == 'a' || LeafFallingService.text.charAt(i) == 'A')
                canvas.drawBitmap(glyphA, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'b' || LeafFallingService.text.charAt(i) == 'B')
                canvas.drawBitmap(glyphB, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'c' || LeafFallingService.text.charAt(i) == 'C')
                canvas.drawBitmap(glyphC, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'd' || LeafFallingService.text.charAt(i) == 'D')
                canvas.drawBitmap(glyphD, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'e' || LeafFallingService.text.charAt(i) == 'E')
                canvas.drawBitmap(glyphE, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'f' || LeafFallingService.text.charAt(i) == 'F')
                canvas.drawBitmap(glyphF, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'g' || LeafFallingService.text.charAt(i) == 'G')
                canvas.drawBitmap(glyphG, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'h' || LeafFallingService.text.charAt(i) == 'H')
                canvas.drawBitmap(glyphH, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'i' || LeafFallingService.text.charAt(i) == 'I')
                canvas.drawBitmap(glyphI, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'j' || LeafFallingService.text.charAt(i) == 'J')
                canvas.drawBitmap(glyphJ, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'k' || LeafFallingService.text.charAt(i) == 'K')
                canvas.drawBitmap(glyphK, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'l' || LeafFallingService.text.charAt(i) == 'L')
                canvas.drawBitmap(glyphL, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'm' || LeafFallingService.text.charAt(i) == 'M')
                canvas.drawBitmap(glyphM, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'n' || LeafFallingService.text.charAt(i) == 'N')
                canvas.drawBitmap(glyphN, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'o' || LeafFallingService.text.charAt(i) == 'O')
                canvas.drawBitmap(glyphO, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'p' || LeafFallingService.text.charAt(i) == 'P')
                canvas.drawBitmap(glyphP, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'q' || LeafFallingService.text.charAt(i) == 'Q')
                canvas.drawBitmap(glyphQ, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'r' || LeafFallingService.text.charAt(i) == 'R')
                canvas.drawBitmap(glyphR, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 's' || LeafFallingService.text.charAt(i) == 'S')
                canvas.drawBitmap(glyphS, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 't' || LeafFallingService.text.charAt(i) == 'T')
                canvas.drawBitmap(glyphT, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'u' || LeafFallingService.text.charAt(i) == 'U')
                canvas.drawBitmap(glyphU, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'v' || LeafFallingService.text.charAt(i) == 'V')
                canvas.drawBitmap(glyphV, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'w' || LeafFallingService.text.charAt(i) == 'W')
                canvas.drawBitmap(glyphW, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'x' || LeafFallingService.text.charAt(i) == 'X')
                canvas.drawBitmap(glyphX, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'y' || LeafFallingService.text.charAt(i) == 'Y')
                canvas.drawBitmap(glyphY, pos + i * glyphA.getWidth(), posY, null);
            else
            if(LeafFallingService.text.charAt(i) == 'z' || LeafFallingService.text.charAt(i) == 'Z')
                canvas.drawBitmap(glyphZ, pos + i * glyphA.getWidth(), posY, null);
        }
        // Undoes the rotation so the canvas matrix is back to what it was on entry.
        canvas.restore();
    }

    /**
     * Decodes the symbol chosen by key "0" to "4" and keeps a copy 75 pixels narrower and 75
     * pixels shorter. Any other key leaves bitmap null, so the scaling call throws a
     * NullPointerException and loveSymbol keeps its previous value. A source 75 pixels or smaller
     * on either side gives a size of zero or less, which createScaledBitmap rejects.
     */
    public void setLoveSymbols(String key)
    {
        Bitmap bitmap = null;
        // Compared with equals, so key must not be null; "0" to "4" select the resources
        // love_symbol_1 to love_symbol_5.
        if (key.equals("0")) {
            bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.love_symbol_1);
        } else if (key.equals("1")) {
            bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.love_symbol_2);
        } else if (key.equals("2")) {
            bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.love_symbol_3);
        } else if (key.equals("3")) {
            bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.love_symbol_4);
        } else if (key.equals("4")) {
            bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.love_symbol_5);
        }
        // The shrink is a fixed number of pixels, not a ratio, so a 300x300 source becomes 225x225
        // and a 100x100 one becomes 25x25.
        this.loveSymbol = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() - 75, bitmap.getHeight() - 75, true);
    }

    /**
     * Loads the 26 letter bitmaps of font "0" to "4" into locals, then trims each one's width by
     * an amount set by textSize and stores the results in the glyph fields. Heights are kept, so
     * letters get narrower but not shorter. Because textSize is read here, a size change alters
     * glyph widths only at the next call. A key outside "0" to "4" leaves the locals null and the
     * first scaling call throws, and a textSize outside 0 to 2 leaves the fields as they were.
     */
    public void setTextFont(String key) {
        // Locals rather than fields, so all decoding for the new font finishes before any field is
        // replaced.
        Bitmap glyphAa = null;
        Bitmap glyphBb = null;
        Bitmap glyphCc = null;
        Bitmap glyphDd = null;
        Bitmap glyphEe = null;
        Bitmap glyphFf = null;
        Bitmap glyphGg = null;
        Bitmap glyphHh = null;
        Bitmap glyphIi = null;
        Bitmap glyphJj = null;
        Bitmap glyphKk = null;
        Bitmap glyphLl = null;
        Bitmap glyphMm = null;
        Bitmap glyphNn = null;
        Bitmap glyphOo = null;
        Bitmap glyphPp = null;
        Bitmap glyphQq = null;
        Bitmap glyphRr = null;
        Bitmap glyphSs = null;
        Bitmap glyphTt = null;
        Bitmap glyphUu = null;
        Bitmap glyphVv = null;
        Bitmap glyphWw = null;
        Bitmap glyphXx = null;
        Bitmap glyphYy = null;
        Bitmap glyphZz = null;
        // Font "0" is the same set the constructor loads.
        if (key.equals("0")) {
             glyphAa = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_a);
             glyphBb = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_b);
             glyphCc = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_c);
             glyphDd = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_d);
            glyphEe = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_e);
            glyphFf = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_f);
             glyphGg = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_g);
             glyphHh = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_h);
             glyphIi = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_i);
             glyphJj = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_j);
             glyphKk = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_k);
             glyphLl = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_l);
             glyphMm = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_m);
             glyphNn = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_n);
            glyphOo = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_o);
             glyphPp = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_p);
            glyphQq = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_q);
             glyphRr = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_r);
             glyphSs = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_s);
            glyphTt = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_t);
             glyphUu = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_u);
             glyphVv = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_v);
            glyphWw = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_w);
            glyphXx = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_x);
            glyphYy = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_y);
            glyphZz = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_1_z);
        }
        else
        if (key.equals("1")) {
            // Fonts "1" to "4" use the same letters and differ only in the resource prefix,
            // font_2_ to font_5_.
            glyphAa = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_a);
            glyphBb = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_b);
            glyphCc = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_c);
            glyphDd = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_d);
            glyphEe = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_e);
            glyphFf = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_f);
            glyphGg = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_g);
            glyphHh = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_h);
            glyphIi = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_i);
             glyphJj = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_j);
             glyphKk = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_k);
             glyphLl = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_l);
             glyphMm = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_m);
             glyphNn = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_n);
             glyphOo = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_o);
             glyphPp = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_p);
             glyphQq = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_q);
             glyphRr = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_r);
             glyphSs = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_s);
             glyphTt = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_t);
             glyphUu = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_u);
             glyphVv = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_v);
             glyphWw = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_w);
             glyphXx = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_x);
             glyphYy = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_y);
             glyphZz = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_2_z);
        }
        else
        if (key.equals("2")) {
            glyphAa = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_a);
            glyphBb = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_b);
            glyphCc = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_c);
            glyphDd = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_d);
            glyphEe = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_e);
            glyphFf = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_f);
            glyphGg = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_g);
            glyphHh = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_h);
            glyphIi = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_i);
            glyphJj = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_j);
            glyphKk = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_k);
            glyphLl = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_l);
            glyphMm = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_m);
            glyphNn = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_n);
            glyphOo = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_o);
            glyphPp = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_p);
            glyphQq = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_q);
            glyphRr = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_r);
            glyphSs = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_s);
            glyphTt = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_t);
            glyphUu = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_u);
            glyphVv = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_v);
            glyphWw = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_w);
            glyphXx = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_x);
            glyphYy = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_y);
            glyphZz = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_3_z);
        }
        else
        if (key.equals("3")) {
            glyphAa = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_a);
            glyphBb = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_b);
            glyphCc = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_c);
            glyphDd = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_d);
            glyphEe = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_e);
            glyphFf = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_f);
            glyphGg = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_g);
            glyphHh = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_h);
            glyphIi = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_i);
            glyphJj = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_j);
            glyphKk = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_k);
            glyphLl = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_l);
            glyphMm = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_m);
            glyphNn = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_n);
            glyphOo = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_o);
            glyphPp = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_p);
            glyphQq = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_q);
            glyphRr = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_r);
            glyphSs = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_s);
            glyphTt = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_t);
            glyphUu = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_u);
            glyphVv = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_v);
            glyphWw = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_w);
            glyphXx = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_x);
            glyphYy = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_y);
            glyphZz = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_4_z);
        }
        else
        if (key.equals("4")) {
            glyphAa = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_a);
            glyphBb = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_b);
            glyphCc = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_c);
            glyphDd = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_d);
            glyphEe = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_e);
            glyphFf = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_f);
            glyphGg = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_g);
            glyphHh = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_h);
            glyphIi = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_i);
            glyphJj = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_j);
            glyphKk = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_k);
            glyphLl = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_l);
            glyphMm = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_m);
            glyphNn = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_n);
            glyphOo = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_o);
            glyphPp = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_p);
            glyphQq = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_q);
            glyphRr = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_r);
            glyphSs = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_s);
            glyphTt = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_t);
            glyphUu = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_u);
            glyphVv = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_v);
            glyphWw = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_w);
            glyphXx = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_x);
            glyphYy = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_y);
            glyphZz = BitmapFactory.decodeResource(service.getResources(),
                    R.drawable.font_5_z);
        }
        // Size 0 trims 20 pixels from every letter, so a 120-pixel-wide glyph becomes 100.
        if (textSize == 0) {
            this.glyphA = Bitmap.createScaledBitmap(glyphAa, glyphAa.getWidth() - 20, glyphAa.getHeight(), true);
            this.glyphB = Bitmap.createScaledBitmap(glyphBb, glyphBb.getWidth() - 20, glyphBb.getHeight(), true);
            this.glyphC = Bitmap.createScaledBitmap(glyphCc, glyphCc.getWidth() - 20, glyphCc.getHeight(), true);
            this.glyphD = Bitmap.createScaledBitmap(glyphDd, glyphDd.getWidth() - 20, glyphDd.getHeight(), true);
            this.glyphE = Bitmap.createScaledBitmap(glyphEe, glyphEe.getWidth() - 20, glyphEe.getHeight(), true);
            this.glyphF = Bitmap.createScaledBitmap(glyphFf, glyphFf.getWidth() - 20, glyphFf.getHeight(), true);
            this.glyphG = Bitmap.createScaledBitmap(glyphGg, glyphGg.getWidth() - 20, glyphGg.getHeight(), true);
            this.glyphH = Bitmap.createScaledBitmap(glyphHh, glyphHh.getWidth() - 20, glyphHh.getHeight(), true);
            this.glyphI = Bitmap.createScaledBitmap(glyphIi, glyphIi.getWidth() - 20, glyphIi.getHeight(), true);
            this.glyphJ = Bitmap.createScaledBitmap(glyphJj, glyphJj.getWidth() - 20, glyphJj.getHeight(), true);
            this.glyphK = Bitmap.createScaledBitmap(glyphKk, glyphKk.getWidth() - 20, glyphKk.getHeight(), true);
            this.glyphL = Bitmap.createScaledBitmap(glyphLl, glyphLl.getWidth() - 20, glyphLl.getHeight(), true);
            this.glyphM = Bitmap.createScaledBitmap(glyphMm, glyphMm.getWidth() - 20, glyphMm.getHeight(), true);
            this.glyphN = Bitmap.createScaledBitmap(glyphNn, glyphNn.getWidth() - 20, glyphNn.getHeight(), true);
            this.glyphO = Bitmap.createScaledBitmap(glyphOo, glyphOo.getWidth() - 20, glyphOo.getHeight(), true);
            this.glyphP = Bitmap.createScaledBitmap(glyphPp, glyphPp.getWidth() - 20, glyphPp.getHeight(), true);
            this.glyphQ = Bitmap.createScaledBitmap(glyphQq, glyphQq.getWidth() - 20, glyphQq.getHeight(), true);
            this.glyphR = Bitmap.createScaledBitmap(glyphRr, glyphRr.getWidth() - 20, glyphRr.getHeight(), true);
            this.glyphS = Bitmap.createScaledBitmap(glyphSs, glyphSs.getWidth() - 20, glyphSs.getHeight(), true);
            this.glyphT = Bitmap.createScaledBitmap(glyphTt, glyphTt.getWidth() - 20, glyphTt.getHeight(), true);
            this.glyphU = Bitmap.createScaledBitmap(glyphUu, glyphUu.getWidth() - 20, glyphUu.getHeight(), true);
            this.glyphV = Bitmap.createScaledBitmap(glyphVv, glyphVv.getWidth() - 20, glyphVv.getHeight(), true);
            this.glyphW = Bitmap.createScaledBitmap(glyphWw, glyphWw.getWidth() - 20, glyphWw.getHeight(), true);
            this.glyphX = Bitmap.createScaledBitmap(glyphXx, glyphXx.getWidth() - 20, glyphXx.getHeight(), true);
            this.glyphY = Bitmap.createScaledBitmap(glyphYy, glyphYy.getWidth() - 20, glyphYy.getHeight(), true);
            this.glyphZ = Bitmap.createScaledBitmap(glyphZz, glyphZz.getWidth() - 20, glyphZz.getHeight(), true);
        }
        else
        if (textSize == 1) {
            // Size 1 trims 30 pixels, but only 25 from E and H.
            this.glyphA = Bitmap.createScaledBitmap(glyphAa, glyphAa.getWidth() - 30, glyphAa.getHeight(), true);
            this.glyphB = Bitmap.createScaledBitmap(glyphBb, glyphBb.getWidth() - 30, glyphBb.getHeight(), true);
            this.glyphC = Bitmap.createScaledBitmap(glyphCc, glyphCc.getWidth() - 30, glyphCc.getHeight(), true);
            this.glyphD = Bitmap.createScaledBitmap(glyphDd, glyphDd.getWidth() - 30, glyphDd.getHeight(), true);
            // One of the two letters trimmed by 25 instead of 30 at this size.
            this.glyphE = Bitmap.createScaledBitmap(glyphEe, glyphEe.getWidth() - 25, glyphEe.getHeight(), true);
            this.glyphF = Bitmap.createScaledBitmap(glyphFf, glyphFf.getWidth() - 30, glyphFf.getHeight(), true);
            this.glyphG = Bitmap.createScaledBitmap(glyphGg, glyphGg.getWidth() - 30, glyphGg.getHeight(), true);
            this.glyphH = Bitmap.createScaledBitmap(glyphHh, glyphHh.getWidth() - 25, glyphHh.getHeight(), true);
            this.glyphI = Bitmap.createScaledBitmap(glyphIi, glyphIi.getWidth() - 30, glyphIi.getHeight(), true);
            this.glyphJ = Bitmap.createScaledBitmap(glyphJj, glyphJj.getWidth() - 30, glyphJj.getHeight(), true);
            this.glyphK = Bitmap.createScaledBitmap(glyphKk, glyphKk.getWidth() - 30, glyphKk.getHeight(), true);
            this.glyphL = Bitmap.createScaledBitmap(glyphLl, glyphLl.getWidth() - 30, glyphLl.getHeight(), true);
            this.glyphM = Bitmap.createScaledBitmap(glyphMm, glyphMm.getWidth() - 30, glyphMm.getHeight(), true);
            this.glyphN = Bitmap.createScaledBitmap(glyphNn, glyphNn.getWidth() - 30, glyphNn.getHeight(), true);
            this.glyphO = Bitmap.createScaledBitmap(glyphOo, glyphOo.getWidth() - 30, glyphOo.getHeight(), true);
            this.glyphP = Bitmap.createScaledBitmap(glyphPp, glyphPp.getWidth() - 30, glyphPp.getHeight(), true);
            this.glyphQ = Bitmap.createScaledBitmap(glyphQq, glyphQq.getWidth() - 30, glyphQq.getHeight(), true);
            this.glyphR = Bitmap.createScaledBitmap(glyphRr, glyphRr.getWidth() - 30, glyphRr.getHeight(), true);
            this.glyphS = Bitmap.createScaledBitmap(glyphSs, glyphSs.getWidth() - 30, glyphSs.getHeight(), true);
            this.glyphT = Bitmap.createScaledBitmap(glyphTt, glyphTt.getWidth() - 30, glyphTt.getHeight(), true);
            this.glyphU = Bitmap.createScaledBitmap(glyphUu, glyphUu.getWidth() - 30, glyphUu.getHeight(), true);
            this.glyphV = Bitmap.createScaledBitmap(glyphVv, glyphVv.getWidth() - 30, glyphVv.getHeight(), true);
            this.glyphW = Bitmap.createScaledBitmap(glyphWw, glyphWw.getWidth() - 30, glyphWw.getHeight(), true);
            this.glyphX = Bitmap.createScaledBitmap(glyphXx, glyphXx.getWidth() - 30, glyphXx.getHeight(), true);
            this.glyphY = Bitmap.createScaledBitmap(glyphYy, glyphYy.getWidth() - 30, glyphYy.getHeight(), true);
            this.glyphZ = Bitmap.createScaledBitmap(glyphZz, glyphZz.getWidth() - 30, glyphZz.getHeight(), true);
        }
        else
        if (textSize == 2) {
            // Size 2 trims 40 pixels, again only 25 from E and H, so those two stay relatively
            // wider than the rest. A glyph 40 pixels wide or narrower gives a width of zero or
            // less here, which createScaledBitmap rejects.
            this.glyphA = Bitmap.createScaledBitmap(glyphAa, glyphAa.getWidth() - 40, glyphAa.getHeight(), true);
            this.glyphB = Bitmap.createScaledBitmap(glyphBb, glyphBb.getWidth() - 40, glyphBb.getHeight(), true);
            this.glyphC = Bitmap.createScaledBitmap(glyphCc, glyphCc.getWidth() - 40, glyphCc.getHeight(), true);
            this.glyphD = Bitmap.createScaledBitmap(glyphDd, glyphDd.getWidth() - 40, glyphDd.getHeight(), true);
            this.glyphE = Bitmap.createScaledBitmap(glyphEe, glyphEe.getWidth() - 25, glyphEe.getHeight(), true);
            this.glyphF = Bitmap.createScaledBitmap(glyphFf, glyphFf.getWidth() - 40, glyphFf.getHeight(), true);
            this.glyphG = Bitmap.createScaledBitmap(glyphGg, glyphGg.getWidth() - 40, glyphGg.getHeight(), true);
            this.glyphH = Bitmap.createScaledBitmap(glyphHh, glyphHh.getWidth() - 25, glyphHh.getHeight(), true);
            this.glyphI = Bitmap.createScaledBitmap(glyphIi, glyphIi.getWidth() - 40, glyphIi.getHeight(), true);
            this.glyphJ = Bitmap.createScaledBitmap(glyphJj, glyphJj.getWidth() - 40, glyphJj.getHeight(), true);
            this.glyphK = Bitmap.createScaledBitmap(glyphKk, glyphKk.getWidth() - 40, glyphKk.getHeight(), true);
            this.glyphL = Bitmap.createScaledBitmap(glyphLl, glyphLl.getWidth() - 40, glyphLl.getHeight(), true);
            this.glyphM = Bitmap.createScaledBitmap(glyphMm, glyphMm.getWidth() - 40, glyphMm.getHeight(), true);
            this.glyphN = Bitmap.createScaledBitmap(glyphNn, glyphNn.getWidth() - 40, glyphNn.getHeight(), true);
            this.glyphO = Bitmap.createScaledBitmap(glyphOo, glyphOo.getWidth() - 40, glyphOo.getHeight(), true);
            this.glyphP = Bitmap.createScaledBitmap(glyphPp, glyphPp.getWidth() - 40, glyphPp.getHeight(), true);
            this.glyphQ = Bitmap.createScaledBitmap(glyphQq, glyphQq.getWidth() - 40, glyphQq.getHeight(), true);
            this.glyphR = Bitmap.createScaledBitmap(glyphRr, glyphRr.getWidth() - 40, glyphRr.getHeight(), true);
            this.glyphS = Bitmap.createScaledBitmap(glyphSs, glyphSs.getWidth() - 40, glyphSs.getHeight(), true);
            this.glyphT = Bitmap.createScaledBitmap(glyphTt, glyphTt.getWidth() - 40, glyphTt.getHeight(), true);
            this.glyphU = Bitmap.createScaledBitmap(glyphUu, glyphUu.getWidth() - 40, glyphUu.getHeight(), true);
            this.glyphV = Bitmap.createScaledBitmap(glyphVv, glyphVv.getWidth() - 40, glyphVv.getHeight(), true);
            this.glyphW = Bitmap.createScaledBitmap(glyphWw, glyphWw.getWidth() - 40, glyphWw.getHeight(), true);
            this.glyphX = Bitmap.createScaledBitmap(glyphXx, glyphXx.getWidth() - 40, glyphXx.getHeight(), true);
            this.glyphY = Bitmap.createScaledBitmap(glyphYy, glyphYy.getWidth() - 40, glyphYy.getHeight(), true);
            this.glyphZ = Bitmap.createScaledBitmap(glyphZz, glyphZz.getWidth() - 40, glyphZz.getHeight(), true);
        }
        // Asks the runtime to collect garbage now that the replaced bitmaps and the unscaled
        // locals are unreachable; it is only a request.
        System.gc();
    }
  
    /**
     * Maps "0" to 0 and "1" to 1; every other string becomes 2. It only stores the value: glyph
     * widths follow at the next setTextFont, and start positions at the next drawText.
     */
    public void setTextSize(String key) {
        if (key.equals("0")) {
            textSize = 0;
        }
        else
        if(key.equals("1")){
            textSize = 1;
        }
        else{
            textSize = 2;
        }
    }
    
    
    /**
     * Registers for preference changes before loading anything, then applies the saved font, size,
     * symbol and text, with defaults "0", "0", "0" and "YOURTEXT". setTextFont runs while textSize
     * still holds its previous value (0 on a new engine), so the first font is trimmed for that
     * size until the next reload. Touch events are switched on last.
     */
    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);

        // The ad held by LunchSettings is shown only when isFirstRun and pendingCount agree: not a
        // first run with a pending count of 0, or a first run with a count above 0. The two other
        // combinations skip it.
        if ((!LunchSettings.isFirstRun
                && LunchSettings.pendingCount == 0)
                || (LunchSettings.isFirstRun
                && LunchSettings.pendingCount > 0)) {

            // Show is reached only when an ad exists and has finished loading.
            if (LunchSettings.interstitialAd != null && LunchSettings.interstitialAd.isLoaded())
                LunchSettings.interstitialAd.show();
        }

        // The one-argument constructor takes only the listener, and every gesture callback on this
        // engine does nothing.
        gestureDetector = new GestureDetector(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(service);
        // Registered before the values are read, so a change made while loading still reaches
        // onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
        setTextFont(prefs.getString("text_font", "0"));


        setTextSize(prefs.getString("text_size", "0"));
        setLoveSymbols(prefs.getString("love_symbols", "0"));
        LeafFallingService.text = prefs.getString("name", "YOURTEXT");
        // Wallpaper engines receive no touch events until this is enabled, so without it
        // onTouchEvent would never run.
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(0);
        // Unregisters from the default preferences object, the same source onCreate registered
        // with, before the base class tears the engine down.
        PreferenceManager.getDefaultSharedPreferences(service).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Gesture callbacks: each returns false and changes no state, so touches have no visible
     * effect.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Only forwards to the base class; the background is always drawn at 0,0, so scrolling between
     * home screens does not move it.
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Re-applies only the changed setting, and the change shows on the next frame. A text_size
     * change updates textSize alone; glyph widths stay as they were until setTextFont runs again,
     * for instance on the next return to visibility. Keys other than these four are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.equals("love_symbols"))
            setLoveSymbols(sharedPreferences.getString("love_symbols", "0"));
        else
        if(key.equals("name"))
            LeafFallingService.text = sharedPreferences.getString("name", "YOURTEXT");
        else
        if(key.equals("text_font"))
            setTextFont(sharedPreferences.getString("text_font", "0"));
        else
        if(key.equals("text_size"))
            setTextSize(sharedPreferences.getString("text_size", "0"));
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Only forwards; drawFrame reads the size of every canvas it locks, so a new size is picked up
     * without work here.
     */
    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
    }

    /**
     * Locks the new surface once to read its size, reloads text size and symbol, and starts frames
     * with an immediate what-0 message. The font is not reloaded here. If anything throws,
     * including a null canvas from lockCanvas, the catch swallows it and no message is sent.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);

        try {
            Canvas canvas = surfaceHolder.lockCanvas();
            screenHeight = canvas.getHeight();
            screenWidth = canvas.getWidth();
            setTextSize(prefs.getString("text_size", "0"));
            setLoveSymbols(prefs.getString("love_symbols", "0") );

            // The canvas is posted back unchanged before drawing starts, so the first frame locks
            // it afresh.
            surfaceHolder.unlockCanvasAndPost(canvas);
            // Sent with no delay, so the first frame comes at once; later messages come from
            // drawFrame.
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
        /* do nothing*/
        }
    }

    /**
     * Recycles the symbol and all 26 glyphs and nulls each field, so a later draw fails on a null
     * field rather than on a recycled bitmap, then removes the queued what-0 messages. The null
     * checks make a second call do nothing to the bitmaps.
     */
    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (loveSymbol != null) {
            loveSymbol.recycle();
            loveSymbol = null;
        }
        if (glyphA != null) {
            glyphA.recycle();
            glyphA = null;
        }
        if (glyphB != null) {
            glyphB.recycle();
            glyphB = null;
        }
        if (glyphC != null) {
            glyphC.recycle();
            glyphC = null;
        }
        if (glyphD != null) {
            glyphD.recycle();
            glyphD = null;
        }
        if (glyphE != null) {
            glyphE.recycle();
            glyphE = null;
        }
        if (glyphF != null) {
            glyphF.recycle();
            glyphF = null;
        }
        if (glyphG != null) {
            glyphG.recycle();
            glyphG = null;
        }
        if (glyphH != null) {
            glyphH.recycle();
            glyphH = null;
        }
        if (glyphI != null) {
            glyphI.recycle();
            glyphI = null;
        }
        if (glyphJ != null) {
            glyphJ.recycle();
            glyphJ = null;
        }
        if (glyphK != null) {
            glyphK.recycle();
            glyphK = null;
        }
        if (glyphL != null) {
            glyphL.recycle();
            glyphL = null;
        }
        if (glyphM != null) {
            glyphM.recycle();
            glyphM = null;
        }
        if (glyphN != null) {
            glyphN.recycle();
            glyphN = null;
        }
        if (glyphO != null) {
            glyphO.recycle();
            glyphO = null;
        }
        if (glyphP != null) {
            glyphP.recycle();
            glyphP = null;
        }
        if (glyphQ != null) {
            glyphQ.recycle();
            glyphQ = null;
        }
        if (glyphR != null) {
            glyphR.recycle();
            glyphR = null;
        }
        if (glyphS != null) {
            glyphS.recycle();
            glyphS = null;
        }
        if (glyphT != null) {
            glyphT.recycle();
            glyphT = null;
         }
        if (glyphU != null) {
            glyphU.recycle();
            glyphU = null;
        }
        if (glyphV != null) {
            glyphV.recycle();
            glyphV = null;
        }
        if (glyphW != null) {
            glyphW.recycle();
            glyphW = null;
        }
        if (glyphX != null) {
            glyphX.recycle();
            glyphX = null;
        }
        if (glyphY != null) {
            glyphY.recycle();
            glyphY = null;
        }
        if (glyphZ != null) {
            glyphZ.recycle();
            glyphZ = null;
        }
        // Queued frames are removed only after the bitmaps are freed, and the base call comes
        // last.
        handler.removeMessages(0);
        super.onSurfaceDestroyed(surfaceHolder);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // The base engine handles the event first, then the gesture detector sees the same event.
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
    }

    /**
     * On becoming visible, a message is queued in place of any pending one, so one chain of frames
     * runs, and the font, size and symbol are reloaded from preferences, restoring bitmaps that
     * onSurfaceDestroyed may have recycled. On hiding, queued messages are removed.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.visible = visible;

        if (this.visible) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
            // setTextFont reads textSize before setTextSize below updates it, so the glyph widths
            // follow the size stored before this reload.
            setTextFont(prefs.getString("text_font", "0" ) );

            setTextSize(prefs.getString("text_size", "0"));
            setLoveSymbols(prefs.getString("love_symbols", "0" ) );
        } else {
            // Requests a collection while hidden; bitmaps are not freed here, only when the
            // surface is destroyed.
            System.gc();
            handler.removeMessages(0);
        }
    }
}
