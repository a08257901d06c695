/*
 * Launch screen that fetches a list of other apps from a server into the shared AppState lists and
 * shows them in a grid that opens each app's link. It also listens for a local registration
 * broadcast to pick up a stored device token before starting the registration service. It lets the
 * user move on to the editor activity only once storage read access is held, asking for it at
 * runtime on newer Android versions. Pressing back finishes this screen and opens ExitActivity in
 * a cleared task.
 */
package jalvomex.moviemaker;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalvomex.moviemaker.gcm_notification.RegistrationIntentService;
import jalvomex.moviemaker.tovideo.adapter.MoreAppsAdapter;
import jalvomex.moviemaker.tovideo.utils.ApiClient;
import jalvomex.moviemaker.tovideo.utils.AppState;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements InterstitialAdListener {
    public static Boolean connected;
    private BroadcastReceiver deviceTokenReceiver;
    private DisplayMetrics dm;
    private GridView gridMoreApp;
    private LayoutInflater inflater;
    private LinearLayout moreAppsLayout;
    private static final String TAG = MainActivity.class.getSimpleName();
    Context context;
    ArrayList<AppItem> apps = new ArrayList<>();
    boolean doubleBackToExitPressedOnce = false;
    String keyHash = "";
    boolean ready = false;
    private final Runnable resetExitFlag = new Runnable() {
        public void run() {
            MainActivity.this.doubleBackToExitPressedOnce = false;
        }
    };
    
    /**
     * The grid is looked up before loadApps because the fetch it starts ends in showApps, which
     * sets the grid's adapter and click listener. The request is issued whether or not a network
     * exists; the connectivity check below only decides whether the more-apps section stays
     * visible.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getSupportActionBar().hide();
        this.gridMoreApp = (GridView) findViewById(R.id.grid_More_Apps);
        loadApps();
        registerDeviceReceiver();
        this.context = this;
        this.keyHash = getKeyHash();
        this.dm = new DisplayMetrics();
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
        }
        this.moreAppsLayout = (LinearLayout) findViewById(R.id.ll1);
        getWindowManager().getDefaultDisplay().getMetrics(this.dm);
        if (isNetworkConnected()) {
            this.inflater = (LayoutInflater) getSystemService("layout_inflater");
            this.apps = AppItem.getAll();
        } else {
            this.moreAppsLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * From API 23 on, reading storage is a runtime permission. When it is held the editor activity
     * opens at once; otherwise a request with code 1 is made, and onRequestPermissionsResult opens
     * the activity once it is granted. Older versions grant it at install time, so the activity
     * starts directly.
     */
    public void goNext(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, jalvomex.moviemaker.tovideo.main.MainActivity.class));
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
            }
        } else {
            startActivity(new Intent(this, jalvomex.moviemaker.tovideo.main.MainActivity.class));
        }
    }

    // Base64 of the MD5 digest of the last signing certificate, or "" on failure.
    private String getKeyHash() {
        String keyHash = "";
        try {
            String hash = null;
            for (Signature signature : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(signature.toByteArray());
                    // Base64.DEFAULT ends the encoded text with a newline, which the trim below
                    // removes.
                    hash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                } catch (Exception e) {
                }
            }
            // If the package reports no signatures, or every digest attempt fails, hash is still
            // null here and trim throws; the outer catch then leaves keyHash empty.
            keyHash = hash.trim();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return keyHash;
    }

    /**
     * Handles request code 1 from goNext and code 5 from checkAndRequestPermissions; any other
     * code is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case 1:
                // An empty grantResults means the request was interrupted, so nothing is started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, jalvomex.moviemaker.tovideo.main.MainActivity.class));
                }
                return;
            case 5:
                // Every permission starts as granted. checkAndRequestPermissions leaves
                // permissions that are already held out of the request, so they must not count as
                // missing; only the returned results overwrite these defaults.
                Map<String, Integer> perm = new HashMap<>();
                perm.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                perm.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                perm.put("android.permission.CAMERA", PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perm.put(permissions[i], grantResults[i]);
                    }
                    if (perm.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && perm.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && perm.get("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "sms & location services permission granted");
                        return;
                    }
                    Log.d(TAG, "Some permissions are not granted ask again ");
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || perm.get("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        // OK runs checkAndRequestPermissions again, which asks for whatever is
                        // still missing. Cancel shares this listener but falls to the default
                        // branch and does nothing.
                        showPermissionDialog("Storage Permission required for this app", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        MainActivity.this.checkAndRequestPermissions();
                                        return;
                                    default:
                                        return;
                                }
                            }
                        });
                        return;
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", okListener).create().show();
    }

    /**
     * Collects only the permissions not yet held and requests them together under code 5. Returns
     * true with no request when all three are held, and false when a request was sent; that answer
     * arrives in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int readStorage = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int writeStorage = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        int camera = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.CAMERA");
        }
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (listPermissionsNeeded.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 5);
        return false;
    }

    protected boolean isNetworkConnected() {
        // A null active network means there is no network at all and is treated the same as a
        // network that exists but is not connected.
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return false;
        }
        return true;
    }

    private void loadApps() {
        AppState.appIcons.clear();
        AppState.appNames.clear();
        AppState.appLinks.clear();
        if (AppState.appIcons.size() > 0) {
            showApps();
        } else {
            fetchAppsFromServer();
        }
    }

    /**
     * The request runs on a new thread so the network call stays off the main thread. AppState's
     * icon, name and link lists are parallel: each entry of the response's data array appends one
     * value to each list, in the same order, so index i of all three describes one app.
     */
    private void fetchAppsFromServer() {
        AppState.appIcons.clear();
        AppState.appNames.clear();
        AppState.appLinks.clear();
        new Thread(new Runnable() {
            public void run() {
                ApiClient.request("", "jalvomex_splash/249/1", false, new ApiClient.ApiCallback() {
                    public void onSuccess(int code, String response) {
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        try {
                            // A malformed body, or an entry missing one of the three keys, throws
                            // JSONException. Entries already read stay in the lists, and showApps
                            // is not called.
                            JSONArray array = new JSONObject(response).getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String app_name = obj.getString("app_name");
                                String app_link = obj.getString("app_link");
                                String app_icon = obj.getString("app_icon");
                                System.out.println("photo_url -" + app_name);
                                System.out.println("photo_url -" + app_link);
                                System.out.println("photo_url -" + app_icon);
                                AppState.appIcons.add(app_icon);
                                AppState.appNames.add(app_name);
                                AppState.appLinks.add(app_link);
                            }
                            // This runs inside the ApiClient callback, which is why showApps hands
                            // the adapter change to runOnUiThread.
                            MainActivity.this.showApps();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // When the request fails nothing is shown, and the lists remain as they were
                    // cleared above.
                    public void onFailure(int code, String response) {
                    }
                });
            }
        }).start();
    }

    private void showApps() {
        final MoreAppsAdapter adapter = new MoreAppsAdapter(this, AppState.appLinks, AppState.appIcons, AppState.appNames);
        runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.this.gridMoreApp.setAdapter(adapter);
            }
        });
        this.gridMoreApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position indexes appLinks in the order the lists were filled. A
                // toast is shown when no installed activity can handle the VIEW intent.
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(AppState.appLinks.get(position)));
                try {
                    MainActivity.this.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The receiver is registered before the registration service is started, so it is already
     * listening by the time the service runs.
     */
    private void registerDeviceReceiver() {
        this.deviceTokenReceiver = new BroadcastReceiver() {
            @SuppressLint({"LongLogTag"})
            public void onReceive(Context context, Intent intent) {
                // The token is copied into AppState only when sentTokenToServer is true in the
                // default shared preferences; otherwise the broadcast is ignored and deviceToken
                // keeps its previous value.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false)) {
                    AppState.deviceToken = PreferenceManager.getDefaultSharedPreferences(context).getString("device_token", null);
                    Log.d(MainActivity.TAG, "onReceive() called with: DEVICE_ID[ " + AppState.deviceToken + " ]");
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(this.deviceTokenReceiver, new IntentFilter("registrationComplete"));
        startService(new Intent(this, RegistrationIntentService.class));
    }

    protected void onDestroy() {
        // Balances the registration made in onCreate, so the local broadcast manager no longer
        // holds this anonymous receiver, and through it the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.deviceTokenReceiver);
        super.onDestroy();
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    public void onInterstitialDismissed(Ad ad) {
    }

    public void onError(Ad ad, AdError adError) {
    }

    public void onAdLoaded(Ad ad) {
    }

    public void onAdClicked(Ad ad) {
    }

    public void onLoggingImpression(Ad ad) {
    }

    /**
     * super.onBackPressed finishes this activity. The two flags then start ExitActivity in a fresh
     * task, clearing every activity the task held.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, ExitActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
