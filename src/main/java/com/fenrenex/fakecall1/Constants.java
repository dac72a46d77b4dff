/*
 * Holds the chat and call style enums passed between screens and the ad unit ids used for ad
 * setup.
 */
package com.fenrenex.fakecall1;

import android.app.Activity;

public class Constants extends Activity {
	public enum CHAT_TYPE {
		SAMSUNG4,
		WHATSAPP,
		VIBER,
		MESSINGER,
		SKYPE
	}
	
	public enum CALL_TYPE {
		SAMSUNG4
	}
	
	public static final String BANNER_ADS_ID= "YOUR_BANNER_AD_UNIT_ID"; 
	public static final String FULL_SCREEN_ADS_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID"; 
}
