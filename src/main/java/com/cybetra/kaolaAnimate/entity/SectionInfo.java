/*
 * Holds one section of a book with its contents list, a total count and links to previous and next
 * sections, and parcels all of it. contents is nested through SectionContents.CREATOR. previous
 * and next go through writeParcelable and readParcelable, which store the class name along with
 * the data.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SectionInfo implements Parcelable {
    public int id;
    public String section_name;
    public String section_pic;
    public int book_id;
    public String book_name;
    public int totalCount;
    public List<SectionContents> contents;
    public SectionPrevious previous;
    public SectionNext next;

    /**
     * Field order here must match writeToParcel, ending with previous and then next.
     */
    protected SectionInfo(Parcel in) {
        id = in.readInt();
        section_name = in.readString();
        section_pic = in.readString();
        book_id = in.readInt();
        book_name = in.readString();
        totalCount = in.readInt();
        contents = in.createTypedArrayList(SectionContents.CREATOR);
        // Each read passes its own class's loader so the stored class name can be resolved. A null
        // previous or next is written as a null marker and read back as null.
        previous = in.readParcelable(SectionPrevious.class.getClassLoader());
        next = in.readParcelable(SectionNext.class.getClassLoader());
    }

    public static final Creator<SectionInfo> CREATOR = new Creator<SectionInfo>() {
        @Override
        public SectionInfo createFromParcel(Parcel in) {
            return new SectionInfo(in);
        }

        @Override
        public SectionInfo[] newArray(int size) {
            return new SectionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(section_name);
        dest.writeString(section_pic);
        dest.writeInt(book_id);
        dest.writeString(book_name);
        dest.writeInt(totalCount);
        dest.writeTypedList(contents);
        dest.writeParcelable(previous, flags);
        dest.writeParcelable(next, flags);
    }
}
