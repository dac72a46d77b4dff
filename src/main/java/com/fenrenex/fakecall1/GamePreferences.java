/*
 * Stores and reads a few app settings as key-value pairs in one private SharedPreferences file
 * named by GAME_INFO. Most values go through a static save/restore pair: each save commits
 * synchronously and returns whether the write succeeded, and each restore falls back to a fixed
 * default when its key is absent. clearHighScore wipes the whole file.
 */
package com.fenrenex.fakecall1;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class GamePreferences {

	/**
	 * Name of the single preferences file that every method here opens; changing it makes all
	 * previously saved values unreachable.
	 */
	private static final String GAME_INFO = "game_info";	
		
	public static boolean saveIsShownOnCancelDialog(Context context, boolean isShown) {
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean("is_ok_cancel_shown", isShown);
		return editor.commit();
	}
	
	public static boolean restoreShownOnCancelDialog(Context context) {
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		boolean isShown = pref.getBoolean("is_ok_cancel_shown", false);

		return isShown;
	}
	
	public static boolean saveLastDateAdShown(Context context) {
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Stores the current time as epoch milliseconds under "last_played_date", the same key
		// restoreLastDateAdShown reads.
		Date currDate = Calendar.getInstance().getTime();
		
		editor.putLong("last_played_date", currDate.getTime());
		
		return editor.commit();
	}
	
	public static Date restoreLastDateAdShown(Context context) {
	
		SharedPreferences savedPlayerInfo = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		// With no saved value the default 0 gives a Date at the epoch start, far in the past,
		// rather than null.
		long curDate = savedPlayerInfo.getLong("last_played_date", 0);
		return new Date(curDate);		
	}
	
	public static boolean saveNumGameLaunch(Context context, int num){
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("num_launch", num);
		return editor.commit();
	}
	
	public static int restoreNumGameLaunch(Context context) {
		SharedPreferences savedPlayerInfo = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		// Defaults to 1, not 0, when no count has been saved.
		int numGameLaunch = savedPlayerInfo.getInt("num_launch", 1);
		return numGameLaunch;
	}
	
	public static boolean saveIsFiveStarRating(Context context, boolean is5Rating) {
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putBoolean("is_5_stars", is5Rating);
		
		return editor.commit();
	}
	
	public static boolean restoreIsFiveStarRating(Context context) {
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		boolean is5Rating = pref.getBoolean("is_5_stars", false);

		return is5Rating;
	}
	
public static boolean saveCurrentTheme(Context context, int themeId) {
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putInt("theme", themeId);
		
		return editor.commit();
	}
	
	public static int restoreCurrentTheme(Context context) {
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		// Defaults to 1 when no theme has been saved.
		int themeId = pref.getInt("theme", 1);

		return themeId;
	}
	
	/**
	 * Clear all saved preferences
	 */
	public static void clearHighScore(Context context) {
		SharedPreferences pref = context.getSharedPreferences(GAME_INFO, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// clear removes every key in the file, not only a score, and the commit result is ignored
		// here.
		editor.clear();
		editor.commit();
	}
}
