package com.fenrenex.fakecall1;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved fake chat: the friend, the friend's picture as a string, the delay in ms and the
 * friend's messages.
 */
public class ChatItem {
	private int id;
	private String name;
	private String number;
	private String image;
	/**
	 * The form's seconds times 1000: "5" is kept as 5000.
	 */
	private int delayMS;
	/**
	 * Starts empty. setChatMessages stores the list it is given, not a copy.
	 */
	private List<String> chatMessages = new ArrayList<String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getDelayMS() {
		return delayMS;
	}

	public void setDelayMS(int delayMS) {
		this.delayMS = delayMS;
	}

	public List<String> getChatMessages() {
		return chatMessages;
	}

	public void setChatMessages(List<String> chatMessages) {
		this.chatMessages = chatMessages;
	}
}
