/*
 * A list-row item that carries a display name, a selection flag and an optional source object, and
 * implements the widget item interfaces so one object serves name display, selection and temp
 * checks. getInstance wraps several names at once, each starting unselected. Parceling carries
 * only name and selected, so originalObject is not restored when an item is rebuilt from a Parcel.
 */
package com.evvilio.zennedor.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.widget.item.NameTextItem;
import app.base.widget.item.SelectableItem;
import app.base.widget.item.TempItem;

import java.util.ArrayList;

public class BeautiTextItem implements NameTextItem, Parcelable, SelectableItem, TempItem {

	public String name;
	public boolean selected;
	public Object originalObject;

	/**
	 * Items are never temporary: isTemp always returns false and setTemp ignores its argument.
	 */
	@Override
	public boolean isTemp() {
		return false;
	}

	@Override
	public void setTemp(boolean isTemp) {
	}

	/**
	 * Instantiates a new beauti text item.
	 *
	 * @param name the name
	 */
	public BeautiTextItem(String name) {
		this.name = name;
	}

	/**
	 * 一次性转化
	 *
	 * @param nameArray 传入的
	 * @return 转化后的列表
	 */
	public static ArrayList<BeautiTextItem> getInstance(String... nameArray) {
		// Keeps the order of nameArray, so an empty call yields an empty list. A null element
		// gives an item with a null name, and a null array throws NullPointerException in the
		// loop.
		ArrayList<BeautiTextItem> result = new ArrayList<>();
		for (String name : nameArray) {
			result.add(new BeautiTextItem(name));
		}
		return result;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getNameText() {
		return getName();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// The boolean is written as one byte, 1 or 0. The Parcel constructor reads any nonzero
		// byte as true, and it reads fields in this same order, so the two must change together.
		dest.writeByte(selected ? (byte) 1 : 0);
	}

	public static final Creator<BeautiTextItem> CREATOR = new Creator<BeautiTextItem>() {
		@Override
		public BeautiTextItem createFromParcel(Parcel in) {
			return new BeautiTextItem(in);
		}

		@Override
		public BeautiTextItem[] newArray(int size) {
			return new BeautiTextItem[size];
		}
	};


	public BeautiTextItem(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public BeautiTextItem(String name, boolean selected, Object originalObject) {
		this.name = name;
		this.selected = selected;
		this.originalObject = originalObject;
	}

	protected BeautiTextItem(Parcel in) {
		name = in.readString();
		selected = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
