/*
 * Shows the photos held in AppState.images in a three-column grid and, when the next button is
 * tapped, turns them into MediaItem records for the movie flow. onCreate copies the date range and
 * type from the launching intent into AppState. It then configures the shared ImageLoader before
 * setupRecyclerView and initState, because the grid adapter is built with that loader.
 * exportSelectedImages rebuilds AppState.selectedImages from the images whose index is negative
 * and writes each one through DatabaseHelper. It then clears AppState.images and opens
 * SelectImageActivity, or shows a toast when nothing qualified.
 */
package jalvomex.moviemaker.tovideo.ideas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

import jalvomex.moviemaker.R;
import jalvomex.moviemaker.tovideo.activity.SelectImageActivity;
import jalvomex.moviemaker.tovideo.adapter.ImageGridAdapter;
import jalvomex.moviemaker.tovideo.database.DatabaseHelper;
import jalvomex.moviemaker.tovideo.model.ImageData;
import jalvomex.moviemaker.tovideo.model.MediaItem;
import jalvomex.moviemaker.tovideo.utils.AppState;
import jalvomex.moviemaker.tovideo.utils.PreferenceManager;
import jalvomex.moviemaker.tovideo.view.CustomTextView;
import jalvomex.moviemaker.tovideo.view.RevealBackgroundView;

public class InstaMovieMakerActivity extends Activity {

    Context context;
    ImageButton backButton, nextButton;
    CustomTextView titleView;
    RevealBackgroundView revealBackground;
    RecyclerView recyclerView;
    public static String INSTAGRAM_CONNECT_URL = "instagram://connect";
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is alive, and onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Precondition: the intent carries "sdate" and "edate" as decimal strings, because
        // Long.parseLong throws on anything else.
        AppState.startDate =
                Long.parseLong(getIntent().getStringExtra("sdate"));
        AppState.endDate =
                Long.parseLong(getIntent().getStringExtra("edate"));
        AppState.type =
                getIntent().getStringExtra("type");
        setContentView(R.layout.activity_album_list);

        this.context = this;
        // Must run before initState, which hands imageLoader to the grid adapter.
        initImageLoader();
        revealBackground = (RevealBackgroundView) findViewById(R.id.vRevealBackground);
        revealBackground.setVisibility(View.GONE);

        titleView = (CustomTextView) findViewById(R.id.toolbar_title);
        titleView.setText("Instagram Photos");

        backButton = (ImageButton) findViewById(R.id.ivBtnBack);
        backButton.setOnClickListener(backClickListener);

        nextButton = (ImageButton) findViewById(R.id.ivBtnNext);
        nextButton.setOnClickListener(nextClickListener);
        setupRecyclerView();
        // Runs after setupRecyclerView because it sets the adapter on the recyclerView found
        // there.
        initState();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rvAlbumList);

        // Three cells per row, so for example seven images fill rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
    }


    private void initState() {
        ArrayList<String> sources = new ArrayList<>();
        // Grid order follows AppState.images order, and an empty list gives an empty grid.
        for (ImageData image : AppState.images) {
            sources.add(image.source.toString());
        }
        // The second list passed to the adapter always starts empty here.
        recyclerView.setAdapter(new ImageGridAdapter(imageLoader, sources, new ArrayList<String>()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            exportSelectedImages();
        }
    };

    ProgressDialog PD = null;

    /**
     * Shows a non-cancelable dialog, opens the database and copies qualifying images into
     * AppState.selectedImages. It leaves for SelectImageActivity only when at least one item was
     * added, and the finally block always closes the database.
     */
    private void exportSelectedImages() {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.AppDialogTheme);

        progressDialog.setMessage("Preparing...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        DatabaseHelper db = null;
        try {
            db = new DatabaseHelper(this.getApplicationContext());
            db.open();

            //for instagram images
            try {
                // Old selections are dropped, so the result reflects only the current
                // AppState.images.
                if (AppState.selectedImages.size() > 0) {
                    AppState.selectedImages.clear();
                }
                // An ArrayIndexOutOfBoundsException thrown inside this loop is swallowed, and any
                // items already added stay in selectedImages.
                for (int i = 0, iSize = AppState.images.size(); i < iSize; i++) {
                    int Index = AppState.images.get(i).index;
                    // Only images with a negative index become media items, and entries with index
                    // 0 or above are skipped.
                    if (0 > Index) {
                        MediaItem mediaItem = new MediaItem();
                        // IDs come from a persisted counter: if getLastId returns 10, the first
                        // item gets 10 and the counter becomes 11, so the next item gets 11 and
                        // the counter ends at 12.
                        mediaItem.id = PreferenceManager.getLastId();
                        PreferenceManager.setLastId(mediaItem.id + 1);
                        mediaItem.bucketId = -1;
                        mediaItem.path = AppState.images.get(i).source.toString();

                        mediaItem.mediaType = -1;
                        mediaItem.selected = true;
                        // The negative index is kept as the position, so an image with index -2
                        // gets position -2.
                        mediaItem.position = Index;
                        mediaItem.isVideo = false;
                        db.insertMediaItem(mediaItem);
                        AppState.selectedImages.add(mediaItem);
                    }

                }
            } catch (ArrayIndexOutOfBoundsException ex) {
            }
            //for instagram images end

            if (AppState.selectedImages.size() > 0) {

                // AppState.images is emptied only on success, and the images now live in
                // selectedImages.
                if (AppState.images.size() > 0) {
                    AppState.images.clear();
                }
                if (null != progressDialog) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Intent intent = new Intent(this, SelectImageActivity.class);
                intent.putExtra("instaidx", 2);
                // CLEAR_TOP removes activities above an existing SelectImageActivity in the task,
                // instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                if (null != progressDialog) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Toast.makeText(context, "Select At Least One Image", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {


            // If opening the database throws IOException, this branch repeats the same conversion
            // of negative-index images and then either shows the toast and returns, or clears
            // images and starts SelectImageActivity in the same way.
            e.printStackTrace();
            //for instagram images
            if (AppState.selectedImages.size() > 0) {
                AppState.selectedImages.clear();
            }
            for (int i = 0, iSize = AppState.images.size(); i < iSize; i++) {
                int Index = AppState.images.get(i).index;
                if (0 > Index) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.id = PreferenceManager.getLastId();
                    PreferenceManager.setLastId(mediaItem.id + 1);
                    mediaItem.bucketId = -1;
                    mediaItem.path = AppState.images.get(i).source.toString();

                    mediaItem.mediaType = -1;
                    mediaItem.selected = true;
                    mediaItem.position = Index;
                    mediaItem.isVideo = false;
                    db.insertMediaItem(mediaItem);
                    AppState.selectedImages.add(mediaItem);
                }
            }
            //for instagram images end
            if (AppState.selectedImages.size() == 0) {
                // This branch dismisses the dialog without the null and isShowing checks used
                // elsewhere.
                progressDialog.dismiss();
                Toast.makeText(context, "Select At Least One Image", Toast.LENGTH_SHORT).show();
                return;
            }

            if (AppState.images.size() > 0) {
                AppState.images.clear();
            }
            if (null != progressDialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Intent intent = new Intent(this, SelectImageActivity.class);
            intent.putExtra("instaidx", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } finally {
            // db is null only when the DatabaseHelper constructor itself threw.
            if (db != null) db.close();
        }

    }


    /**
     * Sets up the ImageLoader singleton with a weak-reference memory cache, memory and disk
     * caching, RGB_565 bitmaps at two bytes per pixel, and a 400 ms fade-in when an image is
     * shown.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(400))
                        .build())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    protected void onDestroy() {
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
}
