/*
 * Extracts and fills placeholders found by a caller-supplied regular expression whose group 1
 * holds the placeholder name. getParams returns the trimmed names in order of appearance. parse
 * replaces each match with a value read by reflection through ReflexUtil.getFiled. Names of the
 * form request.x read from the TokenModel, and other names follow a dotted path through the given
 * object.
 */
package com.selbenia.common.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 正则工具类
 */
public class RegUtil {
    private static final Logger log = LoggerFactory.getLogger(RegUtil.class);

    /**
     * 根据占位符获取占位内容
     *
     * @param pattern 正则表达式
     * @param content 需要解析的正则字符串
     * @return 正则解析后得到的内容
     */
    public static List<String> getParams(String pattern, String content) {
        // The pattern needs at least one group, otherwise group(1) throws. Repeated names are
        // kept.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        List<String> result = new ArrayList<>();
        while (m.find()) {
            result.add(m.group(1).trim());
        }
        return result;
    }

    /**
     * 根据表达式进行内容填充，形如request.xxx的占位从token中取，其余从obj中取
     *
     * @param pattern    表达式
     * @param content    需要填充的字符串
     * @param obj        填充对象
     * @param tokenModel TokenModel对象
     * @return 填充后的字符串
     */
    public static String parse(String pattern, String content, Object obj, TokenModel tokenModel) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String key = m.group(1);
            try {
                // "request.userId" reads userId from the token, and "a.b.c" walks obj.a.b.c. Only
                // exactly two parts starting with request use the token, so "request.a.b" walks
                // obj.
                String[] ps = key.trim().split("\\.");
                Object value = null;
                if (ps.length == 2 && "request".equals(ps[0])) {
                    if (tokenModel != null) {
                        Field f = ReflexUtil.getFiled(tokenModel, ps[1]);
                        if (f != null) {
                            f.setAccessible(true);
                            value = f.get(tokenModel);
                        }
                    }
                } else {
                    value = obj;
                    for (String s : ps) {
                        // A null link or a missing field gives an empty replacement rather than an
                        // error.
                        if (value == null) break;
                        Field field = ReflexUtil.getFiled(value, s);
                        if (field == null) {
                            value = null;
                            break;
                        }
                        field.setAccessible(true);
                        value = field.get(value);
                    }
                }
                // quoteReplacement keeps any $ or \ in the value literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
            } catch (IllegalAccessException e) {
                log.info("", e);
            }
        }
        // Adds the text after the last match; with no match at all, content is returned unchanged.
        m.appendTail(sb);
        return sb.toString();
    }
}
