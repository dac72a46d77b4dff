package com.fenrenex.fakecall1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The saved chats, a row each with the chat's name and number. It works on the very list that it
 * is given, so changes to that list show after notifyDataSetChanged.
 */
public class CustomChatListAdapter extends ArrayAdapter<ChatItem> {

	public CustomChatListAdapter(Context context, List<ChatItem> chatItems) {
		// text1 is the view ArrayAdapter fills with toString. getView then writes the name over
		// it.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, chatItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView reuses convertView when there is one, so both texts are set on every call.
		View row = super.getView(position, convertView, parent);
		ChatItem chatItem = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(chatItem.getName());
		((TextView) row.findViewById(android.R.id.text2)).setText(chatItem.getNumber());
		return row;
	}
}
