// Stand-in for Apache Cordova's callback to the page (Cordova Android 3.x), which no registry
// serves in that version. Instead of calling into a web view, it keeps the last result so that the
// page's side can read it.
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private String result = "no result";

    public void success(String message) {
        result = "success: " + message;
    }

    public void success(JSONObject message) {
        success(message.toString());
    }

    public void error(String message) {
        result = "error: " + message;
    }

    /** The last result given, as "success: message" or "error: message". */
    @Override
    public String toString() {
        return result;
    }
}
