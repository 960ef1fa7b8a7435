/*
 * Holds one page of books with an id, a label id, a panel string and the paging counters totalPage
 * and currentPage. It parcels the whole page, nesting each book through ObjBooks.CREATOR. State
 * lives in public fields. The getters and setters at the end read and write those same fields, so
 * both routes see the same values.
 */
package com.cybetra.kaolaAnimate.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResultObj implements Parcelable {
    public int id;
    public int label_id;
    public String panel;
    public int totalPage;
    public int currentPage;
    public List<ObjBooks> books;

    /**
     * Leaves every field at its default: ints 0, panel and books null.
     */
    public ResultObj() {
    }

    /**
     * Keeps the given books reference, so later changes to that list show through this object.
     */
    public ResultObj(int id,int label_id, String panel, int totalPage, int currentPage, List<ObjBooks> books) {
        this.id = id;
        this.label_id=label_id;
        this.panel = panel;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        this.books = books;
    }

    /**
     * Reads in the same order writeToParcel writes, with label_id second in both, so a change to
     * one side must be made to the other.
     */
    protected ResultObj(Parcel in) {
        id = in.readInt();
        label_id=in.readInt();
        panel = in.readString();
        totalPage = in.readInt();
        currentPage = in.readInt();
        // A null books list comes back as null, not as an empty list.
        books = in.createTypedArrayList(ObjBooks.CREATOR);
    }

    public static final Creator<ResultObj> CREATOR = new Creator<ResultObj>() {
        @Override
        public ResultObj createFromParcel(Parcel in) {
            return new ResultObj(in);
        }

        @Override
        public ResultObj[] newArray(int size) {
            return new ResultObj[size];
        }
    };

    /**
     * books prints through the list's own toString, which shows each ObjBooks in the default
     * Object form because ObjBooks defines no toString.
     */
    @Override
    public String toString() {
        return "ResultObj{" +
                "id=" + id + "label_id="+label_id+
                ", panel='" + panel + '\'' +
                ", totalPage=" + totalPage +
                ", currentPage=" + currentPage +
                ", books=" + books +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(label_id);
        dest.writeString(panel);
        dest.writeInt(totalPage);
        dest.writeInt(currentPage);
        dest.writeTypedList(books);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPanel() {
        return panel;
    }

    public void setPanel(String panel) {
        this.panel = panel;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<ObjBooks> getBooks() {
        return books;
    }

    public void setBooks(List<ObjBooks> books) {
        this.books = books;
    }

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }
}
