/*
 * Shows a three-column grid of images with labels, under a toolbar that has a back button.
 * onCreate fills two lists through loadItems and hands them to the grid adapter. loadItems and
 * getTitleText are the hooks a subclass overrides to show other images. Here loadItems reads the
 * device's image albums from the media store.
 */
package jalvomex.moviemaker.tovideo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import jalvomex.moviemaker.R;
import jalvomex.moviemaker.tovideo.adapter.ImageGridAdapter;
import jalvomex.moviemaker.tovideo.view.CustomTextView;

public class AlbumListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        ((CustomTextView) findViewById(R.id.toolbar_title)).setText(getTitleText());
        findViewById(R.id.ivBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Next and its word are hidden together.
        ((View) findViewById(R.id.ivBtnNext).getParent()).setVisibility(View.GONE);

        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // loadItems must add one image per cell and either no labels or exactly one per image,
        // because the adapter reads labels by position.
        loadItems(images, labels);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvAlbumList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ImageGridAdapter(ImageGridAdapter.defaultLoader(this), images, labels));
    }

    protected String getTitleText() {
        return "Albums";
    }

    // One cell per image album on the device: its newest image as cover, "name (count)" as label.
    protected void loadItems(ArrayList<String> images, ArrayList<String> labels) {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Without a cursor both lists stay empty and the grid shows nothing.
        if (cursor == null) {
            return;
        }
        ArrayList<String> bucketIds = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> counts = new ArrayList<>();
        while (cursor.moveToNext()) {
            // indexOf searches the albums seen so far, which keeps ids, names, counts and covers
            // at matching indexes: rows from albums A, B, A give ids [A, B] and counts [2, 1].
            int i = bucketIds.indexOf(cursor.getString(0));
            if (i < 0) {
                bucketIds.add(cursor.getString(0));
                names.add(cursor.getString(1));
                counts.add(1);
                images.add("file://" + cursor.getString(2));
            } else {
                counts.set(i, counts.get(i) + 1);
            }
        }
        cursor.close();
        for (int i = 0; i < names.size(); i++) {
            labels.add(names.get(i) + " (" + counts.get(i) + ")");
        }
    }
}
