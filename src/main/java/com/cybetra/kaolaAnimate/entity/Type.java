/*
 * Makes a panel type Parcelable, writing its id and three strings in a fixed order.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One type of a panel (a category, subject, rank or competitive row), with its picture and
 * description.
 */
public class Type implements Parcelable {
    public int id;
    public String label;
    public String label_pic;
    public String label_desc;

    /**
     * The read order id, label, label_pic, label_desc must match writeToParcel exactly. A Parcel
     * stores values by position, not by name, so any mismatch shifts every later field.
     */
    protected Type(Parcel in) {
        id = in.readInt();
        label = in.readString();
        label_pic = in.readString();
        label_desc = in.readString();
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(label_pic);
        dest.writeString(label_desc);
    }
}
