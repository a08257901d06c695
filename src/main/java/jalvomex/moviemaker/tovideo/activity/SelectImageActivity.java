/*
 * A subclass that swaps only the album screen's two hooks: its title, and the items loaded into
 * the grid.
 */
package jalvomex.moviemaker.tovideo.activity;

import java.util.ArrayList;

import jalvomex.moviemaker.tovideo.model.MediaItem;
import jalvomex.moviemaker.tovideo.utils.AppState;

// The album screen's grid showing the selected images (AppState.selectedImages) instead.
public class SelectImageActivity extends AlbumListActivity {

    @Override
    protected String getTitleText() {
        return "Selected Images";
    }

    @Override
    protected void loadItems(ArrayList<String> images, ArrayList<String> labels) {
        // No labels are added, so every cell's label is set to empty.
        for (MediaItem item : AppState.selectedImages) {
            images.add(item.path);
        }
    }
}
