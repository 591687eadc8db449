// Stand-in for Apache Cordova's plugin base class (Cordova Android 3.x), which no registry serves
// in that version: only the members that this app's plugins use.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    /** The host that runs this plugin; set by whoever creates the plugin. */
    public CordovaInterface cordova;

    /** Runs an action for the page; false means the action is unknown. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** Receives the result of an activity that this plugin started for result. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
