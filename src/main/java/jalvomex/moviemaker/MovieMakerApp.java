/*
 * Sets up shared state at app start, before any screen runs: the preferences store and the API
 * base address.
 */
package jalvomex.moviemaker;

import android.app.Application;

import jalvomex.moviemaker.tovideo.utils.ApiClient;
import jalvomex.moviemaker.tovideo.utils.PreferenceManager;

public class MovieMakerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
        ApiClient.baseUrl = getString(R.string.api_base_url);
    }
}
