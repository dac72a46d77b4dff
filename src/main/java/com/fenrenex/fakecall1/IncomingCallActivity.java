/*
 * Shows a full-screen fake incoming call. The launch extras pick one of four layouts and fill in
 * the caller's name, number and picture, and then the default ringtone starts playing. The user
 * answers or declines by a horizontal fling on the answer-button area or through the LG button
 * handlers. Answering forwards the caller data to AnsweredCallActivity, clears the task and
 * cancels the AlarmReceiver alarm; declining only finishes and stops the ringtone. A proximity
 * listener adds window flags that turn the screen on and show it over the lock screen.
 */
package com.fenrenex.fakecall1;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class IncomingCallActivity extends Activity implements View.OnClickListener, SensorEventListener {
	/**
	 * Public and static, so the playing ringtone can be reached from any class; answerCall and
	 * rejectCall both stop it.
	 */
	public static Ringtone ringtone;	
	/**
	 * Fling thresholds in pixels and pixels per second, applied in MyGestureDetector.onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 50;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	LinearLayout layAnswerButtons;
	ImageView imgIncommingCall;
	TextView txtCallerName;
	TextView txtCallerPhone;
	private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    String name, phoneNumber;
    Integer imageResId;
    Boolean isBitmap;
    Bitmap bitmapFromGalery;
    /**
     * Starts at 4 but is overwritten by the "theme" extra whenever the intent carries extras.
     */
    int currentThemeId = 4;
    
    private SensorManager mSensorManager;
	private Sensor ProxymitySensor;
	
	public static IncomingCallActivity instance() {
	    return inst;
	}
	private static IncomingCallActivity inst;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		ProxymitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// The proximity listener is registered for the activity's whole life, until onDestroy.
		mSensorManager.registerListener(this, ProxymitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			currentThemeId = extras.getInt("theme");
			// Theme ids 1 to 4 each map to one layout; the view lookups below expect the chosen
			// layout to contain all four ids.
			switch (currentThemeId) {
			case 1:
				setContentView(R.layout.activity_incoming_call);
				break;
			case 2:
				setContentView(R.layout.activity_incoming_lollipop);
				break;
			case 3:
				setContentView(R.layout.activity_incoming_call_lg);
				break;
			case 4:
				setContentView(R.layout.activity_incoming_s6);
				break;
			default:
				break;
			}
						
			layAnswerButtons = (LinearLayout) findViewById(R.id.layAnswerButtons);	  
			imgIncommingCall = (ImageView) findViewById(R.id.imgIncommingCall);
			txtCallerName = (TextView) findViewById(R.id.txtCallerName);
			txtCallerPhone = (TextView) findViewById(R.id.txtCallerPhone);
						
			name = extras.getString("name");
			txtCallerName.setText(name);
			
			phoneNumber = extras.getString("phone");
			
			// Only theme 3 shows the number with a "Mobile " prefix.
			if (currentThemeId == 3) {
				txtCallerPhone.setText("Mobile " + phoneNumber);
			} else {
				txtCallerPhone.setText(phoneNumber);
			}
						
			isBitmap = extras.getBoolean("isBitmap");
			// Theme 4 shows the picture with rounded corners and hides the view when the bitmap
			// extra is missing; other themes show it unmodified and fall back to a blank drawable.
			if (currentThemeId == 4) {
				if (isBitmap == true) {
					bitmapFromGalery = (Bitmap)extras.getParcelable("image");
					if (bitmapFromGalery == null) {
						imgIncommingCall.setVisibility(View.INVISIBLE);
					} else {
						imgIncommingCall.setImageBitmap(AnsweredSMSActivity.getRoundedCornerBitmap(bitmapFromGalery));
					}
				} else {
					// For a built-in picture the "image" extra is a drawable resource id rather
					// than a parcelable bitmap.
					imageResId = extras.getInt("image");
					imgIncommingCall.setImageBitmap(AnsweredSMSActivity.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), imageResId)));
				}
			} else {
				if (isBitmap == true) {
					bitmapFromGalery = (Bitmap)extras.getParcelable("image");
					if (bitmapFromGalery == null) {
						imgIncommingCall.setImageResource(R.drawable.img_blank);
					} else {
						imgIncommingCall.setImageBitmap(bitmapFromGalery);
					}
				} else {
					imageResId = extras.getInt("image");
					imgIncommingCall.setImageResource(imageResId);
				}	
			}
		}
		
		// Gesture detection
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        };
	        
        // The fling listener sits on the answer-button container, so swipes elsewhere on the
        // screen are not detected.
        layAnswerButtons.setOnTouchListener(gestureListener);
		
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);        
	    // Falls back to the notification sound when no default ringtone URI is set.
	    if (alert == null) {
	        alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    }   
	    ringtone = RingtoneManager.getRingtone(getApplicationContext(), alert);
	    ringtone.play();
	    
	    Tracker t = ((FakeCall1Application) getApplication()).getTracker(
	  	          FakeCall1Application.TrackerName.APP_TRACKER);  
		    t.setScreenName("Incoming Call");
		    t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Vertical drift above 250 px rejects the gesture; otherwise a horizontal move
                // over 50 px at over 200 px/s decides, e.g. a fling from x=300 to x=100 at 800
                // px/s declines and the reverse direction answers.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	rejectCall();
                    
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	answerCall();
                }  
            } catch (Exception e) {
            }
            // Always returns false, and any exception thrown during the check is caught and
            // ignored.
            return false;
        }

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown is needed for the detector to keep tracking the gesture
			// and report onFling.
			return true;
		}
    }
	
	private void answerCall(){
		Intent myIntent = new Intent(this, AnsweredCallActivity.class);	
		myIntent.putExtra("name", name);
		myIntent.putExtra("phone", phoneNumber);
		// imageResId is sent under its own key as well; "image" carries either the bitmap or the
		// resource id, according to isBitmap.
		myIntent.putExtra("imageResId", imageResId);
		myIntent.putExtra("isBitmap", isBitmap);
		myIntent.putExtra("theme", currentThemeId);
		if (isBitmap == true) {
			myIntent.putExtra("image", bitmapFromGalery);
		} else {
			myIntent.putExtra("image", imageResId);
		}
		// These flags start AnsweredCallActivity in a fresh task, clearing the current one, keep
		// it out of recents and skip the transition animation.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    startActivity(myIntent);
	    // finishAndRemoveTask exists from API 21; older versions can only finish the activity.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    this.finishAndRemoveTask();
		} else {
		    finish();
		}
	    ringtone.stop();
	    // Only answering cancels the alarm; declining does not.
	    CancelAlarm(getApplicationContext());
	}
	
	private void rejectCall(){
		this.finish();
		ringtone.stop();
	}

	@Override
	public void onClick(View v) {			
	
    }
	
	public void OnAnswerLGClick(View v) {
		answerCall();
	}
	
	public void OnDeclineLGClick(View v) {
		rejectCall();
	}
	
	

	/**
	 * The empty override makes the back key do nothing, so the screen closes only by answering or
	 * declining.
	 */
	@Override
    public void onBackPressed() {	
    }
		
	public void CancelAlarm(Context context)
    {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // cancel removes any alarm whose PendingIntent matches this one: a broadcast to
        // AlarmReceiver with request code 0 and equal intent data.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading equal to the sensor's maximum range means nothing is near it, and only then
		// are the wake and lock-screen flags added.
		if (event.values[0] == event.sensor.getMaximumRange()) {
			UnlockMe();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void UnlockMe(){
		// add FLAGs to unlock/turn on screen
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
	
	@Override
     protected void onStart() {
        super.onStart();
        // instance() returns the most recently started activity until that activity is destroyed.
        inst = this;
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
        mSensorManager.unregisterListener(this);
        if (inst == this) {
          inst = null;
        }
      }
}
