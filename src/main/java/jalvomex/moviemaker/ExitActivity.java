/*
 * Asks whether to leave the app: Yes only finishes this screen, while No starts the splash screen
 * again and then finishes.
 */
package jalvomex.moviemaker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import jalvomex.moviemaker.tovideo.activity.SplashActivity;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The task was cleared when this screen opened, so finishing it closes the app.
        if (v.getId() == R.id.btnNo) {
            // The splash screen is started before finish so that the app still has a screen once
            // this one closes.
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }
}
