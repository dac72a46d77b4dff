/*
 * Schedules a fake call from the form and keeps a list of saved calls. OnStartCallClick packs the
 * caller, picture and theme into a broadcast for AlarmReceiver, sets an alarm for now plus the
 * delay, then stores the call through MySQLiteHelper and reloads the list. The theme buttons start
 * from the theme kept in GamePreferences and write every change back. Tapping a saved row copies
 * it into the form, and a long press removes it from both the database and the list.
 */
package com.fenrenex.fakecall1;

import android.app.AlarmManager;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Form for a fake call: the caller, the caller's picture, the call screen's theme and the delay in
 * seconds. Each scheduled call is saved and listed below the form.
 */
public class CreateFakeCallActivity extends ListActivity {
	private static final int PICK_IMAGE = 1;
	EditText edtName, edtPhone, edtDelay;
	ImageView imgCaller;
	RadioGroup rgTheme;
	/**
	 * The picture picked from the gallery, or null for the built-in one.
	 */
	Bitmap bitmapFromGalery;
	/**
	 * The adapter works on this very list, so positions in the list view are indexes into it; it
	 * is changed in place and then notified, and replacing the field would leave the adapter on
	 * the old list.
	 */
	List<CallItem> callItems;
	ArrayAdapter<CallItem> adapter;
	MySQLiteHelper db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_fake_call);
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		txtHeader.setTypeface(myTypeface);

		edtName = (EditText) findViewById(R.id.edtName);
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtDelay = (EditText) findViewById(R.id.edtDelay);
		imgCaller = (ImageView) findViewById(R.id.imgCaller);
		rgTheme = (RadioGroup) findViewById(R.id.rgTheme);
		// The saved theme is restored before the listener is attached, so this first check does
		// not save it again.
		checkTheme(GamePreferences.restoreCurrentTheme(this));
		rgTheme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				GamePreferences.saveCurrentTheme(CreateFakeCallActivity.this, getCheckedTheme());
			}
		});

		db = new MySQLiteHelper(this);
		callItems = db.getAllCallItems();
		adapter = new ArrayAdapter<CallItem>(this, android.R.layout.simple_list_item_1, callItems);
		setListAdapter(adapter);
		registerForContextMenu(getListView());
	}

	/**
	 * The radio buttons stand in theme order, 1 to 4.
	 */
	private void checkTheme(int theme) {
		// Theme 3, for example, checks the child at index 2; the theme must lie between 1 and the
		// number of buttons, or getChildAt returns null.
		rgTheme.check(rgTheme.getChildAt(theme - 1).getId());
	}

	private int getCheckedTheme() {
		// Reverses checkTheme, so the button at index 1 gives theme 2. With no button checked the
		// id is -1, no view is found, indexOfChild gives -1 and the result is 0.
		return rgTheme.indexOfChild(findViewById(rgTheme.getCheckedRadioButtonId())) + 1;
	}

	public void OnPickImageClick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or unreadable pick gives null and leaves the current picture as it is.
		Bitmap bitmap = AnsweredSMSActivity.readPickedBitmap(this, resultCode, data);
		if (bitmap != null) {
			bitmapFromGalery = bitmap;
			imgCaller.setImageBitmap(bitmap);
		}
	}

	/**
	 * Fills the form with the saved call.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		super.onListItemClick(list, view, position, id);
		CallItem callItem = callItems.get(position);
		edtName.setText(callItem.getName());
		edtPhone.setText(callItem.getNumber());
		// A call saved with the built-in picture gives null here, so the field is cleared and the
		// blank image is shown instead of the last picked one.
		bitmapFromGalery = AnsweredSMSActivity.stringToBitmap(callItem.getImage());
		if (bitmapFromGalery == null) {
			imgCaller.setImageResource(R.drawable.img_blank);
		} else {
			imgCaller.setImageBitmap(bitmapFromGalery);
		}
		// Checking the button fires the change listener, so loading a saved call also makes its
		// theme the stored current one.
		checkTheme(callItem.getType());
	}

	/**
	 * Schedules the call and saves it.
	 */
	public void OnStartCallClick(View v) {
		String delay = edtDelay.getText().toString();
		// An empty field means the call rings at once; text that is not a whole number makes
		// parseInt throw.
		int delaySeconds = delay.length() == 0 ? 0 : Integer.parseInt(delay);
		CallItem callItem = new CallItem();
		callItem.setName(edtName.getText().toString());
		callItem.setNumber(edtPhone.getText().toString());
		callItem.setImage(bitmapFromGalery == null ? null : AnsweredSMSActivity.bitmapToString(bitmapFromGalery));
		callItem.setType(getCheckedTheme());

		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("is_fake_sms", false);
		intent.putExtra("name", callItem.getName());
		intent.putExtra("phone", callItem.getNumber());
		intent.putExtra("theme", callItem.getType());
		// Tells AlarmReceiver what image holds: the picked Bitmap itself when true, otherwise the
		// int id of the blank drawable.
		intent.putExtra("isBitmap", bitmapFromGalery != null);
		if (bitmapFromGalery != null) {
			intent.putExtra("image", bitmapFromGalery);
		} else {
			intent.putExtra("image", R.drawable.img_blank);
		}
		// Request code 0 and this intent are what IncomingCallActivity.CancelAlarm matches.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The long multiply keeps large delays from overflowing int: 5 seconds gives now plus 5000
		// ms. FLAG_UPDATE_CURRENT reuses the same PendingIntent, so setting it again replaces any
		// call still waiting.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, pendingIntent);

		db.addCallItem(callItem);
		callItems.clear();
		// The list is reloaded from the database rather than given callItem, so the rows match
		// what was stored.
		callItems.addAll(db.getAllCallItems());
		adapter.notifyDataSetChanged();
		Toast.makeText(this, "The call comes in " + delaySeconds + " seconds", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.list_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.remove_item) {
			return false;
		}
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		// The row is deleted from the database first, and then the same position is removed from
		// the backing list.
		db.deleteCallItem(callItems.get(position));
		callItems.remove(position);
		adapter.notifyDataSetChanged();
		return true;
	}
}
