package ext.pagent;

import java.sql.Date;

public class PAgentUtil {
	
	/**
	 * 获取当前毫秒数.
	 */ 
	public static long getCurrentTimeMillis(){
		long liTime = System.currentTimeMillis();
		return liTime;
	}
	
	/**
	 * 返回当前Date.
	 */
	public static Date getNowDate(){
		// Keeps the full current millisecond value, not midnight.
		java.sql.Date date = new Date(System.currentTimeMillis());
		return date;
	}

}
