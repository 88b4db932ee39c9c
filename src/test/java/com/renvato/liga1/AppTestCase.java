/*
 * Every test starts the stub file server first, and afterwards reflection clears the static
 * instance fields of three singletons, so the next test's getInstance calls build fresh objects
 * against its own application. waitFor and startMain step the main looper until asynchronous
 * requests have delivered their results.
 */
package com.renvato.liga1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.renvato.liga1.activities.Liga1MainActivity;

import com.renvato.liga1.standings.AppPreferences;
import com.renvato.liga1.standings.LeagueStandings;

import free.football.country.league.mexico.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.FileServer;
import store.Store;

/**
 * Runs a test in Robolectric against the stub server. The app's singletons outlive Robolectric's
 * application of each test, so they are dropped after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startServer() throws Exception {
        FileServer.start();
    }

    @After
    public void dropSingletons() throws Exception {
        drop(AppPreferences.class, "instance");
        drop(LeagueStandings.class, "mInstance");
        drop(Store.class, "instance");
    }

    private static void drop(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A static field takes a null target; after this the next getInstance creates a new
        // instance.
        field.set(null, null);
    }

    /** Runs the main looper, as the app's requests finish on other threads, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 seconds without failing, leaving the assertions after the call to
        // report a condition that never held.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the callbacks that finished requests have posted to the main thread; the
            // short sleep lets worker threads progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs work posted after the condition held or the deadline passed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen once its standings are shown, without what the start opened on its own. */
    public static Liga1MainActivity startMain() throws InterruptedException {
        Liga1MainActivity main = Robolectric.buildActivity(Liga1MainActivity.class).setup().get();
        ListView standings = main.findViewById(R.id.standingsList);
        waitFor(() -> standings.getCount() > 0);
        // Each call pops one intent started during launch, so the loop empties the queue and a
        // test's next getNextStartedActivity sees only what the test itself caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }
}
