/*
 * Logs the user in with a phone number and a six-digit SMS code, against BookApi's membership URL.
 * The phone field is pre-filled from the loginPhoneNumber preference. The code button checks the
 * phone number and requests an SMS code. The login button checks both fields and calls login. On
 * result code 0 it saves the phone number and isLogin, broadcasts LOGIN_SUCCESS_UPDATE_UI with the
 * number, toasts and finishes; any other code shows the server's description. Both buttons reuse
 * the resultCallback field, replacing it before each request.
 */
package com.cybetra.kaolaAnimate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.api.BookApi;
import com.cybetra.kaolaAnimate.api.DataListener;
import com.cybetra.kaolaAnimate.api.ProgressSubscriber;
import com.cybetra.kaolaAnimate.base.FrameActivity;
import com.cybetra.kaolaAnimate.entity.HeaderObject;
import com.cybetra.kaolaAnimate.entity.HeaderXObject;
import com.cybetra.kaolaAnimate.util.PrefsHelper;
import com.cybetra.kaolaAnimate.view.Title;

public class LoginActivity extends FrameActivity{

    private Title titleView;
    private TextView codeButton;
    private TextView phoneView;
    private TextView codeView;
    private Button loginButton;
    private Activity activity;
    private DataListener resultCallback;
    private PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous listeners and callbacks use this stored reference as their Context and to
        // finish the screen.
        activity = this;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        titleView = (Title) findViewById(R.id.title);
        codeButton = (TextView) findViewById(R.id.btn_getCode);
        phoneView = (TextView) findViewById(R.id.edit_phoneNum);
        codeView = (TextView) findViewById(R.id.edit_code);
        loginButton = (Button) findViewById(R.id.btn_login);

        titleView.setTitle(getString(R.string.login_text));
        prefs = new PrefsHelper(this);
        // The default is null, and TextUtils.isEmpty covers both null and "", so the field stays
        // blank on first use.
        String phone = prefs.getString("loginPhoneNumber", null);
        if(!TextUtils.isEmpty(phone)) {
            phoneView.setText(phone);
        }
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneView.getText().toString().trim();
                if(!isValidPhone(phone)) {
                    Toast.makeText(activity, "输入的电话号码不正确，请重新输入。", Toast.LENGTH_SHORT).show();
                }else {
                    String code = codeView.getText().toString().trim();
                    // The code must be exactly six digits: "123456" passes, while "12345" and
                    // "12a456" are rejected.
                    if(!code.matches("^\\d{6}$")) {
                        Toast.makeText(activity, "输入的验证码不正确，请重新输入。", Toast.LENGTH_SHORT).show();
                    } else {
                        resultCallback  = new DataListener<HeaderObject>() {
                            @Override
                            public void onData(HeaderObject headerobj) {
                                HeaderXObject msg = headerobj.getHeader();
                                // Result code 0 is treated as success, and every other code shows
                                // msg.getDesc() as a toast.
                                if(msg.getResultCode() == 0) {
                                    prefs.putString("loginPhoneNumber", phone);
                                    prefs.putBoolean("isLogin", true);
                                    // commit is called after both values are put, so the number
                                    // shown next time is the one that last logged in.
                                    prefs.commit();

                                    // The phone number travels in the broadcast under the same
                                    // loginPhoneNumber key used in the preferences.
                                    Intent intent = new Intent("LOGIN_SUCCESS_UPDATE_UI");
                                    intent.putExtra("loginPhoneNumber", phone);
                                    activity.sendBroadcast(intent);

                                    Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                                    activity.finish();
                                } else {
                                    Toast.makeText(activity, msg.getDesc(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        };
                        // Membership calls use getInstance(BookApi.MEMBERSHIP_URL), unlike the
                        // comment calls, which use getInstance().
                        BookApi.getInstance(BookApi.MEMBERSHIP_URL).login(new ProgressSubscriber(resultCallback, activity, getString(getStringId("identify_loading")), true), phone, code);
                    }
                }
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneView.getText().toString().trim();
                if(!isValidPhone(phone)) {
                    Toast.makeText(activity, "输入的电话号码不正确，请重新输入。", Toast.LENGTH_SHORT).show();
                } else {
                    resultCallback  = new DataListener<HeaderObject>() {
                        @Override
                        public void onData(HeaderObject headerobj) {
                            HeaderXObject msg = headerobj.getHeader();
                            // A non-zero result shows no message here.
                            if(msg.getResultCode() == 0) {
                                Toast.makeText(activity, "验证码获取成功。", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    BookApi.getInstance(BookApi.MEMBERSHIP_URL).sendSmsCode(new ProgressSubscriber(resultCallback, activity, getString(getStringId("identify_loading")), true), phone);
                }
            }
        });
    }

    private final static boolean isValidPhone(String phone) {
        // Requires 11 characters: a leading 1, then one character from the bracket class, then
        // nine digits. For example, 13812345678 passes, while 12812345678 and 1381234567 fail.
        return phone.matches("^1[3,7,8,5]{1}\\d{9}$");
    }
}
