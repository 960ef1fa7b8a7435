/*
 * Wraps a single HeaderXObject behind a getter and setter, with no other logic.
 */
package com.cybetra.kaolaAnimate.entity;

public class HeaderObject {
    private HeaderXObject header;

    public HeaderXObject getHeader() {
        return header;
    }

    public void setHeader(HeaderXObject header) {
        this.header = header;
    }
}
