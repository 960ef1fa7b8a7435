/*
 * Keeps books in a private SQLite file under the app's files directory, one tb_book_info row per
 * book_id. Text flag columns such as isFavorite and isHistory hold "1" or "0", next to the last
 * read chapter and page. The constructor opens the database at once, so every method can assume it
 * is open. Every query and write runs under one lock, though queryBook and queryBooks read their
 * cursors after releasing it. Writes that succeed call postNotify so observers hear of the change.
 */
package com.cybetra.kaolaAnimate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybetra.kaolaAnimate.entity.ObjBooks;

import java.util.ArrayList;

public class SqliteBookStore extends BookStore {
	/**
	 * Assigned once by openDatabase and then shared by every method under lock.
	 */
	private SQLiteDatabase database;

	private Object lock = new Object();

	private Context context;

	public SqliteBookStore(Context context) {
		this.context = context;
		openDatabase();
	}

	private void openDatabase() {
		int localVersion = 0;
		SQLiteDatabase db = context.openOrCreateDatabase(
				context.getFilesDir().getAbsolutePath() + "/KaoLaAnimate.db", Context.MODE_PRIVATE, null);
		localVersion = db.getVersion();
		// A new file reports version 0, so it lands here too. Any file below version 2 is deleted
		// and recreated, which throws away its rows, and is then stamped 2 so later opens keep
		// their data.
		if (localVersion < 2) {
			db.close();
			context.deleteDatabase(context.getFilesDir().getAbsolutePath() + "/KaoLaAnimate.db");
			db = context.openOrCreateDatabase(context.getFilesDir().getAbsolutePath() + "/KaoLaAnimate.db",
					Context.MODE_PRIVATE, null);
			onUpgrade(localVersion, 2);
			db.setVersion(2);
		}

		// IF NOT EXISTS lets this run on every open without touching existing tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_book_info " + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "book_id INTEGER, " + "book_name TEXT, " + "book_pic TEXT, " + "book_banner_pic TEXT, "
				+ "book_desc TEXT, " + "author TEXT, " + "labelList TEXT, " + "beginDate TEXT, "
				+ "updateDate TEXT, " + "hot INTEGER," + "price INTEGER, " + "endingStatus TEXT, "
				+ "isShowNew TEXT, " + "newestSectionId INTEGER, " + "isFavorite TEXT, " + "isHistory TEXT, "
				+ "readedChapter TEXT, " + "readedChapterPage TEXT, " + "total INTEGER," + "newestSectionTitle TEXT, "
				+ "company TEXT);"

		);

		db.execSQL("CREATE TABLE IF NOT EXISTS tb_book_mouth "
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER);");

