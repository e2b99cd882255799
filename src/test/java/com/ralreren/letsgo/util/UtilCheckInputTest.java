/*
 * Checks UtilCheckInput's validators. Bad input returns false and shows a toast, and refused
 * compares that toast's text with the latest one Robolectric recorded. Good input returns true.
 */
package com.ralreren.letsgo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilCheckInputTest {

    private static void refused(boolean result, String toast) {
        assertFalse(result);
        // Only the latest toast's text is read, so each refusal has to be checked straight after
        // its own call.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneMustBeGivenAndWellFormed() {
        refused(UtilCheckInput.isRightPhoneInput(""), "手机号不能为空");
        refused(UtilCheckInput.isRightPhoneInput("12345"), "手机号格式不正确");
        assertTrue(UtilCheckInput.isRightPhoneInput("13800138000"));
    }

    @Test
    public void passwordsMustHaveSixToTwentyCharactersAndMatch() {
        // Five characters is one under the minimum of six, and the 21-character new password is
        // one over twenty.
        refused(UtilCheckInput.isRightPasswordInput("12345"), "密码长度6-20位");
        refused(UtilCheckInput.isRightNewPasswordInput("123456789012345678901"), "新密码长度6-20位");
        refused(UtilCheckInput.isRightPasswordAgainInput("123456", "1234567"), "两次输入的密码不一致");
        assertTrue(UtilCheckInput.isRightPasswordInput("123456"));
    }

    @Test
    public void namesNeedFourToThirtyCharactersAndAddressesText() {
        // Three characters is one short of four, while abcd passes.
        refused(UtilCheckInput.isRightNameInput("abc"), "用户名长度应在4-30位之间");
        assertTrue(UtilCheckInput.isRightNameInput("abcd"));
        refused(UtilCheckInput.isRightAddressInput(""), "详细地址为空或者无效");
        refused(UtilCheckInput.isRightVerifyCodeInput(""), "短信验证码不能为空");
    }
}
