/*
 * Converts between dates and strings with a few fixed patterns and does calendar arithmetic on
 * Date and Timestamp values. The shared SimpleDateFormat fields are touched only inside static
 * synchronized methods, so those calls serialize on the class lock. compareDate builds a private
 * formatter instead. The add helpers copy selected fields of the input into a new
 * GregorianCalendar in the default time zone, which drops precision below the copied fields before
 * adding.
 */
package com.selbenia.common.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** 封装对日期的处理方法，提供字符串/日期之间的转换和日期的加减
 * SimpleDateFormat不是线程安全的，用到共用格式的方法都加了同步
 */
public class DateUtil {
    
	/**yyyy-MM-dd HH:mm:ss*/
    private static SimpleDateFormat smf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**yyyy-MM-dd*/
    private static SimpleDateFormat smf2 = new SimpleDateFormat("yyyy-MM-dd");
    /**yyyyMMdd*/
    private static SimpleDateFormat smf3 = new SimpleDateFormat("yyyyMMdd");
    /**yyyyMMddHHmmss*/
    private static SimpleDateFormat smf5 = new SimpleDateFormat("yyyyMMddHHmmss");
    /**yyyyMMddHHmmssSSS*/
    private static SimpleDateFormat smf6 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    
    /**
     * 比较两个日期大小
     * 
     * @param DATE1
     *            日期1
     * @param DATE2
     *            日期2
     * @return 1：日期1 > 日期2;  0：日期1 = 日期2;-1：日期1 < 日期2;-2：异常
     */
    public static int compareDate(String DATE1, String DATE2) {
		// A per-call formatter needs no lock. Parsing stops after the date, so any trailing time
		// text is ignored and only the day is compared.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() >= dt2.getTime()) {
				return 0;
			} else {
				return -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return -2;
	}
    
    /** 将String类型转化为Date类型
     * @param str
     * @return
     */
    public static synchronized Date stringToDate(String str)
    {
    	Date dt = null;
    	try
    	{
    		dt = smf2.parse(str);
    	}
    	catch(ParseException e)
    	{   
    		// Unparsable text prints the stack trace and returns null rather than throwing. A null
    		// argument is not caught here.
    		e.printStackTrace();
    		return null;
    	}
    	return dt;
    }
    
    /** 将Date类型的日期转换为String类型的日期
     * @param dt
     * @return
     */
    public static synchronized String dateToStrng(Date dt)
    {
    	return smf2.format(dt);
    }
    
    /**
     * 将Date日期转化为yyyyMMdd 8位纯数字
     * @param dt
     * @return
     */
    public static synchronized String dateToStrng19Pay(Date dt) {
    	return smf3.format(dt);
    }
    
    /**
     * Fourteen digits from year to seconds with no separators; smf6 adds three millisecond digits.
     */
    public static synchronized String dateToStrng19PayOnly(Date dt) {
    	return smf5.format(dt);
    }
    
    public static String now(){
    	return dateToStringAll(new Date());
    }

    /** 将Date类型的日期转换为String类型的日期，显示到秒
     * @param dt
     * @return
     */
    public static synchronized String dateToStringAll(Date dt)
    {
    	return smf1.format(dt);
    }
    
    public static synchronized String dateToStrngMs(Date dt) {
    	return smf6.format(dt);
    }
    
    
    /**
     * Only year, month and day are copied, so the result falls at local midnight. For example,
     * "DAY" with -1 gives the start of the previous day. Month addition clamps to a shorter
     * month's last day, and an unrecognised datePart returns null.
     */
    public static Date dateAdd(String datePart, int count, Date date)
	{
		Date resultDate = null ;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		GregorianCalendar gc = new GregorianCalendar(cal.get(Calendar.YEAR),
											 cal.get(Calendar.MONTH),
											 cal.get(Calendar.DAY_OF_MONTH));		
		// Lower-casing makes unit names case-insensitive, and a null datePart throws
		// NullPointerException here.
		datePart = datePart.toLowerCase();
		if("day".equals(datePart)){
				gc.add(Calendar.DAY_OF_MONTH,count);
				resultDate = gc.getTime();
		} else if("month".equals(datePart)){
				gc.add(Calendar.MONTH,count);
				resultDate = gc.getTime();
		} else if("year".equals(datePart)){
					gc.add(Calendar.YEAR,count);
					resultDate = gc.getTime();
		}
		return resultDate;
	}
    
