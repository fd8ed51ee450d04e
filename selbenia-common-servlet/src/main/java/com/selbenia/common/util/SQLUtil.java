/*
 * Static helpers for SQL text: one strips listed keywords, spaces and asterisks from a parameter,
 * one tests a parameter for listed keywords, and one builds an exec statement. The methods share
 * no state and do not call each other.
 */
package com.selbenia.common.util;

public class SQLUtil {
	
    //并操作符号
    public static String UION = " UNION ";

	/**
	* 过滤SQL注入敏感字符
	*
	* @param strSQLParam String
	* @return String
	*/
	public static String filterSQLParam(String strSQLParam) {

		String strReturn = strSQLParam.toLowerCase();

		// Spaces go first, so "se lect" becomes "select" and is stripped below. The result stays
		// lower-case.
		strReturn = strReturn.replace(" ", "");

		// 反复去除，直到去除后不再拼出新的敏感字符
		String strLast;
		// One pass can join leftovers into a new keyword: "selselectect" loses its inner "select"
		// and leaves "select", which the next pass removes. The loop ends once a pass changes
		// nothing, and each change shortens the string.
		do {
			strLast = strReturn;
			strReturn = strReturn.replace("update","");
			strReturn = strReturn.replace("insert", "");
			strReturn = strReturn.replace("*", "");
			strReturn = strReturn.replace("select", "");
			strReturn = strReturn.replace("truncate", "");
			strReturn = strReturn.replace("drop", "");
		} while (!strReturn.equals(strLast));
		return strReturn;

	}

    /**
     * 构建SQL 调用存储过程
     *
     * @param strName 存储过程名称
     * @param strParam 存储过程参数
     *
     * @return String SQL语句
     */
    public static String execSQLSP(String strName, String strParam) {

        StringBuilder sb = new StringBuilder();

        // Name and arguments are joined as given: ("p_get", "1,'a'") gives "exec p_get 1,'a'".
        sb.append("exec ").append(strName).append(" ").append(strParam);

        return sb.toString();

    }
    
    /**
	 * 判断参数中是否含有SQL注入敏感字符
	 * 
	 * @param strSQLParam String
	 * @return boolean
	 */
	public static boolean isAttackParam(String strSQLParam) {

		// Lower-casing makes the match ignore case. Any substring counts, so "selected" or
		// "updated" also return true.
		strSQLParam = strSQLParam.toLowerCase();

		if (strSQLParam.indexOf("update") != -1) {
			return true;
		}

		if (strSQLParam.indexOf("select") != -1) {
			return true;
		}

		if (strSQLParam.indexOf("exec") != -1) {
			return true;
		}

		if (strSQLParam.indexOf("delete") != -1) {
			return true;
		}

		if (strSQLParam.indexOf("truncate") != -1) {
			return true;
		}

		if (strSQLParam.indexOf("alter") != -1) {
			return true;
		}

		if (strSQLParam.indexOf("drop") != -1) {
			return true;
		}

		if (strSQLParam.indexOf("sp_rename") != -1) {
			return true;
		}

		return false;

	}
}
