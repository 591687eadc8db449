/*
 * Exercises the three plugins end to end. Each test launches the launcher activity and installs a
 * viewer package, then exec() resolves a plugin through config.xml, runs one action and returns
 * the callback text. Activities that a plugin starts are read from the activity's shadow. answer()
 * feeds a result back through CordovaActivity, so the plugin's onActivityResult sets the callback.
 * The plugin, callback and valid fields hold the latest exec() call, so started() and answer()
 * must follow the exec() whose call they check.
 */
package com.minelio.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.minelio.DMPlugin;
import com.renvovia.plugins.ibiopenfiles.IbiOpenFiles;
import com.renvovia.plugins.ibiredirectapps.IbiRedirectApps;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The page's calls, through config.xml and the launched activity, as the app joins the plugins. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Callback texts after a started activity returns RESULT_OK and RESULT_CANCELED respectively;
     * both are reported as success and differ only in the message.
     */
    private static final String OK = "success: {\"code\":1000,\"message\":\"start activity successfull\"}";
    private static final String FAIL = "success: {\"code\":1000,\"message\":\"start activity fail\"}";

    private CordovaActivity activity;
    /**
     * Replaced together by every exec() call.
     */
    private CordovaPlugin plugin;
    private CallbackContext callback;
    private boolean valid;

    @Before
    public void launch() throws Exception {
        // Runs before each test; the viewer is installed after launch because plugins query the
        // package manager only when executed.
        activity = (CordovaActivity) AppExample.launch();
        AppExample.install("com.example.viewer");
    }

    private String exec(String feature, String action, String args) throws Exception {
        // A fresh CallbackContext reads "no result", so that text means the plugin has not
        // answered, e.g. while an activity it started is still pending.
        callback = new CallbackContext();
        // A new plugin instance per call, so the only thing carried between calls is the plugin
        // CordovaActivity stores for a pending result.
        plugin = AppExample.plugin(activity, feature);
        valid = plugin.execute(action, new JSONArray(args), callback);
        return callback.toString();
    }

    private IntentForResult started() {
        // Each call removes the entry it returns, so calling again without a new start gives null.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers the activity that the plugin started for result, and gives what the callback then holds. */
    private String answer(IntentForResult started, int resultCode) {
        // Both plugins are expected to start their activity with IbiOpenFiles.REQUEST_CODE.
        assertEquals(IbiOpenFiles.REQUEST_CODE, started.requestCode);
        // CordovaActivity clears its stored plugin before calling it, so each start can be
        // answered once.
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
        return callback.toString();
    }

    @Test
    public void configXmlNamesTheThreePluginClasses() throws Exception {
        // AppExample.plugin throws IllegalArgumentException for a missing feature, so each line
        // also checks that config.xml names the feature.
        assertTrue(AppExample.plugin(activity, "DMPlugin") instanceof DMPlugin);
        assertTrue(AppExample.plugin(activity, "IbiOpenFiles") instanceof IbiOpenFiles);
        assertTrue(AppExample.plugin(activity, "IbiRedirectApps") instanceof IbiRedirectApps);
    }

    @Test
    public void checkAppTellsWhetherAPackageIsInstalled() throws Exception {
        // checkApp's message is a boolean: the viewer installed in launch() is found and an
        // unknown package is not.
        assertEquals("success: true", exec("DMPlugin", "checkApp", "[\"com.example.viewer\"]"));
        assertEquals("success: false", exec("DMPlugin", "checkApp", "[\"com.example.none\"]"));
    }

    @Test
    public void openAppStartsTheLaunchIntentOrSendsError() throws Exception {
        assertEquals("success: true", exec("DMPlugin", "openApp", "[\"com.example.viewer\"]"));
        // openApp uses plain startActivity, so its intent is in the started-activity queue rather
        // than the for-result one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.viewer/.Main", started.getComponent().flattenToShortString());

        assertEquals("error: error", exec("DMPlugin", "openApp", "[\"com.example.none\"]"));
    }

    @Test
    public void dmPluginMatchesActionsIgnoringCaseAndRejectsUnknownOnes() throws Exception {
        assertEquals("success: true", exec("DMPlugin", "CHECKAPP", "[\"com.example.viewer\"]"));
        assertTrue(valid);
        // An unknown action leaves the callback untouched, and execute returns false to tell the
        // caller that the action does not exist.
        assertEquals("no result", exec("DMPlugin", "closeApp", "[\"com.example.viewer\"]"));
        assertFalse(valid);
    }

    @Test
    public void openFileShowsTheFileInAViewerAndReportsItsResult() throws Exception {
        // OPENFILE starts the viewer for result and returns without answering, so the callback
        // stays at "no result" until answer().
        assertEquals("no result", exec("IbiOpenFiles", "OPENFILE", "[{\"filePath\":\"file:///sdcard/a.pdf\"}]"));
        assertTrue(valid);
        IntentForResult started = started();
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("file:///sdcard/a.pdf", started.intent.getDataString());
        assertEquals("application/pdf", started.intent.getType());
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_DEFAULT));
        // A result from an activity started in a new task would not come back to this activity, so
        // the flag must be absent.
        assertEquals(0, started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(OK, answer(started, Activity.RESULT_OK));
    }

    @Test
    public void openFileTypeComesFromTheExtensionInAnyCase() throws Exception {
        // The type depends on the extension compared without regard to case, e.g. Report.DOCX gets
        // the same type as a lower-case .docx would.
        String[][] types = {{"photo.jpg", "image/*"}, {"notes.txt", "text/plain"},
                {"letter.doc", "application/msword"},
                {"Report.DOCX", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}};
        for (String[] type : types) {
            exec("IbiOpenFiles", "OPENFILE", "[{\"filePath\":\"" + type[0] + "\"}]");
            // The file name is the assertion message, so a failure names the entry that mapped
            // wrongly.
            assertEquals(type[0], type[1], started().intent.getType());
        }
    }

    @Test
    public void openFileErrors() throws Exception {
        // An empty array makes execute return false, while a blank filePath gives a different
        // error with execute returning true, so valid alone does not signal bad input.
        assertEquals("error: Parameter is not correct", exec("IbiOpenFiles", "OPENFILE", "[]"));
        assertFalse(valid);
        assertEquals("error: Please provide the file path", exec("IbiOpenFiles", "OPENFILE", "[{\"filePath\":\" \"}]"));
        assertTrue(valid);
        assertEquals("error: file is not found", exec("IbiOpenFiles", "OPENFILE", "[{\"filePath\":\"a.jpeg\"}]"));
        assertNull(started());
    }

    @Test
    public void viewerResultsOtherThanOkReachBothPlugins() throws Exception {
        // The same three result cases run against both plugins, which report results in the same
        // format.
        String[][] calls = {{"IbiOpenFiles", "OPENFILE", "[{\"filePath\":\"a.png\"}]"},
                {"IbiRedirectApps", "GOAPP", "[{\"name\":\"com.example.viewer\"}]"}};
        for (String[] call : calls) {
            exec(call[0], call[1], call[2]);
            assertEquals(FAIL, answer(started(), Activity.RESULT_CANCELED));
            exec(call[0], call[1], call[2]);
            // RESULT_FIRST_USER is neither OK nor CANCELED, so it takes the unexpected-error path.
            assertEquals("error: Unexpected error", answer(started(), Activity.RESULT_FIRST_USER));
            exec(call[0], call[1], call[2]);
            // Drains the queued start so the activity's queue is empty again.
            started();
            // Calls the plugin directly with a request code other than REQUEST_CODE; the plugin
            // must ignore it and leave the callback at "no result".
            plugin.onActivityResult(IbiOpenFiles.REQUEST_CODE + 1, Activity.RESULT_OK, null);
            assertEquals("no result", callback.toString());
        }
    }

    @Test
    public void goAppStartsAnInstalledApp() throws Exception {
        assertEquals("no result", exec("IbiRedirectApps", "GOAPP", "[{\"name\":\"com.example.viewer\"}]"));
        IntentForResult started = started();
        // GOAPP starts the launch component of the named package, here com.example.viewer/.Main as
        // registered by install().
        assertEquals("com.example.viewer/.Main", started.intent.getComponent().flattenToShortString());
        assertTrue(started.intent.hasCategory(Intent.CATEGORY_DEFAULT));
        assertEquals(OK, answer(started, Activity.RESULT_OK));
    }

    @Test
    public void goAppOpensTheStorePageOfAMissingApp() throws Exception {
        exec("IbiRedirectApps", "GOAPP", "[{\"name\":\"com.example.none\"}]");
        // With no launch intent for the name, the plugin opens a store web page for that package
        // id, still started for result.
        Intent web = started().intent;
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.none", web.getDataString());
        assertEquals(0, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Once a launcher package named com.android.vending is installed, the plugin uses the
        // market scheme instead of the web link.
        AppExample.install("com.android.vending");
        exec("IbiRedirectApps", "GOAPP", "[{\"name\":\"com.example.none\"}]");
        assertEquals("market://details?id=com.example.none", started().intent.getDataString());
    }

    @Test
    public void goAppWithoutAnObjectSendsError() throws Exception {
        // An empty array holds no object to read a name from, so the plugin sends this fixed error
        // and starts nothing.
        assertEquals("error: User did not specify data to encode", exec("IbiRedirectApps", "GOAPP", "[]"));
        assertNull(started());
    }
}
