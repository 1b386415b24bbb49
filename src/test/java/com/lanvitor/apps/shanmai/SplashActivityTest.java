package com.lanvitor.apps.shanmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanvitor.android.webview.TowerFragment;
import com.lanvitor.apps.shanmai.tower.MainActivity;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensTheHomePageInMainActivityThroughTheRouter() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/index.html", next.getStringExtra("url"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The page's fragment sits in the activity's content container.
        TowerFragment fragment = (TowerFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String loaded = shadowOf(fragment.getWebView(main)).getLastLoadedUrl();
        assertEquals("file:///android_asset/index.html", loaded);
        // Stripping the asset prefix leaves the asset path, index.html; the \A delimiter makes
        // next() return the whole file as one token.
        try (Scanner page = new Scanner(main.getAssets().open(loaded.substring("file:///android_asset/".length())), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("jockey://"));
        }
    }
}
