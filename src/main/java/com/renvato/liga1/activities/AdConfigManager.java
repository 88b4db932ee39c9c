/*
 * Keeps the ad provider name, banner unit ID and interstitial unit ID in shared preferences, and
 * refreshes them from a remote JSON file at most once every 12 hours. refreshAdConfigIfStale is
 * the entry point. It compares the stored check time with the current time and, when the values
 * are stale, queues a Volley request on the application's queue. The response writes the three
 * values back to preferences. The getters read the stored values and fall back to built-in string
 * resources until a fetch has saved them, so they return an ID even before any network call
 * completes.
 */
package com.renvato.liga1.activities;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.standings.AppPreferences;

import free.football.country.league.mexico.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager {
	private static AdConfigManager instance;

	/**
	 * Synchronized so that two threads calling at once cannot each create their own instance.
	 */
	public static synchronized AdConfigManager getInstance() {
		if (instance == null) {
			instance = new AdConfigManager();
		}
		return instance;
	}

	private void saveLastCheckTime(long timestamp) {
		AppPreferences.getInstance().editor.putLong("configuration_last_check", timestamp);
		AppPreferences.getInstance().editor.commit();
	}

	private long getLastCheckTime() {
		// Returns 0 when no check has been saved yet, so the first call after install always
		// counts as stale.
		return AppPreferences.getInstance().preferences.getLong("configuration_last_check", 0);
	}

	/**
	 * The URL is the configured base path with "ads.json" appended, and the response is handled
	 * asynchronously in the Volley listener.
	 */
	private void fetchAdConfig(final Context context) {
		final Uri.Builder builder = Uri
				.parse(context.getString(R.string.configuration_path)
						+ "ads.json").buildUpon();

		JsonObjectRequest request = new JsonObjectRequest(builder.build().toString(),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject configuration) {
						try {
							if (configuration != null) {
								// All three keys are read before anything is written. If a key is
								// missing, getString throws JSONException and none of the stored
								// values change, so preferences never hold a partial set.
								String ads_provider = configuration
										.getString("provider");
								String banner_id = configuration
										.getString("banner");
								String interstitial_id = configuration
										.getString("interstitial");

								AppPreferences.getInstance().editor.putString("ad_provider",
										ads_provider);
								AppPreferences.getInstance().editor.putString("ad_banner",
										banner_id);
								AppPreferences.getInstance().editor.putString("ad_interstitial",
										interstitial_id);
								AppPreferences.getInstance().editor.commit();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Network errors are ignored, so the previously stored values, or the resource
					// defaults, stay in use.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		Liga1Application.getInstance().getRequestQueue().add(request);

	}
	

	void refreshAdConfigIfStale(Context context) {
		long lastCheckTime = getLastCheckTime();

		// Example: a last check 13 hours ago exceeds 12 hours, so a fetch starts. The check time
		// is saved as soon as the request is queued, so the next attempt waits 12 hours whether or
		// not the response arrived.
		if (System.currentTimeMillis() - lastCheckTime > 12 * DateUtils.HOUR_IN_MILLIS) {
			fetchAdConfig(context);
			saveLastCheckTime(System.currentTimeMillis());
		}
	}

	public String getAdProvider() {
		String provider = AppPreferences.getInstance().preferences.getString("ad_provider", null);
		if (provider == null){
			provider = "admob";
		}
		return provider;
	}

	/**
	 * A stored ID always wins. Otherwise the provider decides: the default provider gets its own
	 * banner resource, and any other provider gets the shared ad unit resource that is also used
	 * for interstitials.
	 */
	public String getBannerAdId(Context context) {
		String bannerId = AppPreferences.getInstance().preferences.getString("ad_banner", null);
		if (bannerId == null) {
			if (getAdProvider().equals("admob")) {
				bannerId = context.getString(R.string.admob_banner_id);
			} else {
				bannerId = context.getString(R.string.amazon_ad_unit);
			}

		}

		return bannerId;
	}

	public String getInterstitialAdId(Context context) {
		String interstitialId = AppPreferences.getInstance().preferences.getString("ad_interstitial",	null);
		if (interstitialId == null) {
			if (getAdProvider().equals("admob")) {
				interstitialId = context.getString(R.string.admob_interstitial_id);
			} else {
				interstitialId = context.getString(R.string.amazon_ad_unit);
			}
		}
		return interstitialId;
	}
}
