/*
 * Turns on full request and response logging for Feign clients.
 */
package com.selbenia.common.config;

import feign.Logger;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * feignConfig
 */
@Configuration
public class FeignConfig {

    /**
     * 使用FULL 可以看到详细信息
     *
     * @return log level
     */
    @Bean
    public Logger.Level feignLoggerLevel() {
        return Logger.Level.FULL;
    }
}
