/*
 * Holds a top-level comment plus its list of CommentContent replies and parcels the whole tree.
 * The list is written and read through CommentContent.CREATOR, so each reply is flattened, in its
 * own field order, inside this object's stream.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CommentInfo implements Parcelable {
    public int book_id;
    public int comment_id;
    public int num;
    public String nickName;
    public String msg;
    public String sendDate;
    public List<CommentContent> comments;

    protected CommentInfo(Parcel in) {
        book_id = in.readInt();
        comment_id = in.readInt();
        num = in.readInt();
        nickName = in.readString();
        msg = in.readString();
        sendDate = in.readString();
        // The list is read last here, as it is written last in writeToParcel. A null list is
        // written as a -1 count and comes back as null, and an empty list comes back as an empty
        // ArrayList.
        comments = in.createTypedArrayList(CommentContent.CREATOR);
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(book_id);
        dest.writeInt(comment_id);
        dest.writeInt(num);
        dest.writeString(nickName);
        dest.writeString(msg);
        dest.writeString(sendDate);
        dest.writeTypedList(comments);
    }


}
