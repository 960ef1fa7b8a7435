/*
 * Holds one comment entry (ids, sender name, text, send date and a count) and flattens it to and
 * from an Android Parcel, so it can be passed in Intents or Bundles or nested inside CommentInfo.
 * writeToParcel and the Parcel constructor must handle the same seven fields in the same order,
 * because a Parcel stores values by position, not by name.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentContent implements Parcelable{
    public int id;
    public int book_id;
    public int section_id;
    public String nickname;
    public String msg;
    public String sendDate;
    public int applyNum;


    /**
     * Any field added must go at the same position here and in writeToParcel, or every read after
     * it is misaligned.
     */
    protected CommentContent(Parcel in) {
        id = in.readInt();
        book_id = in.readInt();
        section_id = in.readInt();
        nickname = in.readString();
        msg = in.readString();
        sendDate = in.readString();
        applyNum =in.readInt();
    }

    public static final Creator<CommentContent> CREATOR = new Creator<CommentContent>() {
        @Override
        public CommentContent createFromParcel(Parcel in) {
            return new CommentContent(in);
        }

        @Override
        public CommentContent[] newArray(int size) {
            return new CommentContent[size];
        }
    };

    /**
     * 0 states that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(book_id);
        dest.writeInt(section_id);
        dest.writeString(nickname);
        dest.writeString(msg);
        dest.writeString(sendDate);
        dest.writeInt(applyNum);
    }


}
