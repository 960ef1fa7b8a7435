/*
 * Wraps ApiService in a client that fills in the package name and device identifiers for each
 * request. Each call runs on the io scheduler and delivers its results on the Android main thread.
 * Every public method subscribes the given Subscriber at once, so calling the method starts the
 * request, and unsubscribing that Subscriber cancels it. Responses wrapped in HttpResult go
 * through ResultMapper, which turns a non-"0000" result code into onError and passes only obj to
 * onNext; submitSuggestion, applyComment and recordBookClick skip it and deliver the raw
 * HttpResult. The shared instance uses BASE_URL, while getInstance(url) builds a separate client.
 */
package com.cybetra.kaolaAnimate.api;

import android.os.Parcelable;

import com.cybetra.kaolaAnimate.device.DeviceInfo;
import com.cybetra.kaolaAnimate.entity.CommentInfo;
import com.cybetra.kaolaAnimate.entity.HttpResult;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.entity.ResultObj;
import com.cybetra.kaolaAnimate.entity.SectionInfo;
import com.cybetra.kaolaAnimate.entity.TypeList;
import com.cybetra.kaolaAnimate.entity.VersionInfo;
import com.cybetra.kaolaAnimate.util.StorageUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Only getInstance can create instances, because the constructor is private.
 */
public class BookApi {
    private Retrofit retrofit;
    /**
     * Sent as packageName with the list, detail, type and section requests. It is static and not
     * final, so a reassignment changes every later request from every instance.
     */
    public static String PACKAGE_NAME = "com.cybetra.gzshapps";
    /**
     * Used whenever the constructor receives a null url, which is how the shared instance is
     * built.
     */
    public static String BASE_URL = "http://api.example:8080/comic/";
    public static String MEMBERSHIP_URL = "http://membership.example:9088/membership_system/member/";

    /**
     * The Retrofit-generated implementation; every public method calls through it.
     */
    private ApiService apiService;
    private static int PAGE_START = 0;
    private static int PAGE_SIZE = 20;


    /**
     * The holder class is loaded, and INSTANCE built, only on the first call. JVM class
     * initialization makes this lazy creation thread safe without locking.
     */
    public static BookApi getInstance() {
        return BookApiHolder.INSTANCE;
    }

    /**
     * Builds a new client on every call and never caches it, so each call creates its own
     * OkHttpClient and Retrofit. A null url falls back to BASE_URL and gives an object separate
     * from the shared one.
     */
    public static BookApi getInstance(String url) {
        return BookApiHolder.create(url);
    }

    private static class BookApiHolder {
        private static final BookApi INSTANCE = new BookApi(null);

        public static BookApi create(String url) {
            return new BookApi(url);
        }
    }

