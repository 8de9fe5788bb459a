/*
 * Launches the app once as its home screen would and keeps a picture of the result. It routes
 * android.util.Log to standard output, starts AppServer, and finds the launcher activity through
 * the package manager's launch intent. It builds that activity through setup, runs the queued
 * main-thread work, and draws its decor view into a bitmap. The bitmap is written as a PNG named
 * after the activity's class. The qualifiers give 360x640 dp at xhdpi, which is twice the base
 * density, so the picture is 720x1280 pixels. NATIVE graphics mode makes the drawing produce real
 * pixels. AppServer is shut down in the finally block even if the launch fails.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dallelio.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B -Pstart test), the host's part only: starts the application server
 * stand-in, launches the manifest's launcher activity under Robolectric on a phone-sized screen,
 * saves a picture of the screen to target/screens/ and prints the app's log as it runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Set first, so log lines written while the server starts and the activity is created are
        // printed too.
        ShadowLog.stream = System.out;
        AppServer.start();
        try {
            Application application = RuntimeEnvironment.getApplication();
            // If the manifest declares no launcher activity this is null, and the next line fails
            // with NullPointerException.
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            // The class name from the manifest is typed only as Class<?>, so this cast is
            // unchecked, which is what the method's SuppressWarnings covers.
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs the tasks the activity posted while starting, so the picture shows the settled
            // screen and not its first frame.
            shadowOf(Looper.getMainLooper()).idle();

            View screen = activity.getWindow().getDecorView();
            // createBitmap throws IllegalArgumentException if the decor view has not been laid out
            // and its width or height is 0.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory the test runs in.
            File file = new File("target/screens", launcher.getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + launcher.getName() + " saved to " + file.getAbsolutePath());
        } finally {
            AppServer.shutdown();
        }
    }
}
