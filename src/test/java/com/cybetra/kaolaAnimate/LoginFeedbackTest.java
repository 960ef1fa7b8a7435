/*
 * Checks the login and feedback screens against the test server. Bad input is refused before any
 * request, and the server's record of sent codes shows nothing went out. The good-login test first
 * requests a code and reads it back from the server. It then sends a different code to see the
 * refusal, then the right one. It expects the login flag and phone in prefs and on the Mine tab
 * opened beforehand. Feedback needs both fields before the suggestion reaches the server and the
 * screen closes.
 */
package com.cybetra.kaolaAnimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cybetra.kaolaAnimate.activity.FeedbackActivity;
import com.cybetra.kaolaAnimate.activity.LoginActivity;
import com.cybetra.kaolaAnimate.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginFeedbackTest extends RobolectricApp {

    /**
     * Sets both fields each time, so a value left from an earlier loop turn cannot affect the next
     * check.
     */
    private static void type(LoginActivity login, String phone, String code) {
        ((TextView) login.findViewById(R.id.edit_phoneNum)).setText(phone);
        ((TextView) login.findViewById(R.id.edit_code)).setText(code);
    }

    @Test
    public void aBadPhoneOrCodeIsRefusedBeforeAnythingIsSent() {
        LoginActivity login = start(LoginActivity.class, null);
        // Cases: a 128 prefix, ten digits, twelve digits, and a letter. Both buttons must refuse
        // each one with the same toast, asserted with no wait, so validation runs before any
        // network call.
        for (String phone : new String[]{"12800000000", "1380000000", "138000000001", "1380000000a"}) {
            type(login, phone, "123456");
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(phone, "输入的电话号码不正确，请重新输入。", ShadowToast.getTextOfLatestToast());
            login.findViewById(R.id.btn_getCode).performClick();
            assertEquals(phone, "输入的电话号码不正确，请重新输入。", ShadowToast.getTextOfLatestToast());
        }
        // Five digits, seven digits, a letter and an empty code, each with a valid phone, so only
        // the code can be at fault.
        for (String code : new String[]{"12345", "1234567", "12a456", ""}) {
            type(login, "15800000000", code);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(code, "输入的验证码不正确，请重新输入。", ShadowToast.getTextOfLatestToast());
        }
        // No code was ever requested for the valid phone, because every attempt stopped at
        // validation.
        assertNull(server().smsCode("15800000000"));
    }

    @Test
    public void aGoodLoginIsSavedAndShownOnTheMineTabAndAWrongCodeIsRefused() {
        MainActivity main = openTab("Mine");
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        type(login, "13912345678", "");
        login.findViewById(R.id.btn_getCode).performClick();
        waitFor("the code", () -> "验证码获取成功。".equals(ShadowToast.getTextOfLatestToast()));
        String code = server().smsCode("13912345678");

        // Picks a code sure to differ from the real one: 111111 if the server sent 000000,
        // otherwise 000000. A login with it must leave isLogin false.
        type(login, "13912345678", code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new PrefsHelper(login).getBoolean("isLogin", false));

        type(login, "13912345678", code);
        login.findViewById(R.id.btn_login).performClick();
        // The screen finishing marks a good login; only after that are the toast, prefs and Mine
        // tab read.
        waitFor("the login", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        PrefsHelper prefs = new PrefsHelper(login);
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals("13912345678", prefs.getString("loginPhoneNumber", null));
        assertTrue(texts(main).contains("13912345678"));
    }

    @Test
    public void feedbackNeedsContentAndContactThenReachesTheServerAndCloses() {
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.tv_toolbar_title)).getText().toString());
        ((TextView) feedback.findViewById(R.id.et_feedback_content)).setText("希望多一些悬疑作品");
        // Only the content is filled, so the empty contact is refused at once with a toast.
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        assertEquals("建议内容或是联系方式不能为空！", ShadowToast.getTextOfLatestToast());

        ((TextView) feedback.findViewById(R.id.et_feedback_contact)).setText("reader@example.org");
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        waitFor("the thanks", feedback::isFinishing);
        assertEquals("感谢您的建议，我们会及时根据您的建议作出调整。", ShadowToast.getTextOfLatestToast());
        assertTrue(server().suggestions.stream().anyMatch(s -> s.get("suggest").equals("希望多一些悬疑作品")
                && s.get("mobile").equals("reader@example.org")));
    }
}
