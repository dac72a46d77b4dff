/*
 * Builds one incoming chat row: the constructor stores the message text, the sender's bitmap and a
 * chat style, then init inflates the row layout, fills in the text and picks the bubble drawable
 * and avatar display for that style. Rows declared in a layout file get a random id, keep the
 * default style and have null text and bitmap.
 */
package com.fenrenex.fakecall1.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.fakecall1.Constants;
import com.fenrenex.fakecall1.R;

import java.util.Random;

public class LayoutFriendMessage extends LinearLayout
{
	private String friendMessage;
	private Bitmap friendBitmap;
	
	// SAMSUNG4 is the look of a row inflated from a layout file, which gives no chat style.
	Constants.CHAT_TYPE chatType = Constants.CHAT_TYPE.SAMSUNG4;

	private TextView txtMessage;

    public LayoutFriendMessage(Context context, String friendMessage, Bitmap friendBitmap, Constants.CHAT_TYPE chatType)
    {
        super(context);

        // These fields must be set before init runs, because init reads them to fill the row.
        this.friendMessage = friendMessage;
        this.friendBitmap = friendBitmap;
        this.chatType = chatType;
        
        init();
    }
    
    public LayoutFriendMessage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        Random rand = new Random();       

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt((9999 - 1) + 1) + 1;

		// The id therefore falls in 1..9999; for example, nextInt returning 0 gives id 1.
		setId(randomNum);

        init();
    }
    
    private void init() {
        inflate(getContext(), R.layout.layout_friend_message, this);
        
        // These lookups work only after the inflate above has attached the layout to this view.
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        ImageView imgFriend = (ImageView) findViewById(R.id.imgFriend);
        
        txtMessage.setText(friendMessage);
        // chatType must not be null, since switching on a null enum throws a NullPointerException.
        switch(chatType)
        {
        case SAMSUNG4:
        	imgFriend.setImageBitmap(friendBitmap);
        	txtMessage.setBackgroundResource(R.drawable.chat_bubble_left);
        	break;
        case WHATSAPP:
        	// This style hides the avatar entirely, so the bitmap is not used.
        	imgFriend.setVisibility(View.GONE);
        	txtMessage.setBackgroundResource(R.drawable.chat_white_ballon_whatsapp);
        	break;
        case SKYPE:
        	imgFriend.setImageBitmap(friendBitmap);
        	txtMessage.setBackgroundResource(R.drawable.chat_grey_ballon_skype);
        	break;
        case MESSINGER:
        	imgFriend.setImageBitmap(friendBitmap);
        	txtMessage.setBackgroundResource(R.drawable.chat_grey_ballon_messenger);
        	break;
        case VIBER:
        	imgFriend.setImageBitmap(friendBitmap);
        	txtMessage.setBackgroundResource(R.drawable.chat_white_ballon_viber);
        	break;
    	default:
    		// Any other style sets only the avatar and keeps the layout's own bubble background.
    		imgFriend.setImageBitmap(friendBitmap);
    		break;
        }
    }
    
   
}
