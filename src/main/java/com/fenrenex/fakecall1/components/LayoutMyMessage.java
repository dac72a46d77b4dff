/*
 * Builds one outgoing chat row, in the same way as the incoming row but with right-hand bubbles.
 * The constructor stores the text, the user's bitmap and a chat style before init inflates the
 * layout and applies that style's bubble, avatar visibility and, for one style, text colour. Rows
 * declared in a layout file get a random id and null text and bitmap.
 */
package com.fenrenex.fakecall1.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.fakecall1.Constants;
import com.fenrenex.fakecall1.R;

import java.util.Random;

public class LayoutMyMessage extends LinearLayout
{
	// SAMSUNG4 is the look of a row inflated from a layout file, which gives no chat style.
	private Constants.CHAT_TYPE chatType = Constants.CHAT_TYPE.SAMSUNG4;
	private String myMessage;
	private Bitmap myBitmap;
	
	private TextView txtMessage;
	private ImageView imgMe;

    public LayoutMyMessage(Context context, String myMessage, Bitmap myBitmap, Constants.CHAT_TYPE chatType)
    {
        super(context);
        // These are set before init because init reads them.
        this.myMessage = myMessage;
        this.myBitmap = myBitmap;
        this.chatType = chatType;
        init();
    }
    
    public LayoutMyMessage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        Random rand = new Random();       

        // nextInt(9999) yields 0..9998, so the id ranges from 1 to 9999.
        int randomNum = rand.nextInt((9999 - 1) + 1) + 1;

		setId(randomNum);
        init();
        
    }
    
    private void init() {
        inflate(getContext(), R.layout.layout_my_message, this);
        
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        imgMe = (ImageView) findViewById(R.id.imgMe);

        txtMessage.setText(myMessage);
        // A null chatType would make this switch throw a NullPointerException.
        switch(chatType)
        {
        case SAMSUNG4:
        	imgMe.setImageBitmap(myBitmap);
        	txtMessage.setBackgroundResource(R.drawable.chat_bubble_right);
        	break;
        case WHATSAPP:
        	imgMe.setVisibility(View.GONE);
        	txtMessage.setBackgroundResource(R.drawable.chat_green_ballon_whatsapp);
        	break;
        case SKYPE:
        	// Three of the named styles hide the avatar on sent messages, so myBitmap goes unused
        	// for them.
        	imgMe.setVisibility(View.GONE);
        	txtMessage.setBackgroundResource(R.drawable.blue_ballon_skype);
        	break;
        case MESSINGER:
        	imgMe.setVisibility(View.GONE);
        	txtMessage.setBackgroundResource(R.drawable.chat_blue_ballon_messenger);
        	// Only this style changes the text colour; every other style keeps the colour from the
        	// layout.
        	txtMessage.setTextColor(Color.WHITE);
        	break;
        case VIBER:
        	imgMe.setImageBitmap(myBitmap);
        	txtMessage.setBackgroundResource(R.drawable.chat_blue_ballon_viber);
        	break;
    	default:
    		// Unlike the incoming row, any other style still falls back to the right-hand bubble
    		// background.
    		imgMe.setImageBitmap(myBitmap);
    		txtMessage.setBackgroundResource(R.drawable.chat_bubble_right);
    		break;
        }
    }
}
