package com.fenrenex.fakecall1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.fakecall1.components.LayoutFriendMessage;
import com.fenrenex.fakecall1.components.LayoutMyMessage;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The fake chat: the friend's first message shows at once, and each reply of the user brings the
 * friend's next message delay_ms later, until the messages run out.
 */
public class AnsweredSMSActivity extends Activity {
	private Constants.CHAT_TYPE chatType = Constants.CHAT_TYPE.SAMSUNG4;
	private ArrayList<String> messages = new ArrayList<String>();
	/**
	 * Index of the friend's next message. It only grows, so each message shows once and in list
	 * order.
	 */
	private int nextMessage = 0;
	private int delayMS;
	private Bitmap friendBitmap;
	private Bitmap myBitmap;
	private LinearLayout layMessages;
	private EditText edtMessage;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answered_sms);
		layMessages = (LinearLayout) findViewById(R.id.layMessages);
		edtMessage = (EditText) findViewById(R.id.edtMessage);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.txtName)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.txtPhone)).setText(intent.getStringExtra("phone"));
		// AlarmService's notification sends only the name: the chat then has no messages.
		if (intent.getSerializableExtra("chat_type") != null) {
			chatType = (Constants.CHAT_TYPE) intent.getSerializableExtra("chat_type");
		}
		// With no "messages" extra the list stays empty, and the chat then shows only the user's
		// own replies.
		if (intent.getStringArrayListExtra("messages") != null) {
			messages = intent.getStringArrayListExtra("messages");
		}
		// The delay between a reply and the friend's answer defaults to 10000 ms, or 10 s, when
		// the intent carries none.
		delayMS = intent.getIntExtra("delay_ms", 10000);
		myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_blank);
		friendBitmap = stringToBitmap(intent.getStringExtra("image"));
		// With no "image" extra, or bytes that are not a picture, the friend gets the same blank
		// picture as the user.
		if (friendBitmap == null) {
			friendBitmap = myBitmap;
		}
		// The first message shows at once. Only later messages wait for a reply and delayMS.
		showNextFriendMessage();
	}

	private void showNextFriendMessage() {
		// Once the messages run out, a reply adds only the user's row.
		if (nextMessage < messages.size()) {
			layMessages.addView(new LayoutFriendMessage(this, messages.get(nextMessage++), friendBitmap, chatType));
		}
	}

	public void OnSendClick(View v) {
		String myMessage = edtMessage.getText().toString().trim();
		// A blank or spaces-only reply adds no row and schedules no answer.
		if (myMessage.length() == 0) {
			return;
		}
		layMessages.addView(new LayoutMyMessage(this, myMessage, myBitmap, chatType));
		edtMessage.setText("");
		// Each send posts its own callback, so two quick replies bring two friend messages, each
		// delayMS after its reply.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showNextFriendMessage();
			}
		}, delayMS);
	}

	/**
	 * Returns a bitmap of the same size whose corners are cut round and left transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The radius is a quarter of the shorter side: 100 x 80 gives 20 px.
		float roundPx = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), roundPx, roundPx, paint);
		// SRC_IN keeps the picture only where the rounded rectangle was drawn, so the corners
		// outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * The picture as saved chats and calls keep it: its PNG bytes in Base64.
	 */
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so a picture read back by stringToBitmap has the same pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The picture kept by bitmapToString, or null when none was kept.
	 */
	public static Bitmap stringToBitmap(String image) {
		if (image == null) {
			return null;
		}
		byte[] bytes = Base64.decode(image, Base64.DEFAULT);
		// Bytes that are not a picture give null here.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * The picture picked from the gallery, 256 px wide so that it fits in an intent and a database
	 * row, or null when none was picked or it can't be read.
	 */
	public static Bitmap readPickedBitmap(Context context, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return null;
		}
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data.getData()));
		} catch (FileNotFoundException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		// The height keeps the aspect ratio, rounded down: 512 x 384 becomes 256 x 192.
		return Bitmap.createScaledBitmap(bitmap, 256, 256 * bitmap.getHeight() / bitmap.getWidth(), true);
	}
}
