/*
 * Wraps the address of one page picture as a Parcelable, so a section's pages can be passed
 * between screens.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page picture of a section.
 */
public class SectionContents implements Parcelable {
    public String url;

    /**
     * Only url is parceled, as a single string. Any field added later must be written and read
     * here in the same order.
     */
    protected SectionContents(Parcel in) {
        url = in.readString();
    }

    public static final Creator<SectionContents> CREATOR = new Creator<SectionContents>() {
        @Override
        public SectionContents createFromParcel(Parcel in) {
            return new SectionContents(in);
        }

        @Override
        public SectionContents[] newArray(int size) {
            return new SectionContents[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
