/*
 * Holds an id and a book id, the form SectionInfo uses for its next link, and parcels them as two
 * ints.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionNext implements Parcelable {
    public int id;
    public int book_id;

    /**
     * Reads id and then book_id, matching writeToParcel; swapping either side would exchange the
     * two values.
     */
    protected SectionNext(Parcel in) {
        id = in.readInt();
        book_id = in.readInt();
    }

    public static final Creator<SectionNext> CREATOR = new Creator<SectionNext>() {
        @Override
        public SectionNext createFromParcel(Parcel in) {
            return new SectionNext(in);
        }

        @Override
        public SectionNext[] newArray(int size) {
            return new SectionNext[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(book_id);
    }
}
