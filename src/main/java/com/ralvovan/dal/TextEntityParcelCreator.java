/*
 * Rebuilds a TextEntity from a Parcel by reading its key and then its text, the same order in
 * which the Parcel must have been written. It also allocates typed arrays for Android's Parcelable
 * mechanism.
 */
package com.ralvovan.dal;

import android.os.Parcel;
import android.os.Parcelable;

class TextEntityParcelCreator implements Parcelable.Creator {
	public TextEntityParcelCreator() {
	}
	
	@Override
	public Object createFromParcel(Parcel source) {
		return readTextEntity(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newTextEntityArray(size);
	}

	public TextEntity readTextEntity(Parcel source) {
		TextEntity entity = new TextEntity();
		entity.setKey(source.readString());
		entity.setText(source.readString());
		return entity;
	}
	
	public TextEntity[] newTextEntityArray(int size) {
		return new TextEntity[size];
	}
}
