/*
 * Holds a result code and message that can pass between Android components in a Parcel.
 * writeToParcel and the Parcel constructor handle the two strings in the same order, and the
 * CREATOR relies on that to rebuild instances.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求响应结果实体类：结果码和结果信息。
 */
public class HttpResult2 implements Parcelable {
	public String resultCode;
	public String resultMsg;

	protected HttpResult2(Parcel in) {
		resultCode = in.readString();
		resultMsg = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultCode);
		dest.writeString(resultMsg);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<HttpResult2> CREATOR = new Creator<HttpResult2>() {
		@Override
		public HttpResult2 createFromParcel(Parcel in) {
			return new HttpResult2(in);
		}

		@Override
		public HttpResult2[] newArray(int size) {
			return new HttpResult2[size];
		}
	};
}
