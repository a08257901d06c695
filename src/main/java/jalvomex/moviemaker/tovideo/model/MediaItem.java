/*
 * Plain data for one media row, matching field for field the columns DatabaseHelper writes.
 */
package jalvomex.moviemaker.tovideo.model;

public class MediaItem {
    public int id;
    public int bucketId;
    public String path;
    public int mediaType;
    public boolean selected;
    public int position;
    public boolean isVideo;
}
