/*
 * Static checks for form fields. Each returns true only when the text passes; otherwise it shows
 * one toast for the first failed check and returns false. Every check except the password-repeat
 * check first asks UtilText.isValidText, so emptiness is reported before any length or format
 * rule. The phone check then asks UtilText.isMobile. The methods share no state, so they can be
 * chained with && and only the first failing field is reported.
 */
package com.ralreren.letsgo.util;

import gao.ghqlibrary.util.UtilText;

public class UtilCheckInput {

    /**
     * Returns false with an empty-number toast when the text fails isValidText, with a format
     * toast when it fails isMobile, and true only when both pass.
     */
    public static boolean isRightPhoneInput(String strPhone) {
        boolean isRight = false;
        if (!UtilText.isValidText(strPhone)) {
            UtilToast.showToast("手机号不能为空");
        } else if (!UtilText.isMobile(strPhone)) {
            UtilToast.showToast("手机号格式不正确");
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * Only emptiness is checked; any non-empty code passes, whatever its length or characters.
     */
    public static boolean isRightVerifyCodeInput(String strCode) {
        boolean isRight = false;
        if (!UtilText.isValidText(strCode)) {
            UtilToast.showToast("短信验证码不能为空");
        } else {
            isRight = true;
        }
        return isRight;
    }

    public static boolean isRightPasswordInput(String strPwd) {
        boolean isRight = false;
        if (!UtilText.isValidText(strPwd)) {
            UtilToast.showToast("密码为空或者无效");
        } else if (strPwd.length() < 6 || strPwd.length() > 20) {
            UtilToast.showToast("密码长度6-20位");
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * Same rules as isRightPasswordInput; only the toast text names the old password.
     */
    public static boolean isRightOldPasswordInput(String strPwd) {
        boolean isRight = false;
        if (!UtilText.isValidText(strPwd)) {
            UtilToast.showToast("原密码为空或者无效");
        } else if (strPwd.length() < 6 || strPwd.length() > 20) {
            UtilToast.showToast("原密码长度6-20位");
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * Same rules as isRightPasswordInput; only the toast text names the new password.
     */
    public static boolean isRightNewPasswordInput(String strPwd) {
        boolean isRight = false;
        if (!UtilText.isValidText(strPwd)) {
            UtilToast.showToast("新密码为空或者无效");
        } else if (strPwd.length() < 6 || strPwd.length() > 20) {
            UtilToast.showToast("新密码长度6-20位");
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * Compares the two entries exactly with equals, so strPwd must not be null, while a null
     * strPwdAgain counts as a mismatch. No emptiness or length check is made here, so pairing it
     * with isRightPasswordInput covers those rules.
     */
    public static boolean isRightPasswordAgainInput(String strPwd, String strPwdAgain) {
        boolean isRight = false;
        if (!strPwd.equals(strPwdAgain)) {
            UtilToast.showToast("两次输入的密码不一致");
        } else {
            isRight = true;
        }
        return isRight;
    }

    public static boolean isRightNameInput(String name) {
        boolean isRight = false;
        if (!UtilText.isValidText(name)) {
            UtilToast.showToast("用户名为空或者无效");
        } else if (name.length() < 4 || name.length() > 30) {
            UtilToast.showToast("用户名长度应在4-30位之间");
        } else {
            isRight = true;
        }
        return isRight;
    }

    public static boolean isRightMemberInput(String name) {
        boolean isRight = false;
        if (!UtilText.isValidText(name)) {
            UtilToast.showToast("会员名为空或者无效");
        } else if (name.length() < 4 || name.length() > 30) {
            UtilToast.showToast("会员名长度应在4-30位之间");
        } else {
            isRight = true;
        }
        return isRight;
    }

    /**
     * The receiver, region and address fields only need to pass isValidText; no length limit is
     * applied to them.
     */
    public static boolean isRightReceiverInput(String name) {
        boolean isRight = false;
        if (!UtilText.isValidText(name)) {
            UtilToast.showToast("收货人为空或者无效");
        } else {
            isRight = true;
        }
        return isRight;
    }

    public static boolean isRightLocalInput(String name) {
        boolean isRight = false;
        if (!UtilText.isValidText(name)) {
            UtilToast.showToast("所在地区为空或者无效");
        } else {
            isRight = true;
        }
        return isRight;
    }

    public static boolean isRightAddressInput(String name) {
        boolean isRight = false;
        if (!UtilText.isValidText(name)) {
            UtilToast.showToast("详细地址为空或者无效");
        } else {
            isRight = true;
        }
        return isRight;
    }

}
