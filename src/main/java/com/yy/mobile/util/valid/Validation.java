/*
 * Static argument checks that throw IllegalArgumentException when a condition fails and return
 * silently otherwise. Each comparison check has a version taking a message prefix and a shorter
 * overload that passes null, which selects the message form without a prefix. check runs several
 * comparisons from one comma-separated operator string and hands each value pair to those
 * overloads. checkNumeric builds on checkNull and checkRegex, and no state is kept between calls.
 */
package com.yy.mobile.util.valid;

import java.util.regex.Pattern;

/**
 * 验证工具类
 */
public class Validation {

    // 等于
    private static final String EXPRESSION_EQUAL = "=";
    // 大于
    private static final String EXPRESSION_GREATER = ">";
    // 大于等于
    private static final String EXPRESSION_GREATER_EQUAL = ">=";
    // 小于
    private static final String EXPRESSION_LESSER = "<";
    // 小于等于
    private static final String EXPRESSION_LESSER_EQUAL = "<=";

    /**
     * 简化验证，用表达式做多个验证判断。
     * 
     * <pre>
     * Validation.check("=,&gt;", "1", "1", 1, 0);
     * </pre>
     * 
     * @param expression 表达式，多个用逗号分隔
     * @param values 每2个为一组
     */
    public static <T> void check(String expression, Comparable<T>... values) {

        // Operators are matched as exact strings, so spaces around the commas make an operator
        // unrecognised (" >" is not ">").
        String[] opes = expression.split(",");
        int index = 0;

        // An odd count is rejected before any comparison runs, while an empty values array passes
        // with no checks at all.
        if (values.length % 2 != 0) {
            throw new IllegalArgumentException("check failed cause by values is not a pair : " + values.length);
        }

        // Each pass of the for loop consumes one pair per operator, and the while loop restarts
        // the operator list while pairs remain, so "=" with four values checks both pairs for
        // equality. Example check("=,>", "1", "1", 1, 0): "1" equals "1", then 1 > 0, index
        // reaches 4 and the loop ends.
        while (index < values.length) {
            for (String ope : opes) {
                // A blank operator is rejected before its pair is read, so index does not advance
                // for it.
                if (BlankUtil.isBlank(ope)) {
                    throw new IllegalArgumentException("check failed cause by expression : " + expression);
                }
                Comparable v1 = values[index++];
                Comparable v2 = values[index++];
                // A pair whose operator matches none of the five constants is rejected.
                if (EXPRESSION_EQUAL.equals(ope)) {
                    checkEquals(v1, v2);
                } else if (EXPRESSION_GREATER.equals(ope)) {
                    checkGreater(v1, v2);
                } else if (EXPRESSION_GREATER_EQUAL.equals(ope)) {
                    checkGreaterEquals(v1, v2);
                } else if (EXPRESSION_LESSER.equals(ope)) {
                    checkLesser(v1, v2);
                } else if (EXPRESSION_LESSER_EQUAL.equals(ope)) {
                    checkLesserEquals(v1, v2);
                } else {
                    throw new IllegalArgumentException("check failed cause by expression : " + expression);
                }
            }
        }
    }

    /**
     * 检测bean对象有效性
     * 
     * @see Validateable
     * @param bean bean对象
     */
    public static void checkBean(Validateable bean) {
        // The rules and the failure behaviour come entirely from the bean's own validate
        // implementation.
        bean.validate();
    }

    /**
     * 检测2个对象是否相等
     * 
     * @param msg 验证不通过的提示信息
     * @param value1 第1个验证值
     * @param value2 第2个验证值
     */
    public static <T> void checkEquals(String msg, T value1, T value2) {
        // Passes only when value2 is non-null and value1.equals(value2), so a null value2 always
        // fails, even when value1 is null too.
        if (!(value2 != null && value1.equals(value2))) {
            // Without msg the text names both values; with msg it reports value2 as the expected
            // value and value1 as the actual one.
            if (msg == null) {
                throw new IllegalArgumentException(value2 + " is expected to be equal to " + value1);
            } else {
                throw new IllegalArgumentException(msg + " is expected to be equal to " + value2 + " but in fact is " + value1);
            }
        }
    }

    /**
     * 检测value1是否大于value2
     * 
     * @param msg 验证不通过的提示信息
     * @param value1 第1个验证值
     * @param value2 第2个验证值
     */
    public static <T> void checkGreater(String msg, Comparable<T> value1, T value2) {
        // A null value1 fails with IllegalArgumentException instead of reaching compareTo, while
        // value2 goes to compareTo as it is.
        if (!(value1 != null && value1.compareTo(value2) > 0)) {
            if (msg == null) {
                throw new IllegalArgumentException(value1 + " is expected to be greater than " + value2);
            } else {
                throw new IllegalArgumentException(msg + " is expected to be greater than " + value2 + " but in fact is " + value1);
            }
        }
    }

