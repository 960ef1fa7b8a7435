/*
 * Opens one section of a book for reading. launch packs the section id, start page and book into
 * the intent, and readIntent unpacks them. loadData then requests the section's pages and fills
 * the pager when they arrive. The page being read is shared through the preferences key
 * "readedChapterPage": initData seeds it with the start page, and onPause reads it back to save
 * progress. The sectionShown flag gates that save, so a section that never loaded records nothing.
 */
package com.cybetra.kaolaAnimate.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.adapter.ImagePagerAdapter;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.FrameActivity;
import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.entity.SectionInfo;
import com.cybetra.kaolaAnimate.util.PrefsHelper;

/**
 * The reader: the pages of one section in a pager. Opening a section puts the book in the
 * history; leaving the reader stores the section and page reached.
 */
public class ShowBookPicActivity extends FrameActivity {
    /** ImagePagerAdapter writes the page being read here, under "readedChapterPage". */
    public PrefsHelper settingsStore;
    private ObjBooks book;
    private int sectionId;
    private int startPage;
    private boolean sectionShown = false;
    private ViewPager viewPager;
    private DataListener<SectionInfo> sectionCallback;

    /**
     * @param page the page to open at, -1 for the first
     */
    public static void launch(Context context, int sectionId, int page, ObjBooks book) {
        Intent intent = new Intent(context, ShowBookPicActivity.class);
        intent.putExtra("section_id", sectionId);
        intent.putExtra("page", page);
        intent.putExtra("book", book);
        context.startActivity(intent);
    }

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        book = intent.getParcelableExtra("book");
        sectionId = intent.getIntExtra("section_id", 0);
        // Clamps the page to at least 0, so the -1 "first page" value, a missing extra (which also
        // defaults to -1) and any other negative page all open at page 0.
        startPage = Math.max(intent.getIntExtra("page", -1), 0);
    }

    @Override
    protected void initData() {
        settingsStore = new PrefsHelper(this);
        // Seeds the stored page with the start page at once, so onPause has a valid page to save
        // even if the reader never turns one.
        settingsStore.put("readedChapterPage", startPage).apply();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_show_book_pic);
        viewPager = (ViewPager) findViewById(R.id.vp_book_pages);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
        sectionCallback = new DataListener<SectionInfo>() {
            @Override
            public void onData(SectionInfo section) {
                ImagePagerAdapter adapter = new ImagePagerAdapter(ShowBookPicActivity.this, section.contents, startPage);
                viewPager.setAdapter(adapter);
                // The adapter works out the first page to show from startPage, so the pager jumps
                // to the adapter's initialPage rather than to startPage directly.
                viewPager.setCurrentItem(adapter.initialPage);
                // Set only after the pages are in the pager, so onPause saves progress only for a
                // section that actually loaded.
                sectionShown = true;
                setBookFlag(book, "isHistory", "add");
                sendBroadcast(new Intent("HISTORY_BOOK_SUCCESS"));
            }
        };
        // The request carries the book id and section id; sectionCallback receives the section
        // when the request delivers it.
        BookApi.getInstance().getSectionInfo(new ProgressSubscriber<SectionInfo>(sectionCallback, this, "", false), book.id, sectionId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sectionShown) {
            // Progress is stored as strings: the section id and the last page stored under the
            // shared key, with 0 if none is stored.
            DeviceInfo.bookStore.updateReadProgress(book, String.valueOf(sectionId),
                    String.valueOf(settingsStore.getInt("readedChapterPage", 0)));
            sendBroadcast(new Intent("UPDATE_CHAPTER_INFO_SUCCESS"));
        }
    }
}
