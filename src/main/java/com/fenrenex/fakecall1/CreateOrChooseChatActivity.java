/*
 * Lists the saved prank chats from MySQLiteHelper and sends the user to CreateFakeSMSActivity,
 * either with a tapped chat's stored fields or as a new chat, always forwarding the chosen chat
 * type. A long-press opens a context menu whose delete action removes the chat from the database
 * and the on-screen list together. Back returns to ChooseChatTypeActivity. The screen also hosts a
 * banner ad, preloads an interstitial shown after navigation, and reports to Google Analytics.
 */
package com.fenrenex.fakecall1;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Random;

public class CreateOrChooseChatActivity extends ListActivity {
	
	private AdView adView;
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;
	/**
	 * Starts as SAMSUNG4 and is replaced in onCreate by the "chat_type" extra whenever the launch
	 * intent carries extras; it is then passed on unchanged to CreateFakeSMSActivity.
	 */
	private Constants.CHAT_TYPE chatType = Constants.CHAT_TYPE.SAMSUNG4;
	/**
	 * The same list instance backs the adapter, so an index here equals a row position in the
	 * ListView; deletions must change both this list and the database to keep them in step.
	 */
	List<ChatItem> chatItems;
	CustomChatListAdapter adapter;
	MySQLiteHelper db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		setContentView(R.layout.activity_create_or_choose_chat);
		
	    TextView txtHeader1 = (TextView) findViewById(R.id.txtHeader1);		   
	    TextView txtHeader2 = (TextView) findViewById(R.id.txtHeader2);
	    
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font.ttf");		
        txtHeader1.setTypeface(myTypeface);
        txtHeader2.setTypeface(myTypeface);
        
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If extras exist but hold no "chat_type", getSerializable returns null and chatType
			// becomes null.
			chatType = (Constants.CHAT_TYPE) extras.getSerializable("chat_type");
		}
        
	    db = new MySQLiteHelper(this);
        
        chatItems = db.getAllChatItems();        
        adapter = new CustomChatListAdapter(this, chatItems);
        setListAdapter(adapter);
        // Lets a long-press on a row open the menu built in onCreateContextMenu and handled in
        // onContextItemSelected.
        registerForContextMenu(getListView());
        
        // One request is shared by the banner and the interstitial; the interstitial starts
        // loading here so it may be ready by the time displayInterstitialAds checks isLoaded.
        adRequest = new AdRequest.Builder().build();
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		LinearLayout layAdMob =(LinearLayout)findViewById(R.id.layAdMob);
		layAdMob.addView(adView);
		adView.loadAd(adRequest);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		interstitialAd.loadAd(adRequest);
		
		Tracker t = ((FakeCall1Application) getApplication()).getTracker(
  	          FakeCall1Application.TrackerName.APP_TRACKER);  
	    t.setScreenName("Create or Open Saved Chat");
	    t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	protected void onListItemClick(ListView list, View view, int position, long id) {
	    super.onListItemClick(list, view, position, id); 		
		Intent myIntent = new Intent(this, CreateFakeSMSActivity.class);
		// Opening a saved chat passes the fields read from chatItems at the tapped position, with
		// is_new_chat set to false.
		myIntent.putExtra("is_new_chat", false);        
	    myIntent.putExtra("id", chatItems.get(position).getId());        
	    myIntent.putExtra("name", chatItems.get(position).getName());
	    myIntent.putExtra("phone", chatItems.get(position).getNumber());
	    myIntent.putExtra("image", chatItems.get(position).getImage());
	    myIntent.putExtra("delay_ms", chatItems.get(position).getDelayMS());		    
	    myIntent.putExtra("chat_type", chatType);		    
		startActivity(myIntent);
		finish();		
	    displayInterstitialAds();
	}
	
	public void OnCreateNewChatClick(View v){
		Intent myIntent = new Intent(this, CreateFakeSMSActivity.class);
		myIntent.putExtra("is_new_chat", true);   
	    myIntent.putExtra("chat_type", chatType);	     
		startActivity(myIntent);
		finish();	
	    displayInterstitialAds();
    }
	
	@Override
    public void onBackPressed() {	
		Intent myIntent = new Intent(this, ChooseChatTypeActivity.class);
		startActivity(myIntent);
		finish();
    }
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.list_menu, menu);
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
       AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
       switch (item.getItemId()) {
       case R.id.remove_item:
    	   // The position is copied into a final local because the dialog listener runs later,
    	   // after this method has already returned true.
    	   final int pos = info.position;  
    	   new AlertDialog.Builder(this)
		    .setTitle("Delete prank chat")
		    .setMessage("Are you sure to delete this prank chat?")
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) { 
		            // Deletes the database row first, then the in-memory entry at the same index,
		            // then refreshes the adapter so the row disappears.
		            db.deleteChatItem(chatItems.get(pos));
		            chatItems.remove(pos);
		            adapter.notifyDataSetChanged();
		        }
		    })
		    .setNegativeButton("No", null)
		    .show(); 
           return true;         
       default:
           return false;
       }
	}
    
	 public void displayInterstitialAds(){
			Random random = new Random();
			int min = 1;
			int max = 1;		
			// nextInt(1) can only return 0, so with min and max both 1 randomNumber is always 1
			// and the ad is shown whenever it has loaded.
			int randomNumber = random.nextInt(max) + min;
			if (randomNumber == 1) {
				if (interstitialAd.isLoaded()) {		
					interstitialAd.show();
				} 			
			}
		}
		
		@Override
		 protected void onStart() {
		    super.onStart();
		    GoogleAnalytics.getInstance(this).reportActivityStart(this);
		  }

		 @Override
		 protected void onStop() {
		    super.onStop();
		    GoogleAnalytics.getInstance(this).reportActivityStop(this);
		  }
}
