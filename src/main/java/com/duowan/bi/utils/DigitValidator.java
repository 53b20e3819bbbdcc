/*
 * Stateless static checks on input text; one shared Random backs randomInt.
 */
package com.duowan.bi.utils;

import android.text.TextUtils;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * Small checks on user input (digits only, special characters in names) and a few value helpers.
 */
public class DigitValidator {

    // 名字中不允许出现的特殊字符(半角与全角标点)
    private static final Pattern SPECIAL_CHARS = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\！￥…（）—【】‘；：”“’。，、？]");
    /**
     * A single instance for the class, so repeated calls don't each create a new generator.
     */
    private static final Random RANDOM = new Random();

    public static boolean isDigitsOnly(CharSequence text) {
        // Null or empty text gives false before the digit check runs.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean containsSpecialChars(String text) {
        // find() matches anywhere in the text, so one listed character is enough. A null text
        // gives false.
        return text != null && SPECIAL_CHARS.matcher(text).find();
    }

    public static boolean hasSpecialChars(String text) {
        return containsSpecialChars(text);
    }

    public static String getString(int resId) {
        return AppUtils.getApplication().getString(resId);
    }

    /**
     * A random number from min (included) to max (excluded).
     */
    public static int randomInt(int min, int max) {
        // max must be greater than min, or nextInt gets a non-positive bound and throws.
        // randomInt(3, 6) yields 3, 4 or 5.
        return min + RANDOM.nextInt(max - min);
    }

    public static boolean isEqual(Object a, Object b) {
        // Two nulls are equal; a null compared with a non-null is not.
        return a == null ? b == null : a.equals(b);
    }
}
