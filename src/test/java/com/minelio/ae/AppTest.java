/*
 * Checks the app's own wiring under Robolectric: the launcher activity, its view tree and splash
 * video, and the manifest declarations of the two services. Each test gets a fresh application
 * from the runner, so the tests share no state.
 */
package com.minelio.ae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import org.apache.cordova.LinearLayoutSoftKeyboardDetect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherStartsSplashThatPlaysStartAnimationOverWebViewAndFinishesAfterIt() throws Exception {
        Activity activity = AppExample.launch();
        // AppExample.launch() takes the class from the manifest's launcher filter, so this pins
        // which activity the manifest marks as launcher.
        assertTrue(activity instanceof SplashScreenVideoActivity);

        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root instanceof LinearLayoutSoftKeyboardDetect);
        // Exactly two children are expected, the web view from init() at index 0 and the overlay
        // after it; another view added in between would shift the overlay's index.
        assertEquals(2, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof WebView);
        RelativeLayout overlay = (RelativeLayout) root.getChildAt(1);
        assertEquals(Color.WHITE, ((ColorDrawable) overlay.getBackground()).getColor());

        VideoView video = (VideoView) overlay.getChildAt(0);
        // The URI is built from the package name and the numeric raw id, so the next assertion
        // ties that number to the start_animation file.
        assertEquals("android.resource://com.minelio.ae/" + R.raw.start_animation,
                shadowOf(video).getVideoURIString());
        assertEquals("start_animation", activity.getResources().getResourceEntryName(R.raw.start_animation));
        assertTrue(video.isPlaying());

        // Media never finishes under Robolectric, so the listener is invoked directly with a null
        // player; the splash must finish its activity in response.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushServiceRunsUnderTheAppsDeclaredC2dMessagePermission() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        // getServiceInfo throws NameNotFoundException unless the manifest declares the service, so
        // this line is the declaration check, and the next one checks that the service creates and
        // starts without throwing.
        packageManager.getServiceInfo(new ComponentName(context, GCMIntentService.class), 0);
        Robolectric.buildService(GCMIntentService.class).create().startCommand(0, 1);

        // getPermissionInfo throws likewise unless the app defines C2D_MESSAGE; signature
        // protection grants it only to apps signed with the same key.
        PermissionInfo permission = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
        // Defining a permission does not grant it, so the app's own requested permissions are
        // checked separately.
        assertTrue(Arrays.asList(packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }

    @Test
    public void foregroundServiceIsDeclaredAndStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the declaration and a create and start that do not throw are checked; what the
        // service does is not asserted.
        context.getPackageManager().getServiceInfo(new ComponentName(context, ForegroundService.class), 0);
        Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
    }
}
