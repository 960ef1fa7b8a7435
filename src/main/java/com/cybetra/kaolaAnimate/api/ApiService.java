/*
 * Declares the comic backend's GET endpoints as a Retrofit interface. Each method's path resolves
 * against the base URL that BookApi builds its client with, and each @Query parameter becomes a
 * query pair. Every call returns an rx Observable, so no request is sent until something
 * subscribes, and each subscription sends its own request. Most endpoints answer with an
 * HttpResult envelope, whose result code and obj payload BookApi.ResultMapper reads; sendSmsCode
 * and login return a bare HeaderObject instead. Every request carries the device imsi and imei,
 * which BookApi takes from DeviceInfo.
 */
package com.cybetra.kaolaAnimate.api;

import com.cybetra.kaolaAnimate.entity.CommentInfo;
import com.cybetra.kaolaAnimate.entity.HeaderObject;
import com.cybetra.kaolaAnimate.entity.HttpResult;
import com.cybetra.kaolaAnimate.entity.ObjBooks;
import com.cybetra.kaolaAnimate.entity.ResultObj;
import com.cybetra.kaolaAnimate.entity.SectionInfo;
import com.cybetra.kaolaAnimate.entity.TypeList;
import com.cybetra.kaolaAnimate.entity.VersionInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface ApiService {
    /**
     * 各种列表接口
     * @param companyName
     * @param panelId
     * @param labelId
     * @param packageName
     * @param imsi
     * @param imei
     */
    @GET("book/getList.do")
    Observable<HttpResult<ResultObj>> getBookList(@Query("company") String companyName,
                                                  @Query("panel_id") int panelId,
                                                  @Query("label_id") int labelId,
                                                  @Query("packageName") String packageName,
                                                  @Query("imsi") String imsi,
                                                  @Query("imei") String imei);


    /**
     * 点书
     * @param bookId
     * @param imsi
     * @param imei
     */
    @GET("click/book.do")
    Observable<HttpResult<ResultObj>> recordBookClick(@Query("book_id") int bookId,
                                                      @Query("imsi") String imsi,
                                                      @Query("imei") String imei);

    /**
     * @param bookId
     * @param packageName
     * @param imsi
     * @param imei
     */
    @GET("book/getInfo.do")
    Observable<HttpResult<ObjBooks>> getBookInfo(@Query("book_id") int bookId,
                                          @Query("packageName") String packageName,
                                          @Query("imsi") String imsi,
                                          @Query("imei") String imei);



    /**
     * Posts a comment on a book. BookApi.applyComment passes its sectionId argument as comment_id
     * and always an empty mobile. It does not map the response through ResultMapper, so its
     * subscriber gets the whole HttpResult and has to check resultCode itself. A null comment_id
     * or comment is dropped from the query instead of being sent.
     */
    @GET("comment/apply.do")
    Observable<HttpResult<ResultObj>> applyComment(@Query("book_id") int book_id,
                                                   @Query("comment_id") String comment_id,
                                                   @Query("comment") String comment,
                                                   @Query("mobile") String mobile,
                                                   @Query("imsi") String imsi,
                                                   @Query("imei") String imei);

    /**
     * 专区
     * @param companyName
     * @param panelId
     * @param packageName
     * @param imsi
     * @param imei
     */
    @GET("book/type.do")
    Observable<HttpResult<TypeList>> getBookTypes(@Query("company") String companyName,
                                                  @Query("panel_id") int panelId,
                                                  @Query("packageName") String packageName,
                                                  @Query("imsi") String imsi,
                                                  @Query("imei") String imei);


    /**
     * @param bookId
     * @param sectionId
     * @param packageName
     * @param imsi
     * @param imei
     */
    @GET("book/getSectionInfo.do")
    Observable<HttpResult<SectionInfo>> getSectionInfo(@Query("book_id") int bookId,
                                                        @Query("section_id") int sectionId,
                                                        @Query("packageName") String packageName,
                                                        @Query("imsi") String imsi,
                                                        @Query("imei") String imei);

    /**
     * @param suggest
     * @param mobile
     * @param imsi
     * @param imei
     */
    @GET("suggest/submit.do")
    Observable<HttpResult<ResultObj>> submitSuggestion(@Query("suggest") String suggest,
                                                       @Query("mobile") String mobile,
                                                       @Query("imsi") String imsi,
                                                       @Query("imei") String imei);


    /**
     * @param packageName
     * @param versionCode
     * @param mobile
     * @param channelId
     * @param channelVersion
     * @param imsi
     * @param imei
     */
    @GET("version/check.do")
    Observable<HttpResult<VersionInfo>> checkVersion(@Query("package_name") String packageName,
                                                     @Query("version") String versionCode,
                                                     @Query("mobile") String mobile,
                                                     @Query("platform") String channelId,
                                                     @Query("platformVersion") String channelVersion,
                                                     @Query("imsi") String imsi,
                                                     @Query("imei") String imei);

    /**
     * @param bookId
     * @param commentId
     * @param imsi
     * @param imei
     */
    @GET("comment/list.do")
    Observable<HttpResult<CommentInfo>> getCommentList(@Query("book_id") int bookId,
                                                       @Query("comment_id") String commentId,
                                                       @Query("imsi") String imsi,
                                                       @Query("imei") String imei);

    /**
     * 发送短信验证码
     * @param phoneNum
     * @param imsi
     * @param imei
     * @param appId
     * @param chl
     * @param timestamp
     * @param encrypt
     */

    @GET("sendSms")
    Observable<HeaderObject> sendSmsCode(@Query("phone") String phoneNum,
                                         @Query("imsi") String imsi,
                                         @Query("imei") String imei,
                                         @Query("appId") String appId,
                                         @Query("chl") String chl,
                                         @Query("timestamp") String timestamp,
                                         @Query("encrypt") String encrypt);


    /**
     * Takes the same seven fields as sendSmsCode plus the caller's code and an accountType, which
     * BookApi always sends as the literal "code". BookApi computes timestamp and encrypt together
     * from one StorageUtils.currentTimestamp value, so the two always describe the same moment.
     * The reply is deserialized straight into HeaderObject with no result-code check, so a
     * rejected login still arrives through onNext.
     */
    @GET("login")
    Observable<HeaderObject> login(@Query("phone") String phone,
                                   @Query("imsi") String imsi,
                                   @Query("imei") String imei,
                                   @Query("appId") String appId,
                                   @Query("chl") String chl,
                                   @Query("timestamp") String timestamp,
                                   @Query("encrypt") String encrypt,
                                   @Query("code") String code,
                                   @Query("accountType") String accountType);


}
