/*
 * Describes one book: catalogue data, an optional list of BookSection entries and four local-state
 * strings for favourite, history, chapter and page. It moves the book through two channels, an
 * Android Parcel and a database row built with ContentValues and read with a Cursor. The parcel
 * path carries every field, including _id, sections and click. The database path uses the
 * column-name constants, where the field id is stored under "book_id" and the row key under "_id".
 * getContentValues and populate pair up, except for the fields that have no column.
 */
package com.cybetra.kaolaAnimate.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ObjBooks implements Parcelable {
    public int id;
    public String book_name;
    public String book_banner_pic;
    public String book_pic;//封面图
    public String book_desc;
    public String author;
    public String labelList;
    public String beginDate;
    public String updateDate;
    public int hot;
    public int price;
    public String endingStatus;
    public String isShowNew;
    public int newestSectionId;
    public String newestSectionTitle;
    public String company;
    public List<BookSection> sections;
    public int click;
    public int total;

    /**
     * Row key, filled only by populate or from a parcel; getContentValues never writes it.
     */
    public long _id;
    /**
     * These four are kept as strings. getContentValues writes each as "0", and populate reads back
     * whatever the row holds.
     */
    public String isFavorite;
    public String isHistory;
    public String readedChapter;
    public String readedChapterPage;

    /**
     * A book built here has all four local-state fields null, unlike one read from a row written
     * by getContentValues, where each is "0". Code that tests these flags has to allow for both.
     */
    public ObjBooks() {
        isFavorite = null;
        isHistory = null;
        readedChapter = null;
        readedChapterPage = null;
    }

    /**
     * Reads in the same order writeToParcel writes, starting with the long _id. Moving, adding or
     * removing a field on one side only misaligns every later read.
     */
    protected ObjBooks(Parcel in) {
        _id = in.readLong();
        id = in.readInt();
        book_name = in.readString();
        book_banner_pic = in.readString();
        book_pic = in.readString();
        book_desc = in.readString();
        author = in.readString();
        labelList = in.readString();
        beginDate = in.readString();
        updateDate = in.readString();
        hot = in.readInt();
        price = in.readInt();
        endingStatus = in.readString();
        isShowNew = in.readString();
        newestSectionId = in.readInt();
        newestSectionTitle = in.readString();
        company = in.readString();
        // The element format is set by BookSection.CREATOR. A null list is written as a -1 count
        // and read back as null.
        sections = in.createTypedArrayList(BookSection.CREATOR);
        click = in.readInt();
        total = in.readInt();
        isFavorite = in.readString();
        isHistory = in.readString();
        readedChapter = in.readString();
        readedChapterPage = in.readString();
    }

    public static final Creator<ObjBooks> CREATOR = new Creator<ObjBooks>() {
        @Override
        public ObjBooks createFromParcel(Parcel in) {
            return new ObjBooks(in);
        }

        @Override
        public ObjBooks[] newArray(int size) {
            return new ObjBooks[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeInt(id);
        dest.writeString(book_name);
        dest.writeString(book_banner_pic);
        dest.writeString(book_pic);
        dest.writeString(book_desc);
        dest.writeString(author);
        dest.writeString(labelList);
        dest.writeString(beginDate);
        dest.writeString(updateDate);
        dest.writeInt(hot);
        dest.writeInt(price);
        dest.writeString(endingStatus);
        dest.writeString(isShowNew);
        dest.writeInt(newestSectionId);
        dest.writeString(newestSectionTitle);
        dest.writeString(company);
        dest.writeTypedList(sections);
        dest.writeInt(click);
        dest.writeInt(total);
        dest.writeString(isFavorite);
        dest.writeString(isHistory);
        dest.writeString(readedChapter);
        dest.writeString(readedChapterPage);
    }

    /**
     * Column names shared by getContentValues, populate and FILLED_PROJECTION. Renaming one
     * changes the column all three address, so it must match the columns of the table being used.
     */
    public static final String ID = "_id";
    public static final String BOOK_ID = "book_id";
    public static final String BOOK_NAME = "book_name";
    public static final String BOOK_PIC = "book_pic";
    public static final String BOOK_BANNER_PIC = "book_banner_pic";
    public static final String BOOK_DESC = "book_desc";
    public static final String AUTHOR = "author";
    public static final String LABELLIST = "labelList";
    public static final String BEGINDATE = "beginDate";
    public static final String UPDATEDATE = "updateDate";
    public static final String HOT = "hot";
    public static final String PRICE = "price";
    public static final String ENDINGSTATUS = "endingStatus";
    public static final String ISSHOWNEW = "isShowNew";
    public static final String NEWESTSECTIONID = "newestSectionId";
    public static final String NEWESTSECTIONTITLE = "newestSectionTitle";
    public static final String COMPANY = "company";
    public static final String TOTAL = "total";
    public static final String ISFAVORITE = "isFavorite";
    public static final String ISHISTORY = "isHistory";
    public static final String READEDCHAPTER = "readedChapter";
    public static final String READEDCHAPTERPAGE = "readedChapterPage";

    /**
     * Lists every column populate reads, so a cursor queried with this projection can be fully
     * consumed by populate. It has no column for sections or click, which therefore never come
     * from the database.
     */
    public static final String[] FILLED_PROJECTION = {
            ID,
            BOOK_ID,
            BOOK_NAME,
            BOOK_PIC,
            BOOK_BANNER_PIC,
            BOOK_DESC,
            AUTHOR,
            LABELLIST,
            BEGINDATE,
            UPDATEDATE,
            HOT,
            PRICE,
            ENDINGSTATUS,
            ISSHOWNEW,
            NEWESTSECTIONID,
            NEWESTSECTIONTITLE,
            COMPANY,
            TOTAL,
            ISFAVORITE,
            ISHISTORY,
            READEDCHAPTER,
            READEDCHAPTERPAGE
    };

    /**
     * Copies 17 catalogue fields into columns, then forces the four local-state columns to "0"
     * whatever the fields hold. For example, a book with isFavorite "1" still yields ISFAVORITE
     * "0", so writing these values over an existing row resets its favourite, history and reading
     * position. _id, sections and click are left out.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(BOOK_ID, id);
        values.put(BOOK_NAME, book_name);
        values.put(BOOK_PIC, book_pic);
        values.put(BOOK_BANNER_PIC, book_banner_pic);
        values.put(BOOK_DESC, book_desc);
        values.put(AUTHOR, author);
        values.put(LABELLIST, labelList);
        values.put(BEGINDATE, beginDate);
        values.put(UPDATEDATE, updateDate);
        values.put(HOT, hot);
        values.put(PRICE, price);
        values.put(ENDINGSTATUS, endingStatus);
        values.put(ISSHOWNEW, isShowNew);
        values.put(NEWESTSECTIONID, newestSectionId);
        values.put(NEWESTSECTIONTITLE, newestSectionTitle);
        values.put(COMPANY, company);
        values.put(TOTAL, total);
        values.put(ISFAVORITE,"0");
        values.put(ISHISTORY,"0");
        values.put(READEDCHAPTER,"0");
        values.put(READEDCHAPTERPAGE,"0");
        return values;
    }

    /**
     * Fills this book from the cursor's current row. The cursor must already point at a row and
     * include every column named here, as a FILLED_PROJECTION query does; getColumnIndex gives -1
     * for a missing column. sections and click are not touched and keep their earlier values.
     */
    public void populate(Cursor cursor) {
        _id = cursor.getLong(cursor.getColumnIndex(ID));
        id = cursor.getInt(cursor.getColumnIndex(BOOK_ID));

        book_name = cursor.getString(cursor.getColumnIndex(BOOK_NAME));
        book_pic = cursor.getString(cursor.getColumnIndex(BOOK_PIC));
        book_banner_pic = cursor.getString(cursor.getColumnIndex(BOOK_BANNER_PIC));
        book_desc = cursor.getString(cursor.getColumnIndex(BOOK_DESC));
        author = cursor.getString(cursor.getColumnIndex(AUTHOR));
        labelList = cursor.getString(cursor.getColumnIndex(LABELLIST));
        beginDate = cursor.getString(cursor.getColumnIndex(BEGINDATE));
        updateDate = cursor.getString(cursor.getColumnIndex(UPDATEDATE));
        hot = cursor.getInt(cursor.getColumnIndex(HOT));
        price = cursor.getInt(cursor.getColumnIndex(PRICE));
        endingStatus = cursor.getString(cursor.getColumnIndex(ENDINGSTATUS));
        isShowNew = cursor.getString(cursor.getColumnIndex(ISSHOWNEW));
        newestSectionId = cursor.getInt(cursor.getColumnIndex(NEWESTSECTIONID));
        newestSectionTitle = cursor.getString(cursor.getColumnIndex(NEWESTSECTIONTITLE));
        company = cursor.getString(cursor.getColumnIndex(COMPANY));
        total = cursor.getInt(cursor.getColumnIndex(TOTAL));
        isFavorite = cursor.getString(cursor.getColumnIndex(ISFAVORITE));
        isHistory = cursor.getString(cursor.getColumnIndex(ISHISTORY));
        readedChapter = cursor.getString(cursor.getColumnIndex(READEDCHAPTER));
        readedChapterPage = cursor.getString(cursor.getColumnIndex(READEDCHAPTERPAGE));
    }
}
