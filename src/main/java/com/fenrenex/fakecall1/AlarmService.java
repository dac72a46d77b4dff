/*
 * Background IntentService that posts a fixed "New message" notification, whose tap opens
 * AnsweredSMSActivity with only the sender name. onHandleIntent stores the name in a field before
 * sendNotification reads it, so those two steps must stay in that order. Its notification id 1
 * matches AlarmReceiver's.
 */
package com.fenrenex.fakecall1;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class AlarmService extends IntentService {
	private NotificationManager alarmNotificationManager;
	/**
	 * Set for each intent; IntentService handles intents one at a time on its worker thread.
	 */
	String name;
	// Constructor
	public AlarmService() {
		super("AlarmService");
	}


	@Override
	public void onHandleIntent(Intent intent) {
		name = intent.getStringExtra("name");
		sendNotification("New message");
	}

	// Post a notification showing the given message
	private void sendNotification(String msg) {
		alarmNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Creates a PendingIntent which starts an Activity
		Intent myIntent = new Intent(this, AnsweredSMSActivity.class);
		myIntent.putExtra("name",name);
		// NEW_TASK with CLEAR_TASK opens the activity in a fresh task and keeps it out of recents.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|
				Intent.FLAG_ACTIVITY_NO_ANIMATION|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 matches AlarmReceiver's PendingIntent; UPDATE_CURRENT replaces its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// BigTextStyle shows the same text when the notification is expanded.
		NotificationCompat.Builder alamNotificationBuilder = new NotificationCompat.Builder(
				this).setContentTitle("New Message").setSmallIcon(R.drawable.icon_sms_sender)
				.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(msg))
				.setContentText(msg);
		alamNotificationBuilder.setAutoCancel(true);
		// Set the content for Notification
		alamNotificationBuilder.setContentIntent(contentIntent);
		// Send the Notification
		alarmNotificationManager.notify(1, alamNotificationBuilder.build());
	}
}
