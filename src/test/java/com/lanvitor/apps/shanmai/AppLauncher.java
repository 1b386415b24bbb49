/*
 * Walks the app's start-up chain under Robolectric. It resolves the launcher intent, fully sets up
 * each activity, prints its view tree and saves a PNG of its decor view. It then follows whatever
 * intent that activity started, for at most five screens.
 */
package com.lanvitor.apps.shanmai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric: the manifest's LAUNCHER activity, then each activity it starts
 * in turn (Splash, then Main). Prints each one's view tree and writes target/launch-N-Name.png.
 * Run: mvn -q test-compile exec:exec   (not matched by Surefire's *Test pattern)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves this package's LAUNCHER activity from the manifest; null means the manifest
        // declares none.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no LAUNCHER activity in manifest");
        }
        // The chain ends when an activity starts nothing; the cap of five also stops activities
        // that keep starting one another.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Passing the intent hands its extras to the activity, and setup runs it through
            // resume so its views are laid out.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Launched " + cls.getName() + " (" + activity.getTitle() + ")"
                    + (activity.isFinishing() ? ", finishing" : ""));
            View decor = activity.getWindow().getDecorView();
            dump(decor, "  ");
            String out = "target/launch-" + screen + "-" + cls.getSimpleName() + ".png";
            // A decor view that was never laid out has zero size, and a bitmap cannot be created
            // with a zero dimension.
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                // The class's native graphics mode makes this draw real pixels.
                decor.draw(new Canvas(bitmap));
                try (OutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                System.out.println("Screenshot " + decor.getWidth() + "x" + decor.getHeight() + " -> " + out);
            }
            // The next screen is the first activity this one started, or null when it started
            // none.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void dump(View v, String indent) {
        // TextViews print their text in quotes, so the dump shows what each screen says.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level adds two spaces of indent, so the printed lines mirror the tree's
            // nesting.
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
