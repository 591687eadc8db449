package com.renvovia.plugins.ibiredirectapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launches another app by package name, or opens its store page if it is not installed.
 *
 */
public class IbiRedirectApps  extends CordovaPlugin {
    private static final String GO_APP = "GOAPP";
    private static final String LOG_TAG = "IbiRedirectApps";
    private static final String PACKAGE_NAME = "name";
    private static final String MESSAGE = "message";
    private static final String CODE = "code";
    private static final String DEFAULT_NAME = "defaultName";
    public static final int REQUEST_CODE = 0x0ba7c0de;
    private CallbackContext callbackContext;

    /**
     * Constructor
     */
    public IbiRedirectApps() {
    }

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            JSONArry of arguments for the plugin.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return True if the action was valid, false otherwise.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // Overwritten on every call, so only the most recent call receives the result delivered to
        // onActivityResult.
        this.callbackContext = callbackContext;
        boolean result = false;

        if (action.equals(GO_APP)) {
            result = true;
            JSONObject obj = args.optJSONObject(0);
            if (obj != null) {
            	// A missing "name" key yields an empty string from optString, which is passed on
            	// to goapp.
            	String packageName = obj.optString(PACKAGE_NAME);
            	if (packageName == null) {
            		callbackContext.error("User did not specify data to encode");
            	} else {
            		goapp(packageName);
            	}
            } else {
                // Sends an error, yet the action still returns true as handled.
                callbackContext.error("User did not specify data to encode");
            }
        }
        return result;
    }

    /**
     * @param packageName - the package name of the application that is to be started
     */
    public void goapp(String packageName) {
    	// Null when no installed package has this name or the package has no launcher activity.
    	Intent launchIntent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
    	if (launchIntent != null) {
    		launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
    		cordova.startActivityForResult(this, launchIntent, REQUEST_CODE);
    	} else {
    		// Not installed: open the store page, preferring the Play Store app if present
    		String urlString;
    		try {
    			cordova.getActivity().getPackageManager().getPackageInfo("com.android.vending", 0);
    			urlString = "market://details?id=" + packageName;
    		} catch (final Exception e) {
    			urlString = "https://play.google.com/store/apps/details?id=" + packageName;
    		}
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
    		cordova.startActivityForResult(this, intent, REQUEST_CODE);
    	}
    }

    /**
     * Called when the activity receives a result.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results for other request codes are ignored. RESULT_OK and RESULT_CANCELED both reach
        // the success callback with code 1000; only the message tells them apart.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
            	JSONObject obj = new JSONObject();
                try {
                	obj.put(CODE, 1000);
                    obj.put(MESSAGE, "start activity successfull");
                } catch (JSONException e) {
                    // put cannot throw here: the keys are non-null constants and the values are an
                    // int and a string.
                    Log.d(LOG_TAG, "This should never happen");
                }
                this.callbackContext.success(obj);
            } else if (resultCode == Activity.RESULT_CANCELED) {
            	JSONObject obj = new JSONObject();
                try {
                	obj.put(CODE, 1000);
                    obj.put(MESSAGE, "start activity fail");
                } catch (JSONException e) {
                    Log.d(LOG_TAG, "This should never happen");
                }
                this.callbackContext.success(obj);
            } else {
                this.callbackContext.error("Unexpected error");
            }
        }
        
    }
}
