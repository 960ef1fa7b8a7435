/*
 * Shows a subject screen with the activity_book_subject layout and a toolbar titled "专题" whose
 * back button closes it; initData and loadData are empty, so no content is fetched here.
 */
package com.cybetra.kaolaAnimate.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.base.FrameActivity;

public class BookSubjectActivity extends FrameActivity {
    /** toolbar控件 */
    private Toolbar toolbar;
    /** 返回 */
    private ImageView backButton;
    /** 标题 */
    private TextView titleText;
    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(getLayoutId("activity_book_subject"));

        toolbar = (Toolbar)findViewById(getViewId("toolbar"));
        setupToolbar(toolbar);
        backButton=(ImageView)findViewById(getViewId("iv_toolbar_back"));
        titleText=(TextView)findViewById(getViewId("tv_toolbar_title"));
        titleText.setText("专题");

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
