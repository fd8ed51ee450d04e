/*
 * Publishes RabbitModel messages through a RabbitTemplate and logs publisher confirmations that
 * come back negative. The constructor registers the instance as the template's confirm callback.
 * Each send is tagged with a random UUID correlation id, and any nack for it arrives later in
 * confirm.
 */
package com.selbenia.common.producer;

import com.selbenia.common.model.RabbitModel;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.connection.CorrelationData;
import org.springframework.amqp.rabbit.core.RabbitTemplate;

/**
 * 发送消息队列
 */
public class BaseSendProducer implements RabbitTemplate.ConfirmCallback {

    private static final Logger log = LoggerFactory.getLogger(BaseSendProducer.class);

    private final RabbitTemplate rabbitTemplate;

    public BaseSendProducer(RabbitTemplate rabbitTemplate) {
        this.rabbitTemplate = rabbitTemplate;
        // Because the callback is set on the template itself, confirmations for every send through
        // this template reach confirm below, including sends made by other code.
        rabbitTemplate.setConfirmCallback(this);
    }

    /**
     * 发送确认后回调
     * @param correlationData 相关数据
     * @param ack 确认结果
     */
    @Override
    public void confirm(CorrelationData correlationData, boolean ack, String cause) {
        // Confirms arrive only when the connection factory has publisher confirms enabled, and
        // positive acks are ignored.
        if(!ack) {
            log.info("发送失败");
        }
    }

    /**
     * 发送消息
     * @param rabbitModel 消息实体类，包含交换机、路由键和消息内容
     */
    public void producerSocketSend(RabbitModel rabbitModel){
        CorrelationData correlationId = new CorrelationData(UUID.randomUUID().toString());
        try{
            rabbitTemplate.convertAndSend(rabbitModel.getMessageExchange(), rabbitModel.getMessageRoutingKey(),
                    rabbitModel.getMessage(), correlationId);
        }catch (Exception e) {
            // Send failures are logged and not rethrown, so a caller gets no signal that the
            // message was not published.
            log.info("producerSocketSend--->" + e);
        }
    }

}
