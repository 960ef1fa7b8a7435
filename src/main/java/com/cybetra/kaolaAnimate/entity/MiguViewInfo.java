/*
 * Pairs a name with a count kept as a string. Both are flattened into a Parcel, name first and
 * then numbers, so the CREATOR can rebuild the object, for example inside MiguQryResult's view
 * lists.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 咪咕订购的展示信息：名称和数量。
 */
public class MiguViewInfo implements Parcelable {
	public String name;
	public String numbers;

	protected MiguViewInfo(Parcel in) {
		name = in.readString();
		numbers = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(numbers);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MiguViewInfo> CREATOR = new Creator<MiguViewInfo>() {
		@Override
		public MiguViewInfo createFromParcel(Parcel in) {
			return new MiguViewInfo(in);
		}

		@Override
		public MiguViewInfo[] newArray(int size) {
			return new MiguViewInfo[size];
		}
	};
}
