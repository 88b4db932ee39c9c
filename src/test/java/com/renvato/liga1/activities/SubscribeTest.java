/*
 * Exercises the subscription screen under Robolectric: each test opens the activity, clicks
 * product, restore or skip views, then checks three things: the premium flag in AppPreferences,
 * how many purchase broadcasts arrived, and whether the screen finishes. Purchases go through buy.
 * It reads the intent the screen started for a result, asks Store for its answer to that intent,
 * and feeds the answer back as the activity result. It then drains the main looper so posted work
 * runs. Store's paid marks and AppPreferences are shared singletons, so within a test the order of
 * markPaid and setPremium calls decides the outcome.
 */
package com.renvato.liga1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.renvato.liga1.AppTestCase;
import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.standings.AppPreferences;

import free.football.country.league.mexico.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import store.Store;

public class SubscribeTest extends AppTestCase {

    /**
     * LAYOUTS and SKUS are parallel arrays: index i pairs a clickable product view with the SKU
     * its buy intent must carry, so loops use one index for both.
     */
    private static final int[] LAYOUTS = {R.id.weeklySubscription, R.id.monthlySubscription, R.id.oneTime};
    private static final String[] SKUS = {"weekly_subscription", "monthly_subscription", "full_version"};
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000 = 86,400,000), used to place the last purchase
     * check just before or just after a seven-day interval.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Counts "intent_bought_subscription" broadcasts received since the receiver was registered;
     * tests compare it with the number of paid purchases so far.
     */
    private int broadcasts;

    @Before
    public void countBroadcasts() {
        // Registered before each test on the application's LocalBroadcastManager, so every
        // purchase broadcast bumps broadcasts; the receiver is not unregistered here.
        LocalBroadcastManager.getInstance(Liga1Application.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("intent_bought_subscription"));
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    private static SubscribeActivity open() {
        // setup drives the activity through create, start and resume, so its views and price texts
        // are ready when it is returned.
        return Robolectric.buildActivity(SubscribeActivity.class).setup().get();
    }

    /** Clicks a product, checks its buy intent and delivers the store's answer, as the host does. */
    private static void buy(SubscribeActivity screen, int layout, String sku) {
        screen.findViewById(layout).performClick();
        // The click must have started an activity for result; if it did not, started is null and
        // the next line fails.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(sku, started.intent.getStringExtra(Store.EXTRA_SKU));
        // Store.answer builds the result for this request, paid or unpaid depending on earlier
        // markPaid calls; delivering it with RESULT_OK mirrors the host returning from the store.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, Store.getInstance().answer(started.intent));
        // Idling runs whatever the result handler posted to the main looper, such as the error
        // dialog or the broadcast, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStorePricesAndSkipCloses() {
        SubscribeActivity screen = open();
        // startsWith lets the price text carry more after the amount.
        assertTrue(text(screen, R.id.weeklyPrice).startsWith("price: $0.99"));
        assertTrue(text(screen, R.id.monthlyPrice).startsWith("price: $2.49"));
        assertTrue(text(screen, R.id.fullVersionPrice).startsWith("price: $9.99"));

        screen.findViewById(R.id.skip).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidPurchaseShowsErrorAndLeavesPremiumOff() {
        SubscribeActivity screen = open();
        AlertDialog previous = null;
        // All three products are tried on one screen; assertNotSame against the previous dialog
        // proves each failed attempt shows a fresh dialog rather than reusing one.
        for (int i = 0; i < 3; i++) {
            buy(screen, LAYOUTS[i], SKUS[i]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertNotSame(previous, dialog);
            assertTrue(dialog.isShowing());
            assertEquals(screen.getString(R.string.purchased_failed), shadowOf(dialog).getMessage().toString());
            previous = dialog;
        }
        assertFalse(prefs().isPremium());
        assertFalse(screen.isFinishing());
        assertEquals(0, broadcasts);
    }

    @Test
    public void paidPurchaseOfEachKindSetsPremiumBroadcastsAndCloses() {
        // Each pass clears premium, marks only the i-th SKU paid, and opens a new screen, because
        // a successful purchase finishes the screen used before.
        for (int i = 0; i < 3; i++) {
            prefs().setPremium(false);
            Store.getInstance().markPaid(SKUS[i]);
            SubscribeActivity screen = open();
            buy(screen, LAYOUTS[i], SKUS[i]);

            assertTrue(SKUS[i], prefs().isPremium());
            // The broadcast counter is shared across passes, so after pass i it holds i + 1.
            assertEquals(i + 1, broadcasts);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void restoreFollowsWhatTheStoreOwns() {
        SubscribeActivity screen = open();
        // Premium is set after the screen opens, so it is the restore click that must clear it
        // when the store owns nothing.
        prefs().setPremium(true);
        screen.findViewById(R.id.restore).performClick();
        assertFalse(prefs().isPremium());

        // With the monthly SKU marked paid, the second restore finds it owned and turns premium
        // back on.
        Store.getInstance().markPaid(SKUS[1]);
        screen.findViewById(R.id.restore).performClick();
        assertTrue(prefs().isPremium());
    }

    @Test
    public void reminderRechecksOnlyPremiumUsersOnceTheIntervalHasPassed() {
        Context app = Liga1Application.getInstance();
        // nothing owned, so a re-check turns premium off
        prefs().setPremium(true);
        // Worked: the last check was 7 days minus one minute ago and the interval is 7, so nothing
        // is due yet and premium stays on.
        prefs().setLastPurchaseCheckTime(System.currentTimeMillis() - 7 * DAY + 60000);
        SubscribeActivity.showReminderIfDue(app, 7);
        assertTrue(prefs().isPremium());

        // One minute past the interval, so the re-check runs, finds nothing owned, clears premium,
        // and stores a check time of about now, which is later than due + 7 days.
        long due = System.currentTimeMillis() - 7 * DAY - 60000;
        prefs().setLastPurchaseCheckTime(due);
        SubscribeActivity.showReminderIfDue(app, 7);
        assertFalse(prefs().isPremium());
        assertTrue(prefs().getLastPurchaseCheckTime() > due + 7 * DAY);

        // a non-premium user who owns a product is never re-checked
        Store.getInstance().markPaid(SKUS[0]);
        // A check time of 0 would be long overdue, but premium is off, so no check runs: the time
        // stays 0 and premium stays off although SKU 0 is owned.
        prefs().setLastPurchaseCheckTime(0);
        SubscribeActivity.showReminderIfDue(app, 7);
        assertFalse(prefs().isPremium());
        assertEquals(0, prefs().getLastPurchaseCheckTime());
    }
}
