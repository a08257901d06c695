/*
 * Before each test, a local more-apps server starts on a free port with data from
 * stubs/server/data, ApiClient is pointed at it, and the shared lists are cleared. The tests drive
 * the start screen through Robolectric: the more-apps grid and its market link, the start button
 * and the back press. They also cover the offline case and the storage-permission request with its
 * retry dialog. The last test checks both buttons of the exit screen.
 */
package jalvomex.moviemaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import jalvomex.moviemaker.tovideo.activity.SplashActivity;
import jalvomex.moviemaker.tovideo.utils.ApiClient;
import jalvomex.moviemaker.tovideo.utils.AppState;
import moreapps.MoreAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

// The start screen and the exit screen; runs in the default PAUSED looper mode.
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String CAMERA = "android.permission.CAMERA";
    private final Application application = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The AppState lists are static, so without clearing, entries from an earlier test would
        // add to the grid count.
        AppState.appIcons.clear(); AppState.appNames.clear(); AppState.appLinks.clear();
        // Port 0 lets the system choose a free port, which is read back on the next line to build
        // the base address.
        server = MoreAppsServer.start(0, new File("stubs/server/data"));
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    // Builds the start screen and waits (bounded) for the more-apps fetch to fill the grid.
    private MainActivity openStartScreen() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_More_Apps);
        // Up to 200 rounds of 50 ms, about 10 seconds, until the grid has both an adapter and a
        // click listener. The loop ends either way, so the later asserts catch a timeout.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getOnItemClickListener() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void assertStarted(Class<?> screen, android.app.Activity from) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensWithMoreAppsAndLeadsToTabsAndExit() throws Exception {
        shadowOf(application).grantPermissions(READ);
        MainActivity activity = openStartScreen();
        GridView grid = activity.findViewById(R.id.grid_More_Apps);
        // Expects the three apps served from the stub data.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll1).getVisibility());

        grid.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=example.photo.editor", view.getDataString());

        ((ViewGroup) activity.findViewById(R.id.ll1).getParent()).getChildAt(1).performClick(); // Start
        assertStarted(jalvomex.moviemaker.tovideo.main.MainActivity.class, activity);

        activity.onBackPressed();
        assertStarted(ExitActivity.class, activity);
    }

    @Test
    public void offlineHidesMoreApps() throws Exception {
        // With no active network, the more-apps block ll1 must be hidden.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = openStartScreen();
        assertEquals(View.GONE, activity.findViewById(R.id.ll1).getVisibility());
    }

    @Test
    public void storagePermissionIsAskedAndAskedAgainAfterDenial() throws Exception {
        MainActivity activity = openStartScreen();
        // goNext is called directly with a null view; with nothing granted, it must ask for read
        // storage alone.
        activity.goNext(null);
        assertArrayEquals(new String[]{READ}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(application).grantPermissions(CAMERA);
        // Request code 5 with read denied (-1) and camera granted (0) must bring up the
        // explanation dialog.
        activity.onRequestPermissionsResult(5, new String[]{READ, CAMERA}, new int[]{-1, 0});
        // In PAUSED mode, main-looper tasks run only when it is idled, so this lets any posted
        // dialog work finish before the check.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Storage Permission required for this app",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Tapping the positive button must ask again with code 5, this time for read and write
        // storage together.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[]{READ, "android.permission.WRITE_EXTERNAL_STORAGE"}, request.requestedPermissions);
    }

    @Test
    public void exitScreenYesClosesAndNoReopensHome() {
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class).setup().get();
        yes.findViewById(R.id.btnYes).performClick();
        assertTrue(yes.isFinishing());
        // Yes starts nothing, so there is no next started activity.
        assertNull(shadowOf(yes).getNextStartedActivity());

        ExitActivity no = Robolectric.buildActivity(ExitActivity.class).setup().get();
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());
        assertStarted(SplashActivity.class, no);
    }
}
