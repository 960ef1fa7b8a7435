/*
 * Carries a section's id and title through a Parcel so it can travel in intents and bundles.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One section (chapter) of a book in its catalog.
 */
public class BookSection implements Parcelable {
    public int id;
    public String title;

    /**
     * Reads id, then title, the same order writeToParcel writes them. A Parcel stores values by
     * position, so changing one side without the other would mix up the fields.
     */
    protected BookSection(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    public static final Creator<BookSection> CREATOR = new Creator<BookSection>() {
        @Override
        public BookSection createFromParcel(Parcel in) {
            return new BookSection(in);
        }

        @Override
        public BookSection[] newArray(int size) {
            return new BookSection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }
}
