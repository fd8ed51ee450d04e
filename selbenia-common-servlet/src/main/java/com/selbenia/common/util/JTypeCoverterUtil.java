/*
 * Turns loosely typed values from query results or request strings into the value a field of a
 * given type can accept. BigDecimal becomes double, strings for Date fields go through DateUtil,
 * and every other value goes to Spring's shared DefaultConversionService.
 */
package com.selbenia.common.util;

import java.math.BigDecimal;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 
 *描述	作用：
 *1.Map转obj时类型过滤。用法如下：
 * f.setAccessible(true);
 * f.set(obj, JTypeCoverterUtil.doSpecialTypeFilter(mapValue.get(f.getName()), f.getType()));
 */
public class JTypeCoverterUtil {
	static final Logger logger = LoggerFactory.getLogger(JTypeCoverterUtil.class);
	/**
	 * 
	 * 函数功能说明 ：	特殊类型处理。解决从数据库中或HQL查询得到的值类型有可能是另外一种的问题。
	 *               如：执行sql的查询结果可能是BigDecimal类型，此处转为double
	 * 
	 * 参数：@param obj
	 * 参数：@return
	 */
	public static Object doSpecialTypeFilter(final Object obj){
		if(obj instanceof BigDecimal){
			// Goes through the decimal's string form, e.g. 12.50 becomes 12.5; digits beyond
			// double precision are lost.
			double d = Double.parseDouble(String.valueOf(obj));
			return d;
		}
		return obj;
		
	}

	/**
	 * 
	 * 函数功能说明 ：	按域的类型转换。已是该类型的值原样返回（如BigDecimal域），其余先做特殊类型处理，
	 *               再转为域的类型，如request中的字符串转为数字、布尔、日期（yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd）
	 * 
	 * 参数：@param obj
	 * 参数：@param type 域的类型
	 * 参数：@return
	 */
	public static Object doSpecialTypeFilter(final Object obj, final Class<?> type){
		// isInstance is false for null and for any primitive type, so an Integer meant for an int
		// field still passes through the conversion service below.
		if(type.isInstance(obj)){
			return obj;
		}
		Object value = doSpecialTypeFilter(obj);
		if(value instanceof String && type.equals(Date.class)){
			Date date = DateUtil.stringToDateAll((String) value);
			// The date-and-time pattern is tried first; a date-only string makes it return null
			// and falls back to stringToDate.
			return date != null ? date : DateUtil.stringToDate((String) value);
		}
		// Throws a Spring ConversionException when no converter fits or the conversion fails.
		return DefaultConversionService.getSharedInstance().convert(value, type);
	}
}
