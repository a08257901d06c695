/*
 * Binds image addresses, and optionally matching labels, to RecyclerView cells inflated from
 * item_grid, and loads each image through a shared image loader. AlbumListActivity and
 * MoreAppsAdapter get that loader through defaultLoader, which configures it the first time it is
 * needed.
 */
package jalvomex.moviemaker.tovideo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import jalvomex.moviemaker.R;

// The image grid of the album, Instagram and selected-image screens: one image per cell, with
// its label when labels are given.
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    private final ImageLoader imageLoader;
    private final List<String> images;
    private final List<String> labels;

    public ImageGridAdapter(ImageLoader imageLoader, List<String> images, List<String> labels) {
        this.imageLoader = imageLoader;
        this.images = images;
        this.labels = labels;
    }

    // The shared image loader, set up with the default configuration if no screen did it first.
    public static ImageLoader defaultLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so this check leaves a configuration made by
        // another screen in place.
        if (!loader.isInited()) {
            // The application context is used so the loader does not hold on to the activity that
            // first called this.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        imageLoader.displayImage(images.get(position), holder.thumb);
        // An empty labels list means no labels at all; otherwise it must be as long as images, so
        // 4 images need 4 labels.
        holder.name.setText(labels.isEmpty() ? "" : labels.get(position));
    }

    @Override
    public int getItemCount() {
        // The cell count follows images, not labels.
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        Holder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.ivThumb);
            name = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
