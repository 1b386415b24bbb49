// Stand-in for android-gif-drawable's GifDrawable, whose native decoder cannot load on the JVM here:
// shows the GIF's first frame and keeps the running state that start and stop set.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("cannot decode resource " + id);
        }
        return bitmap;
    }

    @Override
    public void start() {
        // Only sets the flag that isRunning reports, and the frame shown never changes, unlike the
        // library, whose start plays the animation.
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Only the first frame is shown, so there is no loop to count. */
    public void setLoopCount(int loopCount) {
    }

    /** Only the first frame is shown, so every position shows it. */
    public void seekTo(int position) {
    }

    public void recycle() {
        running = false;
        getBitmap().recycle();
    }
}
