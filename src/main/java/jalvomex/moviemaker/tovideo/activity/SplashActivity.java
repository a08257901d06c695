/*
 * Runs the app's home screen. It shows three action buttons, a grid of other apps fetched from a
 * remote endpoint, Facebook native and interstitial ads, and an AdMob interstitial, and it
 * prepares the files the video maker needs. onCreate wires the views, starts the push-registration
 * service, fetches the app list on a background thread into the shared AppState lists, loads ads
 * and extracts the ffmpeg binary into the app's data directory. Tapping create checks storage read
 * permission (request code 33), then copies bundled music and theme assets to external storage
 * before opening AlbumListActivity. The copy helpers share appFolderPath, which is built lazily
 * from external storage and the app_folder_name string.
 */
package jalvomex.moviemaker.tovideo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalvomex.moviemaker.ExitActivity;
import jalvomex.moviemaker.R;
import jalvomex.moviemaker.gcm_notification.RegistrationIntentService;
import jalvomex.moviemaker.tovideo.adapter.MoreAppsAdapter;
import jalvomex.moviemaker.tovideo.utils.ApiClient;
import jalvomex.moviemaker.tovideo.utils.AppState;
import jalvomex.moviemaker.tovideo.utils.LayoutHelper;
import jalvomex.moviemaker.tovideo.utils.PreferenceManager;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in registerTokenReceiver but registered for the "registrationComplete" local
     * broadcast only between onResume and onPause, so token updates are picked up only while this
     * screen is in the foreground.
     */
    private BroadcastReceiver tokenReceiver;

    /**
     * Replaced by each loadNativeAd call; the load listener reads its title, body and icon through
     * this field, so it must stay assigned until onAdLoaded runs.
     */
    private NativeAd nativeAd;

    LinearLayout nativeAdContainer;
    LinearLayout adUnitView;

    GridView moreAppsGrid;
    LinearLayout bannerLayout;
    Context appContext;

    private ImageView createButton, myCreationButton, moreButton;
    /**
     * Filled in onCreate with the Base64 MD5 of the signing certificate, or left empty if that
     * lookup fails.
     */
    String signatureHash = "";
    /**
     * Root of the external-storage app folder, computed on first use by whichever copy or prepare
     * method runs first and then reused by the others.
     */
    String appFolderPath = null;

    private InterstitialAd interstitialAd;
    /**
     * Asset names to extract; installFfmpeg reads only index 0 and uses it both as the asset name
     * and as the file name under the data directory.
     */
    String ffmpegAssetNames[] = new String[]{"ffmpeg"};
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * Set by the first offline back press and cleared by a delayed task 5000 ms later; a second
     * press while it is true closes the screen.
     */
    boolean exitPending = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // The window feature and flag are set before super.onCreate and setContentView, because
        // requestWindowFeature throws once the content view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        // Marks the device identified by this hash string as a Facebook Audience Network test
        // device, so the ad calls below get test ads on it.
        AdSettings.addTestDevice("94c0aabfgfyhfgyhguhj949e113f6029b3766820f9dbc");
        // Only creates the receiver and starts the registration service; the receiver itself is
        // registered in onResume.
        registerTokenReceiver();
        initViews();
        // The grid and the AppState lists are filled asynchronously, so the screen can show before
        // the app list arrives.
        refreshMoreApps();
        // When a network is active, the native ad slot is loaded and the offline banner layout is
        // hidden; with no network the banner is shown instead and no native ad is requested.
        if (isOnline()) {
            loadNativeAd();
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
        }
        appContext = this;
        signatureHash = getSignatureHash();
        // A stored size of 0 means no action bar height has been saved yet, so it is read once
        // from the theme's actionBarSize attribute; getDimensionPixelSize returns -1 if the theme
        // does not define it.
        if (PreferenceManager.getActionBarSize() == 0) {
            int[] attrs = new int[]{android.R.attr.actionBarSize};
            TypedArray ta = obtainStyledAttributes(attrs);
            int actionBarSize = ta.getDimensionPixelSize(0, -1);
            ta.recycle();
            LayoutHelper.setActionBarSize(actionBarSize);
        }

        // Runs on the main thread during startup and includes a blocking chmod call, so its
        // duration adds to launch time.
        installFfmpeg();
        // The interstitial must exist before loadAdMobAd, which calls loadAd on it without a null
        // check.
        adMobInterstitial = createAdMobInterstitial();
        loadAdMobAd();
    }

    private void loadNativeAd() {
        // The placement id comes from the native_fb string resource; the listener below fills the
        // ad_unit layout only after a successful load, and errors leave the container empty.
        nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Inflate the ad unit into its container.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
                // Inflated with attachToRoot false so the container's layout params apply, then
                // added explicitly on the next line.
                adUnitView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                nativeAdContainer.addView(adUnitView);

                ImageView nativeAdIcon = (ImageView) adUnitView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adUnitView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) adUnitView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adUnitView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adUnitView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adUnitView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Downloading and setting the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Setting the media view.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add adChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // The true argument asks for the expandable AdChoices icon; it goes in its own
                // container, separate from the inflated ad unit.
                AdChoicesView adChoicesView = new AdChoicesView(SplashActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loading is asynchronous; all view filling happens later in onAdLoaded.
        nativeAd.loadAd();
    }

    private void refreshMoreApps() {
        AppState.appIcons.clear();
        AppState.appNames.clear();
        AppState.appLinks.clear();
        if (AppState.appIcons.size() > 0) {
            showMoreAppsGrid();
        } else {
            fetchMoreApps();
        }
    }

    @SuppressLint("LongLogTag")
    private void registerTokenReceiver() {
        // onReceive copies the device token from default shared preferences into
        // AppState.deviceToken, but only when the "sentTokenToServer" flag is true; otherwise the
        // stored token is ignored.
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    AppState.deviceToken = sharedPreferences.getString("device_token", null);
                    Log.d("MainActivity", "onReceive() called with: DEVICE_ID[ " + AppState.deviceToken + " ]");
                }
            }
        };
        // RegistrationIntentService is expected to broadcast "registrationComplete" after it
        // stores its token, which is the action the receiver filter matches in onResume.
        startService(new Intent(this, RegistrationIntentService.class));
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 33 is the request code used by the create button in onClick.
            case 33: {

                // An interrupted request has no results. A denial asks again only while the system
                // would show a rationale, so it stops once the system stops showing the dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbumList();

                } else {

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                33);
                    }
                }

                break;
            }
            // 66 is the request code used by the share menu item.
            case 66: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so each resume registers the same receiver
        // instance exactly once.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver,
                new IntentFilter("registrationComplete"));
        // A new Facebook interstitial is created and loaded on every resume, replacing the
        // previous one, so showFbInterstitial always checks the latest instance.
        loadFbInterstitial();
    }


    @Override
    protected void onPause() {
        // Unregistering before super.onPause keeps the pair balanced with onResume; without it the
        // receiver would be registered twice on the next resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onPause();
    }


    private void showMoreAppsGrid() {
        // The adapter gets the three parallel AppState lists, so index i of links, icons and names
        // describes the same app.
        final MoreAppsAdapter adapter = new MoreAppsAdapter(SplashActivity.this, AppState.appLinks, AppState.appIcons, AppState.appNames);
        // This method can be reached from the background fetch thread, so the adapter is set on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moreAppsGrid.setAdapter(adapter);
            }
        });

        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The clicked position indexes appLinks directly, which relies on the adapter
                // showing the lists in the same order in which fetchMoreApps filled them.
                Uri uri = Uri.parse(AppState.appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Any link with no activity that can handle it lands here, not only Play Store
                    // links.
                    Toast.makeText(SplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    private void initViews() {
        moreAppsGrid = (GridView) findViewById(R.id.grid_More_Apps);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);

        createButton = (ImageView) this.findViewById(R.id.ivBtnCreate);
        createButton.setOnClickListener(this);
        myCreationButton = (ImageView) this.findViewById(R.id.btn_mycreation);
        myCreationButton.setOnClickListener(this);
        moreButton = (ImageView) this.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);


    }

    private void fetchMoreApps() {
        AppState.appIcons.clear();
        AppState.appNames.clear();
        AppState.appLinks.clear();
        // The request runs on a new thread so network work stays off the main thread; results come
        // back through the callback below.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Failures are ignored, so on a network or server error the grid simply stays
                // empty and AppState.accountLink and privacyPolicy keep their previous values.
                ApiClient.request("", "jalvomex_splash/149/1", false, new ApiClient.ApiCallback() {
                    @Override
                    public void onFailure(int code, String response) {
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);

                        JSONObject object;
                        try {
                            object = new JSONObject(response);
                            // Expects a top-level "data" array; a missing key or any missing field
                            // inside an item throws JSONException, which skips the rest of the
                            // loop and the grid update.
                            JSONArray dataArray = object.getJSONArray("data");
                            String appName;
                            String link;
                            String image;
                            String accountLink;
                            String privacy_policy;
                            // Items are appended in server order to all three lists together,
                            // keeping their indexes aligned.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = dataArray.getJSONObject(i);
                                appName = data.getString("app_name");
                                link = data.getString("app_link");
                                image = data.getString("app_icon");
                                accountLink = data.getString("account_link");
                                // Overwritten on every item, so after the loop the account and
                                // privacy links hold the values from the last array element; with
                                // an empty array they keep what they had before.
                                AppState.accountLink = accountLink;

                                privacy_policy = data.getString("privacy_policy");
                                AppState.privacyPolicy = privacy_policy;

                                System.out.println("photo_url -" + accountLink);
                                System.out.println("photo_url -" + privacy_policy);

                                AppState.appIcons.add(image);
                                AppState.appNames.add(appName);
                                AppState.appLinks.add(link);

                            }

                            // Called only after the whole array has parsed; if item 3 of 5 fails,
                            // items 1 and 2 stay in AppState but the grid is not refreshed.
                            showMoreAppsGrid();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }).start();
    }


    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBtnCreate:
                // Before Android M permissions are granted at install time, so the album list
                // opens without a runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openAlbumList();
                    return;
                }
                // With permission already granted the album list opens at once; otherwise a
                // request with code 33 is made and onRequestPermissionsResult continues the flow.
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openAlbumList();
                    return;
                } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            33);
                    return;
                } else {
                    return;
                }
            case R.id.btn_mycreation:
                // Opens the creations screen first and then shows the AdMob interstitial only if
                // one is already loaded; closing it reloads a fresh ad.
                startActivity(new Intent(this, MyCreation.class));
                showAdMobAd();
                break;

            case R.id.btn_more:
                // accountLink is set only by a successful app-list fetch, so before the fetch
                // completes this falls through to the no-connection toast even when online.
                if (isOnline() && AppState.accountLink != null) {
                    openMoreAppsLink();
                } else Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


    private void openAlbumList() {
        // All asset copying happens on the calling thread before the next activity starts.
        copyAssetFiles();

        // run() is called directly instead of on a Thread, so copyMusic and then copyThemes finish
        // before AlbumListActivity is started.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                copyMusic();
                copyThemes();
            }
        };
        r.run();

        // The Facebook interstitial is shown after the album screen is started, and only if the
        // instance loaded in onResume is ready.
        Intent intent = new Intent(this, AlbumListActivity.class);
        startActivity(intent);
        showFbInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated main_menu visible.
        return true;
    }

    /**
     * Action Bar Click
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.rate:
                rateApp();
                break;


            case R.id.share:

                // Same permission pattern as the create button, but with request code 66 so the
                // result handler calls shareImage instead of opening albums.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    shareImage();
                    return true;
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                    return true;
                } else if (checkSelfPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            66);
                    return true;
                } else {
                    return true;
                }


            case R.id.more:
                if (isOnline() && AppState.accountLink != null) {
                    openMoreAppsLink();
                } else
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                break;

            case R.id.privacy_policy:

                // WebActivity is opened without extras; privacyPolicy is only checked for null
                // here, and the link itself stays in AppState.
                if (isOnline() && AppState.privacyPolicy != null) {

                    Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }


        // Every item, including unknown ones, is reported as handled.
        return true;
    }

    private void shareImage() {

        // The drawable is re-encoded as PNG into the external cache on every share, overwriting
        // any earlier image.png.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.img_3);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        File file = new File(getExternalCacheDir() + "/"
                + "image.png");

        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any failure while writing the image is rethrown unchecked, so no share chooser
            // appears in that case.
            throw new RuntimeException(e);
        }

        share.putExtra(android.content.Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=jalvomex.moviemaker&hl=en");

        // The image travels as a file Uri and the store link as EXTRA_TEXT in the same ACTION_SEND
        // intent.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    public void rateApp() {

        // The market scheme is resolved by an installed store app; with none, startActivity throws
        // and the toast is shown.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    private void openMoreAppsLink() {
        // Callers check accountLink for null before calling, because Uri.parse is given the raw
        // value.
        Uri uri = Uri.parse(AppState.accountLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Online, back opens ExitActivity with NEW_TASK and CLEAR_TASK, which clears this task's
        // stack; offline, it falls back to the double-press exit.
        if (isOnline()) {
            Intent intent = new Intent(this, ExitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, "Please Click BACK Again to Exit", Toast.LENGTH_SHORT).show();
                Handler exitHandler = new Handler();
                // After 5000 ms the flag resets, so a press at 2 s exits but one at 6 s shows the
                // toast again.
                exitHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 5000);
            }
        }
    }


    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here; a network that is still connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Google Ads
     */
    private com.google.android.gms.ads.InterstitialAd createAdMobInterstitial() {
        // Built with the application context and the interstitial_full_screen unit id; the
        // listener reloads the ad after each close so the next show has a fresh one.
        com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                loadAdMobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitial;
    }

    private void loadAdMobAd() {
        // Each call starts a new load with a default request; loading is asynchronous and isLoaded
        // stays false until it finishes.
        adMobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private void showAdMobAd() {
        // Showing is skipped silently when no ad has finished loading.
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    private String getSignatureHash() {
        // Stays empty if the package lookup or the digest fails, so callers cannot tell an error
        // apart from no signature.
        String result = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signature overwrites result, so with several signers only the last one's hash
            // is returned.
            for (Signature signature : info.signatures) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(signature.toByteArray());
                    // MD5 gives 16 bytes, which Base64 turns into 24 characters ending in "==";
                    // DEFAULT also appends a newline, removed by trim below.
                    result = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                } catch (Exception e) {
                }

            }
            // Removes the trailing newline that Base64.DEFAULT adds.
            result = result.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void copyAssetFiles() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("Files");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        for (String filename : files) {
            System.out.println("File name => " + ("Themes"));
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("themes/");
                out = new FileOutputStream(Environment.getExternalStorageDirectory()
                        .toString() + "JalvoMex/" + "Themes");
                copyStream(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        }
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the
        // bytes actually read in each pass.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private void copyThemes() {
        // Copying runs only when prepareThemesDir reports the folder as new or empty; any existing
        // entry skips the copy.
        if (!prepareThemesDir()) {
            String[] themes = null;

            if (appFolderPath == null) {
                appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + getResources().getString(R.string.app_folder_name);
            }
            String themesDirPath = appFolderPath + "/Themes";
            // The .nomedia file keeps media scanners from indexing the theme files in this folder.
            File nomediafile = new File(new File(themesDirPath), ".nomedia");
            try {
                if (!nomediafile.exists()) {
                    nomediafile.createNewFile();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            AssetManager assetManager = getAssets();
            try {
                themes = assetManager.list("themes");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Each theme asset is copied by name into the same folder; files that already exist
            // are left as they are.
            for (String t : themes) {
                copyThemeAsset(t, themesDirPath);
            }
        }

    }

    private Boolean prepareThemesDir() {
        if (appFolderPath == null) {
            appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + getResources().getString(R.string.app_folder_name);
        }
        String themesDirPath = appFolderPath + "/Themes";
        File themesDir = new File(themesDirPath);
        // A missing folder is created with its .nomedia marker and reported as not ready (false),
        // which triggers the copy.
        if (!themesDir.exists()) {
            themesDir.mkdirs();
            try {
                File nomedia = new File(themesDir, ".nomedia");
                nomedia.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        } else {
            // Any entry, including the .nomedia file created above, makes the folder count as
            // ready.
            if (themesDir.list().length > 0) return true;
            else return false;
        }
    }

    private void copyThemeAsset(String themesAsset, String themesDirPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getAssets().open("themes" + "/" + themesAsset);
            File destFile = new File(themesDirPath + "/" + themesAsset);
            // An existing destination file is never overwritten, so repeated calls copy only
            // missing themes.
            if (!destFile.exists()) {
                out = new FileOutputStream(themesDirPath + "/" + themesAsset);
                byte[] buffer = new byte[1024];
                int read;
                // Stops on read returning 0 or -1.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            }


        } catch (IOException e) {
            e.printStackTrace();
            // A partly written theme is removed, not kept as if it were complete.
            if (out != null) new File(themesDirPath + "/" + themesAsset).delete();
        } finally {
            // Closes the streams again on every path, including when the copy threw before its own
            // close calls.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }

    }

    private void copyMusic() {
        // Copying runs only when prepareMusicDir reports the folder as not ready.
        if (!prepareMusicDir()) {
            String[] music = null;
            if (appFolderPath == null) {
                appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/"
                        + getResources().getString(R.string.app_folder_name);
            }
            String musicDirPath = appFolderPath + "/music";

            AssetManager assetManager = getAssets();
            try {
                music = assetManager.list("music");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Each listed track is copied by name into the music folder, skipping files that
            // already exist.
            for (String m : music) {
                copyMusicAsset(m, musicDirPath);
            }
        }

    }

    private Boolean prepareMusicDir() {
        if (appFolderPath == null) {
            appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + getResources().getString(R.string.app_folder_name);
        }
        String musicDirPath = appFolderPath + "/music";
        File musicDir = new File(musicDirPath);
        // A missing folder is created with a .nomedia marker so its tracks stay out of the media
        // library, and false is returned so copyMusic fills it.
        if (!musicDir.exists()) {
            musicDir.mkdirs();
            try {
                File nomedia = new File(musicDir, ".nomedia");
                nomedia.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return false;
        } else {
            // An existing folder counts as ready only with exactly two entries; any other count,
            // for example 1 or 5, returns false and copyMusic copies again.
            if (musicDir.list().length == 2) return true;
            else return false;
        }
    }

    private void copyMusicAsset(String musicAsset, String musicDirPath) {
        InputStream music = null;
        OutputStream out = null;
        try {
            music = getAssets().open("music" + "/" + musicAsset);
            File destFile = new File(musicDirPath + "/" + musicAsset);
            // Existing tracks are skipped, so a second pass fills only the missing names.
            if (!destFile.exists()) {
                out = new FileOutputStream(musicDirPath + "/" + musicAsset);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = music.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                music.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A partly written track is removed, so the folder's entry count asks for it again.
            if (out != null) new File(musicDirPath + "/" + musicAsset).delete();
        } finally {
            try {
                if (music != null) music.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }



    /*
    Ffmpeg install
     */

    public void installFfmpeg() {
        // The binary lives at a fixed path in the package's data directory; extraction happens
        // only when that file is absent, so a later asset update would not replace it.
        File binFile = new File("/data/data/jalvomex.moviemaker/ffmpeg");
        if (!binFile.exists()) {

            Log.e("in ifalready lb", "");
            try {

                InputStream inputStream = getAssets().open(ffmpegAssetNames[0]);
                FfmpegExtractor ffex = new FfmpegExtractor(inputStream,
                        "/data/data/jalvomex.moviemaker/" + ffmpegAssetNames[0]);
                ffex.extract();


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            String binaryFilePath = "/data/data/jalvomex.moviemaker/ffmpeg";
            // chmod 755 gives the owner read, write and execute and everyone else read and
            // execute; it runs on every call, even when the file already existed.
            String commands[] = new String[]{"/system/bin/chmod", "755", binaryFilePath};
            ProcessBuilder builder = new ProcessBuilder(commands);
            Process process = builder.start();
            try {
                // Blocks the calling thread until chmod exits, so the mode is set before later
                // code tries to run the binary.
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //Facebook loading interstitial
    private void loadFbInterstitial() {
        // The ad is requested at once with the fb_interstitial placement id; the listener
        // callbacks take no action.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        interstitialAd.loadAd();

    }

    //Function to Show fb interstitial
    private void showFbInterstitial() {

        // Shows the ad only if the instance from the latest resume has finished loading; otherwise
        // nothing happens.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }


    }
}
