/*
 * Writes lines to standard output, tagged with a level and the current time.
 */
package com.selbenia.common.util;

import java.util.Date;

/**
 * 输出带时间的日志到控制台
 */
public class LogUtil {

	/**
	 * 
	 * 函数功能说明 ：	info消息
	 * 
	 * 参数：@param logMsg
	 */
	public static void info(final String logMsg){	
		System.out.println("[信息]["+DateUtil.dateToStringAll(new Date())+"]"+logMsg);
	}
	
	/**
	 * Error lines also go to standard output, not standard error.
	 */
	public static void error(final String logMsg){		
		
		System.out.println("[错误]["+DateUtil.dateToStringAll(new Date())+"]"+logMsg);
	}
	
	public static void warn(final String logMsg){
		System.out.println("[警告]["+DateUtil.dateToStringAll(new Date())+"]"+logMsg);
	}
	


}
