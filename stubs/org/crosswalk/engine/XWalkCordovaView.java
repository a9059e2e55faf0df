// Stand-in for Crosswalk's web view, a renderer no registry serves: Android's WebView as Cordova drives it.
package org.crosswalk.engine;

import android.content.Context;

import org.apache.cordova.engine.SystemWebView;

public class XWalkCordovaView extends SystemWebView {
    public XWalkCordovaView(Context context) {
        super(context);
    }
}
