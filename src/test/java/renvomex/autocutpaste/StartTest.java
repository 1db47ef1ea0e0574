/*
 * Robolectric tests of the launcher screen, with the app server started by Support. After the
 * connectivity broadcast, the splash grid fills from the server, or from the saved splash_json
 * preference when offline, and the broadcast has an effect only while the screen is resumed. The
 * first test also follows the back button into the exit screen and checks that only a RESULT_OK
 * coming back from it finishes the launcher.
 */
package renvomex.autocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import renvomex.autocutpaste.exit.activity.FinalExitActivity;
import renvomex.autocutpaste.splashexit.activity.SplashActivity;
import renvomex.autocutpaste.splashexit.parser.Globals;

public class StartTest extends Support {

    /**
     * Builds a fresh tile through the adapter with a null convertView, so the name can be read
     * even though the grid was never measured or laid out.
     */
    private static String tileName(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.txtname)).getText().toString();
    }

    @Test
    public void launcherShowsServerSplashListAndBackExitsThroughExitScreen() {
        // setup() runs create, start and resume, so the screen is resumed before the broadcast
        // below, which the test uses to start the load.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        connectivityChange();
        GridView grid = controller.get().findViewById(R.id.grid_splash);
        // waitFor keeps running the main looper until the server's answer has given the grid an
        // adapter, failing after ten seconds.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Photo Frames", tileName(grid, 0));
        assertEquals("Slow Motion", tileName(grid, 3));
        // The same four apps shown in the grid are also kept in the static Globals.splashAppLists.
        assertEquals(4, Globals.splashAppLists.size());

        // Back does not finish the launcher at once; it starts FinalExitActivity for a result, and
        // the two receiveResult calls show that RESULT_CANCELED keeps the launcher open while
        // RESULT_OK finishes it.
        controller.get().onBackPressed();
        Intent exit = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(FinalExitActivity.class.getName(), exit.getComponent().getClassName());
        shadowOf(controller.get()).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(controller.get().isFinishing());
        shadowOf(controller.get()).receiveResult(exit, Activity.RESULT_OK, null);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void offlineLauncherShowsSavedSplashList() {
        // One saved entry, so tile 0 can only have come from this preference and not from the
        // server.
        Globals.setPrefString(app(), "splash_json",
                "{\"data\":[{\"app_name\":\"Saved App\",\"app_icon\":\"\",\"app_link\":\"market://details?id=saved\"}]}");
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No waitFor follows: offline, the saved list must already be in the grid once
        // connectivityChange has idled the looper.
        connectivityChange();
        GridView grid = splash.findViewById(R.id.grid_splash);
        assertNotNull(grid.getAdapter());
        assertEquals("Saved App", tileName(grid, 0));
    }

    @Test
    public void connectivityChangeReachesOnlyResumedScreens() {
        offline();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Paused before the preference is written and the broadcast is sent, so the grid is
        // expected to stay without any adapter.
        controller.pause();
        Globals.setPrefString(app(), "splash_json",
                "{\"data\":[{\"app_name\":\"Saved App\",\"app_icon\":\"\",\"app_link\":\"market://details?id=saved\"}]}");
        connectivityChange();
        GridView grid = controller.get().findViewById(R.id.grid_splash);
        assertEquals(null, grid.getAdapter());
        controller.resume();
        // The same broadcast, after resume, fills the grid with the single saved app.
        connectivityChange();
        assertEquals(1, grid.getAdapter().getCount());
    }
}
