/*
 * Shows a fixed about screen. initViews inflates the activity_about layout, sets up its toolbar
 * and fills the title from the mine_about_us string. initListeners then makes the toolbar back
 * arrow close the screen. readIntent and loadData are empty because the screen reads no extras and
 * loads no data.
 */
package com.cybetra.kaolaAnimate.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.base.FrameActivity;

public class AboutActivity extends FrameActivity {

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
        // Layout and view ids are looked up by name at runtime through the base class helpers, not
        // through fixed id fields.
        setContentView(getLayoutId("activity_about"));

        toolbar = (Toolbar) findViewById(getViewId("toolbar"));
        setupToolbar(toolbar);

        backButton = (ImageView) findViewById(getViewId("iv_toolbar_back"));
        titleText = (TextView) findViewById(getViewId("tv_toolbar_title"));
        titleText.setText(getStringId("mine_about_us"));

    }

    @Override
    protected void initListeners() {
        // Closes the screen. initViews must run first, because backButton is only assigned there.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }
}
