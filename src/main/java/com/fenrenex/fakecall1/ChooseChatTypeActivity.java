/*
 * Menu where the user picks a chat style. Each style button opens CreateOrChooseChatActivity with
 * the matching CHAT_TYPE, finishes this screen and may show an interstitial ad. onCreate sets the
 * header font, adds a banner ad, preloads the interstitial with the same ad request and sends an
 * analytics screen view. A static reference to the started instance is exposed through instance().
 * Back returns to ChoosePrankTypeActivity.
 */
package com.fenrenex.fakecall1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;

public class ChooseChatTypeActivity extends Activity {
	/**
	 * Set in onStart and cleared when that activity is destroyed.
	 */
	private static ChooseChatTypeActivity inst;
	TextView txtTest;
	Tracker tacker;
	
	/**
	 * Returns null before any instance has started and after that instance is destroyed.
	 */
	public static ChooseChatTypeActivity instance() {
		return inst;
	}
	
	// Create an ad.
	private AdView adView;	
	/**
	 * One request object serves both the banner and the interstitial.
	 */
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_chat_type);
		TextView txtHeader = (TextView)findViewById(R.id.txtHeader);
		// Loads font.ttf from the app's assets folder.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		txtHeader.setTypeface(myTypeface);
		
		// Create an ad request.
		adRequest = new AdRequest.Builder().build();
		// Create an ad
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(Constants.BANNER_ADS_ID);
		// Add the AdView to the view hierarchy.
		LinearLayout layAdMob = (LinearLayout) findViewById(R.id.layAdMob);
		layAdMob.addView(adView);
		// Start loading the ad.
		adView.loadAd(adRequest);
		
		// Prepare the Interstitial Ad
		interstitialAd = new InterstitialAd(ChooseChatTypeActivity.this);
		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId(Constants.FULL_SCREEN_ADS_ID);
		
		// Loads in the background; displayInterstitialAds checks isLoaded before showing.
		interstitialAd.loadAd(adRequest);
		
		tacker = ((FakeCall1Application) getApplication()).getTracker(FakeCall1Application.TrackerName.APP_TRACKER);
		tacker.setScreenName("Choose Chat Type");
		tacker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * The five style handlers differ only in the CHAT_TYPE they pass.
	 */
	public void OnWhatsAppClick(View v) {
		Intent myIntent = new Intent(this, CreateOrChooseChatActivity.class);
		myIntent.putExtra("chat_type", Constants.CHAT_TYPE.WHATSAPP);
		startActivity(myIntent);
		finish();
		displayInterstitialAds();
	}
	
	public void OnViberClick(View v) {
		Intent myIntent = new Intent(this, CreateOrChooseChatActivity.class);
		myIntent.putExtra("chat_type", Constants.CHAT_TYPE.VIBER);
		startActivity(myIntent);
		finish();
		displayInterstitialAds();
	}
	
	public void OnSkypeClick(View v) {
		Intent myIntent = new Intent(this, CreateOrChooseChatActivity.class);
		myIntent.putExtra("chat_type", Constants.CHAT_TYPE.SKYPE);
		startActivity(myIntent);
		finish();
		displayInterstitialAds();
	}
	
	public void OnSamsungS4Click(View v) {
		Intent myIntent = new Intent(this, CreateOrChooseChatActivity.class);
		myIntent.putExtra("chat_type", Constants.CHAT_TYPE.SAMSUNG4);
		startActivity(myIntent);
		finish();
		displayInterstitialAds();
	}
	
	public void OnMessingerClick(View v) {
		Intent myIntent = new Intent(this, CreateOrChooseChatActivity.class);
		myIntent.putExtra("chat_type", Constants.CHAT_TYPE.MESSINGER);
		startActivity(myIntent);
		finish();
		displayInterstitialAds();
	}
	
	public void OnMoreGamesClick(View v) 
	{		
	}
	
	/**
	 * createChooser shows the app picker every time instead of using a default share target.
	 */
	public void OnShareClick(View v) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    String shareBody = "Take a look Fake Call 1!  https://play.google.com/store/apps/details?id=com.fenrenex.fakecall1";
	    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Take a look Fake Call 1");
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	/**
	 * Replaces the default back behaviour: it opens the prank-type menu explicitly and closes this
	 * screen.
	 */
	@Override
	public void onBackPressed() {		
		Intent myIntent = new Intent(this, ChoosePrankTypeActivity.class);
		startActivity(myIntent);
		finish();
	}

	public void displayInterstitialAds()
	{
		int min = 1;
		Random r = new Random();
		// nextInt(1) can only return 0, so randomNumber is always 1 and showing depends only on
		// whether the ad has loaded.
		int randomNumber =  r.nextInt(1) + min;
		if ((randomNumber == 1) && (interstitialAd.isLoaded())) {
		interstitialAd.show();
		}
	}
	
	@Override
	protected void onStart() {
		// Assigned before super.onStart.
		inst = this;
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only its own reference, so a newer instance that has already started is not
		// cleared by an older one's destroy.
		if (inst == this) {
			inst = null;
		}
	}
}
