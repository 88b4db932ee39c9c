/*
 * Shows a full-screen notice pointing users to another app in the store, driven by a JSON config
 * that is fetched from a server and cached in shared preferences. showIfDue is the entry point.
 * With no cached config it calls fetchReplacementConfig, which stores the response and opens the
 * activity. With a cached config it opens the activity only once the stored snooze interval has
 * passed since the last appearance. onCreate records the appearance time, reads the text, button
 * label, store id, dismissable flag and snooze days from the cache, and saves the snooze days that
 * showIfDue compares on the next call.
 */
package com.renvato.liga1.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.standings.AppPreferences;

import free.football.country.league.mexico.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplacementActivity extends AppCompatActivity {

    /**
    * Checks that enough time has passed since last appearance and if so it finally shows the activity.
    **/
    static void showIfDue (Context context) {
        if (AppPreferences.getInstance().preferences.getString("replacement_string", null) == null) {
            // Get the replacement data from the server
            ReplacementActivity.fetchReplacementConfig(context);
        } else {
            long lastAppearance = AppPreferences.getInstance().preferences.getLong("replacement_last_appearance", 0);
            long timeMillis = System.currentTimeMillis();
            long snoozeIntervalDays = AppPreferences.getInstance().preferences.getLong("replacement_snooze_interval", 0);
            // Snooze days are converted to milliseconds before the comparison; for example, 3 days
            // gives 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. The L suffixes keep the product in
            // long arithmetic. Both keys default to 0, so a config that was never shown, or one
            // with no saved snooze days, opens on any call.
            if (timeMillis - lastAppearance > snoozeIntervalDays * 24L * 60L * 60L * 1000L) {
                context.startActivity(new Intent(context, ReplacementActivity.class));
            }
        }
    }

    /**
     * Fetches the replacement activity data from the server.
     **/
    static void fetchReplacementConfig (final Context context) {
        // The config URL is the configuration_path string with the app's package name appended.
        Uri.Builder uriBuilder = Uri.parse(context.getString(R.string.configuration_path) + context.getPackageName()).buildUpon();
        JsonObjectRequest request = new JsonObjectRequest(uriBuilder.build().toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    // The whole response is stored as its JSON text, which onCreate parses back.
                    // It is committed before the activity starts so that onCreate can read it.
                    AppPreferences.getInstance().editor.putString("replacement_string", String.valueOf(response));
                    AppPreferences.getInstance().editor.commit();
                    Intent intent = new Intent(context, ReplacementActivity.class);
                    context.startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Uses the application-wide queue, since this static method owns no queue of its own.
        Liga1Application.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onBackPressed() {

        // Only close if it is dismissable
        if (isDismissable)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_replacement);

        // Save the current time
        AppPreferences.getInstance().editor.putLong("replacement_last_appearance", System.currentTimeMillis());
        // The appearance time is saved before the config is read, so even a failed parse counts as
        // an appearance for the snooze check.
        AppPreferences.getInstance().editor.commit();

        String text = "";
        String button = "";

        // Get the data
        try {
            // Keys are read in order, and the first missing or mistyped key throws and stops the
            // rest. Values read before it are kept, and later ones keep their defaults:
            // dismissable true, and empty text, button and newAppId. If isDismissable fails,
            // snooze days are never saved.
            JSONObject replacementConfigJSON = new JSONObject(AppPreferences.getInstance().preferences.getString("replacement_string", null));
            isDismissable = replacementConfigJSON.getBoolean("isDismissable");
            int snoozeDays = replacementConfigJSON.getInt("snoozeDays");
            // Save the snooze days
            AppPreferences.getInstance().editor.putLong("replacement_snooze_interval", snoozeDays);
            AppPreferences.getInstance().editor.commit();
            text = replacementConfigJSON.getString("text");
            button = replacementConfigJSON.getString("button");
            newAppId = replacementConfigJSON.getString("newAppId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((TextView)findViewById(R.id.replacementText)).setText(text);
        TextView closeButton = (TextView)findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplacementActivity.this.finish();
            }
        });
        // If its not dismissable hide close button
        closeButton.setVisibility(isDismissable ? View.VISIBLE : View.INVISIBLE);

        TextView installButton = (TextView)findViewById(R.id.installButton);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK launches the store in its own task, and the market URI opens the store
                // page for newAppId.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + newAppId));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app store on the device
                    e.printStackTrace();
                }
            }
        });
        installButton.setText(button);
    }

    Context activityContext;
    String newAppId = "";
    /**
     * Defaults to true, so Back and the close button keep working unless the config turns them
     * off.
     */
    boolean isDismissable = true;
}
