/*
 * Shows three purchase options (weekly, monthly and one-time full version) with prices cached in
 * preferences, and starts the billing flow for whichever option is tapped, through the
 * application's shared billing helper. Results come back through purchaseListener: a successful
 * purchase of a known SKU marks the user premium, sends a local broadcast and closes the screen.
 * onActivityResult must route results to the billing helper because the purchase flow finishes
 * there. A static helper also re-runs purchase restoration periodically for users already marked
 * premium.
 */
package com.renvato.liga1.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.standings.AppPreferences;
import com.renvato.liga1.util.billing.BillingHelper.BillingException;
import com.renvato.liga1.util.billing.BillingHelper.PurchaseListener;
import com.renvato.liga1.util.billing.Purchase;
import com.renvato.liga1.util.billing.PurchaseResult;

import free.football.country.league.mexico.R;

public class SubscribeActivity extends AppCompatActivity {

	/**
	 * Only purchases whose returned SKU equals one of these three strings grant premium in
	 * purchaseListener.
	 */
	public static String fullVersionSku = "full_version";
	public static String weeklySku = "weekly_subscription";
	public static String monthlySku = "monthly_subscription";

	Button restoreButton;
	Button skipButton;
	LinearLayout weeklyLayout;
	LinearLayout monthlyLayout;
	LinearLayout oneTimeLayout;

	TextView weeklyPriceView;
	TextView monthlyPriceView;
	TextView fullVersionPriceView;

	String weeklyPrice;
	String monthlyPrice;
	String fullVersionPrice;

	private AppPreferences preferences = AppPreferences.getInstance();
	Context context;

	/**
	 * Runs only for users already marked premium. Example: repeatInterval 7 gives 604,800,000 ms.
	 * If more time than that has passed since the last check, the current time is stored first and
	 * restorePurchases is then called, so further calls within the next interval do nothing.
	 */
	static void showReminderIfDue(Context context, long repeatInterval) {
		if (!AppPreferences.getInstance().isPremium()) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		// repeatInterval is given in days
		if (currentTime - AppPreferences.getInstance().getLastPurchaseCheckTime() > repeatInterval * 24L * 60L * 60L * 1000L) {
			AppPreferences.getInstance().setLastPurchaseCheckTime(currentTime);
			Liga1Application.getInstance().restorePurchases();
		}

	}

	void showErrorDialog(int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(SubscribeActivity.this);
		builder.setMessage(message);
		builder.setNeutralButton("OK", null);
		builder.create().show();
	}

	/**
	 * A failed result shows an error dialog. A successful purchase of any other SKU is ignored
	 * silently and the screen stays open.
	 */
	PurchaseListener purchaseListener = new PurchaseListener() {
		@Override
		public void onPurchaseFinished(PurchaseResult result, Purchase info) {
			// When the billing helper is gone, the result is dropped without touching the UI or
			// preferences.
			if(Liga1Application.getInstance().getBillingHelper() == null){
				return;
			}
			if(result.isFailure()){
				showErrorDialog(R.string.purchased_failed);
			}
			else{
				if (info.getSku().equals(weeklySku)
						|| info.getSku().equals(monthlySku)
						|| info.getSku().equals(fullVersionSku)) {
					Toast.makeText(context, getResources().getString(R.string.purchased_success), Toast.LENGTH_LONG).show();
					// The premium flag is set before the broadcast is sent, so receivers that read
					// it see true.
					preferences.setPremium(true);
					Intent intent = new Intent("intent_bought_subscription");
					LocalBroadcastManager.getInstance(Liga1Application.getInstance()).sendBroadcast(intent);
					finish();
				}
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The helper returns true when it consumed the result for its own purchase request; only
	    // unhandled results are passed on to super.
	    if (!Liga1Application.getInstance().getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);
		setTitle("Subscribe for premium");
		// Assigned before any listener can fire, because the purchase listener's Toast uses this
		// context.
		context = this;
		restoreButton = (Button) findViewById(R.id.restore);
		skipButton = (Button) findViewById(R.id.skip);

		weeklyPriceView = (TextView) findViewById(R.id.weeklyPrice);
		monthlyPriceView = (TextView) findViewById(R.id.monthlyPrice);
		fullVersionPriceView = (TextView) findViewById(R.id.fullVersionPrice);
		
		weeklyLayout = (LinearLayout) findViewById(R.id.weeklySubscription);
		monthlyLayout =	(LinearLayout) findViewById(R.id.monthlySubscription);
		oneTimeLayout = (LinearLayout) findViewById(R.id.oneTime);

		// "error" is shown in place of a price when no price has been cached yet.
		weeklyPrice = preferences.preferences.getString("WEEKLY_PRICE", "error");
		monthlyPrice = preferences.preferences.getString("MONTHLY_PRICE", "error");
		fullVersionPrice = preferences.preferences.getString("FULL_VERSION_PRICE", "error");

		weeklyPriceView.setText("price: " + weeklyPrice);
		monthlyPriceView.setText("price: " + monthlyPrice + ".   SAVE 40%");
		fullVersionPriceView.setText("price: " + fullVersionPrice + ". NEVER pay anything else");

		restoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Liga1Application.getInstance().restorePurchases();
			}
		});

		weeklyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// All three options use request code 10001. A BillingException is only
					// printed, so the tap has no visible effect.
					Liga1Application.getInstance().getBillingHelper().launchPurchaseFlow(SubscribeActivity.this, weeklySku, 10001,purchaseListener);
				} catch (BillingException e) {
					e.printStackTrace();
				}
			}
		});
		
		monthlyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Liga1Application.getInstance().getBillingHelper().launchPurchaseFlow(SubscribeActivity.this, monthlySku, 10001, purchaseListener);
				} catch (BillingException e) {
					e.printStackTrace();
				}
			}
		});
		
		oneTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Liga1Application.getInstance().getBillingHelper().launchPurchaseFlow(SubscribeActivity.this, fullVersionSku, 10001, purchaseListener);
				} catch (BillingException e) {
					e.printStackTrace();
				}
			}
		});
		
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without purchasing and without changing the premium flag.
				finish();
			}
		});
	}
}
