package renvomex.autocutpaste;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import appserver.AppServer;
import renvomex.autocutpaste.splashexit.activity.SplashActivity;

/**
 * Starts the app as Android would, with Robolectric as the host: the stub app server, then the
 * application and the launcher, and the connectivity broadcast that Android sends. It prints what
 * the splash screen shows and saves a screenshot to target/splash.png. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = AppServer.start(AppServer.PORT);
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            GridView grid = splash.findViewById(R.id.grid_splash);
            for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; ) {
                shadowOf(Looper.getMainLooper()).idle();
                if (grid.getAdapter() != null && grid.getAdapter().getCount() > 0) break;
                Thread.sleep(50);
            }
            for (long until = System.currentTimeMillis() + 1500; System.currentTimeMillis() < until; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            ListAdapter adapter = grid.getAdapter();
            System.out.println("Splash screen of " + splash.getString(R.string.app_name) + ":");
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View tile = adapter.getView(i, null, grid);
                System.out.println("  " + ((TextView) tile.findViewById(R.id.txtname)).getText());
            }
            View decor = splash.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // The icons cross-fade in from the first draw on, so the picture is the second draw.
            decor.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            decor.draw(new Canvas(bitmap));
            File png = new File("target/splash.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }
}
