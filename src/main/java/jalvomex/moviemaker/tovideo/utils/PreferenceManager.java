package jalvomex.moviemaker.tovideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static SharedPreferences preferences;

    // Called once by the Application at start.
    public static void init(Context context) {
        preferences = context.getSharedPreferences("moviemaker", Context.MODE_PRIVATE);
    }

    public static int getActionBarSize() {
        return preferences.getInt("action_bar_size", 0);
    }

    public static void setActionBarSize(int size) {
        preferences.edit().putInt("action_bar_size", size).apply();
    }

    // The id that the next stored media item takes.
    public static int getLastId() {
        return preferences.getInt("last_id", 0);
    }

    public static void setLastId(int id) {
        preferences.edit().putInt("last_id", id).apply();
    }
}
