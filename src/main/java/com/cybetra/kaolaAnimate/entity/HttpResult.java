/*
 * Generic envelope that pairs a result code and description with one Parcelable payload of type T,
 * parcelled as two strings followed by the payload.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpResult<T extends Parcelable> implements Parcelable {
    public String resultDesc;
    public String resultCode;
    public T obj;

    protected HttpResult(Parcel in) {
        resultDesc = in.readString();
        resultCode = in.readString();
        // the app class loader is needed to resolve the payload's class
        obj = in.readParcelable(HttpResult.class.getClassLoader());
    }

    /**
     * The Creator is raw because a static field cannot use T, so callers cast what it returns.
     */
    public static final Creator<HttpResult> CREATOR = new Creator<HttpResult>() {
        @Override
        public HttpResult createFromParcel(Parcel in) {
            return new HttpResult(in);
        }

        @Override
        public HttpResult[] newArray(int size) {
            return new HttpResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultDesc);
        dest.writeString(resultCode);
        // writeParcelable stores the payload's class name before its fields, which lets
        // readParcelable rebuild it. A null obj is written as a null marker and read back as null.
        dest.writeParcelable(obj, flags);
    }

}
