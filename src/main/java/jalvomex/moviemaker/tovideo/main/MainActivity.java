/*
 * Hosts a full-screen two-tab screen ("Make Movie" and "My Creation") in a ViewPager linked to a
 * TabLayout, and on creation copies bundled assets onto external storage. onCreate records the
 * action-bar height in LayoutHelper when PreferenceManager reports zero, then builds the tabs.
 * initViews also runs copyAssetFiles, and after it come copyMusic and copyThemes. folderPath is
 * shared state, filled lazily by whichever of hasMusic, copyMusic, hasThemes or copyThemes runs
 * first. Each has-check creates its folder with a .nomedia file when the folder is missing, and
 * its copy step runs only when the check returns false.
 */
package jalvomex.moviemaker.tovideo.main;

import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jalvomex.moviemaker.R;
import jalvomex.moviemaker.MyCreationFragment;
import jalvomex.moviemaker.FragmentTabAdapter;
import jalvomex.moviemaker.MakeMovieFragment;
import jalvomex.moviemaker.tovideo.utils.LayoutHelper;
import jalvomex.moviemaker.tovideo.utils.PreferenceManager;

public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    String folderPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_view);

        getSupportActionBar().hide();
        if (PreferenceManager.getActionBarSize() == 0) {
            TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            // A -1 default is returned when the theme's actionBarSize attribute can't be resolved,
            // and that -1 is passed on unchanged.
            int actionBarSize = ta.getDimensionPixelSize(0, -1);
            ta.recycle();
            LayoutHelper.setActionBarSize(actionBarSize);
        }

        initViews();

        // opened with this extra, the activity starts on the "My Creation" tab
        if (getIntent().getBooleanExtra("open_creation", false)) {
            viewPager.setCurrentItem(1);
        }

        copyMusic();
        copyThemes();

    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_main);
        viewPager = (ViewPager) findViewById(R.id.vp_main);

        setupViewPager(viewPager);

        // Ties tab titles and selection to the adapter's two pages, in the order they were added.
        tabLayout.setupWithViewPager(viewPager);

        copyAssetFiles();
    }

    private void setupViewPager(ViewPager vp) {
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        // Page order sets tab positions: index 0 is "Make Movie" and index 1 is "My Creation".
        adapter.addFragment(new MakeMovieFragment(), "Make Movie");
        adapter.addFragment(new MyCreationFragment(), "My Creation");

        vp.setAdapter(adapter);
    }

    private void copyAssetFiles() {
        AssetManager assetManager = getAssets();

        String[] fileName = null;

        try {
            fileName = assetManager.list("Files");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }

        // The path is built by direct concatenation with no separator before "JalvoMex".
        String destPath = Environment.getExternalStorageDirectory().toString() + "JalvoMex/Themes";
        // Runs once per entry listed under the "Files" asset folder, and each pass opens the same
        // asset and the same destination.
        for (String file :
                fileName) {
            System.out.println("File name => Themes");
            try {
                InputStream in = assetManager.open("themes/");
                OutputStream out = new FileOutputStream(destPath);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. For example, 2500 bytes arrive as 1024,
     * 1024 and 452, and the caller closes both streams.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tapped tab's position.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void copyThemes() {
        // Copying is skipped whenever the Themes folder already lists any entry.
        if (!hasThemes()) {
            if (folderPath == null)
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

            String themesPath = folderPath + "/Themes";

            String[] themes;
            // Creates .nomedia inside Themes when it is missing, so the folder is marked for media
            // scanners to skip.
            File nomedia = new File(new File(themesPath), ".nomedia");
            try {
                if (!nomedia.exists())
                    nomedia.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                themes = getAssets().list("themes");
            } catch (IOException e1) {
                themes = null;
                e1.printStackTrace();
            }
            for (String theme :
                    themes) {
                // Each asset under "themes" is copied by name into the Themes folder.
                copyThemeFile(theme, themesPath);
            }
        }
    }

    private Boolean hasThemes() {
        if (folderPath == null)
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);

        Boolean found = false;
        File f = new File(folderPath + "/Themes");
        // A missing folder is created and reported as not found, which triggers copying.
        if (!f.exists()) {
            f.mkdirs();
            try {
                File nomedia = new File(f, ".nomedia");
                nomedia.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else if (f.list().length > 0) {
            found = true;
        }
        return found;
    }

    private void copyThemeFile(String theme, String themesPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getAssets().open("themes/" + theme);
            File file = new File(themesPath + "/" + theme);
            // An existing file of the same name is left untouched, and the finally block still
            // closes the opened asset stream.
            if (!file.exists()) {
                out = new FileOutputStream(themesPath + "/" + theme);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = in.read(buffer);
                    // With a 1024-byte buffer, read returns 0 or less only at end of stream, where
                    // it returns -1, so the copy ends there.
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    } else {
                        out.close();
                        in.close();
                        return;
                    }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // A partly written theme is removed, not kept as if it were complete.
            if (out != null) new File(themesPath + "/" + theme).delete();
        } finally {
            try {
                // A second close after the normal return is harmless, because closing an
                // already-closed stream has no effect.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }

    }

    private void copyMusic() {
        // Copying runs only when hasMusic returns false, and tracks already on disk are then
        // skipped one by one.
        if (!hasMusic()) {
            if (folderPath == null) {
                folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
            }

            String musicPath = folderPath + "/music";

            String[] music;

            try {
                music = getAssets().list("music");
            } catch (IOException e) {
                music = null;
                e.printStackTrace();
            }

            for (String filePath :
                    music) {
                copyMusicFile(filePath, musicPath);
            }
        }
    }

    private Boolean hasMusic() {
        if (folderPath == null) {
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
        }

        Boolean found = false;
        // The music folder sits beside Themes under the same app folder.
        File f = new File(folderPath + "/music");
        if (!f.exists()) {
            f.mkdirs();
            try {
                File nomedia = new File(f, ".nomedia");
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (f.list().length == 2) {
            found = true;
        }
        return found;
    }

    private void copyMusicFile(String filePath, String musicPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getAssets().open("music/" + filePath);
            // Tracks already present are not overwritten, so repeated passes only fill in missing
            // names.
            if (!new File(musicPath + "/" + filePath).exists()) {
                out = new FileOutputStream(musicPath + "/" + filePath);
                byte[] buffer = new byte[1024];
                while (true) {
                    int i = in.read(buffer);
                    if (i > 0) {
                        out.write(buffer, 0, i);
                    } else {
                        out.close();
                        in.close();
                        return;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A partly written track is removed, so the folder's entry count asks for it again.
            if (out != null) new File(musicPath + "/" + filePath).delete();
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
