/*
 * Robolectric tests of the fake chat from alarm to screen. A broadcast like
 * CreateFakeSMSActivity's reaches AlarmReceiver, and the content intent of its notification opens
 * AnsweredSMSActivity. Replies are typed and sent with the Send button, and the main looper's
 * clock is moved forward by hand to release the friend's delayed messages. Further tests cover
 * each chat type's notification and row look, the pixels of getRoundedCornerBitmap and
 * AlarmService's notification that carries only a name.
 */
package com.fenrenex.fakecall1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.fakecall1.components.LayoutFriendMessage;
import com.fenrenex.fakecall1.components.LayoutMyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
	private final NotificationManager notifications =
			(NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);

	/** The chat's alarm goes off and AlarmReceiver posts its notification. */
	private Notification notify(Constants.CHAT_TYPE chatType) {
		// These extras match what CreateFakeSMSActivity sends, minus the picture, with a 3000 ms
		// gap between messages.
		Intent chat = new Intent(Screens.app(), AlarmReceiver.class)
				.putExtra("is_fake_sms", true)
				.putExtra("name", "Ann")
				.putExtra("phone", "555")
				.putStringArrayListExtra("messages", new ArrayList<String>(Arrays.asList("Hi", "Are you there?")))
				.putExtra("chat_type", chatType)
				.putExtra("delay_ms", 3000);
		Screens.app().sendBroadcast(chat);
		// The broadcast is delivered only when the main looper runs, so the looper is idled before
		// the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Reads the notification at id 1; each later chat replaces the earlier one there, which
		// lets the loop below check one type at a time.
		return shadowOf(notifications).getNotification(1);
	}

	private static AnsweredSMSActivity open(Notification notification) throws Exception {
		// Sending the content intent starts the chat screen, and the started intent is then
		// launched as an activity.
		notification.contentIntent.send();
		return Screens.start(Screens.nextStarted());
	}

	private static String title(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "/"
				+ notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	private static void reply(AnsweredSMSActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edtMessage)).setText(text);
		Screens.click(chat, "Send");
	}

	@Test
	public void notificationOfEachChatTypeShowsItsIconAndTitle() {
		// SAMSUNG4 shows a generic title and text, while the other types show the friend's name
		// and first message.
		assertEquals("Messaging/New Message", title(notify(Constants.CHAT_TYPE.SAMSUNG4)));
		assertEquals(R.drawable.icon_sms_nottification, notify(Constants.CHAT_TYPE.SAMSUNG4).icon);
		Constants.CHAT_TYPE[] types = {Constants.CHAT_TYPE.WHATSAPP, Constants.CHAT_TYPE.VIBER,
				Constants.CHAT_TYPE.MESSINGER, Constants.CHAT_TYPE.SKYPE};
		int[] icons = {R.drawable.icon_whatsapp_nottification, R.drawable.icon_viber_nottification,
				R.drawable.icon_messenger_nottification, R.drawable.icon_skype_nottification};
		for (int i = 0; i < types.length; i++) {
			Notification notification = notify(types[i]);
			assertEquals("Ann/Hi", title(notification));
			assertEquals(icons[i], notification.icon);
		}
	}

	@Test
	public void chatShowsTheFriendsMessagesOneByOneAfterEachReply() throws Exception {
		AnsweredSMSActivity chat = open(notify(Constants.CHAT_TYPE.VIBER));
		LinearLayout rows = (LinearLayout) chat.findViewById(R.id.layMessages);
		assertEquals("Ann", ((TextView) chat.findViewById(R.id.txtName)).getText().toString());
		assertEquals("555", ((TextView) chat.findViewById(R.id.txtPhone)).getText().toString());
		// Only the first friend message shows when the chat opens.
		assertEquals(1, rows.getChildCount());
		assertTrue(Screens.texts(rows.getChildAt(0)).contains("Hi"));

		// Whitespace trims to nothing, so no row is added and no friend message is scheduled.
		reply(chat, "  ");
		assertEquals(1, rows.getChildCount());
		reply(chat, "Yes");
		assertTrue(rows.getChildAt(1) instanceof LayoutMyMessage);
		// The reply appears at once as row 1. With a 3000 ms delay, 2999 ms later the friend's
		// next message is still pending, and 1 ms more adds it as row 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertEquals(2, rows.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(rows.getChildAt(2) instanceof LayoutFriendMessage);
		assertTrue(Screens.texts(rows.getChildAt(2)).contains("Are you there?"));

		reply(chat, "Bye");
		// Both friend messages are used up, so after another 3 s only Bye is new: Hi, Yes, Are you
		// there? and Bye make 4 rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(4, rows.getChildCount());
	}

	@Test
	public void rowsTakeTheChatTypesLook() throws Exception {
		AnsweredSMSActivity chat = open(notify(Constants.CHAT_TYPE.WHATSAPP));
		LinearLayout rows = (LinearLayout) chat.findViewById(R.id.layMessages);
		reply(chat, "Yes");
		// WhatsApp rows hide the friend's picture and use their own balloons.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.imgFriend).getVisibility());
		assertEquals(R.drawable.chat_white_ballon_whatsapp, shadowOf(rows.getChildAt(0).findViewById(R.id.txtMessage).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.chat_green_ballon_whatsapp, shadowOf(rows.getChildAt(1).findViewById(R.id.txtMessage).getBackground()).getCreatedFromResId());

		chat = open(notify(Constants.CHAT_TYPE.MESSINGER));
		reply(chat, "Yes");
		TextView mine = (TextView) ((LinearLayout) chat.findViewById(R.id.layMessages)).getChildAt(1).findViewById(R.id.txtMessage);
		// Messenger writes the user's own messages in white.
		assertEquals(Color.WHITE, mine.getCurrentTextColor());

		// Rows inflated from a layout file take the SAMSUNG4 look.
		View friend = new LayoutFriendMessage(chat, Robolectric.buildAttributeSet().build());
		View me = new LayoutMyMessage(chat, Robolectric.buildAttributeSet().build());
		assertEquals(R.drawable.chat_bubble_left, shadowOf(friend.findViewById(R.id.txtMessage).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.chat_bubble_right, shadowOf(me.findViewById(R.id.txtMessage).getBackground()).getCreatedFromResId());
	}

	/**
	 * Native graphics draw real pixels, which the corner and centre checks need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void roundedPictureKeepsItsSizeWithTransparentCorners() {
		Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Bitmap rounded = AnsweredSMSActivity.getRoundedCornerBitmap(picture);
		assertEquals(100, rounded.getWidth());
		assertEquals(80, rounded.getHeight());
		// For 100 by 80 the corner radius is 80 / 4 = 20, so the corner pixel falls outside the
		// rounded rectangle, while the centre keeps the picture's red.
		assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
		assertEquals(Color.RED, rounded.getPixel(50, 40));
	}

	@Test
	public void alarmServicePostsANewMessageThatOpensTheChatForTheName() throws Exception {
		// Only a name is passed, so the chat it opens shows the name and no messages.
		Robolectric.buildService(AlarmService.class).create().get()
				.onHandleIntent(new Intent(Screens.app(), AlarmService.class).putExtra("name", "Ann"));
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("New Message", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(R.drawable.icon_sms_sender, notification.icon);

		AnsweredSMSActivity chat = open(notification);
		assertEquals("Ann", ((TextView) chat.findViewById(R.id.txtName)).getText().toString());
		assertEquals(0, ((LinearLayout) chat.findViewById(R.id.layMessages)).getChildCount());
	}
}
