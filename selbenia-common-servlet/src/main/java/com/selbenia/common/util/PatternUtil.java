package com.selbenia.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {	

	/**
	 * 
	 * 函数功能说明 ：	根据正则表达式判断字符串
	 * 
	 * 参数：@param regExpression 正则表达式
	 * 参数：@param inputStr 输入的字符串，如：123543
	 * 参数：@return
	 */
	public static boolean matchPattern(final String regExpression,final String inputStr) {
		 Pattern pattern = Pattern.compile(regExpression,Pattern.CASE_INSENSITIVE);  //大小写不敏感
		 Matcher matcher = pattern.matcher(inputStr);
		 return matcher.find();
	}
	
	
	
	/**
	 * 
	 * 函数功能说明 ：	判断输入字符串内容为：中文，英文，数字，下划线组成
	 * 
	 * 参数：@param inputStr
	 * 参数：@return
	 */
	public static boolean isChineseOrLetterOrNumber(final String inputStr){
		String regExpression ="^[a-zA-Z0-9_\u4e00-\u9fa5]+$";		//a-zA-Z表示字母，0-9表示数字，_表示下划线，其余范围表示汉字中文
		return matchPattern(regExpression, inputStr);
	}

}
