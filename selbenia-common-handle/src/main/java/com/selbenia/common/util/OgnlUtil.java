/*
 * Evaluates an OGNL expression against a root object and reads the result as a true/false
 * condition.
 */
package com.selbenia.common.util;

import ognl.Ognl;
import ognl.OgnlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: OGNL表达式解析器
 */
public class OgnlUtil {
    private static final Logger log = LoggerFactory.getLogger(OgnlUtil.class);

    /**
     * OGNL表达式验证方法
     *
     * @param root 数据类
     * @param str  OGNL表达式
     * @return true或false
     */
    public static boolean getIfValue(Object root, String str) {
        try {
            Object expression = Ognl.parseExpression(str);
            Object value = Ognl.getValue(expression, Ognl.createDefaultContext(root, new DefaultMemberAccess(true)), root);
            // A non-Boolean result throws ClassCastException, and a null result fails when
            // unboxed. Only parse and evaluation errors are logged and turned into false.
            return (Boolean) value;
        } catch (OgnlException e) {
            log.info("", e);
            return false;
        }
    }
}
