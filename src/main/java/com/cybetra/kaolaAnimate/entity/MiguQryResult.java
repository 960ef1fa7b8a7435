/*
 * Gathers a query answer: result code and message, a registration charge code and state, two
 * counters, and four lists of order and display entries. The Parcel constructor and writeToParcel
 * mirror each other, and the nested lists are rebuilt through the element classes' own CREATORs.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 咪咕查询结果实体类。
 */
public class MiguQryResult implements Parcelable {
	public String resultCode;
	public String resultMsg;

	public String regChargeCode;
	public int regState;
	public int byTimes;
    public List<MiguOrderInfo> byProduct;
    public List<MiguOrderInfo> dbProduct;

	public int dbTimes;
	public List<MiguViewInfo> byView;
	public List<MiguViewInfo> dbView;

	/**
	 * An answer with no orders: unpaid.
	 */
	public MiguQryResult() {
	}

	/**
	 * Reads follow writeToParcel, not the order of the field declarations: regState comes after
	 * both counters, so changing the order on one side alone would shift the integers.
	 */
	protected MiguQryResult(Parcel in) {
		resultCode = in.readString();
		resultMsg = in.readString();
		regChargeCode = in.readString();
		byTimes = in.readInt();
		dbTimes = in.readInt();
		regState = in.readInt();
		byProduct = in.createTypedArrayList(MiguOrderInfo.CREATOR);
		dbProduct = in.createTypedArrayList(MiguOrderInfo.CREATOR);
		byView = in.createTypedArrayList(MiguViewInfo.CREATOR);
		dbView = in.createTypedArrayList(MiguViewInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultCode);
		dest.writeString(resultMsg);
		dest.writeString(regChargeCode);
		dest.writeInt(byTimes);
		dest.writeInt(dbTimes);
		dest.writeInt(regState);
		// A null list is written as a marker that createTypedArrayList reads back as null. Lists
		// left null by the no-argument constructor therefore come back null after the round trip.
		dest.writeTypedList(byProduct);
		dest.writeTypedList(dbProduct);
		dest.writeTypedList(byView);
		dest.writeTypedList(dbView);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MiguQryResult> CREATOR = new Creator<MiguQryResult>() {
		@Override
		public MiguQryResult createFromParcel(Parcel in) {
			return new MiguQryResult(in);
		}

		@Override
		public MiguQryResult[] newArray(int size) {
			return new MiguQryResult[size];
		}
	};
}
