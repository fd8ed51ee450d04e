/*
 * Holds a single check: true only for a non-null, non-empty string; spaces count as content.
 */
package com.selbenia.common.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }
}