		this.database = db;
	}

	public void onUpgrade(int oldVersion, int newVersion) {

	}

	/**
	 * Returns false for a null book or an id of -1, and also for id 0, since no query runs then
	 * and the cursor stays null. flag is pasted in as a column name, so for id 42 and "isFavorite"
	 * the query is "isFavorite=1 AND book_id=?" with argument "42".
	 */
	public boolean exists(ObjBooks book, String tbName, String flag) {

		boolean result = false;
		if ((book == null) || (book.id == -1))
			return result;

		String selection = null;
		if (flag != null) {
			selection = flag + "=1 AND book_id=?";
		} else {
			selection = "book_id=?";
		}

		String[] columns = { "book_id" };
		Cursor cursor = null;

		synchronized (lock) {
			if (book.id != 0) {
				cursor = this.database.query(tbName, columns, selection, new String[] { String.valueOf(book.id) },
						null, null, null);
			}
			if (cursor != null) {
				if (cursor.getCount() > 0)
					result = true;
				cursor.close();
			}
		}

		return result;
	}

	@Override
	public ObjBooks queryBook(ObjBooks book) {

		ObjBooks res = null;
		String[] projection = ObjBooks.FILLED_PROJECTION;
		Cursor cursor = null;
		synchronized (lock) {
			// book must not be null, since its id is read directly.
			cursor = this.database.query("tb_book_info", projection, "book_id=" + book.id, null, null, null, null);
		}
		if (cursor != null) {
			// If several rows share the book_id, each overwrites res, so the last row wins; with
			// no rows the result stays null.
			if (cursor.moveToFirst()) {
				do {
					ObjBooks newRes = new ObjBooks();
					newRes.populate(cursor);
					res = newRes;
				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		return res;
	}

	@Override
	public String setBookFlag(ObjBooks book, String flag, String action) {
		String result = "fail";
		// A book's first flag inserts its row. A later flag, or "cancel" (flag at 0), changes only
		// that flag in the book's row, keeping its other flag and reading progress. Returns "Exist"
		// when the book is already flagged.
		if ((!exists(book, "tb_book_info", flag)) || action.equalsIgnoreCase("cancel")) {
			// The full row values are used only by the insert path; the update path writes just
			// the flag.
			ContentValues values = book.getContentValues();
			if (action.equalsIgnoreCase("cancel")) {
				values.put(flag, "0");
			} else {
				values.put(flag, "1");
			}
			synchronized (this.lock) {

				try {
					// exists locks the same object again; Java monitors are reentrant, so the
					// nested lock does not block. A cancel for a book with no row updates zero
					// rows and still reports "Success".
					if (action.equalsIgnoreCase("cancel") || exists(book, "tb_book_info", null)) {
						ContentValues flagValues = new ContentValues();
						flagValues.put(flag, values.getAsString(flag));
						this.database.update("tb_book_info", flagValues, "book_id=?", new String[] { String.valueOf(book.id) });
					} else {
						this.database.insert("tb_book_info", null, values);
					}
					postNotify();
					result = "Success";
				} catch (Exception e) {
					result = "fail";
				}
			}
		} else {
			result = "Exist";
		}

		return result;
	}

	@Override
	public String updateReadProgress(ObjBooks book, String strChapterNum, String strPageNum) {

		String result = "fail";
		// Progress is stored only for a book that already has a row; otherwise nothing is written
		// and "fail" is returned.
		if (exists(book, "tb_book_info", null)) {
			ContentValues values = new ContentValues();
			values.put("readedChapter", strChapterNum);
			values.put("readedChapterPage", strPageNum);
			synchronized (this.lock) {

				try {
					this.database.update("tb_book_info", values, "book_id=" + book.id, null);
					postNotify();
					result = "Success";
				} catch (Exception e) {
					result = "fail";
				}
			}
		}

		return result;
	}

	@Override
	public ArrayList<ObjBooks> queryBooksByFlag(String strFlag) {
		// The flag is matched against the bound text "1", which is the value setBookFlag stores.
		return queryBooks(strFlag + "=?", new String[] { "1" }, null);
	}

	/**
	 * Returns an empty list, never null, when nothing matches; a null selection returns every row.
	 */
	public ArrayList<ObjBooks> queryBooks(String selection, String[] whereArgs, String orderBy) {

		String[] projection = ObjBooks.FILLED_PROJECTION;
		Cursor cursor = null;
		ArrayList<ObjBooks> res = new ArrayList<ObjBooks>();
		synchronized (lock) {
			cursor = this.database.query("tb_book_info", projection, selection, whereArgs, null, null, orderBy);
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					ObjBooks newRes = new ObjBooks();
					newRes.populate(cursor);
					res.add(newRes);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return res;
	}

	@Override
	public void clearFlag(ObjBooks book, String flag) {
		clearFlagInternal(book, false, flag);
	}

	public void clearFlagInternal(ObjBooks book, boolean isPosted, String flag) {

		if (book == null) {
			return;
		}

		ContentValues values = new ContentValues();
		// Runs even when no row has this book_id; the update then changes nothing, but postNotify
		// still fires.
		values.put(flag, "0");
		synchronized (this.lock) {
			this.database.update("tb_book_info", values, "book_id=" + book.id, null);
			postNotify();
		}
	}
}
