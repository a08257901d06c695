package jalvomex.moviemaker.tovideo.model;

import android.net.Uri;

public class ImageData {
    // Negative for a photo that is not yet in the device's gallery.
    public int index;
    public Uri source;
}
