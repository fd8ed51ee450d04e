/*
 * Wires the handle machinery, and is active only when dlg.handle.enable is set and not false.
 * Three HandleService beans are defined, RabbitMQ, HTTP and judge. Their bean method names,
 * rabbitmq, http and judge, become the bean names that HandleFactory.getHandle compares with a
 * template's type, so renaming one of these methods changes which type string reaches it.
 * HandleAspect is built here from the mappers and the asyncServiceExecutor from ExecutorConfig,
 * and it needs the handleFactory bean's init to have run before dispatching. The injected fields
 * are filled by name or type through @Resource.
 */
package com.selbenia.common.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.aspect.HandleAspect;
import com.selbenia.common.factory.HandleFactory;
import com.selbenia.common.mapper.HandleMapper;
import com.selbenia.common.mapper.TemplateMapper;
import com.selbenia.common.producer.BaseSendProducer;
import com.selbenia.common.service.HandleService;
import com.selbenia.common.service.TemplateService;
import com.selbenia.common.service.impl.HttpHandle;
import com.selbenia.common.service.impl.JudgeHandle;
import com.selbenia.common.service.impl.RabbitHandle;
import com.selbenia.common.service.impl.TemplateServiceImpl;

import java.util.concurrent.Executor;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * handle config
 */
@Configuration
@ConditionalOnProperty(prefix = "dlg.handle", value = {"enable"})
public class HandleConfig {

    private static final Logger log = LoggerFactory.getLogger(HandleConfig.class);

    @Resource
    private ObjectMapper objectMapper;

    @Resource
    private ApplicationContext applicationContext;

    @Resource
    private HandleMapper handleMapper;

    @Resource
    private TemplateMapper templateMapper;

    @Resource
    private RabbitTemplate rabbitTemplate;

    @Resource
    private Executor asyncServiceExecutor;

    /**
     * mq handle config
     *
     * @return Handle
     */
    @Bean
    public HandleService rabbitmq() {
        // Inside a @Configuration class this call returns the container's single BaseSendProducer,
        // not a second instance.
        return new RabbitHandle(baseSendProducer(), objectMapper);
    }

    /**
     * http handle config
     *
     * @return HttpHandle
     */
    @Bean
    public HandleService http() {
        return new HttpHandle(objectMapper);
    }

    /**
     * judge handle config
     *
     * @return JudgeHandle
     */
    @Bean
    public HandleService judge() {
        return new JudgeHandle(objectMapper);
    }

    /**
     * handle factory
     *
     * @return HandleFactory
     */
    @Bean
    public HandleFactory handleFactory() {
        // Its init stores the context statically; until then the static getHandle and execute
        // cannot look up beans.
        return new HandleFactory(applicationContext);
    }

    /**
     * BaseSendProducer
     *
     * @return BaseSendProducer
     */
    @Bean
    public BaseSendProducer baseSendProducer() {
        return new BaseSendProducer(rabbitTemplate);
    }

    /**
     * HandleAspect
     *
     * @return HandleAspect
     */
    @Bean
    public HandleAspect handleAspect() {
        // The aspect is registered here rather than by scanning, so it only takes effect when this
        // configuration is active.
        return new HandleAspect(handleMapper, asyncServiceExecutor, templateMapper);
    }

    /**
     * TemplateService
     *
     * @return TemplateServiceImpl
     */
    @Bean
    public TemplateService templateServiceImpl() {
        return new TemplateServiceImpl(templateMapper);
    }
}
