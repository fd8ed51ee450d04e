/*
 * Turns a database error message into a short Chinese message for the user by checking for fixed
 * text fragments in order. The first fragment found decides the result, and a message matching
 * none is returned unchanged.
 */
package com.selbenia.common.util;

public class SQLError {

    public static String getError(String strError) {

        if (strError.indexOf("重复键") != -1) {
            return "已经存在相同的主键！";
        }

        if (strError.indexOf("转化为数据类型") != -1) {
            return "数据类型输入错误，请检查！";
        }

        if (strError.indexOf("空值") != -1) {
            return "系统不允许某字段为空，请检查！";
        }

        if (strError.indexOf("将数据类型 nvarchar 转换为 int 时出错") != -1) {
            return "数据类型错误，请检查！";
        }

        if (strError.indexOf("从 char 数据类型到 datetime 数据类型的转换") != -1) {
            return "日期格式错误，请检查！";
        }

        if (strError.indexOf("从字符串转换为 datetime 时") != -1) {
            return "日期格式错误，请检查！";
        }

        return strError;
    }
}
