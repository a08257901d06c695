/*
 * Opens the main tabs screen through openTabs, which sets it up, makes it visible and drains the
 * paused main looper. It then checks the two tab titles and the starting page, the copying of
 * music and theme assets into the MovieMaker folder on external storage, how the action-bar size
 * is stored, the open_creation extra and the Make Movie button. The last test builds the creation
 * list screen directly and checks its empty message, that it lists only the .mp4 file, and the
 * view intent a row click starts.
 */
package jalvomex.moviemaker.tovideo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import jalvomex.moviemaker.R;
import jalvomex.moviemaker.tovideo.activity.AlbumListActivity;
import jalvomex.moviemaker.tovideo.activity.MyCreation;
import jalvomex.moviemaker.tovideo.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The tabs screen, its Make Movie tab and My Creation; default PAUSED looper mode.
@RunWith(RobolectricTestRunner.class)
public class TabsScreenTest {
    /**
     * The folder the screens under test write assets to and read creations from.
     */
    private final File appFolder = new File(Environment.getExternalStorageDirectory(), "MovieMaker");

    private MainActivity openTabs(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        // Work the screen posts during setup runs only when the paused looper is drained here.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent tabsIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    @Test
    public void opensOnMakeMovieTabWithAssetsCopied() {
        MainActivity activity = openTabs(tabsIntent());
        TabLayout tabs = activity.findViewById(R.id.tab_main);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Make Movie", tabs.getTabAt(0).getText().toString());
        assertEquals("My Creation", tabs.getTabAt(1).getText().toString());
        // Without the extra, the pager starts on the Make Movie page.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
        for (String path : new String[]{"music/track_1.wav", "music/.nomedia", "Themes/theme_1.png",
                "Themes/theme_2.png", "Themes/.nomedia"}) {
            assertTrue(path, new File(appFolder, path).isFile());
        }
        // Start-up must store a positive action-bar size.
        assertTrue(PreferenceManager.getActionBarSize() > 0);
    }

    @Test
    public void openCreationExtraSelectsMyCreationAndStoredBarSizeIsKept() {
        // Stored before launch; the screen must keep it rather than replace it.
        PreferenceManager.setActionBarSize(7);
        MainActivity activity = openTabs(tabsIntent().putExtra("open_creation", true));
        // open_creation set to true moves the pager to page 1, My Creation.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(7, PreferenceManager.getActionBarSize());
    }

    @Test
    public void makeMovieButtonOpensAlbumList() {
        MainActivity activity = openTabs(tabsIntent());
        activity.findViewById(R.id.btnMakeMovie).performClick();
        assertEquals(AlbumListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCreationListsVideosOrSaysNone() throws Exception {
        MyCreation empty = Robolectric.buildActivity(MyCreation.class).setup().get();
        // Checked before this test creates any file in the folder.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoCreation).getVisibility());

        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(appFolder.mkdirs() || appFolder.isDirectory());
        File clip = new File(appFolder, "clip.mp4");
        assertTrue(clip.createNewFile() && new File(appFolder, "notes.txt").createNewFile());
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        ListView list = creation.findViewById(R.id.lvCreations);
        // Of the two files only clip.mp4 is listed; the text file is left out.
        assertEquals(1, list.getAdapter().getCount());
        // Adapter items are the bare file names.
        assertEquals("clip.mp4", list.getAdapter().getItem(0));
        assertEquals(View.GONE, creation.findViewById(R.id.tvNoCreation).getVisibility());

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent points at the file through Uri.fromFile and declares the generic video
        // type.
        assertEquals(Uri.fromFile(clip), open.getData());
        assertEquals("video/*", open.getType());
    }
}
