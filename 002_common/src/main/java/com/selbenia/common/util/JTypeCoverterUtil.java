package com.selbenia.common.util;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 *描述	作用：
 *1.Map转obj时类型过滤。用法如下：
 * f.setAccessible(true);
 * f.set(obj, JTypeCoverterUtil.doSpecialTypeFilter(mapValue.get(f.getName())));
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
			double d = Double.parseDouble(String.valueOf(obj));
			return d;
		}
		return obj;
		
	}
}
