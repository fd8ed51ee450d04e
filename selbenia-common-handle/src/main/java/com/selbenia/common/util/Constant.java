package com.selbenia.common.util;

/**
 * @Description: 静态变量
 */
public class Constant {
    /**
     * 前端请求头中存储token信息的key
     */
    final public static String TOKEN_KEY = "token";

    /**
     * 前后端分离项目中，redis中存储token的key
     */
    final public static String TOKEN_PIX = "authToken_";
}
