// Stand-in for Apache Cordova's activity (Cordova Android 3.x), which no registry serves in that
// version: it builds the root layout with the web view, and routes activity results to the plugin
// that asked for them. It loads no page.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public class CordovaActivity extends Activity implements CordovaInterface {
    /** The page's web view; null until init(). */
    protected WebView appView;
    private CordovaPlugin activityResultCallback;

    /** Makes the web view inside a LinearLayoutSoftKeyboardDetect root and shows that root. */
    public void init() {
        LinearLayoutSoftKeyboardDetect root = new LinearLayoutSoftKeyboardDetect(this);
        appView = new WebView(this);
        root.addView(appView);
        setContentView(root);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin callback = activityResultCallback;
        activityResultCallback = null;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
