/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.selbenia.common.exception;

/**
 * 数据或参数内容错误
 */
public class DataException extends RuntimeException {

    public DataException(String message) {
        super(message);
    }
}
