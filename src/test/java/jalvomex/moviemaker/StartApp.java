/*
 * Launches the chosen activity through Robolectric's full lifecycle with the extras it reads, then
 * lets background work settle. It then walks the view tree to print every visible non-empty text
 * and draws the decor view into a PNG.
 */
package jalvomex.moviemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The start command (README): runs one activity (-Dactivity=class, default the launcher
// SplashActivity) under Robolectric, prints the texts on its screen and writes target/start.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("activity", "jalvomex.moviemaker.tovideo.activity.SplashActivity");
        // An unknown class name throws ClassNotFoundException and ends the run.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        long now = System.currentTimeMillis();
        // Both dates are set to the current time in milliseconds, as decimal strings, and type is
        // empty, so screens reading these extras find them present.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("sdate", "" + now).putExtra("edate", "" + now).putExtra("type", "");
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // The more-apps list and the images arrive on other threads: give them time to land.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + name + ":");
        printTexts(root);
        // The bitmap matches the decor view's laid-out size, at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // isShown skips texts inside hidden parents, and empty texts are not printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
