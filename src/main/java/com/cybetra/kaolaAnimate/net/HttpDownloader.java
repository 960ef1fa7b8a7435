/*
 * Downloads a URL into "<filename>.tmp", optionally resuming from the temp file's current size
 * with a Range header. The body is read in sliceSize chunks, and each read is guarded by a
 * 5-second timer that disconnects the connection. When all bytes arrive, the temp file is renamed
 * to filename. The listener receives onProgress with total, downloaded and temp path; onResult on
 * success; onEnd on failure; and onStart when a cancel is seen. configureProxy sets JVM-wide proxy
 * properties before each connection is opened.
 */
package com.cybetra.kaolaAnimate.net;

import android.util.Log;

import com.cybetra.kaolaAnimate.base.BaseFragment;
import com.cybetra.kaolaAnimate.device.ApnSwitch;
import com.cybetra.kaolaAnimate.util.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class HttpDownloader {

    /**
     * Returns true when the file was completed or the task was cancelled, false on any failure;
     * every failure path calls onEnd.
     */
    public static boolean downloadFile(String url, String filename, boolean continueDownload,int sliceSize, BaseFragment.DownloadListener listener) {

        try {

            String filenameTemp = filename + ".tmp";
            // filename must contain a '/'. Without one, lastIndexOf gives -1, substring throws,
            // and the catch below reports failure.
            String dir = filenameTemp.substring(0, filenameTemp.lastIndexOf("/"));
            new File(dir).mkdirs();

            int alreadyDownloadedLen = 0;
            if (continueDownload) {
                long fileLen = StorageUtils.getFileSize(filenameTemp);
                // Offsets are kept as int, so the file size is cast down from long and must stay
                // below 2 GiB to keep its value.
                alreadyDownloadedLen = (int) fileLen;
            }
            configureProxy();
            URL myUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) myUrl.openConnection();

            String range = null;
            if (alreadyDownloadedLen > 0) {
                // For example, 1500 bytes already on disk gives "bytes=1500-".
                range = String.format("bytes=%d-", alreadyDownloadedLen);
                httpConnection.addRequestProperty("RANGE", range);
            }

            // These properties apply to the whole JVM; the two calls below set the same 10-second
            // limits on this connection only.
            System.setProperty("sun.net.client.defaultConnectTimeout", "10000");
            System.setProperty("sun.net.client.defaultReadTimeout", "10000");
            httpConnection.setReadTimeout(10000);
            httpConnection.setConnectTimeout(10000);
            httpConnection.setRequestMethod("GET");
            httpConnection.connect();

            if (listener != null && listener.isCancelled()) {

                Log.d("HttpCaller", "download task is cancelled");
                listener.onStart();
                return true;
            }
            Log.d("HttpCaller", "downloadFile, responseCode=" + httpConnection.getResponseCode());
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                Log.d("HttpCaller", "downloadFile, Location=" + httpConnection.getHeaderField("Location"));
            }
            // A server that ignores the range answers 200 with the whole file, which then replaces
            // the part on disk instead of being appended to it.
            if (alreadyDownloadedLen > 0 && httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                new File(filenameTemp).delete();
                alreadyDownloadedLen = 0;
            }
            // getContentLength is -1 when unknown, so the total then comes out one below the bytes
            // on disk. For example, a 206 answer of 8000 bytes after 1500 on disk gives 9500.
            int lengthOfFile = httpConnection.getContentLength() + alreadyDownloadedLen;
            // Without a length (a chunked answer) the file is complete only when the stream ends.
            boolean lengthKnown = httpConnection.getContentLength() >= 0;
            boolean streamEnded = false;

            int responseCode = httpConnection.getResponseCode();

            // Streams only on a status below 300, and not when resuming a file whose total is
            // known and under 3072 bytes. That small-resume case falls to the branches below,
            // where it fails because the 416 branch needs more than 3072.
            if (responseCode < 300 && !(continueDownload && lengthOfFile >= 0 && lengthOfFile<3072)) {

                if (listener != null) {
                    listener.onProgress(lengthOfFile, alreadyDownloadedLen,filenameTemp);
                }
                InputStream input = httpConnection.getInputStream();
                byte data[] = new byte[sliceSize];

                while (true) {

                    // Once cancelled, no further read happens; control drops to the completion
                    // check and then leaves the loop.
                    if (listener == null || !listener.isCancelled()) {

                        // a timeout to connection
                        Timer timer = new Timer();
                        // The task runs on the timer's own thread and disconnects the connection,
                        // which ends the blocked read. timedOut then makes the loop discard
                        // whatever the read returned. Each chunk gets a fresh Timer, cancelled in
                        // the finally block.
                        class ReadTimeoutTask extends TimerTask {
                            Boolean timedOut = false;

                            @Override
                            public void run() {
                                httpConnection.disconnect();
                                timedOut = true;
                                Log.e("HttpCaller", "reading timeout.");
                            }
                        }
                        ReadTimeoutTask timeoutTask = new ReadTimeoutTask();
                        timer.schedule(timeoutTask, 5000);

                        int length;
                        try {
                            length = input.read(data); // thread block here
                        } finally {
                            timer.cancel();
                        }
                        if (length > 0 && !timeoutTask.timedOut) {
                            // append the new data
                            try (RandomAccessFile f = new RandomAccessFile(filenameTemp, "rw")) {
                                f.seek(alreadyDownloadedLen);
                                f.write(data, 0, length);
                            }
                            alreadyDownloadedLen += length;

                            if (listener != null) {
                                listener.onProgress(lengthOfFile, alreadyDownloadedLen,filenameTemp);
                            }

                            // Keeps reading while short of the total, or indefinitely when the
                            // length is unknown, until read returns -1.
                            if (alreadyDownloadedLen < lengthOfFile || !lengthKnown)
                                continue; // download all the data
                        } else if (length == -1 && !timeoutTask.timedOut) {
                            streamEnded = true;
                        }
                    }

                    // Reached after stream end, a timeout, a short or zero-length read,
                    // cancellation, or once the total is reached.
                    if (listener != null) {
                        listener.onProgress(lengthOfFile, alreadyDownloadedLen,filenameTemp);
                    }

                    // download file successfully
                    if (alreadyDownloadedLen >= lengthOfFile && (lengthKnown || streamEnded)) {

                        File f = new File(filenameTemp);
                        int iterNum = 3; // retry renaming the file up to three times
                        // renameTo runs before iterNum is tested, so up to four attempts are made,
                        // 100 ms apart.
                        while (!f.renameTo(new File(filename)) && iterNum > 0) {
                            Log.e("HttpCaller", "download file rename failed," + "filename=" + filename);
                            Thread.sleep(100);
                            iterNum--;
                        }

                        httpConnection.disconnect();
                        Log.d("HttpCaller", "download file finished," + "filename=" + filename);
                        if (listener != null) {
                            listener.onResult(alreadyDownloadedLen,filename);
                        }

                        return true;
                    }
                    break;
                }

                // A cancel returns true and leaves the temp file in place, so a later call with
                // continueDownload resumes from it.
                if (listener != null && listener.isCancelled()) {

                    Log.d("HttpCaller", "download task is cancelled");
                    listener.onStart();
                    return true;
                }

                // The temp file is kept on failure as well, which allows a later resume.
                if (listener != null) {
                    listener.onEnd();
                }

                Log.e("HttpCaller",
                        String.format("download file failed,total=%d,downloaded=%d", lengthOfFile, alreadyDownloadedLen));
                return false;
            } else if (responseCode == 416 && alreadyDownloadedLen >= lengthOfFile && lengthOfFile>3072) { // range not
                // valid

                if (listener != null) {
                    listener.onProgress(lengthOfFile, alreadyDownloadedLen,filenameTemp);
                }

                File f = new File(filenameTemp);
                int iterNum = 3; // retry renaming the file up to three times
                while (!f.renameTo(new File(filename)) && iterNum > 0) {
                    Log.e("HttpCaller", "download file rename failed," + "filename=" + filename);
                    Thread.sleep(100);
                    iterNum--;
                }

                httpConnection.disconnect();
                Log.d("HttpCaller", "download file finished," + "filename=" + filename);
                if (listener != null) {
                    listener.onProgress(lengthOfFile, alreadyDownloadedLen,filenameTemp);
                    listener.onResult(alreadyDownloadedLen,filename);
                }

                return true;
            } else {
                if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // On a 400 reply, any partial file is deleted so the next attempt starts from
                    // zero; errors from the delete are ignored.
                    if (alreadyDownloadedLen > 0) {

                        try {
                            StorageUtils.deleteFile(filenameTemp);
                        } catch (Exception e) {
                        }
                    }
                }
                if (listener != null) {
                    listener.onEnd();
                }

                Log.e("HttpCaller", String.format("download file failed,total=%d,downloaded=%d,responseCode=%d",
                        lengthOfFile, alreadyDownloadedLen, responseCode));
                return false;
            }

        } catch (Exception e) {
            Log.e("HttpCaller", "download file failed," + e.getLocalizedMessage());
            if (listener != null) {
                listener.onEnd();
            }
            return false;
        }
    }

    /**
     * On a WAP carrier network without Wi-Fi, HTTP is routed through a fixed proxy host and port;
     * otherwise those properties are removed. Both changes are JVM-wide and affect every
     * connection opened afterwards.
     */
    public static void configureProxy() {

        Properties systemProperties = System.getProperties();
        if (ApnSwitch.isWapNetwork() && !ApnSwitch.isWifiConnected()) {

            System.getProperties().put("proxySet", "true");
            systemProperties.setProperty("http.proxyHost", "10.0.0.172");
            systemProperties.setProperty("http.proxyPort", "80");
        } else {

            System.getProperties().put("proxySet", "false");
            systemProperties.remove("proxySet");
            systemProperties.remove("http.proxyHost");
            systemProperties.remove("http.proxyPort");
        }

    }


}
