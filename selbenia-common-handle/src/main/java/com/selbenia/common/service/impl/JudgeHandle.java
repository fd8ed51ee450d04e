/*
 * Acts as a conditional step in the handle chain. The template is filled and read as a JudgeModel
 * holding an expression and a target template id. When the expression holds for the call result,
 * that template is fetched through the mapper held statically on HandleAspect and passed to
 * HandleFactory by its type. Each step is given the same proceed and token, so a chain is judged
 * on one result.
 */
package com.selbenia.common.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.aspect.HandleAspect;
import com.selbenia.common.factory.HandleFactory;
import com.selbenia.common.model.JudgeModel;
import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.service.HandleService;
import com.selbenia.common.util.OgnlUtil;
import com.selbenia.common.util.RegUtil;
import com.selbenia.common.util.TokenModel;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AllArgsConstructor
public class JudgeHandle implements HandleService {

    private static final Logger log = LoggerFactory.getLogger(JudgeHandle.class);
    private final ObjectMapper objectMapper;

    @Override
    public void handleRun(TemplateModel templateModel, Object proceed, TokenModel tokenModel) {
        try {
            String template = templateModel.getContext();
            String parse = RegUtil.parse("\\{\\{(.+?)\\}\\}", template, proceed, tokenModel);
            // Placeholders are filled before this read, so any substituted value that breaks the
            // JSON fails here.
            JudgeModel judgeModel = objectMapper.readValue(parse, JudgeModel.class);
            // The expression is evaluated against proceed. Only when it is true is the referenced
            // template loaded and dispatched by its type, which may chain further handles; a
            // missing template runs nothing.
            boolean flag = OgnlUtil.getIfValue(proceed, judgeModel.getExpression());
            // 判断表达式的值
            if (flag) {
                // 找到对应的操作值
                TemplateModel tep = HandleAspect.templateStaticMapper.selectByPrimaryKey(judgeModel.getTemplateId());
                if (tep == null) {
                    log.warn("JudgeHandle: template {} does not exist", judgeModel.getTemplateId());
                    return;
                }
                // 类型工厂，从具体的实例中获取
                HandleFactory.execute(tep.getType(), tep,proceed,tokenModel);
            }

        } catch (JsonProcessingException e) {
            // Only JSON reading errors are logged here; runtime exceptions from the expression,
            // the lookup or the chained handle reach the caller.
            log.info("JudgeHandle#Error", e);
        }
    }


}
