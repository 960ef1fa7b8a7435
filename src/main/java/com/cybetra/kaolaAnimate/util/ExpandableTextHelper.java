/*
 * Keeps one expanded flag and a show step that applies it. The text gets either unlimited lines or
 * collapsedLines, and the arrow gets the up or down image. attach draws the folded state once,
 * then makes each arrow tap flip the flag and redraw.
 */
package com.cybetra.kaolaAnimate.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Folds a text to a number of lines; the arrow unfolds and folds it again and shows which way it
 * goes next.
 */
public class ExpandableTextHelper {
    private TextView textView;
    private int collapsedLines;
    private ImageView arrow;
    private int upDrawable;
    private int downDrawable;
    /**
     * Starts false, so attach first shows the text folded, with the down image.
     */
    private boolean expanded = false;

    private ExpandableTextHelper(TextView textView, int collapsedLines, ImageView arrow, int upDrawable, int downDrawable) {
        this.textView = textView;
        this.collapsedLines = collapsedLines;
        this.arrow = arrow;
        this.upDrawable = upDrawable;
        this.downDrawable = downDrawable;
    }

    public static ExpandableTextHelper create(TextView textView, int collapsedLines, ImageView arrow, int upDrawable, int downDrawable) {
        return new ExpandableTextHelper(textView, collapsedLines, arrow, upDrawable, downDrawable);
    }

    public ExpandableTextHelper attach() {
        show();
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                show();
            }
        });
        return this;
    }

    private void show() {
        // Integer.MAX_VALUE works as no line limit when the text is unfolded.
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
        arrow.setImageResource(expanded ? upDrawable : downDrawable);
    }
}
