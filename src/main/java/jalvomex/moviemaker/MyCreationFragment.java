/*
 * Lists the videos the user has made and plays one when it is tapped. The folder is read once,
 * when the view is built. Matching files and their names go into two lists at the same index, and
 * only the names go to the list view. A tap uses its position to pick the file and asks another
 * app to show it.
 */
package jalvomex.moviemaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MyCreationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_creation, container, false);
        // The created videos are the .mp4 files in the app folder on external storage.
        File[] files = new File(Environment.getExternalStorageDirectory().getPath() + "/"
                + getResources().getString(R.string.app_folder_name)).listFiles();
        final ArrayList<File> videos = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; both lists then stay
        // empty and the no-creation text is shown.
        if (files != null) {
            for (File file : files) {
                // The suffix match is case-sensitive, so a file named clip.MP4 is left out.
                if (file.getName().endsWith(".mp4")) {
                    videos.add(file);
                    names.add(file.getName());
                }
            }
        }
        view.findViewById(R.id.tvNoCreation).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);

        ListView list = (ListView) view.findViewById(R.id.lvCreations);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(videos.get(position)), "video/*");
                startActivity(intent);
            }
        });
        return view;
    }
}
