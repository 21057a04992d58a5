package com.daldanix.digital;

import com.daldanix.digital.imageutils.WorkShop;

/**
 * One entry of a workshop snapshot: what was added, where, and its name (texture, filter, sticker,
 * frame or font); otherString holds a text field's text.
 */
public class Item {
	private int x;
	private int y;
	private WorkShop workShop;
	private String itemName;
	private String otherString;

	public Item(int x, int y, WorkShop workShop, String itemName, String otherString) {
		this.x = x;
		this.y = y;
		this.workShop = workShop;
		this.itemName = itemName;
		this.otherString = otherString;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public WorkShop getWorkShop() {
		return workShop;
	}

	public String getItemName() {
		return itemName;
	}

	public String getOtherString() {
		return otherString;
	}
}
