/*
 * Parcelable with no state: writing stores nothing and reading any parcel returns a fresh
 * instance, which only CREATOR can create since the constructor is private.
 */
package com.mivorio.dev430081.app522244;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	public static final Creator<AudioItem> CREATOR = new Creator() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	private AudioItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
