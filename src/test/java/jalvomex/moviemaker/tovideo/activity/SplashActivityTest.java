/*
 * Exercises the home screen under Robolectric: the more-apps grid and links fetched over HTTP, the
 * ads, the storage-permission flows behind Create and Share, menu actions, back handling online
 * and offline, start-up file writing and delivery of the registration token. Each test gets reset
 * static state and a fresh local HTTP server over a data folder, with ApiClient.baseUrl pointed at
 * it. Most tests begin with openAfterFetch, which sets up the activity and polls the main looper
 * until the fetch thread has filled the grid. Helpers then drive clicks, menu items and permission
 * answers through shadows and consume started intents one at a time.
 */
package jalvomex.moviemaker.tovideo.activity;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import jalvomex.moviemaker.ExitActivity;
import jalvomex.moviemaker.R;
import jalvomex.moviemaker.gcm_notification.RegistrationIntentService;
import jalvomex.moviemaker.tovideo.utils.ApiClient;
import jalvomex.moviemaker.tovideo.utils.AppState;
import jalvomex.moviemaker.tovideo.utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The account link the served data should yield; the More button and the more menu item must
     * both open it.
     */
    private static final String ACCOUNT = "market://search?q=pub:Example";
    /**
     * Compared exactly by assertToast, trailing dots included.
     */
    private static final String NO_INTERNET = "No Internet Connection..";
    /**
     * A fresh folder per test, used to serve altered app data.
     */
    @Rule public TemporaryFolder temporaryFolder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // AppState's fields are static and outlive each test, so values left by an earlier fetch
        // would otherwise satisfy this test's waits and assertions.
        AppState.accountLink = AppState.privacyPolicy = AppState.deviceToken = null;
        AppState.appIcons.clear();
        AppState.appNames.clear();
        AppState.appLinks.clear();
        // The support library's single broadcast manager would keep the first test's application.
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
        // The relative path resolves against the working directory, so the tests expect to run
        // from the module root; startServer also repoints ApiClient.baseUrl.
        server = startServer(new File("stubs/server/data"));
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace period for exchanges still open.
        server.stop(0);
    }

    @Test
    public void opensWithMoreAppsGridAndNativeAd() throws Exception {
        SplashActivity activity = openAfterFetch();
        // The three grid entries come from the served app list.
        assertEquals(3, grid(activity).getAdapter().getCount());
        assertEquals(ACCOUNT, AppState.accountLink);
        // The privacy link is built from baseUrl, so it follows the random port the server was
        // given.
        assertEquals(ApiClient.baseUrl + "privacy.html", AppState.privacyPolicy);
        TextView adTitle = activity.findViewById(R.id.native_ad_container).findViewById(R.id.native_ad_title);
        assertEquals("Sample ad", adTitle.getText().toString());
        // Online, the banner layout stays hidden.
        assertFalse(activity.findViewById(R.id.banner_layout).isShown());
        // Clicks position 1 with no view and id 1, which must open the second app's store page.
        grid(activity).performItemClick(null, 1, 1);
        assertView("market://details?id=example.music.player", next(activity));
    }

    @Test
    public void createAsksForStorageThenCopiesAssetsAndOpensAlbums() throws Exception {
        SplashActivity activity = openAfterFetch();
        click(activity, R.id.ivBtnCreate);
        // The first Create asks for storage with request code 33.
        assertEquals(33, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Denied with no rationale to show: the activity gives up without asking again.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        // answerPermissionRequest cleared the queue, so anything found here would be a fresh
        // permission request.
        assertNull("no rationale, no new request", shadowOf(activity).getNextStartedActivityForResult());
        click(activity, R.id.ivBtnCreate);
        answerPermissionRequest(activity); // interrupted: no results
        assertNull(next(activity));
        click(activity, R.id.ivBtnCreate);
        // With a rationale now due, a denial makes the activity ask again rather than give up.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED); // answers the request made again
        assertStarted(AlbumListActivity.class, next(activity));
        // Once the permission is granted at the application level, Create skips the request and
        // opens the album list straight away, and the app folder must then hold the copied assets.
        shadowOf(getApplication()).grantPermissions(STORAGE);
        click(activity, R.id.ivBtnCreate);
        assertStarted(AlbumListActivity.class, next(activity));
        for (String name : new String[]{"music/.nomedia", "Themes/.nomedia", "Themes/theme_1.png"}) {
            assertTrue(name, new File(appFolder(), name).isFile());
        }
        // The music track must match the asset byte for byte, not merely exist.
        assertArrayEquals(asset("music/track_1.wav"), Files.readAllBytes(new File(appFolder(), "music/track_1.wav").toPath()));
        // Read by reflection from a private field; the ad no longer being loaded is what the test
        // takes as proof it was shown.
        com.facebook.ads.InterstitialAd facebookAd = (com.facebook.ads.InterstitialAd) field(SplashActivity.class, "interstitialAd").get(activity);
        assertFalse("shown", facebookAd.isAdLoaded());
    }

    @Test
    public void myCreationOpensCreationsAndShowsReloadingAdMobAd() throws Exception {
        SplashActivity activity = openAfterFetch();
        com.google.android.gms.ads.InterstitialAd adMob = (com.google.android.gms.ads.InterstitialAd) field(SplashActivity.class, "adMobInterstitial").get(activity);
        click(activity, R.id.btn_mycreation);
        assertStarted(MyCreation.class, next(activity));
        assertFalse("shown", adMob.isLoaded());
        // Running the main looper's pending work is what lets the closed ad load again.
        idle();
        assertTrue("reloaded when closed", adMob.isLoaded());
    }

    @Test
    public void moreButtonAndMenuOpenAccountLink() throws Exception {
        SplashActivity activity = openAfterFetch();
        click(activity, R.id.btn_more);
        assertView(ACCOUNT, next(activity));
        menu(activity, R.id.more);
        assertView(ACCOUNT, next(activity));
    }

    @Test
    public void rateOpensStorePageOrToastsWithoutStore() throws Exception {
        SplashActivity activity = openAfterFetch();
        menu(activity, R.id.rate);
        // Rate first opens the app's own store page.
        assertView("market://details?id=jalvomex.moviemaker", next(activity));
        // With activity checking on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException. The second rate attempt must therefore be caught and turned
        // into a toast.
        shadowOf(getApplication()).checkActivities(true);
        menu(activity, R.id.rate);
        assertToast("You don't have Google Play installed");
    }

    @Test
    public void shareAsksForStorageThenWritesImageAndOpensChooserWithStoreLink() throws Exception {
        SplashActivity activity = openAfterFetch();
        menu(activity, R.id.share);
        // Share asks for storage under its own request code, 66, distinct from Create's 33.
        assertEquals(66, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        // Granting through the request result already leads to the share chooser.
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());
        shadowOf(getApplication()).grantPermissions(STORAGE);
        menu(activity, R.id.share);
        // With the permission held up front, the share image must be written, non-empty, to the
        // external cache folder.
        assertTrue(new File(activity.getExternalCacheDir(), "image.png").length() > 0);
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and its text must carry the
        // store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=jalvomex.moviemaker"));
    }

    @Test
    public void privacyPolicyOpensWebActivity() throws Exception {
        SplashActivity activity = openAfterFetch();
        menu(activity, R.id.privacy_policy);
        assertStarted(WebActivity.class, next(activity));
    }

    @Test
    public void backOnlineReplacesTaskWithExitScreen() throws Exception {
        SplashActivity activity = openAfterFetch();
        activity.onBackPressed();
        Intent exit = next(activity);
        assertStarted(ExitActivity.class, exit);
        // Exact equality: no flag other than new task and clear task may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, exit.getFlags());
    }

    @Test
    public void startUpWritesFfmpegOnceAndStoresActionBarSizeOnce() throws Exception {
        // Created below when missing, so the start-up under test has a folder to write ffmpeg
        // into.
        File appData = new File("/data/data/jalvomex.moviemaker");
        List<File> createdFolders = new ArrayList<>();
        // Walks up from appData to the first existing ancestor, collecting each missing folder
        // child first. If only /data exists, the list is the app folder, then /data/data. The
        // finally block deletes them in that order because File.delete fails on a non-empty
        // folder.
        for (File folder = appData; !folder.exists(); folder = folder.getParentFile()) createdFolders.add(folder);
        appData.mkdirs();
        File ffmpeg = new File(appData, "ffmpeg");
        try {
            // Removed first so the start-up below must write it itself.
            ffmpeg.delete();
            openAfterFetch();
            assertArrayEquals(asset("ffmpeg"), Files.readAllBytes(ffmpeg.toPath()));
            assertTrue(PreferenceManager.getActionBarSize() > 0);
            // Changed content and a stored size of 7 let the second start prove it overwrites
            // neither.
            Files.write(ffmpeg.toPath(), "other".getBytes());
            PreferenceManager.setActionBarSize(7);
            openAfterFetch();
            assertEquals("other", new String(Files.readAllBytes(ffmpeg.toPath())));
            assertEquals(7, PreferenceManager.getActionBarSize());
        } finally {
            ffmpeg.delete();
            for (File folder : createdFolders) folder.delete();
        }
    }

    @Test
    public void registrationTokenReachesActivityOnlyWhileResumed() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        waitForFetch(controller.get());
        runRegistrationService();
        // The service stores the token in default shared preferences under device_token, and a
        // matching AppState.deviceToken shows that the resumed activity received it.
        String token = android.preference.PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("device_token", null);
        assertNotNull(token);
        assertEquals(token, AppState.deviceToken);
        controller.pause();
        // Cleared so that any delivery after the pause would show up as a non-null value.
        AppState.deviceToken = null;
        runRegistrationService();
        assertNull(AppState.deviceToken);
    }

    @Test
    public void offlineShowsBannerToastsAndLeavesOnSecondBackWithinFiveSeconds() throws Exception {
        // No active network makes the activity treat the device as offline.
        shadowOf((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity activity = openAfterFetch();
        assertTrue(activity.findViewById(R.id.banner_layout).isShown());
        click(activity, R.id.btn_more);
        assertToast(NO_INTERNET);
        menu(activity, R.id.more);
        assertToast(NO_INTERNET);
        menu(activity, R.id.privacy_policy);
        assertToast(NO_INTERNET);
        activity.onBackPressed();
        assertToast("Please Click BACK Again to Exit");
        // Advancing the clock five seconds runs whatever the activity scheduled to close its
        // double-back window. The next press therefore starts a new window and only toasts, and
        // the press straight after that falls inside the window and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.onBackPressed();
        assertToast("Please Click BACK Again to Exit");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsWithMissingKeyOrNoServerLeaveNoGridOrLinks() throws Exception {
        File data = temporaryFolder.newFolder();
        String json = new String(Files.readAllBytes(new File("stubs/server/data/apps.json").toPath()));
        // Deletes the app_icon pair and its comma from one entry, leaving valid JSON in which that
        // app lacks the key. Only Photo Editor must then come through, and the grid must stay
        // empty.
        Files.write(new File(data, "apps.json").toPath(), json.replace("\"app_icon\":\"{base}/icons/2.png\",", "").getBytes());
        HttpServer missingKeyServer = startServer(data);
        SplashActivity activity = open();
        // Polls up to 100 times at 50 ms, about five seconds, until names arrive. One more round
        // then lets any posted grid update run before asserting there is none.
        for (int i = 0; i < 100 && AppState.appNames.isEmpty(); i++) waitAndIdle();
        waitAndIdle();
        // baseUrl still points at this stopped server, so the next activity's fetch cannot reach
        // any server.
        missingKeyServer.stop(0);
        assertEquals(Arrays.asList("Photo Editor"), AppState.appNames);
        assertNull(grid(activity).getAdapter());
        // Cleared so the no-server screen cannot reuse links from this fetch.
        AppState.accountLink = AppState.privacyPolicy = null;
        SplashActivity noServer = open();
        click(noServer, R.id.btn_more);
        assertToast(NO_INTERNET);
        menu(noServer, R.id.privacy_policy);
        assertToast(NO_INTERNET);
    }

    @Test
    public void musicCopyNeedsOtherThanTwoEntriesAndFilledThemesAreKept() throws Exception {
        shadowOf(getApplication()).grantPermissions(STORAGE);
        File music = new File(appFolder(), "music");
        File themes = new File(appFolder(), "Themes");
        // Before start, a user theme image is placed in Themes and the music folder is given
        // exactly two entries.
        assertTrue(music.mkdirs() && themes.mkdirs() && new File(themes, "mine.png").createNewFile());
        assertTrue(new File(music, ".nomedia").createNewFile() && new File(music, "mine.wav").createNewFile());
        SplashActivity activity = openAfterFetch();
        click(activity, R.id.ivBtnCreate);
        // With two entries in music, Create copies no track.
        assertFalse("two entries skip the copy", new File(music, "track_1.wav").exists());
        assertTrue(new File(music, "other.wav").createNewFile());
        click(activity, R.id.ivBtnCreate);
        assertTrue("three entries copy", new File(music, "track_1.wav").exists());
        // The already filled Themes folder gains no theme assets.
        assertEquals(Arrays.asList("mine.png"), Arrays.asList(themes.list()));
    }

    private HttpServer startServer(File data) throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl is built from the port actually
        // bound.
        HttpServer started = moreapps.MoreAppsServer.start(0, data);
        ApiClient.baseUrl = "http://127.0.0.1:" + started.getAddress().getPort() + "/";
        return started;
    }

    private static SplashActivity open() {
        // setup runs create, start and resume; idling then runs the main-looper work those posted.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return activity;
    }

    private static SplashActivity openAfterFetch() throws Exception {
        return waitForFetch(open());
    }

    // The fetch runs on its own thread and posts the grid's adapter to the main looper.
    private static SplashActivity waitForFetch(SplashActivity activity) throws Exception {
        // Up to 100 rounds of 50 ms, about five seconds, before the assertion reports the grid
        // empty.
        for (int i = 0; i < 100 && grid(activity).getAdapter() == null; i++) waitAndIdle();
        assertNotNull("more-apps grid filled", grid(activity).getAdapter());
        return activity;
    }

    private static void runRegistrationService() {
        // handleIntent runs the service's work on the test thread; idling afterwards delivers
        // whatever it posted to the main looper.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        idle();
    }

    // Answers the pending request as the system does, through the activity's result.
    private static void answerPermissionRequest(Activity activity, int... results) {
        ShadowActivity.IntentForResult pending = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("a pending permission request", pending);
        Intent request = pending.intent;
        // Clearing the queue means later reads of started activities see only what the answer
        // causes, not the request itself.
        shadowOf(activity).clearNextStartedActivities();
        // Arrays.copyOf sizes the names to the results. No results give an empty names array,
        // which is the interrupted case, and one result pairs with STORAGE.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", Arrays.copyOf(new String[]{STORAGE}, results.length))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }

    private static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
    }

    private static void waitAndIdle() throws InterruptedException {
        // The sleep gives the background fetch thread time to post before the main looper is
        // drained.
        Thread.sleep(50);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.grid_More_Apps);
    }

    private static Intent next(Activity activity) {
        // Takes the oldest started intent off the queue, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Reset so a later check cannot pass on this same toast.
        ShadowToast.reset();
    }

    private static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "MovieMaker");
    }

    private static byte[] asset(String name) throws Exception {
        return Files.readAllBytes(new File("src/main/assets", name).toPath());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on that class itself, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
