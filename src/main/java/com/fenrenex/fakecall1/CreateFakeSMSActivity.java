/*
 * Edits a fake chat and schedules it. onCreate fills the form from the extras of a saved chat and
 * reloads its messages from MySQLiteHelper by id, while a new chat starts empty. OnStartChatClick
 * turns the text into trimmed message lines, writes the chat to the database and sets an alarm
 * whose broadcast carries everything AnsweredSMSActivity needs. Back, and the end of scheduling,
 * both return to CreateOrChooseChatActivity for the same chat type.
 */
package com.fenrenex.fakecall1;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Form for a new or a saved fake chat: the friend, the friend's picture, the delay in seconds
 * before the chat and between the friend's messages, and those messages, one a line.
 */
public class CreateFakeSMSActivity extends Activity {
	private static final int PICK_IMAGE = 1;
	EditText edtName, edtPhone, edtDelay, edtMessages;
	ImageView imgFriend;
	/**
	 * Stays true when the activity starts with no extras or without is_new_chat; chatId is read
	 * only for a saved chat and is 0 otherwise.
	 */
	boolean isNewChat = true;
	int chatId;
	/**
	 * The friend's picture as AnsweredSMSActivity.bitmapToString keeps it, or null.
	 */
	String image;
	/**
	 * Used when the extras carry no chat_type, and passed on both to the chat and to the list that
	 * Back opens.
	 */
	Constants.CHAT_TYPE chatType = Constants.CHAT_TYPE.SAMSUNG4;
	MySQLiteHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_fake_sms);
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		txtHeader.setTypeface(myTypeface);

		edtName = (EditText) findViewById(R.id.edtName);
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtDelay = (EditText) findViewById(R.id.edtDelay);
		edtMessages = (EditText) findViewById(R.id.edtMessages);
		imgFriend = (ImageView) findViewById(R.id.imgFriend);
		db = new MySQLiteHelper(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isNewChat = extras.getBoolean("is_new_chat", true);
			if (extras.getSerializable("chat_type") != null) {
				chatType = (Constants.CHAT_TYPE) extras.getSerializable("chat_type");
			}
			if (!isNewChat) {
				chatId = extras.getInt("id");
				edtName.setText(extras.getString("name"));
				edtPhone.setText(extras.getString("phone"));
				// The stored delay is in ms and the field is in seconds; integer division drops
				// any remainder, so 2500 shows as 2.
				edtDelay.setText(Integer.toString(extras.getInt("delay_ms") / 1000));
				image = extras.getString("image");
				if (image != null) {
					imgFriend.setImageBitmap(AnsweredSMSActivity.stringToBitmap(image));
				}
				// The messages come from the database by chatId rather than from the extras, one
				// per line, which is how OnStartChatClick reads them back.
				edtMessages.setText(TextUtils.join("\n", db.getChatItemMessages(chatId)));
			}
		}
	}

	public void OnPickImageClick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = AnsweredSMSActivity.readPickedBitmap(this, resultCode, data);
		if (bitmap != null) {
			image = AnsweredSMSActivity.bitmapToString(bitmap);
			imgFriend.setImageBitmap(bitmap);
		}
	}

	/**
	 * Saves the chat and schedules it. The notification shows the first message, so a chat needs
	 * one.
	 */
	public void OnStartChatClick(View v) {
		ArrayList<String> messages = new ArrayList<String>();
		// Each line is trimmed and blank ones are dropped, so "Hi", a blank line and " Are you? "
		// give the two messages Hi and Are you?.
		for (String line : edtMessages.getText().toString().split("\n")) {
			if (line.trim().length() > 0) {
				messages.add(line.trim());
			}
		}
		if (messages.isEmpty()) {
			Toast.makeText(this, "Write at least one message for your friend", Toast.LENGTH_LONG).show();
			return;
		}
		String delay = edtDelay.getText().toString();
		// Converts seconds to ms in int, so 3 gives 3000, and an empty field gives 0 so the chat
		// starts at once. The same value spaces the friend's messages in AnsweredSMSActivity.
		int delayMS = (delay.length() == 0 ? 0 : Integer.parseInt(delay)) * 1000;

		ChatItem chatItem = new ChatItem();
		chatItem.setId(chatId);
		chatItem.setName(edtName.getText().toString());
		chatItem.setNumber(edtPhone.getText().toString());
		chatItem.setImage(image);
		chatItem.setDelayMS(delayMS);
		chatItem.setChatMessages(messages);
		// A saved chat keeps its row: the row is updated, its old messages are deleted and the
		// current ones added, so the stored list matches the form.
		if (isNewChat) {
			db.addChatItem(chatItem);
		} else {
			db.updateCallItem(chatItem);
			db.deleteChatMessage(chatItem);
			db.addChatMessages(chatItem);
		}

		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("is_fake_sms", true);
		intent.putExtra("name", chatItem.getName());
		intent.putExtra("phone", chatItem.getNumber());
		// The image may be null, and AnsweredSMSActivity then shows the blank picture.
		intent.putExtra("image", image);
		intent.putStringArrayListExtra("messages", messages);
		intent.putExtra("chat_type", chatType);
		intent.putExtra("delay_ms", delayMS);
		// Request code 1 keeps the chat's alarm apart from the call's, which CancelAlarm cancels.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Setting the same request-code-1 PendingIntent again replaces a chat that is still
		// waiting.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMS, pendingIntent);
		Toast.makeText(this, "The chat starts in " + delayMS / 1000 + " seconds", Toast.LENGTH_SHORT).show();
		onBackPressed();
	}

	/**
	 * Back goes to the saved chats of this chat type.
	 */
	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(this, CreateOrChooseChatActivity.class);
		myIntent.putExtra("chat_type", chatType);
		startActivity(myIntent);
		finish();
	}
}
