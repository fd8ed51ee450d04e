/*
 * Unchecked; the tests expect ParamUtil.validate to throw it with the violation message.
 */
package com.selbenia.common.exception;

/**
 * 参数校验不通过
 */
public class ParamException extends RuntimeException {

    public ParamException(String message) {
        super(message);
    }
}
