package com.fenrenex.fakecall1;

/**
 * A saved fake call: the caller, the caller's picture as a string (null for the built-in one) and
 * the call screen's theme as its type.
 */
public class CallItem {
	private int id;
	private String name;
	private String number;
	private String image;
	/**
	 * The theme number, 1 to 4, as CreateFakeCallActivity's radio buttons give it.
	 */
	private int type;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The row shown in the saved calls list.
	 */
	@Override
	public String toString() {
		// The name and number are parted by two spaces.
		return name + "  " + number;
	}
}
