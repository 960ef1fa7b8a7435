/*
 * Wraps a list of Types and parcels it as one typed list through Types.CREATOR, which in turn
 * parcels each inner list of Type entries.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TypeList implements Parcelable {
    public List<Types> list;

    /**
     * A null list is restored as null, and an empty one as an empty ArrayList.
     */
    protected TypeList(Parcel in) {
        list = in.createTypedArrayList(Types.CREATOR);
    }

    public static final Creator<TypeList> CREATOR = new Creator<TypeList>() {
        @Override
        public TypeList createFromParcel(Parcel in) {
            return new TypeList(in);
        }

        @Override
        public TypeList[] newArray(int size) {
            return new TypeList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}
