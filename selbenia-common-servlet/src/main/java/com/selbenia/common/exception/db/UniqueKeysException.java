/*
 * Checked exception for a unique-key conflict. Each constructor forwards to the matching Exception
 * constructor. The no-argument form supplies a fixed Chinese message naming a unique-key conflict.
 */
package com.selbenia.common.exception.db;

/**
 * 
 * 当针对主键字段或者唯一键字段进行数据插入时的异常
 */
public class UniqueKeysException extends Exception {

	private static final long serialVersionUID = 4842889031605334408L;

	public UniqueKeysException() {
		super("唯一键冲突异常");
	}

	public UniqueKeysException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public UniqueKeysException(String message, Throwable cause) {
		super(message, cause);
	}

	public UniqueKeysException(String message) {
		super(message);
	}

	public UniqueKeysException(Throwable cause) {
		super(cause);
	}

}
