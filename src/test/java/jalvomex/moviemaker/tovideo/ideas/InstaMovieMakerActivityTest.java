/*
 * Tests the screen that shows every AppState image in a grid and, on Next, stores the images with
 * a negative index in the media table before opening image selection. Each test clears the static
 * image lists and fills AppState.images with addImage. It then starts the activity through start,
 * which passes the start date, end date and type as string extras and drains the main looper.
 */
package jalvomex.moviemaker.tovideo.ideas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import jalvomex.moviemaker.R;
import jalvomex.moviemaker.tovideo.activity.SelectImageActivity;
import jalvomex.moviemaker.tovideo.database.DatabaseHelper;
import jalvomex.moviemaker.tovideo.model.ImageData;
import jalvomex.moviemaker.tovideo.utils.AppState;
import jalvomex.moviemaker.tovideo.utils.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstaMovieMakerActivityTest {

    @Before
    public void resetState() {
        // Both lists are static and would otherwise carry images between tests.
        AppState.images.clear();
        AppState.selectedImages.clear();
    }

    private static void addImage(int index, String uri) {
        ImageData image = new ImageData();
        image.index = index;
        image.source = Uri.parse(uri);
        AppState.images.add(image);
    }

    private static Activity start(String startDate, String endDate, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstaMovieMakerActivity.class)
                .putExtra("sdate", startDate).putExtra("edate", endDate).putExtra("type", type);
        Activity activity = Robolectric.buildActivity(InstaMovieMakerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int gridCount(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rvAlbumList)).getAdapter().getItemCount();
    }

    @Test
    public void nextStoresNegativeIndexImagesAndOpensSelection() {
        // The stored last id, 40, seeds the ids given to the saved rows.
        PreferenceManager.setLastId(40);
        addImage(-1, "https://example.com/a.jpg");
        addImage(3, "https://example.com/b.jpg");
        // Indexes -1, 3 and -2 mean only a and c qualify. They get ids 40 and 41 in list order,
        // and the last id advances to 42.
        addImage(-2, "https://example.com/c.jpg");
        Activity activity = start("1000", "2000", "photo");
        // The grid shows all three images whatever their index.
        assertEquals(3, gridCount(activity));

        activity.findViewById(R.id.ivBtnNext).performClick();
        // Draining the looper runs any work the click posted before the database is read.
        shadowOf(Looper.getMainLooper()).idle();

        Cursor rows = new DatabaseHelper(activity).getReadableDatabase()
                .rawQuery("SELECT id, path FROM media ORDER BY id", null);
        assertEquals(2, rows.getCount());
        rows.moveToNext();
        assertEquals(40, rows.getInt(0));
        assertEquals("https://example.com/a.jpg", rows.getString(1));
        rows.moveToNext();
        assertEquals(41, rows.getInt(0));
        assertEquals("https://example.com/c.jpg", rows.getString(1));
        rows.close();
        assertEquals(42, PreferenceManager.getLastId());
        assertEquals(2, AppState.selectedImages.size());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectImageActivity.class.getName(), started.getComponent().getClassName());
        // instaidx carries the number of images stored, 2.
        assertEquals(2, started.getIntExtra("instaidx", 0));
        // The started intent, replayed into a selection screen, must give a grid of the same two
        // images.
        Activity selection = Robolectric.buildActivity(SelectImageActivity.class, started).setup().get();
        assertEquals(2, gridCount(selection));
    }

    @Test
    public void nextWithoutNegativeIndexImageOnlyToasts() {
        // Index 5 is not negative, so no image qualifies.
        addImage(5, "https://example.com/b.jpg");
        Activity activity = start("1000", "2000", "photo");
        activity.findViewById(R.id.ivBtnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select At Least One Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppState.selectedImages.isEmpty());
    }

    @Test
    public void readsExtrasAndBackFinishes() {
        // The dates arrive as strings and must be parsed to long values, since both exceed the int
        // range.
        Activity activity = start("1500000000000", "1600000000000", "hashtag");
        assertEquals(1500000000000L, AppState.startDate);
        assertEquals(1600000000000L, AppState.endDate);
        assertEquals("hashtag", AppState.type);
        activity.findViewById(R.id.ivBtnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
