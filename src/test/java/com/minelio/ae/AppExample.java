/*
 * Drives the app under Robolectric the way a device would: launch() resolves the package's launch
 * intent and builds that activity, install() registers a launcher package in the shadow package
 * manager, and plugin() walks the config XML resource to create the plugin class mapped to a
 * feature. The run test ties them together from system properties. It installs the listed
 * packages, launches, prints the view tree and splash video state, replays each page call and
 * answers any activity started for result. It then completes the video to show the activity
 * finishing. AppTest and PluginsTest reuse the static helpers.
 */
package com.minelio.ae;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * The app as a phone runs it, with Robolectric as the host: the launcher starts the app, the
 * splash video plays, and the page calls the plugins. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /** The launcher's part: resolves the app's launch intent and launches that activity. */
    static Activity launch() throws ClassNotFoundException {
        // getLaunchIntentForPackage resolves through the manifest's MAIN/LAUNCHER filter and
        // returns null when there is none, in which case the next statement throws
        // NullPointerException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.minelio.ae");
        // The class comes from the resolved component, so whichever activity the manifest marks as
        // launcher is the one launched; asSubclass throws ClassCastException if that class is not
        // an Activity.
        Class<? extends Activity> activity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create and resume and makes the window visible, so
        // the view tree is complete when the activity is returned; passing the intent makes
        // getIntent() match a real launch.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Installs a package with a launcher activity on the device. */
    static void install(String packageName) {
        ShadowPackageManager packageManager =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The launcher activity is always <package>.Main, e.g. install("com.example.viewer") gives
        // com.example.viewer/.Main, which PluginsTest checks in that short form.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        // Without a MAIN action plus LAUNCHER category filter, getLaunchIntentForPackage finds
        // nothing for the package, so plugins that look for its launch intent would treat it as
        // missing.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /** The page's side of cordova.exec: creates the plugin that config.xml names for a feature. */
    static CordovaPlugin plugin(CordovaActivity activity, String feature) throws Exception {
        // current holds the name of the most recent feature start tag, so that a param tag seen
        // after it is attributed to that feature.
        XmlResourceParser config = activity.getResources().getXml(R.xml.config);
        String current = null;
        for (int event = config.next(); event != XmlPullParser.END_DOCUMENT; event = config.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (config.getName().equals("feature")) {
                current = config.getAttributeValue(null, "name");
            } else if (config.getName().equals("param") && feature.equals(current)
                    && "android-package".equals(config.getAttributeValue(null, "name"))) {
                // Only a param named android-package inside the requested feature counts; its
                // value is a fully qualified class name, created through its no-argument
                // constructor.
                CordovaPlugin plugin = (CordovaPlugin) Class.forName(config.getAttributeValue(null, "value"))
                        .getDeclaredConstructor().newInstance();
                // The plugin reaches the activity only through this field, so without it, starting
                // an activity for result could not route back through CordovaActivity to this
                // plugin.
                plugin.cordova = activity;
                return plugin;
            }
        }
        // Reached when no feature of that name carries an android-package param, including when
        // the feature name is misspelt.
        throw new IllegalArgumentException("config.xml has no feature " + feature);
    }

    /**
     * -Dapps=a,b: the packages installed on the device. -Dcalls: the page's calls, separated by
     * ';', each "feature action [JSON arguments] result", where result (OK, CANCELED or a number,
     * OK by default) answers an activity that the plugin starts for result.
     */
    @Test
    public void run() throws Exception {
        // Splitting an empty property yields one empty string, which the isEmpty check skips;
        // names are trimmed, so "a, b" installs a and b.
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.trim().isEmpty()) {
                install(app.trim());
            }
        }
        Activity activity = launch();
        System.out.println("launched: " + activity.getClass().getName());
        // android.R.id.content holds what setContentView set, and its first child is the root
        // layout that CordovaActivity.init() built around the web view.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.print("root: " + root.getClass().getSimpleName() + " holding");
        for (int i = 0; i < root.getChildCount(); i++) {
            System.out.print(" " + root.getChildAt(i).getClass().getSimpleName());
        }
        // The last child is the layer drawn on top; AppTest checks that there are exactly two
        // children, the web view and then this overlay.
        ViewGroup overlay = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        VideoView video = (VideoView) overlay.getChildAt(0);
        // %08X prints the colour as ARGB including alpha, e.g. white prints as #FFFFFFFF.
        System.out.printf("%non top: %s, background #%08X, holding %s%n", overlay.getClass().getSimpleName(),
                ((ColorDrawable) overlay.getBackground()).getColor(), video.getClass().getSimpleName());
        // The shadow records the URI given to the video view; getResourceName maps the numeric id
        // inside that URI back to the raw resource name.
        System.out.println("video: " + shadowOf(video).getVideoURIString() + " ("
                + activity.getResources().getResourceName(R.raw.start_animation) + "), playing: " + video.isPlaying());

        // Calls run in the given order against the same activity.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (!call.trim().isEmpty()) {
                call(activity, call.trim());
            }
        }

        // Robolectric plays no media, so the completion listener is called directly with a null
        // player; this works only while the listener ignores that argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        System.out.println("video completed; activity finishing: " + activity.isFinishing());
    }

    private static void call(Activity activity, String call) throws Exception {
        // Limit 3 keeps any spaces inside the JSON, e.g. "IbiOpenFiles OPENFILE
        // [{\"filePath\":\"a.pdf\"}] CANCELED" splits into feature, action and a rest holding the
        // arguments plus the result word.
        String[] words = call.split("\\s+", 3);
        // Everything up to the last ']' is the argument array; with no ']', end is 0, args is
        // empty and new JSONArray throws, and a call of fewer than three words throws
        // ArrayIndexOutOfBoundsException.
        int end = words[2].lastIndexOf(']') + 1;
        String args = words[2].substring(0, end);
        String result = words[2].substring(end).trim();
        CordovaPlugin plugin = plugin((CordovaActivity) activity, words[0]);
        CallbackContext callback = new CallbackContext();
        boolean valid = plugin.execute(words[1], new JSONArray(args), callback);
        System.out.println(words[0] + " " + words[1] + " " + args + ": execute returned " + valid
                + ", callback " + callback);
        // Removes and returns the next queued start-for-result, or null when the plugin started
        // nothing that way.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return;
        }
        System.out.println("  started " + started.intent.getAction() + " " + started.intent.toUri(0) + ", request code " + started.requestCode);
        // A negative request code delivers no result on Android, so only non-negative ones are
        // answered.
        if (started.requestCode >= 0) {
            // E.g. "CANCELED" gives 0, empty or "OK" gives -1, "2" gives 2, and any other word
            // makes parseInt throw NumberFormatException.
            int code = result.isEmpty() || result.equals("OK") ? Activity.RESULT_OK
                    : result.equals("CANCELED") ? Activity.RESULT_CANCELED : Integer.parseInt(result);
            // receiveResult reaches CordovaActivity.onActivityResult, which hands the result to
            // the plugin stored by startActivityForResult and clears it.
            shadowOf(activity).receiveResult(started.intent, code, null);
            System.out.println("  answered " + code + ", callback " + callback);
        }
    }
}
