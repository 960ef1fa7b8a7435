/*
 * Shows the category screen's shell. initViews inflates activity_book_category, sets up the
 * toolbar and sets a literal title rather than a string resource. initListeners makes the toolbar
 * back arrow finish the activity. readIntent and loadData are empty, so this class itself reads no
 * extras and requests no data.
 */
package com.cybetra.kaolaAnimate.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.base.FrameActivity;

public class BookCategoryActivity extends FrameActivity {

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleText;

    @Override
    protected void readIntent() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {
        // Ids are resolved by name through the base class helpers, so a renamed layout or view
        // resource breaks the lookup at runtime rather than at build time.
        setContentView(getLayoutId("activity_book_category"));

        toolbar = (Toolbar) findViewById(getViewId("toolbar"));
        setupToolbar(toolbar);

        backButton = (ImageView) findViewById(getViewId("iv_toolbar_back"));
        titleText = (TextView) findViewById(getViewId("tv_toolbar_title"));
        titleText.setText("分类");
    }

    @Override
    protected void initListeners() {
        // Closes the screen. backButton is assigned in initViews, so that has to run before this.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
