/*
 * Hosts the app's web page in a Cordova activity backed by a Crosswalk view, and turns launch
 * intents and geofence callbacks into JavaScript actions for that page. Three static fields
 * (action type, launch flag, payload) hold the pending action. sendFrameworkNativeEvent serializes
 * them into an ai.LaunchAndNotificationHandler.handleAction call, queues it on app_pendingActions,
 * and then resets the fields to their defaults. The lifecycle callbacks keep isInForeground up to
 * date, and geofenceNotifyUser checks it. onCreate must run init and load the page before any of
 * the sendJavascript calls.
 */
package com.SolsaLia.solsalia1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CordovaActivity;
import org.crosswalk.engine.XWalkCordovaView;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkPreferences;

public class MainActivity extends CordovaActivity
{
    public static String launch_type;
    public static String launch_notification;
    /**
     * Set by the constructor, so getInstance returns the most recently constructed activity, or
     * null before any exists.
     */
    private static MainActivity instance = null;
    public static MainActivity getInstance() {
        return MainActivity.instance;
    }
    public MainActivity()
    {
        instance = this;
    }

    public static String native_action_type = "standard";
    public static boolean native_action_is_launch = true;
    public static JSONObject native_action_payload = new JSONObject();
    public static boolean isInForeground = false;
    public static XWalkCordovaView webview = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        XWalkPreferences.setValue("animatable-xwalk-view", false);
        super.onCreate(savedInstanceState);
        isInForeground = true;
        super.init();
        // appView exists only after init, and the cast holds only while Cordova's engine is
        // Crosswalk.
        MainActivity.webview = (XWalkCordovaView) appView.getEngine().getView();
        // Registers this activity with the page under the JavaScript name Event.
        MainActivity.webview.addJavascriptInterface(this, "Event");
        MainActivity.webview.getSettings().setTextZoom(100);
        loadUrl(launchUrl);
        // Creates the queue before processIntentData pushes onto it.
        sendJavascript("app_pendingActions=[];");
        native_action_type = "standard";
        native_action_is_launch = true;
        native_action_payload = new JSONObject();
        processIntentData();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        native_action_is_launch = true;
        super.onNewIntent(intent);
        // Without this, the getIntent call in processIntentData would still return the intent that
        // first started the activity.
        setIntent(intent);
        processIntentData();
    }

    private void processIntentData()
    {
        Intent intent = this.getIntent();

        Bundle extras = intent.getExtras();
        // The check uses the geofenceMessage key, but the region id is read from geofenceId.
        if( extras != null && extras.containsKey("geofenceMessage") )
        {
            native_action_type = "geofence_notification";
            JSONObject extras_obj = new JSONObject();
            try {
                extras_obj.put("notification_region_id", extras.getString("geofenceId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            native_action_payload = extras_obj;
        }
        Uri data = intent.getData();
        // Runs even without geofence extras, in which case it sends a standard action with an
        // empty payload.
        this.sendFrameworkNativeEvent();

        // The URI goes into a queue that is created if absent. It is drained right away only if
        // URLSchemeHandler is already loaded, and is otherwise left for that handler.
        if( data != null )
        {
            // the URI is quoted as a JS string literal so it cannot break out of the script
            String uri_js = "if (typeof(ai_URLSchemeHandler_queue) === 'undefined'){ ai_URLSchemeHandler_queue = []; }"
                    + String.format("ai_URLSchemeHandler_queue.push(%s);", JSONObject.quote(data.toString()))
                    + "if (typeof(ai) !== 'undefined' && typeof(ai.native) !== 'undefined' && ai.native.hasOwnProperty('URLSchemeHandler') )"
                    + "{ ai.native.URLSchemeHandler.processQueue(); }";
            this.sendJavascript(uri_js);
        }
    }

    /**
     * For example, a bundle holding key a mapped to 1 gives "Bundle{ a => 1; }Bundle", and a null
     * bundle gives null.
     */
    public static String bundle2string(Bundle bundle)
    {
        if (bundle == null)
        {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet())
        {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }

    public void notifyUser(String msg)
    {
        String js = String.format("window.plugins.LocalNotification.alert(%s)", JSONObject.quote(msg));
        // The alert call is quoted a second time so that it is pushed as a string, and
        // processAppPendingActions then runs the queue.
        sendJavascript("app_pendingActions.push(" + JSONObject.quote(js) + ");");
        sendJavascript("processAppPendingActions();");
    }

    public void geofenceNotifyUser(String id)
    {
        native_action_type = "geofence_notification";
        JSONObject extras_obj = new JSONObject();
        try {
            extras_obj.put("notification_region_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        native_action_payload = extras_obj;
        // In the background the action stays in the shared fields, where a later onNewIntent sends
        // it unless that intent carries its own geofence extras.
        if( MainActivity.isInForeground == true )
        {
            native_action_is_launch = false;
            this.sendFrameworkNativeEvent();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isInForeground = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        isInForeground = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        isInForeground = false;
    }

    @Override
    public void onRestart()
    {
        super.onPause();
        isInForeground = true;
        super.onRestart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        isInForeground = false;
    }

    /**
     * Each value must be JSON object text, and the first that fails to parse is logged and ends
     * the loop. Only the object under key extras is returned. For example, extras mapped to
     * {"a":1} gives {"a":1}, and a missing key gives an empty object.
     */
    public static JSONObject getJsonForExtras( Map<String,String> extras )
    {
        // jsonify extras
        JSONObject extras_json = new JSONObject();
        try
        {
            Set<String> keyset = extras.keySet();
            Iterator<String> i = keyset.iterator();
            while( i.hasNext() )
            {
                String key = i.next();
                String value = extras.get( key );
                extras_json.put(key, new JSONObject(value));
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage());
        }

        try
        {
            return (JSONObject)extras_json.get("extras");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new JSONObject();
    }
    public void sendFrameworkNativeEvent()
    {
        JSONObject event = new JSONObject();
        try {
            event.put("action_type", native_action_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            event.put("is_launch", native_action_is_launch);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        try {
            event.put("payload", native_action_payload);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        String event_string = event.toString();

        // The event JSON, such as {"action_type":"standard","is_launch":true,"payload":{}}, is
        // placed unquoted as a JavaScript object literal.
        String action_js = String.format("ai.LaunchAndNotificationHandler.handleAction(%s);", event_string);
        // Assigning a new array drops any actions already queued, including ones pushed by
        // notifyUser.
        String js = String.format("app_pendingActions=[]; app_pendingActions.push(%s);", JSONObject.quote(action_js));
        // If the page is not ready yet, the action stays queued for a later
        // processAppPendingActions call.
        js += " if( typeof(app_ready) !== 'undefined' && app_ready === true ) { processAppPendingActions(); }";

        sendJavascript(js);

        // Resetting here means each action is sent once and does not carry over into the next
        // event.
        native_action_type = "standard";
        native_action_is_launch = true;
        native_action_payload = new JSONObject();
    }

    public void sendJavascript(String statement)
    {
        appView.sendJavascript(statement);
    }
}
