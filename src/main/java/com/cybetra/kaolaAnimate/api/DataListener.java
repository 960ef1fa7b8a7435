/*
 * Receives each item that ProgressSubscriber gets in onNext.
 */
package com.cybetra.kaolaAnimate.api;

public interface DataListener<T> {
    void onData(T data);
}
