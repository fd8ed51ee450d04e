/*
 * Carries the exchange, routing key and payload that BaseSendProducer hands to RabbitTemplate.
 */
package com.selbenia.common.model;

import lombok.Data;

/**
 * 消息队列参数
 */
@Data
public class RabbitModel {

    private String messageExchange;

    private String messageRoutingKey;

    private Object message;

}
