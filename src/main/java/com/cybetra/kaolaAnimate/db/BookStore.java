/*
 * Declares the contract for storing books: lookup, setting and clearing named flags, listing books
 * by flag, and saving reading progress. postNotify sends change notices to the observable on the
 * handler's thread.
 */
package com.cybetra.kaolaAnimate.db;

import android.database.DataSetObservable;
import android.os.Handler;

import com.cybetra.kaolaAnimate.entity.ObjBooks;

import java.util.ArrayList;

public abstract class BookStore {

	private Handler handler = new Handler();

	private final DataSetObservable observable = new DataSetObservable();

	public abstract ObjBooks queryBook(ObjBooks book);

	public abstract String setBookFlag(ObjBooks book, String strFlag, String strAction);

	public abstract ArrayList<ObjBooks> queryBooksByFlag(String strFlag);

	public abstract String updateReadProgress(ObjBooks book, String strChapterNum, String strPageNum);

	public abstract void clearFlag(ObjBooks book, String strFlag);

	/**
	 * The Handler is built without a Looper argument, so it belongs to the thread that constructed
	 * the store. notifyChanged therefore runs later on that thread, not on the caller's thread.
	 */
	public void postNotify() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				observable.notifyChanged();
			}
		});
	}

}
