/*
 * Static helpers that return the current time as epoch milliseconds or as a java.sql.Date.
 */
package ext.pagent;

import java.sql.Date;

public class PAgentUtil {
	
	/**
	 * 获取当前毫秒数.
	 */ 
	public static long getCurrentTimeMillis(){
		return System.currentTimeMillis();
	}
	
	/**
	 * 返回当前Date.
	 */
	public static Date getNowDate(){
		return new Date(System.currentTimeMillis());
	}

}
