/*
 * Drives the fake chat screens under Robolectric the way a user would: from the launcher to the
 * chat type menu, then the chat list, the chat form, and back again. Each test starts the next
 * screen with Screens.start on the intent that the last screen fired, read from
 * Screens.nextStarted. Each nextStarted call takes one intent off the queue, so clicks and reads
 * must stay in step. The checks read the alarm that the form schedules, the extras of the
 * broadcast that alarm carries, and the rows that MySQLiteHelper keeps for the same application.
 */
package com.fenrenex.fakecall1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FakeChatTest {
	/**
	 * The shadow of this service records each alarm the screens set, so tests read it through
	 * shadowOf.
	 */
	private final AlarmManager alarmManager = (AlarmManager) Screens.app().getSystemService(Context.ALARM_SERVICE);
	/**
	 * Opened on the same application as the screens, so it sees the rows they write.
	 */
	private final MySQLiteHelper db = new MySQLiteHelper(Screens.app());

	/**
	 * Takes the next started intent off the queue and gives only its class name. It throws
	 * NullPointerException if nothing was started.
	 */
	private static String started() {
		return Screens.nextStarted().getComponent().getClassName();
	}

	/** The chat list of the chat type, as ChooseChatTypeActivity opens it. */
	private static CreateOrChooseChatActivity openList(Constants.CHAT_TYPE chatType) throws Exception {
		// The chat type travels as the serializable extra "chat_type", which the list hands on to
		// the form and to the alarm.
		return Screens.start(new Intent(Screens.app(), CreateOrChooseChatActivity.class).putExtra("chat_type", chatType));
	}

	/**
	 * The phone is fixed at "555" and the delay at "3", which is in seconds: the tests expect an
	 * alarm about 3000 ms ahead. The messages go in raw, and the form splits them.
	 */
	private static void fillAndStart(CreateFakeSMSActivity form, String name, String messages) {
		((EditText) form.findViewById(R.id.edtName)).setText(name);
		((EditText) form.findViewById(R.id.edtPhone)).setText("555");
		((EditText) form.findViewById(R.id.edtDelay)).setText("3");
		((EditText) form.findViewById(R.id.edtMessages)).setText(messages);
		Screens.click(form, "Start");
	}

	/**
	 * Always removes the first row, at position 0 with id 0, answering the confirm dialog with the
	 * given button.
	 */
	private static void removeRow(CreateOrChooseChatActivity list, int answer) {
		final View row = list.getListView().getChildAt(0);
		// The overridden getMenuInfo hands the activity the row-0 context info that a real long
		// press would carry.
		list.onContextItemSelected(new RoboMenuItem(R.id.remove_item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(answer).performClick();
		// Runs the work the dialog click posted on the main looper, so the adapter and database
		// have changed before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chatTypeMenuOpensEachChatAppShareAndBack() throws Exception {
		// Opens the app's launcher activity, then taps its "Fake chat" entry.
		Screens.click(Screens.start(Screens.app().getPackageManager()
				.getLaunchIntentForPackage(Screens.app().getPackageName())), "Fake chat");
		ChooseChatTypeActivity menu = Screens.start(Screens.nextStarted());
		// The first child of the ad container must be the banner view.
		assertTrue(((LinearLayout) menu.findViewById(R.id.layAdMob)).getChildAt(0) instanceof AdView);

		String[] buttons = {"WhatsApp", "Viber", "Skype", "Samsung S4", "Messenger"};
		Constants.CHAT_TYPE[] types = {Constants.CHAT_TYPE.WHATSAPP, Constants.CHAT_TYPE.VIBER,
				Constants.CHAT_TYPE.SKYPE, Constants.CHAT_TYPE.SAMSUNG4, Constants.CHAT_TYPE.MESSINGER};
		// Each click fires one intent, and it is taken at the next line before the next click, so
		// buttons[i] always lines up with types[i].
		for (int i = 0; i < buttons.length; i++) {
			Screens.click(menu, buttons[i]);
			Intent list = Screens.nextStarted();
			assertEquals(CreateOrChooseChatActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(types[i], list.getSerializableExtra("chat_type"));
		}
		Screens.click(menu, "Share");
		Intent share = Screens.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps a text intent, and the shared text must name the app.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("Fake Call 1"));
		menu.onBackPressed();
		assertEquals(ChoosePrankTypeActivity.class.getName(), started());
	}

	@Test
	public void newChatIsSavedScheduledAndReopenedFromTheList() throws Exception {
		CreateOrChooseChatActivity list = openList(Constants.CHAT_TYPE.VIBER);
		Screens.click(list, "New chat");
		CreateFakeSMSActivity form = Screens.start(Screens.nextStarted());
		Screens.pickPicture(form, R.id.imgFriend, 512, 256);
		long now = System.currentTimeMillis();
		fillAndStart(form, "Ann", "Hi\n\nHow are you?");

		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		// now is read before the start, and 1000 ms of slack is allowed around now plus 3000.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 3000) < 1000);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertTrue(broadcast.getBooleanExtra("is_fake_sms", false));
		assertEquals("Ann", broadcast.getStringExtra("name"));
		assertEquals("555", broadcast.getStringExtra("phone"));
		// The blank line in "Hi\n\nHow are you?" is dropped, leaving two messages.
		assertEquals(Arrays.asList("Hi", "How are you?"), broadcast.getStringArrayListExtra("messages"));
		assertEquals(Constants.CHAT_TYPE.VIBER, broadcast.getSerializableExtra("chat_type"));
		assertEquals(3000, broadcast.getIntExtra("delay_ms", 0));
		// The 512 by 256 picture comes back 128 pixels high, so the form shrinks it before
		// encoding it into the extra.
		assertEquals(128, AnsweredSMSActivity.stringToBitmap(broadcast.getStringExtra("image")).getHeight());

		// After saving, the form opens the list again, which now holds the new chat.
		list = Screens.start(Screens.nextStarted());
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("Ann", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("555", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		shadowOf(list.getListView()).performItemClick(0);
		Intent open = Screens.nextStarted();
		// A row tap opens the form for an existing chat, not a new one, of the same type.
		assertFalse(open.getBooleanExtra("is_new_chat", true));
		assertEquals(Constants.CHAT_TYPE.VIBER, open.getSerializableExtra("chat_type"));
		form = Screens.start(open);
		assertEquals("Ann", ((EditText) form.findViewById(R.id.edtName)).getText().toString());
		// The messages are read back joined by a single newline, and the delay at the next line is
		// shown again in seconds.
		assertEquals("Hi\nHow are you?", ((EditText) form.findViewById(R.id.edtMessages)).getText().toString());
		assertEquals("3", ((EditText) form.findViewById(R.id.edtDelay)).getText().toString());
	}

	@Test
	public void editedChatReadsBackWithItsNewMessages() throws Exception {
		Screens.click(openList(Constants.CHAT_TYPE.SKYPE), "New chat");
		fillAndStart(Screens.start(Screens.nextStarted()), "Ann", "Hi");
		CreateOrChooseChatActivity list = Screens.start(Screens.nextStarted());
		shadowOf(list.getListView()).performItemClick(0);
		// Refilling the reopened form must update the one chat. The count of 1 at the next check
		// shows no second row was added.
		fillAndStart(Screens.start(Screens.nextStarted()), "Bea", "Hello\nBye");

		assertEquals(1, db.getAllChatItems().size());
		ChatItem chat = db.getAllChatItems().get(0);
		assertEquals("Bea", chat.getName());
		assertEquals(Arrays.asList("Hello", "Bye"), db.getChatItemMessages(chat.getId()));
	}

	@Test
	public void chatWithNoMessageIsRefused() throws Exception {
		Screens.click(openList(Constants.CHAT_TYPE.WHATSAPP), "New chat");
		CreateFakeSMSActivity form = Screens.start(Screens.nextStarted());
		// A blank message list of only a space and a newline counts as none. Nothing is scheduled
		// or saved, the form stays open, and a toast mentions the message.
		fillAndStart(form, "Ann", " \n");
		assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
		assertTrue(db.getAllChatItems().isEmpty());
		assertFalse(form.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("message"));
	}

	@Test
	public void rowIsDeletedOnlyWhenTheUserSaysYes() throws Exception {
		// The chat is written straight to the database, so the list has one row before any
		// removal.
		ChatItem chat = new ChatItem();
		chat.setName("Ann");
		chat.setChatMessages(Arrays.asList("Hi"));
		db.addChatItem(chat);
		CreateOrChooseChatActivity list = openList(Constants.CHAT_TYPE.SAMSUNG4);

		// Answering no keeps the row in both the adapter and the database. Yes, at the second
		// call, removes it from both.
		removeRow(list, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals(1, db.getAllChatItems().size());
		removeRow(list, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getListAdapter().getCount());
		assertTrue(db.getAllChatItems().isEmpty());

		// Going back from the list returns to the chat type menu.
		list.onBackPressed();
		assertEquals(ChooseChatTypeActivity.class.getName(), started());
	}
}
