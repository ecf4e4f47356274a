/*
 * Checks whether a string can serve as a push alias or tag, using one precompiled pattern.
 */
package com.norridor.douprehos.JPushManager;

import java.util.regex.Pattern;

/**
 * 极光推送的辅助方法
 */
public class ExampleUtil {

    // 极光别名和标签允许的字符：字母、数字、下划线、汉字和 @!#$&*+=.|
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    /**
     * 是否为合法的别名或标签（非空，且只含允许的字符）
     */
    public static boolean isValidTagAndAlias(String s) {
        // Because of the + quantifier, an empty string fails, as does any string containing spaces
        // or other characters outside the class.
        return s != null && TAG_ALIAS.matcher(s).matches();
    }
}