    /**
     * 检测value1是否大于等于value2
     *
     * @param msg 验证不通过的提示信息
     * @param value1 第1个验证值
     * @param value2 第2个验证值
     */
    public static <T> void checkGreaterEquals(String msg, Comparable<T> value1, T value2) {
        // Same form as checkGreater, but compareTo returning 0 also passes, e.g. 5 against 5.
        if (!(value1 != null && value1.compareTo(value2) >= 0)) {
            if (msg == null) {
                throw new IllegalArgumentException(value1 + " is expected to be greater equal than " + value2);
            } else {
                throw new IllegalArgumentException(msg + " is expected to be greater equal than " + value2 + " but in fact is " + value1);
            }
        }
    }

    /**
     * 检测value1是否小于value2
     *
     * @param msg 验证不通过的提示信息
     * @param value1 第1个验证值
     * @param value2 第2个验证值
     */
    public static <T> void checkLesser(String msg, Comparable<T> value1, T value2) {
        // Passes only for a strictly negative compareTo result, so 5 against 5 fails.
        if (!(value1 != null && value1.compareTo(value2) < 0)) {
            if (msg == null) {
                throw new IllegalArgumentException(value1 + " is expected to be lesser than " + value2);
            } else {
                throw new IllegalArgumentException(msg + " is expected to be lesser than " + value2 + " but in fact is " + value1);
            }
        }
    }

    /**
     * 检测value1是否小于等于value2
     *
     * @param msg 验证不通过的提示信息
     * @param value1 第1个验证值
     * @param value2 第2个验证值
     */
    public static <T> void checkLesserEquals(String msg, Comparable<T> value1, T value2) {
        // Passes for a compareTo result of zero or below, so 5 against 5 passes here but not in
        // checkLesser.
        if (!(value1 != null && value1.compareTo(value2) <= 0)) {
            if (msg == null) {
                throw new IllegalArgumentException(value1 + " is expected to be lesser equal than " + value2);
            } else {
                throw new IllegalArgumentException(msg + " is expected to be lesser equal than " + value2 + " but in fact is " + value1);
            }
        }
    }

    /**
     * 检查是否为null，如果有为null的值则抛出异常
     * 
     * @param name 变量名称，用于在检查异常时生成信息
     * @param values 验证对象
     */
    public static void checkNull(String name, Object... values) {
        // A null array is reported without an index; otherwise the first null element stops the
        // scan, e.g. checkNull("ids", 1, null) throws "ids cannot be null at ids[1]".
        if (values == null) {
            throw new IllegalArgumentException(name + " cannot be null");
        }

        for (int i = 0; i < values.length; i++) {
            Object val = values[i];
            if (val == null) {
                throw new IllegalArgumentException(name + " cannot be null at " + name + "[" + i + "]");
            }
        }
    }

    /**
     * 检查是否为数字，非数字则抛出异常
     * 
     * @param message 变量名称，用于在检查异常时生成信息
     * @param values 验证对象
     */
    public static void checkNumeric(String message, Object... values) {
        // An optional leading sign, then one or more digits; since matches() needs the whole
        // string to fit, "-12" and "+7" pass while "1.5", "12a" and "" fail.
        String numeric = "[-+]?[0-9]+";
        checkNull(message, values);

        for (Object val : values) {
            checkNull(message, val);
            // Each value is tested through its toString(), so an Integer 42 passes as "42".
            checkRegex(message, numeric, val.toString());
        }
    }

    /**
     * 检查正则表达式
     * 
     * @param message 变量名称，用于在检查异常时生成信息
     * @param regex 正则表达式
     * @param str 验证字符串
     */
    public static void checkRegex(String message, String regex, String str) {
        // The pattern is compiled again on every call.
        Pattern numPattern = Pattern.compile(regex);
        if (!numPattern.matcher(str).matches()) {
            throw new IllegalArgumentException("check failed cause by " + message + " is not number : " + str);
        }
    }

    /**
     * Delegates with a null msg, so failures use the message form that has no prefix.
     */
    public static <T> void checkEquals(T value1, T value2) {
        checkEquals(null, value1, value2);
    }

    /**
     * Null-msg overload, where a null value1 still fails with IllegalArgumentException.
     */
    public static <T> void checkGreater(Comparable<T> value1, T value2) {
        checkGreater(null, value1, value2);
    }

    /**
     * Null-msg overload in which equal values pass.
     */
    public static <T> void checkGreaterEquals(Comparable<T> value1, T value2) {
        checkGreaterEquals(null, value1, value2);
    }

    /**
     * Null-msg overload needing a strictly smaller value1.
     */
    public static <T> void checkLesser(Comparable<T> value1, T value2) {
        checkLesser(null, value1, value2);
    }

    /**
     * Null-msg overload in which equal values pass.
     */
    public static <T> void checkLesserEquals(Comparable<T> value1, T value2) {
        checkLesserEquals(null, value1, value2);
    }
}
