/*
 * Holds process-wide static state that screens read and write directly, from server data to the
 * images chosen for a movie.
 */
package jalvomex.moviemaker.tovideo.utils;

import java.util.ArrayList;

import jalvomex.moviemaker.tovideo.model.ImageData;
import jalvomex.moviemaker.tovideo.model.MediaItem;

public class AppState {
    // The more-apps lists filled from the server, one entry per app.
    public static ArrayList<String> appIcons = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    public static String deviceToken;
    public static String accountLink;
    public static String privacyPolicy;
    public static long startDate;
    public static long endDate;
    public static String type;
    /**
     * Static lists live as long as the process, so entries persist across screens until they are
     * cleared.
     */
    public static ArrayList<MediaItem> selectedImages = new ArrayList<>();
    public static ArrayList<ImageData> images = new ArrayList<>();
}
