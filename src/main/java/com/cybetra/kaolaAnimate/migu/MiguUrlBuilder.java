/*
 * Builds page addresses from BASE_URL plus a page name. It appends the phone number, byTimes, the
 * charge code and the app's package name as query parameters.
 */
package com.cybetra.kaolaAnimate.migu;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the addresses of the billing service's pages for one phone number.
 */
public class MiguUrlBuilder {
    /** Where the billing service's pages are served: a setting, pointed at this machine. */
    public static String BASE_URL = "http://127.0.0.1:8080/migu/";

    private Context context;
    private String phone;

    public MiguUrlBuilder(Context context, String phone) {
        this.context = context;
        this.phone = phone;
    }

    /** The member page. */
    public String buildUrl(String byTimes, String chargeCode) {
        return build("index.html", byTimes, chargeCode);
    }

    /** The order page. */
    public String buildOrderUrl(String byTimes, String chargeCode) {
        return build("order.html", byTimes, chargeCode);
    }

    private String build(String page, String byTimes, String chargeCode) {
        // appendQueryParameter encodes each value. A null charge code becomes an empty value, so
        // the parameter is always present, for example
        // order.html?phone=...&byTimes=3&chargeCode=&app=... when the code is null.
        return Uri.parse(BASE_URL + page).buildUpon()
                .appendQueryParameter("phone", phone)
                .appendQueryParameter("byTimes", byTimes)
                .appendQueryParameter("chargeCode", chargeCode == null ? "" : chargeCode)
                .appendQueryParameter("app", context.getPackageName())
                .build().toString();
    }
}
