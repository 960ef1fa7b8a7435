/*
 * Holds the result code and description of a server response; they are exposed through getters
 * only.
 */
package com.cybetra.kaolaAnimate.entity;

/**
 * Result header of the membership server: 0 is success, anything else comes with a description.
 */
public class HeaderXObject {
    private int resultCode;
    private String desc;

    public int getResultCode() {
        return resultCode;
    }

    public String getDesc() {
        return desc;
    }
}
