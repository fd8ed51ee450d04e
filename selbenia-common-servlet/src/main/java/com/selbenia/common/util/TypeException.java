package com.selbenia.common.util;

/**
 * 自定义类型异常
 */
public class TypeException extends Exception {
	
	/**
	 * 构造函数
	 */
	public TypeException(){
		super();
	}
	
	
	/**
	 * 构造函数
	 *
	 * @param msg String 错误信息
	 */
	public TypeException(String msg) {

		super(msg);

	}
}
