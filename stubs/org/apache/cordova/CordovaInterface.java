// Stand-in for Apache Cordova's host interface (Cordova Android 3.x), which no registry serves in
// that version: only the members that this app's plugins use.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {
    Activity getActivity();

    /** Starts the activity for result and hands that result to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
