/*
 * Aliases the generated styleable attribute arrays, so the custom views read them through one
 * class.
 */
package com.cybetra.kaolaAnimate;

/**
 * The custom attributes read by view/Title and view/ToolBarView, in the index order they read.
 */
public final class AttrResources {
    public static final class Styleable {
        public static final int[] title = R.styleable.Title;
        public static final int[] toolBarView = R.styleable.ToolBarView;
    }
}
