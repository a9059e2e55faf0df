/*
 * Drives MainActivity's Cordova bridge the way the page's cordova.js would, through the web chrome
 * client's onJsPrompt. One init prompt yields a token, and each later poll carrying that token
 * returns the JavaScript queued for the page since the previous poll. Tests deliver intents or
 * call the activity's notify methods, then parse that JavaScript for the values pushed onto
 * app_pendingActions or ai_URLSchemeHandler_queue. Cold-start output is sent before any token
 * exists, so the Recorder subclass captures it instead.
 */
package com.SolsaLia.solsalia1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JsPromptResult;

import java.util.Collections;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private String secret;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The init exchange must run before any sent() call, since every poll carries the returned
        // token.
        secret = prompt("gap_init:0");
    }

    /** Asks the bridge as the page's cordova.js does. */
    private String prompt(String defaultValue) {
        // The no-op callback is enough, because getStringResult reads whatever onJsPrompt
        // confirmed on this result.
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(MainActivity.webview).getWebChromeClient().onJsPrompt(MainActivity.webview,
                "file:///android_asset/www/index.html", "", defaultValue, result);
        return result.getStringResult();
    }

    /** The JavaScript sent to the page since the last call. */
    private String sent() {
        return prompt("gap_poll:" + secret);
    }

    private static String pushed(String js, String queue) throws Exception {
        // Skips past queue plus ".push(" (the 6 is that suffix's length) and lets JSONTokener read
        // the first value, so the quoted literal comes back unescaped; it must be a string or the
        // cast fails.
        return (String) new JSONTokener(js.substring(js.indexOf(queue + ".push(") + queue.length() + 6)).nextValue();
    }

    private static JSONObject event(String js) throws Exception {
        String action = pushed(js, "app_pendingActions");
        // A pushed action such as handleAction({...}) is cut to the text between its first '(' and
        // its last ')', which must parse as a JSON object.
        return new JSONObject(action.substring(action.indexOf('(') + 1, action.lastIndexOf(')')));
    }

    /** Keeps what MainActivity sends while the page's bridge is not yet up. */
    public static class Recorder extends MainActivity {
        final StringBuilder js = new StringBuilder();

        @Override
        public void sendJavascript(String statement) {
            // Kept here because no poll token exists during setup, so sent() could not collect
            // these statements; calling super leaves delivery unchanged.
            js.append(statement);
            super.sendJavascript(statement);
        }
    }

    @Test
    public void coldStartHandsTheLaunchingIntentToThePage() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("solsalia1://a")).putExtra("geofenceMessage", "Near")
                .putExtra("geofenceId", "r0");
        String js = Robolectric.buildActivity(Recorder.class, intent).setup().get().js.toString();
        assertEquals("r0", event(js).getJSONObject("payload").getString("notification_region_id"));
        assertEquals("solsalia1://a", pushed(js, "ai_URLSchemeHandler_queue"));
    }

    @Test
    public void urlSchemeLinkIsQueuedAfterTheLaunchEvent() throws Exception {
        // The quote and parenthesis check that the URL reaches the page as one escaped string
        // rather than as code.
        String url = "solsalia1://open?q=\"x\");alert(1";
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        String js = sent();
        assertEquals("standard", event(js).getString("action_type"));
        assertEquals(url, pushed(js, "ai_URLSchemeHandler_queue"));
        // The launch event must be queued before the URL, and the handler queue is processed last.
        assertTrue(js.indexOf("handleAction") < js.indexOf("ai_URLSchemeHandler_queue"));
        assertTrue(js.endsWith("{ ai.native.URLSchemeHandler.processQueue(); }"));
    }

    @Test
    public void openedGeofenceNotificationSendsItsRegion() throws Exception {
        controller.newIntent(new Intent().putExtra("geofenceMessage", "Near").putExtra("geofenceId", "r1"));
        JSONObject event = event(sent());
        assertEquals("geofence_notification", event.getString("action_type"));
        assertTrue(event.getBoolean("is_launch"));
        assertEquals("r1", event.getJSONObject("payload").getString("notification_region_id"));
    }

    @Test
    public void geofenceNotifyUserSendsOnlyInTheForeground() throws Exception {
        MainActivity activity = controller.get();
        activity.geofenceNotifyUser("r2");
        JSONObject event = event(sent());
        assertFalse(event.getBoolean("is_launch"));
        assertEquals("r2", event.getJSONObject("payload").getString("notification_region_id"));

        // Once stopped, the activity queues nothing, so the poll comes back empty.
        controller.pause().stop();
        activity.geofenceNotifyUser("r3");
        assertEquals("", sent());

        controller.restart().start().resume();
        activity.geofenceNotifyUser("r4");
        assertEquals("r4", event(sent()).getJSONObject("payload").getString("notification_region_id"));
    }

    @Test
    public void notifyUserQueuesAnAlertAndProcessesIt() throws Exception {
        controller.get().notifyUser("Hi \"you\"");
        String js = sent();
        // The message is escaped twice, inside the alert argument and inside the pushed literal,
        // and pushed() removes only the outer level.
        assertEquals("window.plugins.LocalNotification.alert(\"Hi \\\"you\\\"\")", pushed(js, "app_pendingActions"));
        assertTrue(js.endsWith("processAppPendingActions();"));
    }

    @Test
    public void getJsonForExtrasReturnsTheExtrasObject() throws Exception {
        assertEquals(1, MainActivity.getJsonForExtras(Collections.singletonMap("extras", "{\"a\":1}")).getInt("a"));
        // Unparseable extras yield an empty object rather than an exception.
        assertEquals(0, MainActivity.getJsonForExtras(Collections.singletonMap("extras", "not json")).length());
    }

    @Test
    public void bundle2stringListsEachKey() {
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        assertEquals("Bundle{ k => v; }Bundle", MainActivity.bundle2string(bundle));
        assertNull(MainActivity.bundle2string(null));
    }
}
