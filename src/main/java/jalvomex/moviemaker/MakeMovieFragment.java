/*
 * Shows the make-movie page, whose single button opens the album list so the user can begin
 * picking images.
 */
package jalvomex.moviemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvomex.moviemaker.tovideo.activity.AlbumListActivity;

public class MakeMovieFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; adding it here too would fail.
        View view = inflater.inflate(R.layout.fragment_make_movie, container, false);
        view.findViewById(R.id.btnMakeMovie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AlbumListActivity.class));
            }
        });
        return view;
    }
}
