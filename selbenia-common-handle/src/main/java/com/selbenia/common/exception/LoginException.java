/*
 * Unchecked; RedisUtil throws it when the login entry is missing or unparsable.
 */
package com.selbenia.common.exception;

/**
 * 未登录或登录已过期
 */
public class LoginException extends RuntimeException {

    public LoginException(String message) {
        super(message);
    }
}
