package com.fenrenex.fakecall1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Starts screens as Android does and finds their views by the words that they show.
 */
class Screens {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity that the intent names, through its whole start-up. */
	static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
		// setup() takes the activity through create, start, resume and visible.
		return Screens.<T>starting(intent).get();
	}

	/** As start, but hands back the controller, to take the activity on to its end. */
	static <T extends Activity> ActivityController<T> starting(Intent intent) throws ClassNotFoundException {
		// The intent must name its component explicitly, or this throws a NullPointerException.
		// The cast is unchecked, so a wrong T fails only where the result is used.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The next activity that the app started. */
	static Intent nextStarted() {
		// Each call consumes one started intent and gives null when none is left.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The view that shows the text, or null. */
	static View withText(View view, String text) {
		// Needs an exact match of the whole text. The search goes depth-first, hidden views count,
		// and the first match in child order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Activity activity, String text) {
		// Throws a NullPointerException if no view shows the text.
		withText(activity.getWindow().getDecorView(), text).performClick();
	}

	/** Every text that the view shows, a line each. */
	static String texts(View view) {
		String shown = "";
		// Only a visible TextView adds its text, and buttons count as TextViews. A hidden group is
		// still walked, so its visible children add theirs.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			shown = ((TextView) view).getText() + "\n";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shown += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return shown;
	}

	/** Taps the picture view and picks a red picture of that size in the gallery. */
	static void pickPicture(Activity activity, int pictureViewId, int width, int height) {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The gallery pick returns this uri, so the app reads these PNG bytes.
		shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		activity.findViewById(pictureViewId).performClick();
		// The tap must start an activity for a result; otherwise this is null and throws.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Sending the result back with the same intent lets it reach the request the tap made.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
