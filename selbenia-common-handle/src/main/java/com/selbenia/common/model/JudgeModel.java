/*
 * Plain holder that pairs an expression string with a template id.
 */
package com.selbenia.common.model;

import lombok.Data;

/**
 * 判断模板：表达式为真时执行templateId对应的模板
 */
@Data
public class JudgeModel {

    /**
     * OGNL表达式
     */
    private String expression;

    private String templateId;
}
