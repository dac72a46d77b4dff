/*
 * Application-wide cache that gives every caller the same Tracker for a given TrackerName, built
 * from PROPERTY_ID.
 */
package com.fenrenex.fakecall1;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Keeps the analytics trackers, one per TrackerName, each made on first use.
 */
public class FakeCall1Application extends Application {
	private static final String PROPERTY_ID = "YOUR_ANALYTICS_TRACKING_ID";

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two callers at once cannot each create a tracker for the same name.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
