/*
 * Checks the screens and managers that read remote JSON from the stub server: the other-apps list,
 * the replacement screen fetched at start or read from stored config with its snooze, and the ad
 * configuration with its staleness check and per-provider defaults. Expected values come from the
 * stub files themselves, and the requested list lets tests count the fetches made.
 */
package com.renvato.liga1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.renvato.liga1.AppTestCase;
import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.standings.AppPreferences;

import free.football.country.league.mexico.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class RemoteScreensTest extends AppTestCase {

    /**
     * Base of the URLs the app builds; icon and config URLs are asserted as this plus a relative
     * path.
     */
    private static final String HOST = "https://www.apps-vendor.example/clients/";
    private static final String CONFIG = HOST + "config/android/liga1/";
    /**
     * One day in milliseconds, 86,400,000, used to move stored times into the past.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** URLs queued on the app's request queue. */
    private final List<String> requested = new ArrayList<>();

    /**
     * The listener is added before each test builds its screens, so requests queued during launch
     * are counted too.
     */
    @Before
    public void recordRequests() {
        Liga1Application.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requested.add(request.getUrl());
            }
        });
    }

    private static SharedPreferences prefs() {
        return AppPreferences.getInstance().preferences;
    }

    private static String stub(String path) throws Exception {
        // Reads the very file the stub server serves, so the assertions follow any edit to the
        // stub data.
        return new String(Files.readAllBytes(Paths.get("stubs/server/www/clients/" + path)), "UTF-8");
    }

    private static TextView textView(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void otherAppsListsEveryAppAndOpensItsUrl() throws Exception {
        JSONArray apps = new JSONArray(stub("otherApps/android/liga1/otherApps.json"));
        OtherAppsActivity activity = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The list fills asynchronously; once it has as many rows as the stub array, the progress
        // bar is hidden.
        waitFor(() -> list.getCount() == apps.length());

        assertEquals(apps.length(), list.getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(app.getString("title"), text(row, R.id.titleTextView));
            assertEquals(app.getString("description"), text(row, R.id.descriptionTextView));
            // Icon paths in the stub are relative to the app's folder on the host, so each icon
            // URL is that folder plus iconPath.
            assertEquals(HOST + "otherApps/android/liga1/" + app.getString("iconPath"),
                    iconUrl(row.findViewById(R.id.iconImageView)));
        }

        // Clicking item 1 must open a browsable VIEW intent with that app's url.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(apps.getJSONObject(1).getString("url"), intent.getDataString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The URL a NetworkImageView loads; Volley 1.2.1 keeps it without a getter. */
    private static Object iconUrl(View icon) throws Exception {
        Field url = NetworkImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        return url.get(icon);
    }

    @Test
    public void mainScreenFetchesReplacementConfigAndOpensIt() throws Exception {
        Liga1MainActivity main = Robolectric.buildActivity(Liga1MainActivity.class).setup().get();
        // The wait ends when the fetched replacement config is stored under replacement_string.
        waitFor(() -> prefs().contains("replacement_string"));

        // With the config stored, the main screen starts the replacement screen, and its intent is
        // the next one started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReplacementActivity.class.getName(), intent.getComponent().getClassName());
        ReplacementActivity screen = Robolectric.buildActivity(ReplacementActivity.class, intent).setup().get();
        assertEquals("A new version of this app is out.", textView(screen, R.id.replacementText).getText().toString());
        assertEquals("Install", textView(screen, R.id.installButton).getText().toString());
        assertEquals(View.VISIBLE, textView(screen, R.id.closeButton).getVisibility());

        textView(screen, R.id.installButton).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.liga.next", store.getDataString());
        // The store intent carries the new-task flag.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a device without an app store
        shadowOf(screen.getApplication()).checkActivities(true);
        // With activity checks on, starting an intent that nothing resolves throws; the screen
        // must handle that and stay open.
        textView(screen, R.id.installButton).performClick();
        assertFalse(screen.isFinishing());

        textView(screen, R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
        // The config URL is the config folder plus the package name, and the whole test requests
        // it exactly once.
        assertEquals(1, requested.stream().filter(u -> u.equals(CONFIG + main.getPackageName())).count());
    }

    @Test
    public void storedConfigIsNotFetchedAgainAndWaitsOutTheSnooze() throws Exception {
        // The config is already stored before any screen runs, so nothing in this test should be
        // requested, as the last assertion checks.
        AppPreferences.getInstance().editor.putString("replacement_string",
                stub("config/android/liga1/free.football.country.league.mexico")).commit();
        Activity screen = Robolectric.buildActivity(ReplacementActivity.class).setup().get();
        long now = System.currentTimeMillis();

        // This first call, before any appearance time is written here, starts nothing.
        ReplacementActivity.showIfDue(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // the config's snooze is 3 days
        AppPreferences.getInstance().editor.putLong("replacement_last_appearance", now - 3 * DAY + 60000).commit();
        // An appearance one minute short of three days ago is still inside the snooze, so nothing
        // starts.
        ReplacementActivity.showIfDue(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // One minute past three days the snooze is over, and the replacement screen is started
        // again.
        AppPreferences.getInstance().editor.putLong("replacement_last_appearance", now - 3 * DAY - 60000).commit();
        ReplacementActivity.showIfDue(screen);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReplacementActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(requested.isEmpty());
    }

    @Test
    public void nonDismissableConfigHidesCloseAndBlocksBack() throws Exception {
        // A minimal config with isDismissable false; the other keys fill the text, the button
        // label and the target app.
        AppPreferences.getInstance().editor.putString("replacement_string", "{\"isDismissable\": false,"
                + " \"snoozeDays\": 1, \"text\": \"Move now\", \"button\": \"Get it\", \"newAppId\": \"a.b\"}").commit();
        ReplacementActivity screen = Robolectric.buildActivity(ReplacementActivity.class).setup().get();

        assertEquals("Move now", textView(screen, R.id.replacementText).getText().toString());
        // The close button is hidden, and back does not finish the screen either.
        assertEquals(View.INVISIBLE, textView(screen, R.id.closeButton).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void adConfigIsFetchedWhenStaleAndThenReturned() throws Exception {
        Liga1Application app = Liga1Application.getInstance();
        AdConfigManager ads = AdConfigManager.getInstance();
        JSONObject config = new JSONObject(stub("config/android/liga1/ads.json"));

        // With no last check stored, the first call fetches ads.json and stores the provider and
        // both ad ids from it.
        ads.refreshAdConfigIfStale(app);
        waitFor(() -> prefs().contains("ad_provider"));
        assertEquals(config.getString("provider"), ads.getAdProvider());
        assertEquals(config.getString("banner"), ads.getBannerAdId(app));
        assertEquals(config.getString("interstitial"), ads.getInterstitialAdId(app));

        ads.refreshAdConfigIfStale(app);
        // A call right after finds the check fresh, so the list still holds just the one ads URL.
        assertEquals(List.of(CONFIG + "ads.json"), requested);
        // Moving the last check back one day makes the config stale, so the next call fetches it a
        // second time.
        AppPreferences.getInstance().editor.putLong("configuration_last_check", System.currentTimeMillis() - DAY).commit();
        ads.refreshAdConfigIfStale(app);
        assertEquals(2, requested.size());
    }

    @Test
    public void adGettersDefaultByProviderBeforeAnyFetch() {
        Liga1Application app = Liga1Application.getInstance();
        AdConfigManager ads = AdConfigManager.getInstance();
        // Before any fetch the provider falls back to its default string, and both ids come from
        // that provider's string resources.
        assertEquals("admob", ads.getAdProvider());
        assertEquals(app.getString(R.string.admob_banner_id), ads.getBannerAdId(app));
        assertEquals(app.getString(R.string.admob_interstitial_id), ads.getInterstitialAdId(app));

        // Storing another provider switches both getters to that provider's single ad unit
        // resource.
        AppPreferences.getInstance().editor.putString("ad_provider", "amazon").commit();
        assertEquals(app.getString(R.string.amazon_ad_unit), ads.getBannerAdId(app));
        assertEquals(app.getString(R.string.amazon_ad_unit), ads.getInterstitialAdId(app));
    }
}
