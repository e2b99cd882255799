/*
 * Validates and formats strings for display. It checks phone numbers, emails, integers and "valid"
 * text, masks phones and bank card numbers, groups card digits in fours, rounds decimals and
 * builds colored HTML. isValidText is the shared gate used by isMobile and isCanTransformInt.
 */
package gao.ghqlibrary.util;

import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilText {
    public static void setSelectionInLast(EditText et) {
        CharSequence text = et.getText();
        // Only a Spannable text can carry a selection; otherwise the cursor is left where it is.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public static String getWrapperPhone(String usr) {
        if (isMobile(usr)) {
            // Keeps the first three and the characters at indices 8 to 10, with five asterisks
            // between, turning an 11-digit number into 11 masked characters. Input that is not a
            // mobile number returns a fixed 11-digit string instead.
            String head = usr.substring(0, 3);
            String tail = usr.substring(8, 11);
            usr = head + "*****" + tail;
        } else {
            usr = "13111111111";
        }
        return usr;
    }


    /**
     * 用BigDecimal保留指定小数位数（四舍五入）
     *
     * @param scale 保留小数点位数
     */
    public static String getDecimal(double value, int scale) {
        // new BigDecimal(double) uses the exact binary value, so 2.675 at scale 2 gives "2.67",
        // because that double is slightly below 2.675. toPlainString avoids exponent notation.
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();

    }

    /**
     * 设置显示的颜色
     *
     * @param color  如："#f00000"
     */
    public static String getNeedColorString(String color, String string) {
        String start = "<font color=\"";
        String center = "\">";
        String end = "</font>";
        // Produces a font tag for getNeedSpanned (Html.fromHtml) to render in the given color.
        return start + color + center + string + end;
    }

    public static Spanned getNeedSpanned(String string) {
        return Html.fromHtml(string);
    }

    /**
     * 判断是否为有效字符串
     */
    public static boolean isValidText(String content) {
        // Null, whitespace-only and the literal "null" after trimming all count as invalid.
        return content != null && !content.trim().equals("null") && !content.trim().isEmpty();
    }

    /**
     * 判断是否为可转换为int的字符串
     */
    public static boolean isCanTransformInt(String content) {
        boolean result = false;
        if (isValidText(content)) {
            try {
                // Integer.valueOf rejects values outside the int range and surrounding spaces. As
                // a result, " 12 " passes isValidText but fails here.
                Integer.valueOf(content);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }


    /**
     * 字符串转数组
     *
     * @param string  要转的字符串
     * @param stringExtra 字符串中的间隔符
     */
    public static String[] change2array(String string, String stringExtra) {
        String[] change = null;
        if (string != null && !string.trim().equals("")) {
            // Each character of stringExtra is a separate delimiter, and empty tokens are skipped.
            // For example, "a,,b" split on "," gives {"a","b"}. Null or blank input returns null
            // rather than an empty array.
            StringTokenizer commaToker = new StringTokenizer(string, stringExtra);
            change = new String[commaToker.countTokens()];
            int i = 0;
            while (commaToker.hasMoreTokens()) {
                change[i] = commaToker.nextToken();
                i++;
            }
        }
        return change;
    }


    /**
     * 验证手机号码
     */
    public static boolean isMobile(String strings) {
        if (!isValidText(strings)) {
            return false;
        }
        // matches() tests the whole string: one or more leading 1s followed by exactly ten digits.
        Pattern pattern_phone = Pattern.compile("^[1]+\\d{10}");
        Matcher matcher_phone = pattern_phone.matcher(strings);
        return matcher_phone.matches();
    }

    /**
     * 验证邮箱
     */
    public static boolean isEmail(String email) {
        Pattern pattern_email = Pattern.compile(
                "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        // A null email throws NullPointerException.
        Matcher mc = pattern_email.matcher(email);
        return mc.matches();
    }

    /**
     * 判断是否为整数（可带正负号）
     */
    public static boolean isNum(String str) {
        // Accepts digit strings of any length, unlike isCanTransformInt, which also requires them
        // to fit in an int.
        Pattern pattern_num = Pattern.compile("^[+-]?[0-9]+$");
        Matcher mc = pattern_num.matcher(str);
        return mc.matches();
    }

    /**
     * 在字符串中指定位数插入字符串
     *
     * @param source 原字符串
     * @param insert 需要插入的字符串
     * @param index  原字符串真实的位数，从1数起。索引从0开始
     */
    public static String insertNewStr(String source, String insert, int index) {
        // index must be between 0 and source.length(). For example, inserting " " at 4 into an
        // 8-character string splits it 4 and 4.
        return source.substring(0, index) + insert
                + source.substring(index, source.length());
    }

    // 格式化银行卡号
    public static String getFormatBankNum(String str) {
        String resultStr = "";
        // A 16-character number shows its last four after three masked groups.
        if (str.length() == 16) {
            String endStr = str.substring(12);
            resultStr = "**** **** **** " + endStr;
        } else if (str.length() == 19) {
            // A 19-character number shows only its last three after four masked groups.
            String endStr = str.substring(16);
            resultStr = "**** **** **** **** " + endStr;
        } else if (str.length() <= 4) {
            for (int i = 0; i < str.length(); i++) {
                resultStr += "*";
            }
        } else {
            // 进行分段，首先查询除末尾4位，是4的倍数还是除以4的余数
            int leftLength = str.length() - 4;
            String endStr = str.substring(leftLength);
            // Leading characters beyond whole groups of four become bare asterisks. A 10-character
            // number becomes "**** **" followed by the last four.
            int yushu = leftLength % 4;
            String startStr = "";
            for (int i = 0; i < leftLength / 4; i++) {
                startStr += "**** ";
            }
            for (int i = 0; i < yushu; i++) {
                startStr += "*";
            }
            resultStr = startStr + endStr;
        }
        return resultStr;
    }

    // 正常格式化银行卡号
    public static String getNormalBankNum(String str) {
        String resultStr = "";
        // Each insert shifts later characters right by one, so separators go at 4, 9, 14 and 19 to
        // split the original digits every four. For example, 19 digits become groups of 4, 4, 4, 4
        // and 3.
        if (str.length() < 5) {
            resultStr = str;
        } else if (4 < str.length() && str.length() < 9) {
            resultStr = insertNewStr(str, " ", 4);
        } else if (8 < str.length() && str.length() < 13) {
            resultStr = insertNewStr(str, " ", 4);
            resultStr = insertNewStr(resultStr, " ", 9);
        } else if (12 < str.length() && str.length() < 17) {
            resultStr = insertNewStr(str, " ", 4);
            resultStr = insertNewStr(resultStr, " ", 9);
            resultStr = insertNewStr(resultStr, " ", 14);
        } else {
            // Reached only by lengths above 16, which after three inserts are long enough for
            // index 19.
            resultStr = insertNewStr(str, " ", 4);
            resultStr = insertNewStr(resultStr, " ", 9);
            resultStr = insertNewStr(resultStr, " ", 14);
            resultStr = insertNewStr(resultStr, " ", 19);
        }
        return resultStr;
    }

}
