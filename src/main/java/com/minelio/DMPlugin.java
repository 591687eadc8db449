/*
 * A Cordova plugin that lets the web layer ask whether an Android package is installed and launch
 * it. execute matches the action name, reads the package name from the first argument and hands
 * off to one helper, which reports its outcome through the callback.
 */
package com.minelio;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class DMPlugin extends CordovaPlugin {
	public static final String ACTION_CHECK_APP = "checkApp";
	public static final String ACTION_OPEN_APP = "openApp";

	public DMPlugin() {
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		boolean validAction = false;
		
		// Matching ignores case, so "CHECKAPP" also selects this branch.
		if (action.equalsIgnoreCase(ACTION_CHECK_APP)) {
			// JSONArray.get throws JSONException on an empty array; a non-string argument fails
			// the cast.
			String packageName = (String)args.get(0);
			validAction = checkApp(packageName ,callbackContext);
		}
		else if (action.equalsIgnoreCase(ACTION_OPEN_APP)) {
			String packageName = (String)args.get(0);
			validAction = openApp(packageName ,callbackContext);
		}

		// False tells Cordova the action is unknown.
		return validAction;
	}
	
	private boolean checkApp(String packageName, CallbackContext callbackContext) throws JSONException {
		
	    PackageInfo info = null;
	    // A package that is not installed makes getPackageInfo throw; the catch leaves info null,
	    // so the answer is "false".
	    try{
	       info = this.cordova.getActivity().getPackageManager().getPackageInfo(packageName, 0);
	    } catch (Exception e) {
	    }
	    
	    // The answer is the string "true" or "false", not a JSON boolean.
	    if(info == null)
	    	callbackContext.success("false");
	    else
	    	callbackContext.success("true");

		return true;
	}
	
	private boolean openApp(String packageName, CallbackContext callbackContext) throws JSONException {
		boolean res=false;
		// Any exception from the lookup or the launch leaves res false and is reported through
		// error.
		try{
			Intent launchIntent = this.cordova.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
			this.cordova.getActivity().startActivity(launchIntent); 
			res=true;
		}
		catch(Exception e){
		}
		if (res)
			callbackContext.success("true");
		else
			callbackContext.error("error");
		// Returns true even when the launch fails, since the outcome already went through the
		// callback.
		return true;
	}
}
