/*
 * Base class for the Robolectric tests. It starts the app server once per class loader, and before
 * each test it empties the static lists in Globals and resets the push-notification state. It also
 * offers helpers to run the main looper, go offline, send the connectivity broadcast and take
 * recorded activity starts. Subclasses inherit the runner and both hooks, so every test starts
 * with empty static lists.
 */
package renvomex.autocutpaste;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import renvomex.autocutpaste.exit.NotificationExtenderBareBonesExample;
import renvomex.autocutpaste.splashexit.parser.Globals;

/**
 * Runs the tests under Robolectric against the stub app server, with the app's static lists
 * emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Support {

    /**
     * Static, so each test class loaded by the same class loader skips the start.
     */
    private static boolean serverStarted;

    @BeforeClass
    public static void startServer() throws IOException {
        if (!serverStarted) {
            try {
                AppServer.start(AppServer.PORT);
            } catch (BindException alreadyRunning) {
                // started by an earlier test class under another class loader
            }
            // Set even after a BindException, because then the port is already being served;
            // Support never stops the server.
            serverStarted = true;
        }
    }

    @Before
    public void emptyLists() {
        // These lists are static fields, so they outlive each test's application; without this a
        // test would see apps loaded by an earlier one.
        Globals.splashAppLists = new ArrayList<>();
        Globals.exitAppLists = new ArrayList<>();
        Globals.serverCategoryArrayList = new ArrayList<>();
        Globals.featureAppListArrayList = new ArrayList<>();
        Globals.topAppListArrayList = new ArrayList<>();
        Globals.newlaunchingAppListArrayList = new ArrayList<>();
        Globals.categoryAppListArrayList = new ArrayList<>();
        NotificationExtenderBareBonesExample.listGcmModels = new ArrayList<>();
        // The notification counter goes back to 1 along with the queued push models.
        NotificationExtenderBareBonesExample.notificationCount = 1;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier done) {
        // A wall-clock deadline: each pass advances the looper's clock by 20 ms, then really
        // sleeps 20 ms so that work on other threads can progress and post back.
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < until) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that became true on the last pass still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then; idle(0)
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void offline() {
        // getActiveNetworkInfo then returns null, which these tests treat as offline for the rest
        // of the test.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** What Android sends when connectivity changes, and on registering for it. */
    protected static void connectivityChange() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling at once delivers the broadcast to registered receivers before the caller's next
        // assertion.
        idle(0);
    }

    protected static Intent nextStartedActivity() {
        // Pops one recorded activity start from the application, so each call consumes an intent;
        // it returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
