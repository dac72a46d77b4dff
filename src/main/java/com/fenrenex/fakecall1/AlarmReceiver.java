/*
 * Turns a scheduled broadcast into either a fake incoming-call screen or a fake message
 * notification, chosen by the "is_fake_sms" extra. For a call it copies the caller name, phone,
 * theme and picture into an explicit IncomingCallActivity intent and starts it in a fresh task.
 * For a message, showNotification posts a notification whose tap opens AnsweredSMSActivity with
 * the message list, picture, chat type and delay.
 */
package com.fenrenex.fakecall1;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.ArrayList;

public class AlarmReceiver extends WakefulBroadcastReceiver {
	/**
	 * Overwritten on every message broadcast; the call path leaves it as it was.
	 */
	ArrayList<String> messages = new ArrayList<String>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String name = intent.getStringExtra("name");
		String phoneNumber = intent.getStringExtra("phone");
		// Defaults apply when an extra is absent: the picture is read as a Parcelable, the delay
		// is 10000 ms and the theme is 1.
		Boolean isBitmap = intent.getBooleanExtra("isBitmap", true);
		Boolean isFakeSms = intent.getBooleanExtra("is_fake_sms", false);
		Integer delayMS =intent.getIntExtra("delay_ms", 10000);
		Integer themeId = intent.getIntExtra("theme", 1);
		// The message path needs this extra, because showNotification switches on the chat type.
		Constants.CHAT_TYPE chatType = (Constants.CHAT_TYPE) intent.getSerializableExtra("chat_type");
		if (isFakeSms)
		{
			// For the app-style chat types the list must have at least one entry, since
			// showNotification reads index 0.
			messages = intent.getStringArrayListExtra("messages");		
			// In the message path the picture travels as a String. The call path passes it as a
			// Parcelable or a resource id instead.
			String bitmap = intent.getStringExtra("image");		
			showNotification(context, bitmap, name, phoneNumber, messages, delayMS, chatType );
		}
		else
		{
			Intent callIntent = new Intent();
			callIntent.setClassName("com.fenrenex.fakecall1", "com.fenrenex.fakecall1.IncomingCallActivity");
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                
			callIntent.putExtra("name", name);
			callIntent.putExtra("phone", phoneNumber);	
			callIntent.putExtra("theme", themeId);	
			callIntent.putExtra("isBitmap", isBitmap);
			// The call screen reads "image" according to the same isBitmap flag, so the type
			// written here must match it.
			if (isBitmap)
			{				
				callIntent.putExtra("image", (Parcelable) intent.getParcelableExtra("image"));				
			}
			else
			{
				// Uses img_blank when no int "image" extra is present.
				callIntent.putExtra("image", intent.getIntExtra("image",R.drawable.img_blank));				
			}
			// A receiver's Context is not an Activity, so NEW_TASK is required. Combined with
			// CLEAR_TASK it replaces any existing task of the call screen, and
			// EXCLUDE_FROM_RECENTS keeps it out of the recents list.
			callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|
					Intent.FLAG_ACTIVITY_NO_ANIMATION|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        context.startActivity(callIntent); 
		}
	}


	private void showNotification(Context context, String bitmap, String name, String phone, ArrayList<String> messages, Integer delay, Constants.CHAT_TYPE type) {
		// Create a new Intent to show the notification in the panel
		  Intent myIntent = new Intent( context, AnsweredSMSActivity.class);
		  myIntent.putExtra("name", name);
		  myIntent.putExtra("phone", phone);
		  myIntent.putStringArrayListExtra("messages", messages); 
		  myIntent.putExtra("image", bitmap);  
		  myIntent.putExtra("chat_type", type);  
		  myIntent.putExtra("delay_ms", delay);  
		  // If AnsweredSMSActivity is already on top, it receives this intent rather than a new
		  // instance being created.
		  myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  // Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent keeps its
		  // identity but takes these new extras.
		  PendingIntent contentIntent = PendingIntent.getActivity( context, 0,myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		  
		  	int iconDrawable  = R.drawable.icon_sms_nottification;		
			String contentText = "New Message";
			String contentTitle = "Messaging";
			// SAMSUNG4 and any unlisted type keep the generic title and text. Other types show the
			// sender and the first message: WHATSAPP with ["Hi","Late"] gives the title name and
			// the text "Hi".
			switch (type) {
				case SAMSUNG4:
					iconDrawable  = R.drawable.icon_sms_nottification;		
					contentText = "New Message";
					contentTitle = "Messaging";
					break;
				case WHATSAPP:
					iconDrawable  = R.drawable.icon_whatsapp_nottification;		
					contentText = messages.get(0);
					contentTitle = name;
					break;
				case VIBER:
					iconDrawable  = R.drawable.icon_viber_nottification;		
					contentText = messages.get(0);
					contentTitle = name;
					break;
				case MESSINGER:
					iconDrawable  = R.drawable.icon_messenger_nottification;		
					contentText = messages.get(0);
					contentTitle = name;
					break;
				case SKYPE:
					iconDrawable  = R.drawable.icon_skype_nottification;		
					contentText = messages.get(0);
					contentTitle = name;
					break;
				default:
					break;			
			}		
	  
		  	 // Create the notification
		  	 NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
	     	.setSmallIcon(iconDrawable )
	     	.setContentTitle(contentTitle)
	     	.setContentText(contentText);
		  	 mBuilder.setContentIntent(contentIntent);
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);
				mBuilder.setAutoCancel(true); 
				
				Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				mBuilder.setSound(alarmSound);
			
			 	// Notification id 1 is also used by AlarmService, so a newer notification from
			 	// either class replaces the one shown.
			 	NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);		
			 	// Builds the notification and issues it.
			 	mNotificationManager.notify(1, mBuilder.build());
		  }

}
