/*
 * Checks under Robolectric that the album list screen groups the media store's images by album,
 * labels each album with its image count, hides the next button and closes on back. A content
 * provider registered under the media store's authority, "media", answers every query with the
 * same three rows. The test builds and shows the activity, then reads its recycler view's adapter
 * directly.
 */
package jalvomex.moviemaker.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jalvomex.moviemaker.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

    // The device's media store: three images in two albums, newest first.
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its columns from whatever projection the caller asks for and
            // ignores selection, arguments and sort order. addRow throws unless that projection
            // has exactly three columns, and values land in them by position only.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"1", "Camera", "/sdcard/DCIM/a.jpg"});
            cursor.addRow(new Object[]{"2", "Download", "/sdcard/Download/b.jpg"});
            // Both Camera rows share the first value "1" but are not adjacent, so the screen must
            // merge by that value rather than by runs. That gives 2 albums: Camera with 2 images
            // and Download with 1.
            cursor.addRow(new Object[]{"1", "Camera", "/sdcard/DCIM/c.jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsTheDeviceImageAlbumsWithTheirCounts() {
        // Registered before the activity is built, since the count asserted right after setup
        // shows the query happens during setup.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class).setup().visible().get();

        RecyclerView albums = (RecyclerView) activity.findViewById(R.id.rvAlbumList);
        assertEquals(2, albums.getAdapter().getItemCount());
        // The holder is created and bound by hand with view type 0 rather than read from laid-out
        // children, so the check does not depend on layout having placed any rows.
        RecyclerView.ViewHolder first = albums.getAdapter().createViewHolder(albums, 0);
        albums.getAdapter().bindViewHolder(first, 0);
        // Camera comes first, matching its first row in the cursor; the "(2)" comes from rows one
        // and three.
        assertEquals("Camera (2)", ((TextView) first.itemView.findViewById(R.id.tvName)).getText().toString());
        assertFalse(activity.findViewById(R.id.ivBtnNext).isShown());

        activity.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
