/*
 * Turns a template into an outgoing HTTP call. The template text has its {{...}} placeholders
 * filled from the call result and token, is read as JSON into an Http object, and is sent through
 * HttpUtil.
 */
package com.selbenia.common.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.http.Http;
import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.service.HandleService;
import com.selbenia.common.util.HttpUtil;
import com.selbenia.common.util.RegUtil;
import com.selbenia.common.util.TokenModel;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@AllArgsConstructor
public class HttpHandle implements HandleService {

    private static final Logger log = LoggerFactory.getLogger(HttpHandle.class);
    private ObjectMapper objectMapper;

    @Override
    public void handleRun(TemplateModel templateModel, Object proceed, TokenModel tokenModel) {
        try {
            String template = templateModel.getContext();
            // Placeholders are filled before JSON reading, so substituted values must keep the
            // text valid JSON.
            String parse = RegUtil.parse("\\{\\{(.+?)\\}\\}", template, proceed, tokenModel);
            Http http = objectMapper.readValue(parse, Http.class);
            HttpUtil.sendTo(http);
        } catch (Exception e) {
            // Every exception from filling, reading or sending is logged and not rethrown.
            log.info("", e);
        }
    }
}
