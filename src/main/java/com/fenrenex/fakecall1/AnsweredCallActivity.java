/*
 * Shows a call-in-progress screen. It picks a layout from the theme extra, fills in the caller
 * name, phone and picture, and starts a thread that advances an mm:ss timer once a second on the
 * UI thread. The thread starts in onCreate and is interrupted in onDestroy, which ends it. Ending
 * the call brings up the home screen and closes this task. Analytics receives a screen view and
 * the start and stop events.
 */
package com.fenrenex.fakecall1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnsweredCallActivity extends Activity {
	TextView txtCallTimer;
	ImageView imgIncommingCall;
	/**
	 * Remains 1 when the intent has no extras.
	 */
	int currentThemeId = 1;
	Thread timerThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answered_calll);
		// Looked up before extras are checked, so that without extras the theme-1 layout and the
		// timer view still exist for the timer thread.
		txtCallTimer = (TextView) findViewById(R.id.txtCallTimer);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 for a missing key; 0, or any value outside 1 to 4, keeps the layout
			// set earlier.
			currentThemeId = extras.getInt("theme");
			switch (currentThemeId) {
			case 1: setContentView(R.layout.activity_answered_calll); break;
			case 2: setContentView(R.layout.activity_answered_call_lollipop); break;
			case 3: setContentView(R.layout.activity_answered_call_lg); break;
			case 4: setContentView(R.layout.activity_answered_call_s6); break;
			default: break;
			}			
	 		
			// setContentView may have replaced the layout, so every view is looked up again rather
			// than reusing the earlier reference.
			txtCallTimer = (TextView) findViewById(R.id.txtCallTimer);
			imgIncommingCall = (ImageView) findViewById(R.id.imgIncommingCall);
			TextView txtCallerName = (TextView) findViewById(R.id.txtCallerName);
			TextView txtCallerPhone = (TextView) findViewById(R.id.txtCallerPhone);
			Boolean isBitmap = extras.getBoolean("isBitmap");
			
			// Theme 4 draws the picture with rounded corners and hides the view when there is no
			// bitmap. Other themes fall back to img_blank.
			if (currentThemeId == 4)
			{
				if (isBitmap) 
				{
					Bitmap bitmap = (Bitmap)extras.getParcelable("image");
					if (bitmap == null)
						imgIncommingCall.setVisibility(View.INVISIBLE);
					else
					{
						imgIncommingCall.setImageBitmap(AnsweredSMSActivity.getRoundedCornerBitmap(bitmap));
					}
				}
				else
				{
					// The resource is decoded to a Bitmap because the rounding helper takes a
					// Bitmap.
					int imageResId=extras.getInt("image");
					imgIncommingCall.setImageBitmap(AnsweredSMSActivity.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(),imageResId)));
				}
			}
			else
			{
				if (isBitmap) 
				{
					Bitmap bitmap = (Bitmap)extras.getParcelable("image");
					if (bitmap == null)
						imgIncommingCall.setImageResource(R.drawable.img_blank);
					else
						imgIncommingCall.setImageBitmap(bitmap);
				}
				else
				{
					imgIncommingCall.setImageResource(extras.getInt("image"));
				}
			}			
			
			txtCallerName.setText(extras.getString("name"));
			// Only theme 3 prefixes the number with "Mobile ".
			if (currentThemeId == 3)
			{
				txtCallerPhone.setText("Mobile " + extras.getString("phone"));
			}
			else
			{
				txtCallerPhone.setText(extras.getString("phone"));
			}
		}
		
		// Updates the call timer once per second
		timerThread = new Thread() {
		    // These counters are changed only inside the Runnable, so every update runs on the UI
		    // thread.
		    int sec = 0;
		    int min = 0;
		    @Override
		    public void run() {
		      try {
		        while (!isInterrupted()) {
		          // An interrupt during sleep throws InterruptedException, which the empty catch
		          // turns into the end of the thread.
		          Thread.sleep(1000);
		          runOnUiThread(new Runnable() {
		            @Override
		            public void run() {		            	
		            	// After 65 ticks min is 1 and sec is 5, shown as "01:05". Each field under
		            	// 10 gets a leading zero, so 12 minutes 7 seconds shows "12:07". Minutes
		            	// are not capped.
		            	sec++;
		            	if (sec == 60)
		            	{
		            		min++;
		            		sec = 0;
		            	}
		              if (sec < 10 && min <10)
		            	  txtCallTimer.setText("0" + Integer.toString(min)+ ":0" + Integer.toString(sec));
		              else  if (sec < 10 && min >=10)
		            	  txtCallTimer.setText(Integer.toString(min)+ ":0" + Integer.toString(sec));
		              else  if (sec >= 10 && min <10)
		            	  txtCallTimer.setText("0" + Integer.toString(min) + ":" + Integer.toString(sec));
		              else		            	  
		            	  txtCallTimer.setText(Integer.toString(min)+ ":" + Integer.toString(sec));
		            }
		          });
		        }
		      } catch (InterruptedException e) {
		      }
		    }
		  };
		  timerThread.start();		
		
		// Tracker
		  Tracker tr = ((FakeCall1Application) getApplication()).getTracker(
					FakeCall1Application.TrackerName.APP_TRACKER);
				tr.setScreenName("Answered Call");
				tr.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Brings up the home screen and then finishes. On API 21 and later, finishAndRemoveTask also
	 * removes the task from recents.
	 */
	public void OnEndCallClick(View v) {
		/* finishAndRemoveTask is available since API 21 */
		Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	finishAndRemoveTask();
	    }
	    else {
	    	finish();
	    }
	}

	@Override
	protected void onStart() {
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
		// Without this the timer thread would keep posting updates after the activity is gone.
		timerThread.interrupt();
	}
}
