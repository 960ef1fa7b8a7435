/*
 * Holds a type string with its list of Type entries and parcels both, the string first and the
 * list second.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Types implements Parcelable {
    public String type;
    public List<Type> contents;

    protected Types(Parcel in) {
        type = in.readString();
        // Type.CREATOR decides how each element is read, so Type's own write and read order must
        // also agree.
        contents = in.createTypedArrayList(Type.CREATOR);
    }

    public static final Creator<Types> CREATOR = new Creator<Types>() {
        @Override
        public Types createFromParcel(Parcel in) {
            return new Types(in);
        }

        @Override
        public Types[] newArray(int size) {
            return new Types[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(contents);
    }
}
