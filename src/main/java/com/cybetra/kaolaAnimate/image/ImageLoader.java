/*
 * Fetches a picture with one shared OkHttp client on an IO thread, decodes it to a Bitmap, then
 * switches to the main thread to set it on the view. Nothing runs until the returned Observable is
 * subscribed. onErrorReturn turns every failure into an ImageResult carrying the error: a blank
 * address, a bad HTTP status or undecodable bytes. Subscribers therefore receive one result
 * through onNext, never onError.
 */
package com.cybetra.kaolaAnimate.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Downloads a picture and shows it in an ImageView, or as the background of any other view. A
 * failure is reported as an ImageResult with its error, never as an Rx error.
 */
public class ImageLoader {
    /**
     * One client serves every load, so its connection pool and threads are shared rather than
     * created per picture.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * @param tag names the use of the picture, for example "headerBackgroud"; it does not change
     *            how the picture is loaded
     */
    public static Observable<ImageResult> load(final View view, final String url, String tag) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return download(url);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Bitmap, ImageResult>() {
                    @Override
                    public ImageResult call(Bitmap bitmap) {
                        // Runs on the main thread because of observeOn, which view changes
                        // require. An ImageView gets the bitmap as its image; any other view gets
                        // it as its background.
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        } else {
                            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                        }
                        return new ImageResult(null);
                    }
                })
                .onErrorReturn(new Func1<Throwable, ImageResult>() {
                    @Override
                    public ImageResult call(Throwable error) {
                        return new ImageResult(error);
                    }
                });
    }

    private static Bitmap download(String url) throws IOException {
        // A null or empty address fails before any request is made.
        if (url == null || url.isEmpty()) {
            throw new IOException("no picture address");
        }
        // execute blocks until the response arrives, which is acceptable here because download
        // runs on the IO scheduler.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("picture not found: " + response.code());
            }
            byte[] bytes = response.body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null rather than throwing for bytes it cannot decode, so
            // null is turned into an error here.
            if (bitmap == null) {
                throw new IOException("not a picture: " + url);
            }
            return bitmap;
        } finally {
            // Closes the response on every path, success or thrown error, so its connection is
            // released.
            response.close();
        }
    }
}
