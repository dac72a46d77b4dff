/*
 * Robolectric tests of the fake call from form to finished call. A call is scheduled by filling in
 * CreateFakeCallActivity as a user would. Its alarm is fired by sending the PendingIntent
 * directly, and the IncomingCallActivity that starts is answered or rejected by synthetic flings
 * or by buttons. Other tests check the saved theme, the saved-call list and its removal, each
 * theme's picture and phone text, the proximity sensor listener and AnsweredCallActivity's timer.
 */
package com.fenrenex.fakecall1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Native graphics are needed so that picture pixels can be read back in the theme-4 test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FakeCallTest {
	private final AlarmManager alarmManager = (AlarmManager) Screens.app().getSystemService(Context.ALARM_SERVICE);

	@Before
	public void giveTheDeviceARingtone() {
		// Every data source is reported as a 30000 ms clip that prepares without delay, so the
		// ringtone player can start.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		AudioManager audio = (AudioManager) Screens.app().getSystemService(Context.AUDIO_SERVICE);
		// The ring stream is set to volume 5 rather than left silent.
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

	/** Opens the form from the launcher's fake call button. */
	private CreateFakeCallActivity openForm() throws Exception {
		Screens.click(Screens.start(Screens.app().getPackageManager()
				.getLaunchIntentForPackage(Screens.app().getPackageName())), "Fake call");
		return Screens.start(Screens.nextStarted());
	}

	private ShadowAlarmManager.ScheduledAlarm schedule(CreateFakeCallActivity form, int theme) {
		((EditText) form.findViewById(R.id.edtName)).setText("Ann");
		((EditText) form.findViewById(R.id.edtPhone)).setText("555");
		((EditText) form.findViewById(R.id.edtDelay)).setText("5");
		RadioGroup themes = (RadioGroup) form.findViewById(R.id.rgTheme);
		// Themes 1 to 4 map to button indexes 0 to 3, as in CreateFakeCallActivity.checkTheme.
		themes.check(themes.getChildAt(theme - 1).getId());
		Screens.click(form, "Start");
		// Returns the alarm that Start set, with Ann, 555 and a 5 second delay.
		return shadowOf(alarmManager).peekNextScheduledAlarm();
	}

	/** The alarm goes off: its broadcast reaches AlarmReceiver, which starts the call screen. */
	private ActivityController<IncomingCallActivity> ringing(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// Firing the PendingIntent by hand skips the wait, and idling the looper delivers the
		// broadcast so AlarmReceiver can start the call screen.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		return Screens.starting(Screens.nextStarted());
	}

	private IncomingCallActivity ring(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		return ringing(alarm).get();
	}

	private static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, a move through the midpoint and up, 20 ms in all at y 10. Going from 50 to 300
		// passes 175 and flings right; going from 300 to 50 flings left.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void formSchedulesTheCallWithTheSavedTheme() throws Exception {
		GamePreferences.saveCurrentTheme(Screens.app(), 3);
		CreateFakeCallActivity form = openForm();
		RadioGroup themes = (RadioGroup) form.findViewById(R.id.rgTheme);
		assertEquals(2, themes.indexOfChild(form.findViewById(themes.getCheckedRadioButtonId())));

		long now = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm alarm = schedule(form, 2);
		// Checking button 2 in schedule went through the listener, which saved it.
		assertEquals(2, GamePreferences.restoreCurrentTheme(Screens.app()));
		// The alarm fires 5000 ms after now, give or take 1 s for the time the form takes.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 5000) < 1000);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals("Ann", broadcast.getStringExtra("name"));
		assertEquals("555", broadcast.getStringExtra("phone"));
		assertEquals(2, broadcast.getIntExtra("theme", 0));
		assertFalse(broadcast.getBooleanExtra("isBitmap", true));
		// Without a picked picture, the image extra is the blank drawable's id.
		assertEquals(R.drawable.img_blank, broadcast.getIntExtra("image", 0));
		assertFalse(broadcast.getBooleanExtra("is_fake_sms", true));
	}

	@Test
	public void savedCallsFillTheFormAndAreDeletedFromTheList() throws Exception {
		CreateFakeCallActivity form = openForm();
		// A 512 by 512 pick is scaled to 256 wide and 256 * 512 / 512 = 256 high.
		Screens.pickPicture(form, R.id.imgCaller, 512, 512);
		assertTrue(shadowOf(schedule(form, 4).operation).getSavedIntent().getBooleanExtra("isBitmap", false));

		// A fresh form reloads the list from the database, which now holds this one call.
		form = openForm();
		assertEquals(1, form.getListAdapter().getCount());
		shadowOf(form.getListView()).performItemClick(0);
		assertEquals("Ann", text(form, R.id.edtName));
		assertEquals("555", text(form, R.id.edtPhone));
		// The picture survives the Base64 round trip through the database at its scaled width.
		assertEquals(256, form.bitmapFromGalery.getWidth());
		RadioGroup themes = (RadioGroup) form.findViewById(R.id.rgTheme);
		assertEquals(3, themes.indexOfChild(form.findViewById(themes.getCheckedRadioButtonId())));

		final View row = form.getListView().getChildAt(0);
		// No real long press happens, so the menu item is given context info for row 0 by hand.
		form.onContextItemSelected(new RoboMenuItem(R.id.remove_item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		assertEquals(0, form.getListAdapter().getCount());
		assertTrue(new MySQLiteHelper(form).getAllCallItems().isEmpty());
	}

	@Test
	public void alarmRingsTheCallAndAFlingRightAnswersIt() throws Exception {
		IncomingCallActivity call = ring(schedule(openForm(), 1));
		assertEquals("Ann", text(call, R.id.txtCallerName));
		assertEquals("555", text(call, R.id.txtCallerPhone));
		assertTrue(IncomingCallActivity.ringtone.isPlaying());

		// A fling to the right answers the call: the answered screen gets the caller and theme,
		// the ringtone stops and no alarm stays scheduled.
		fling(call.findViewById(R.id.layAnswerButtons), 50, 300);
		Intent answered = Screens.nextStarted();
		assertEquals(AnsweredCallActivity.class.getName(), answered.getComponent().getClassName());
		assertEquals("Ann", answered.getStringExtra("name"));
		assertEquals(1, answered.getIntExtra("theme", 0));
		assertTrue(call.isFinishing());
		assertFalse(IncomingCallActivity.ringtone.isPlaying());
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
	}

	@Test
	public void aFlingLeftRejectsTheCallAndItsEndFreesTheProximitySensor() throws Exception {
		SensorManager sensors = (SensorManager) Screens.app().getSystemService(Context.SENSOR_SERVICE);
		// A proximity sensor is added so the call screen has one to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		ActivityController<IncomingCallActivity> ringing = ringing(schedule(openForm(), 2));
		IncomingCallActivity call = ringing.get();
		assertTrue(shadowOf(sensors).hasListener(call));
		fling(call.findViewById(R.id.layAnswerButtons), 300, 50);
		assertTrue(call.isFinishing());
		assertNull(Screens.nextStarted());
		assertFalse(IncomingCallActivity.ringtone.isPlaying());
		// Destroying through the controller runs the call screen's teardown, after which the
		// activity no longer listens.
		ringing.destroy();
		assertFalse(shadowOf(sensors).hasListener(call));
	}

	@Test
	public void lgThemeShowsMobileAndAnswersOrDeclinesByButton() throws Exception {
		ShadowAlarmManager.ScheduledAlarm alarm = schedule(openForm(), 3);
		IncomingCallActivity call = ring(alarm);
		assertEquals("Mobile 555", text(call, R.id.txtCallerPhone));
		Screens.click(call, "Answer");
		assertEquals(AnsweredCallActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

		// The same alarm's PendingIntent can be sent again for a second ring.
		call = ring(alarm);
		Screens.click(call, "Decline");
		assertTrue(call.isFinishing());
		assertNull(Screens.nextStarted());
	}

	@Test
	public void s6ThemeRoundsThePictureOrHidesItWhenNoneCame() throws Exception {
		CreateFakeCallActivity form = openForm();
		Screens.pickPicture(form, R.id.imgCaller, 200, 200);
		IncomingCallActivity call = ring(schedule(form, 4));
		Bitmap shown = ((BitmapDrawable) ((ImageView) call.findViewById(R.id.imgIncommingCall)).getDrawable()).getBitmap();
		// Theme 4 rounds the picture: its corner is fully transparent while the centre stays red.
		assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

		// isBitmap is true but no image extra is sent, so the picture view is hidden.
		Intent noPicture = new Intent(Screens.app(), IncomingCallActivity.class)
				.putExtra("theme", 4).putExtra("isBitmap", true);
		call = Screens.start(noPicture);
		assertEquals(View.INVISIBLE, call.findViewById(R.id.imgIncommingCall).getVisibility());
	}

	@Test
	public void answeredCallCountsTheTimeAndEndsAtTheHomeScreen() throws Exception {
		IncomingCallActivity call = ring(schedule(openForm(), 1));
		fling(call.findViewById(R.id.layAnswerButtons), 50, 300);
		AnsweredCallActivity answered = Screens.start(Screens.nextStarted());
		// A second answered screen with no extras also runs its timer.
		ActivityController<AnsweredCallActivity> noExtras = Robolectric.buildActivity(AnsweredCallActivity.class).setup();
		assertEquals("Ann", text(answered, R.id.txtCallerName));
		// The timer runs on its own thread in real time, so the test sleeps 1.5 s and then idles
		// the looper to run what was posted. Only whole seconds show, so the timer reads 00:01.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:01", text(answered, R.id.txtCallTimer));
		assertEquals("00:01", text(noExtras.get(), R.id.txtCallTimer));
		noExtras.destroy();
		noExtras.get().timerThread.join(1000);
		assertFalse(noExtras.get().timerThread.isAlive());

		Screens.click(answered, "End call");
		// End call leaves to the home screen by starting a CATEGORY_HOME intent, and it finishes
		// the activity.
		assertTrue(Screens.nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(answered.isFinishing());
	}
}
