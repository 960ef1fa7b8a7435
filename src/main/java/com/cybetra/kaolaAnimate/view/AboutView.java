/*
 * Shows an about screen. It inflates the about layout into this linear layout and fills its
 * version text with the app name, a line break, then the version string from DeviceInfo.
 */
package com.cybetra.kaolaAnimate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.base.BaseActivity;
import com.cybetra.kaolaAnimate.device.DeviceInfo;

public class AboutView extends LinearLayout {
    private BaseActivity activity;

    public AboutView(Context context) {
        this(context, null);
    }

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the hosting context to be a BaseActivity; any other context throws
        // ClassCastException during construction.
        activity = (BaseActivity) context;
        View view = inflate(context, R.layout.view_about, this);
        TextView versionView = (TextView) view.findViewById(R.id.versionView);
        versionView.setText(activity.getString(R.string.app_name) + '\n' + DeviceInfo.getAppVersion());
    }
}