    private BookApi(String url) {
        if (url == null) {
            url = BASE_URL;
        }
        //设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write timeouts stay at OkHttp's defaults.
        builder.connectTimeout(5, TimeUnit.SECONDS);
        // Retrofit.Builder.baseUrl throws IllegalArgumentException if url is not a valid HTTP URL
        // or its path does not end in "/". A bad getInstance(url) argument therefore fails here,
        // during construction, rather than on a later request.
        retrofit = new Retrofit.Builder()
                .client(builder.build()) //设置okhttp的操作
                .baseUrl(url)//设置主路径
                .addConverterFactory(GsonConverterFactory.create()) //设置支持gson解析
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) //支持函数式编程(rxjava)
                .build();
        //创建访问API的请求
        apiService = retrofit.create(ApiService.class);
    }


    /**
     * 漫画列表接口
     * company 固定为 "稻香"
     */

    public void getBookList(Subscriber<ResultObj> subscriber, int panelId, int labelId) {
        // The company query is always this fixed string; panelId and labelId pass through
        // unchanged. subscribeOn(io) keeps the network call off the main thread,
        // observeOn(mainThread) lets the subscriber update views, and unsubscribeOn(io) keeps
        // cancelling the call off the main thread.
        apiService.getBookList("稻香", panelId, labelId, PACKAGE_NAME, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .map(new ResultMapper<ResultObj>())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }

    /**
     * 获取漫画详情
     * @param subscriber
     * @param bookId
     */
    public void getBookInfo(Subscriber<ObjBooks> subscriber, int bookId) {
        // A result code other than "0000" reaches the subscriber through onError, carrying
        // ResultMapper's message, and never through onNext.
        apiService.getBookInfo(bookId,PACKAGE_NAME, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .map(new ResultMapper<ObjBooks>())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }

    /**
     * 专区接口数据
     * @param subscriber
     * @param companyName
     * @param panelId
     */
    public void getBookTypes(Subscriber<TypeList> subscriber, String companyName, int panelId) {
        // Unlike getBookList, the company value comes from the caller here.
        apiService.getBookTypes(companyName,panelId,PACKAGE_NAME, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .map(new ResultMapper<TypeList>())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }

    /**
     * 获取漫画章节信息
     * @param subscriber
     * @param bookId
     * @param sec
     */
    public void getSectionInfo(Subscriber<SectionInfo> subscriber, int bookId, int sec) {
        // sec is sent as section_id.
        apiService.getSectionInfo(bookId,sec,PACKAGE_NAME, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .map(new ResultMapper<SectionInfo>())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }

    /**
     * 意见反馈
     * @param subscriber
     * @param suggest
     * @param mobile
     */
    public void submitSuggestion(Subscriber subscriber, String suggest, String mobile) {
        // There is no ResultMapper here, so the subscriber receives the HttpResult<ResultObj>
        // itself, including failures reported only in resultCode. Only network or parsing errors
        // reach onError.
        apiService.submitSuggestion(suggest,mobile, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);


    }

    /**
     * 更新，mobile 固定为 ""
     * @param subscriber
     * @param packageName
     * @param versionCode
     * @param channelId
     * @param channelVersion
     */
    public void checkVersion(Subscriber<VersionInfo> subscriber, String packageName, String versionCode, String channelId, String channelVersion) {
        // The mobile query is always the empty literal, and packageName comes from the caller
        // rather than PACKAGE_NAME.
        apiService.checkVersion(packageName,versionCode,"",channelId,channelVersion, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .map(new ResultMapper<VersionInfo>())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }

    /**
     * 获取评论列表
     * @param subscriber
     * @param bookId
     * @param commentId
     */
    public void getCommentList(Subscriber<CommentInfo> subscriber, int bookId, String commentId) {
        // commentId is a String that is passed through as is; if it is null, Retrofit leaves
        // comment_id out of the query.
        apiService.getCommentList(bookId,commentId, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .map(new ResultMapper<CommentInfo>())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }

    /**
     * 评论接口
     * @param subscriber
     * @param bookId
     * @param sectionId
     * @param content
     */
    public void applyComment(Subscriber subscriber, int bookId, String sectionId, String content) {

        // sectionId is sent as the comment_id query, and the raw HttpResult is delivered without
        // any result-code check.
        apiService.applyComment(bookId, sectionId, content,  "",DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }


    /**
     * 漫画点击量采集
     * @param subscriber
     * @param bookId
     */
    public void recordBookClick(Subscriber subscriber, int bookId) {
        apiService.recordBookClick(bookId, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }

    /**
     * 发送短信验证码
     * @param subscriber
     * @param accountId
     */
    public void sendSmsCode(Subscriber subscriber, String accountId) {
        // The timestamp is read once and used both for the encoded sign and for the timestamp
        // query, so the two always match.
        String currentTimestamp =  StorageUtils.currentTimestamp();
        // Computed from fixed literal arguments and the timestamp above; the result is sent as the
        // encrypt query.
        String buildEncodedSign =  StorageUtils.buildEncodedSign("1234", "1234", currentTimestamp);
        // accountId is sent as phone, while appId and chl are fixed literals. No mapper is
        // applied, so the subscriber receives a HeaderObject.
        apiService.sendSmsCode(accountId, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId(), "1234", "test", currentTimestamp, buildEncodedSign)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }

    /**
     * 登录
     * @param subscriber
     * @param accountId
     * @param code
     */
    public void login(Subscriber subscriber, String accountId, String code) {
        String currentTimestamp =  StorageUtils.currentTimestamp();
        String buildEncodedSign =  StorageUtils.buildEncodedSign("1234", "1234", currentTimestamp);
        // Same signing steps as sendSmsCode; the caller's code is sent unchanged, and accountType
        // is always the literal "code".
        apiService.login(accountId, DeviceInfo.getCurrentImsi(), DeviceInfo.getDeviceId(), "1234", "test", currentTimestamp, buildEncodedSign, code, "code")
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程中执行
                .subscribe(subscriber);
    }


    /**
     * 取出 HttpResult 中的 obj，结果码不是 "0000" 时抛出异常
     */
    public class ResultMapper<T extends Parcelable> implements Func1<HttpResult<T>, T> {

        /**
         * map calls this for each response. An exception thrown here is caught by RxJava and
         * delivered to the subscriber's onError, which ends the stream.
         */
        @Override
        public T call(HttpResult<T> result) {
            return unwrap(result);
        }

        public T unwrap(HttpResult<T> httpResult) {
            // For example, resultCode "0000" returns obj, while "0001" throws
            // IllegalArgumentException.
            if (!httpResult.resultCode.equalsIgnoreCase("0000"))
                throw new IllegalArgumentException("请求结果不正确！");
            // Returns the payload as deserialized; if the response had no obj field, Gson leaves
            // it null and onNext receives null.
            return httpResult.obj;
        }
    }


}
