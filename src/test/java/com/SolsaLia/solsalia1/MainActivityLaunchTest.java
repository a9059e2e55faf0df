/*
 * Launches MainActivity under Robolectric and checks the Crosswalk view it publishes in the static
 * webview field: the bundled start page was loaded, the activity itself is registered as the
 * "Event" JavaScript interface, and text zoom is 100.
 */
package com.SolsaLia.solsalia1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.crosswalk.engine.XWalkCordovaView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLaunchTest {
    @Test
    public void launchOpensTheStartPageInCrosswalk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        XWalkCordovaView view = MainActivity.webview;
        assertEquals("file:///android_asset/www/index.html", shadowOf(view).getLastLoadedUrl());
        assertSame(activity, shadowOf(view).getJavascriptInterface("Event"));
        assertEquals(100, view.getSettings().getTextZoom());
    }
}
