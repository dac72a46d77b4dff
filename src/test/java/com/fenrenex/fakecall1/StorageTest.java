/*
 * Exercises MySQLiteHelper and GamePreferences directly on the Robolectric application context,
 * with no screens involved. A chat's messages are read and written apart from its row, so the test
 * replaces them by deleting and then adding them after updating the chat. Calls come back newest
 * first, and an upgrade from version 1 to 2 leaves no calls. Preferences return fixed defaults
 * until a value is saved, and clearHighScore brings them back.
 */
package com.fenrenex.fakecall1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private final Context context = Screens.app();
	private final MySQLiteHelper db = new MySQLiteHelper(context);

	@Test
	public void chatsRoundTripWithTheirMessages() {
		ChatItem chat = new ChatItem();
		chat.setName("Ann");
		chat.setNumber("555");
		chat.setImage("picture");
		chat.setDelayMS(3000);
		chat.setChatMessages(Arrays.asList("Hi", "There"));
		db.addChatItem(chat);

		// The only row, so get(0) is the chat just added.
		ChatItem saved = db.getAllChatItems().get(0);
		// Comparing as lists checks all four fields at once. The delay autoboxes, so 3000 must be
		// an Integer.
		assertEquals(Arrays.asList("Ann", "555", "picture", 3000),
				Arrays.asList(saved.getName(), saved.getNumber(), saved.getImage(), saved.getDelayMS()));
		assertEquals(Arrays.asList("Hi", "There"), db.getChatItemMessages(saved.getId()));
		// Looking up the chat's id through getCallItem also finds the chat.
		assertEquals("Ann", db.getCallItem(saved.getId()).getName());

		saved.setName("Bea");
		saved.setChatMessages(Arrays.asList("Hello"));
		db.updateCallItem(saved);
		// The name is updated in place. The messages are replaced by removing the old ones and
		// then adding the new list.
		db.deleteChatMessage(saved);
		db.addChatMessages(saved);
		assertEquals("Bea", db.getAllChatItems().get(0).getName());
		assertEquals(Arrays.asList("Hello"), db.getChatItemMessages(saved.getId()));

		db.deleteChatItem(saved);
		assertTrue(db.getAllChatItems().isEmpty());
		// Once the chat is deleted, looking up its id gives null.
		assertNull(db.getCallItem(saved.getId()));
	}

	@Test
	public void callsRoundTripNewestFirst() {
		// Adds two calls, where theme 1 gives "Caller 1", "551" and type 1, and theme 2 likewise.
		for (int theme = 1; theme <= 2; theme++) {
			CallItem call = new CallItem();
			call.setName("Caller " + theme);
			call.setNumber("55" + theme);
			call.setType(theme);
			db.addCallItem(call);
		}
		List<CallItem> calls = db.getAllCallItems();
		// The second call added comes first.
		assertEquals(Arrays.asList("Caller 2", "552", 2),
				Arrays.asList(calls.get(0).getName(), calls.get(0).getNumber(), calls.get(0).getType()));

		db.deleteCallItem(calls.get(0));
		assertEquals("Caller 1", db.getAllCallItems().get(0).getName());
		assertEquals(1, db.getAllCallItems().size());

		// Called directly on the writable database. Afterwards the remaining call is gone too.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertTrue(db.getAllCallItems().isEmpty());
	}

	@Test
	public void preferencesKeepValuesOverStatedDefaultsUntilCleared() {
		// Defaults: theme 1, launch count 1, ad date at time 0, and both flags false.
		assertEquals(1, GamePreferences.restoreCurrentTheme(context));
		assertEquals(1, GamePreferences.restoreNumGameLaunch(context));
		assertEquals(0, GamePreferences.restoreLastDateAdShown(context).getTime());
		assertFalse(GamePreferences.restoreShownOnCancelDialog(context));
		assertFalse(GamePreferences.restoreIsFiveStarRating(context));

		GamePreferences.saveCurrentTheme(context, 3);
		GamePreferences.saveNumGameLaunch(context, 7);
		// Takes no value. The stored time only has to be later than 0.
		GamePreferences.saveLastDateAdShown(context);
		GamePreferences.saveIsShownOnCancelDialog(context, true);
		GamePreferences.saveIsFiveStarRating(context, true);
		assertEquals(3, GamePreferences.restoreCurrentTheme(context));
		assertEquals(7, GamePreferences.restoreNumGameLaunch(context));
		assertTrue(GamePreferences.restoreLastDateAdShown(context).getTime() > 0);
		assertTrue(GamePreferences.restoreShownOnCancelDialog(context));
		assertTrue(GamePreferences.restoreIsFiveStarRating(context));

		// Resets at least the theme and the rating flag to their defaults.
		GamePreferences.clearHighScore(context);
		assertEquals(1, GamePreferences.restoreCurrentTheme(context));
		assertFalse(GamePreferences.restoreIsFiveStarRating(context));
	}
}