    public static Timestamp dateAddTimestamp(String datePart, int count, Timestamp date)
	{
		Timestamp resultDate = null ;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date.getTime());
		// Fields down to seconds are copied, so milliseconds and nanos are dropped. Unlike
		// dateAdd, "minute" is accepted and the time of day is kept.
		GregorianCalendar gc = new GregorianCalendar(cal.get(Calendar.YEAR),
											 cal.get(Calendar.MONTH),
											 cal.get(Calendar.DAY_OF_MONTH),
											 cal.get(Calendar.HOUR_OF_DAY),
											 cal.get(Calendar.MINUTE),
											 cal.get(Calendar.SECOND));
		datePart = datePart.toLowerCase();
		if("minute".equals(datePart)){
			gc.add(Calendar.MINUTE,count);
			resultDate = new Timestamp(gc.getTimeInMillis());
		} else if("day".equals(datePart)){
				gc.add(Calendar.DAY_OF_MONTH,count);
				resultDate = new Timestamp(gc.getTimeInMillis());
		} else if("month".equals(datePart)){
				gc.add(Calendar.MONTH,count);
				resultDate = new Timestamp(gc.getTimeInMillis());
		} else if("year".equals(datePart)){
				gc.add(Calendar.YEAR,count);
				resultDate = new Timestamp(gc.getTimeInMillis());
		}
		return resultDate;
	}
    /**
     * A date at or before now is replaced by the current time first. For example, an expiry a week
     * ago plus "day" 30 lands thirty days from now, while a future expiry is extended from itself.
     */
    public static Timestamp dateAddTimestampFromNow(String datePart, int count, Timestamp date) {
    	Timestamp timeNow  = new Timestamp(new Date().getTime());
    	if(date.before(timeNow)) {
    		date = timeNow;
    	}
    	return dateAddTimestamp(datePart, count, date);
    }
    
    /**
     * Counts month boundaries only, ignoring days, with zero-based months. For example, March of
     * year Y+1 against November of Y gives 1*12 + (2-10) = 4, positive when cal is later.
     */
    public static int getMonthDiff(Calendar cal, Calendar cal1) {
    	int m = cal.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
    	int y = cal.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
    	
    	return y*12 + m;
    }
    
    public static synchronized Date stringToDateAll(String str)
    {
    	// With a ParsePosition, non-matching text returns null instead of throwing, and trailing
    	// text is ignored.
    	ParsePosition pos = new ParsePosition(0);
    	return smf1.parse(str, pos);
    }
    /**
     * 获得两个日期之间相差的天数
     * 
     * @param fDate
     * @param oDate
     * @return
     */
    public static int daysOfTwo(Date fDate, Date oDate) {

        Calendar aCalendar = Calendar.getInstance();

        aCalendar.setTime(fDate);

        long time1 = aCalendar.getTimeInMillis();

        aCalendar.setTime(oDate);

        long time2 = aCalendar.getTimeInMillis();

        // Whole 24-hour spans of elapsed milliseconds, with integer division truncating toward
        // zero, so +36 hours gives 1 and -36 hours gives -1.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        // A span outside the int range makes parseInt throw NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }
    /**
     * long型时间转换成 yyyy-MM-dd HH:mm:ss 格式的字符串
     * @param timeMillis
     * @return
     */
    public static synchronized String TimeMillisToDate(long timeMillis){
    	// smf1 has no millisecond field, so the fraction of a second is not shown.
    	Timestamp date=new Timestamp(timeMillis);
        return smf1.format(date);
    }
    /**
     * 铺助函数，获取时间段内按calendarType逐一递增的时间数组（包含起止时间）
     * @param start
     * @param end
     * @param calendarType 日历字段，如Calendar.DAY_OF_MONTH
     * @return
     */
    public static Date[] getDateArrays(Date start, Date end,int calendarType) {
        ArrayList<Date> ret = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        Date tmpDate = calendar.getTime();
        long endTime = end.getTime();
        // Includes end only when a step lands exactly on it. For example, day 1 to day 3 with
        // DAY_OF_MONTH yields three dates, and a start after end yields an empty array.
        while (tmpDate.before(end) || tmpDate.getTime() == endTime) {
            ret.add(calendar.getTime());
            calendar.add(calendarType, 1);
            tmpDate = calendar.getTime();
        }
        Date[] dates = new Date[ret.size()];
        return ret.toArray(dates);
    }
	
	
}
