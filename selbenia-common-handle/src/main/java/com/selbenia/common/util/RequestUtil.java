/*
 * Reads the token header and reads the request body once, caching it for later calls. getToken
 * throws LoginException when the header is missing or empty. getRequestBody stores the body as a
 * request attribute, so later calls in the same request get the same string even though the input
 * stream can be read only once.
 */
package com.selbenia.common.util;

import com.selbenia.common.exception.LoginException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.NativeWebRequest;

public class RequestUtil {

    private static final String JSON_REQUEST_BODY = "JSON_REQUEST_BODY";

    /**
     * 从请求头中获取token值
     *
     * @param request HttpServletRequest对象
     * @return 请求头中的token值
     */
    public static String getToken(HttpServletRequest request) {
        String token = request.getHeader(Constant.TOKEN_KEY);
        if (StringUtils.isEmpty(token))
            throw new LoginException("登录已过期");
        return token;
    }

    /**
     * 读取请求体，并缓存在请求属性中以便重复读取
     */
    public static String getRequestBody(NativeWebRequest webRequest) {
        HttpServletRequest nativeRequest = webRequest.getNativeRequest(HttpServletRequest.class);
        if (nativeRequest != null) {
            String jsonBody = (String) nativeRequest.getAttribute(JSON_REQUEST_BODY);
            if (jsonBody == null) {
                try {
                    // Read with the platform default charset. An empty body caches "", which is
                    // non-null, so the stream is not read again.
                    jsonBody = IOUtils.toString(nativeRequest.getInputStream());
                    nativeRequest.setAttribute(JSON_REQUEST_BODY, jsonBody);
                } catch (IOException e) {
                    // An I/O failure is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
            return jsonBody;
        }
        // Returns null when the request is not a servlet request.
        return null;
    }
}
