/*
 * Carries the outcome of a load as a plain value, so failures reach subscribers as ordinary
 * results.
 */
package com.cybetra.kaolaAnimate.image;

/**
 * The outcome of one picture load: error is null when the picture was shown.
 */
public class ImageResult {
    public Throwable error;

    public ImageResult(Throwable error) {
        this.error = error;
    }
}
