/*
 * Feeds a grid with one cell per app from three parallel lists. Each cell shows the name as its
 * text and the icon loaded through the shared image loader. getItem returns the app's link, so a
 * click handler can open it.
 */
package jalvomex.moviemaker.tovideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import jalvomex.moviemaker.R;

public class MoreAppsAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> links;
    private final ArrayList<String> icons;
    private final ArrayList<String> names;
    private final ImageLoader imageLoader;

    public MoreAppsAdapter(Context context, ArrayList<String> links, ArrayList<String> icons, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.icons = icons;
        this.names = names;
        this.imageLoader = ImageGridAdapter.defaultLoader(context);
    }

    @Override
    public int getCount() {
        // The count follows names, so links and icons must be at least as long.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled: one is inflated only when none is passed in, and the text and image
        // are both set every time so no old content shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(names.get(position));
        imageLoader.displayImage(icons.get(position), (ImageView) convertView.findViewById(R.id.ivThumb));
        return convertView;
    }
}
