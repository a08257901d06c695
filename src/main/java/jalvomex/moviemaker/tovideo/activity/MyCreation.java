/*
 * Hosts the created-videos list fragment as the whole content of an activity.
 */
package jalvomex.moviemaker.tovideo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import jalvomex.moviemaker.MyCreationFragment;

public class MyCreation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MyCreationFragment()).commit();
        }
    }
}
