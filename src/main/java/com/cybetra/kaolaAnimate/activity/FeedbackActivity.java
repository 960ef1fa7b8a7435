/*
 * Shows the feedback screen. It inflates the activity_feedback layout by name, sets up the
 * toolbar, titles it with the mine_report string, and closes when the back icon is tapped. It
 * reads no intent extras and loads no data, so its readIntent and initData hooks are empty.
 */
package com.cybetra.kaolaAnimate.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.base.FrameActivity;

public class FeedbackActivity extends FrameActivity {

    private Toolbar toolbar;
    private ImageView backIcon;
    private TextView titleView;
    @Override
    protected void readIntent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(getLayoutId("activity_feedback"));

        toolbar = (Toolbar) findViewById(getViewId("toolbar"));
        setupToolbar(toolbar);

        backIcon = (ImageView) findViewById(getViewId("iv_toolbar_back"));
        titleView = (TextView) findViewById(getViewId("tv_toolbar_title"));
        titleView.setText(getStringId("mine_report"));
    }

    @Override
    protected void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
