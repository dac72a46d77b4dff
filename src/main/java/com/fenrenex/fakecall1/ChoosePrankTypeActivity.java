package com.fenrenex.fakecall1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The launcher: the prank type menu, a fake call or a fake chat.
 */
public class ChoosePrankTypeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_prank_type);
		TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		// The header font comes from assets/font.ttf.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");
		txtHeader.setTypeface(myTypeface);
	}

	public void OnFakeCallClick(View v) {
		Intent myIntent = new Intent(this, CreateFakeCallActivity.class);
		// This menu is not finished, so Back from the call form comes back here.
		startActivity(myIntent);
	}

	/**
	 * The chat type menu's Back opens this menu again, so this one closes.
	 */
	public void OnFakeChatClick(View v) {
		Intent myIntent = new Intent(this, ChooseChatTypeActivity.class);
		startActivity(myIntent);
		finish();
	}
}
