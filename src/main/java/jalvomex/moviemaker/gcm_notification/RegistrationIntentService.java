/*
 * Fetches a push token off the main thread and stores it with a sent flag in the default shared
 * preferences. It then broadcasts registrationComplete inside the app, whether or not the fetch
 * worked.
 */
package jalvomex.moviemaker.gcm_notification;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("device_token", token)
                    .putBoolean("sentTokenToServer", true)
                    .apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sent after a failed fetch too, so listeners must check the stored values rather than
        // assume a token exists.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
