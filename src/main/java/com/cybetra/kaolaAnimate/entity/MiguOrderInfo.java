/*
 * Carries a charge code, mobile number and state string through a Parcel, written and read in that
 * fixed order.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 咪咕订购信息实体类。
 */
public class MiguOrderInfo implements Parcelable {
	public String chargeCode;
	public String mobile;
	public String state;

	/**
	 * Reads the three strings in the order writeToParcel wrote them. All three are strings, so
	 * swapping any two would put values in the wrong fields with no error.
	 */
	protected MiguOrderInfo(Parcel in) {
		chargeCode = in.readString();
		mobile = in.readString();
		state = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(chargeCode);
		dest.writeString(mobile);
		dest.writeString(state);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MiguOrderInfo> CREATOR = new Creator<MiguOrderInfo>() {
		@Override
		public MiguOrderInfo createFromParcel(Parcel in) {
			return new MiguOrderInfo(in);
		}

		@Override
		public MiguOrderInfo[] newArray(int size) {
			return new MiguOrderInfo[size];
		}
	};
}
