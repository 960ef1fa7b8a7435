/*
 * Template activity that fixes a screen's setup order. After BaseActivity.onCreate it marks the
 * screen initialized and sets pageType to 1, then calls readIntent, initData, initViews,
 * initListeners and loadData in that order. Subclasses must supply initViews and initListeners;
 * the other steps do nothing by default. The book flag and query helpers pass straight through to
 * DeviceInfo.bookStore.
 */
package com.cybetra.kaolaAnimate.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.ObjBooks;

public abstract class FrameActivity extends BaseActivity {
    protected final String messageKey = "msg";
    protected int pageType;
    protected boolean initialized;

    /** Steps a screen may leave out: reading its intent, preparing data, loading after the views. */
    protected void readIntent() {}
    protected void initData() {}
    protected abstract void initViews();
    protected abstract void initListeners();
    protected void loadData() {}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.initialized = true;
        this.pageType = 1;
        // Intent and data come first so the views built next can use them; loadData runs last,
        // once views and listeners exist.
        this.readIntent();
        this.initData();
        this.initViews();
        this.initListeners();
        this.loadData();
    }

    @Override
    public void setContentView(int layoutId)
    {
        super.setContentView(layoutId);
    }

    /**
     * 设置Toolbar为ActionBar，标题置空
     * @param mActionbarToolbar
     */
    protected void setupToolbar(Toolbar mActionbarToolbar) {
        this.setSupportActionBar(mActionbarToolbar);
        this.getSupportActionBar().setTitle("");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新标记
     * @param book
     * @param flag
     * @param action
     */
    protected String setBookFlag(ObjBooks book, String flag, String action) {
        return DeviceInfo.bookStore.setBookFlag(book, flag, action);
    }

    protected ObjBooks queryBook(ObjBooks book) {
        // Returns whatever the shared book store gives back for this book.
        return DeviceInfo.bookStore.queryBook(book);
    }
}
