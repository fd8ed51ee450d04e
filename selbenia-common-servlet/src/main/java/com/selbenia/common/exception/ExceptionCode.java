/*
 * Contract for types that expose an integer code through getNumber.
 */
package com.selbenia.common.exception;

public interface ExceptionCode {
	
	//获取输入的code
	public int getNumber();

}
