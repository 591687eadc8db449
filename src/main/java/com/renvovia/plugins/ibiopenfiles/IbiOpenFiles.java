package com.renvovia.plugins.ibiopenfiles;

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
 * Opens a file in an external viewer app chosen by its extension.
 *
 */
public class IbiOpenFiles  extends CordovaPlugin {
    private static final String OPENFILE = "OPENFILE";
    private static final String LOG_TAG = "IbiOpenFiles";
    private static final String FILE_PATH = "filePath";
    private static final String MESSAGE = "message";
    private static final String CODE = "code";
    public static final int REQUEST_CODE = 0x0ba7c0de;
    private CallbackContext callbackContext;

    /**
     * Constructor
     */
    public IbiOpenFiles() {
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
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Overwritten on every call, so only the most recent call receives the result delivered to
        // onActivityResult.
        this.callbackContext = callbackContext;
        boolean result = false;

        if (action.equals(OPENFILE)) {
            result = true;
            // Null when the first argument is missing or is not a JSON object.
            JSONObject obj = args.optJSONObject(0);
            if (obj != null) {
            	String filePath = obj.optString(FILE_PATH);
            	// optString gives an empty string for a missing key, so a missing, empty or blank
            	// path takes the error branch while the action still counts as handled.
            	if (filePath != null && filePath.trim().length() > 0) {
            		openFile(filePath);
            	} else {
            		callbackContext.error("Please provide the file path");
            	}
            } else {
                callbackContext.error("Parameter is not correct");
                // Only this branch reports the action as unhandled, after the error has already
                // been sent.
                result = false;
            }
        }
        return result;
    }

    /**
     * @param filePath - the path or URI of the file to open
     */
    public void openFile(String filePath) {
    	int length = filePath.length();
    	// Lower-casing makes the match case-insensitive: "Report.DOCX" gives "ocx" here and "docx"
    	// below. Only "docx" is tested on four characters, so "a.jpeg" yields "peg" and matches no
    	// type.
    	String fileExtension = filePath.substring(length - 3, length).toLowerCase();
    	String fileExtensionX = filePath.substring(length - 4, length).toLowerCase();
    	Uri path = null;
    	String mime = null;
    	if (fileExtension.equals("jpg") || fileExtension.equals("gif") || fileExtension.equals("png")) {
    		path = Uri.parse(filePath);
    		mime = "image/*";
    	} else if (fileExtension.equals("txt")) {
    		path = Uri.parse(filePath);
    		mime = "text/plain";
    	} else if (fileExtension.equals("pdf")) {
    		path = Uri.parse(filePath);
    		mime = "application/pdf";
    	} else if (fileExtension.equals("doc") || fileExtensionX.equals("docx")) {
    		path = Uri.parse(filePath);
    		mime = fileExtensionX.equals("docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/msword";
    	}
    	// Every branch above sets both together; an unmatched extension leaves both null.
    	if (path != null && mime != null) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(path, mime);
            // Passing this plugin makes Cordova route the viewer's result to onActivityResult
            // below.
            cordova.startActivityForResult(this, intent, REQUEST_CODE);
    	} else {
    		// Reached only when the extension matched none of the types above; the path itself is
    		// not examined.
    		this.callbackContext.error("file is not found");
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
