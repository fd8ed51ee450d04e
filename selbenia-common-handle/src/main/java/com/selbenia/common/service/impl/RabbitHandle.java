/*
 * Turns a template into a queue message. The template text has its {{...}} placeholders filled
 * from the call result and token, is read as JSON into a RabbitModel, and is handed to the send
 * producer.
 */
package com.selbenia.common.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.model.RabbitModel;
import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.producer.BaseSendProducer;
import com.selbenia.common.service.HandleService;
import com.selbenia.common.util.RegUtil;
import com.selbenia.common.util.TokenModel;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：消息队列工作具体
 *
 */
@Data
@AllArgsConstructor
public class RabbitHandle implements HandleService {

    private static final Logger log = LoggerFactory.getLogger(RabbitHandle.class);
    private BaseSendProducer baseSendProducer;
    private ObjectMapper objectMapper;

    @Override
    public void handleRun(TemplateModel templateModel, Object proceed, TokenModel tokenModel) {
        try {
            String template = templateModel.getContext();
            String parse = RegUtil.parse("\\{\\{(.+?)\\}\\}", template, proceed, tokenModel);
            RabbitModel rabbitModel = objectMapper.readValue(parse, RabbitModel.class);
            baseSendProducer.producerSocketSend(rabbitModel);
        } catch (JsonProcessingException e) {
            // Only JSON reading errors are logged and dropped; a runtime failure in the producer
            // reaches the caller.
            log.info("", e);
        }
    }
}
