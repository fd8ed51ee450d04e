/*
 * Registers the RestTemplate, the HttpUtil that wraps it, and the RedisUtil that HandleAspect uses
 * to read a request's token. The RedisUtil is built from a string-keyed RedisTemplate and the
 * shared ObjectMapper.
 */
package com.selbenia.common.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.util.HttpUtil;
import com.selbenia.common.util.RedisUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * httpconfig
 */
@Configuration
public class HttpConfig {

    @Resource
    private RedisTemplate<String, String> stringRedisTemplate;

    @Resource
    private ObjectMapper objectMapper;

    /**
     * restTemplate
     *
     * @return RestTemplate
     */
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    /**
     * http
     *
     * @return HttpUtil
     */
    @Bean
    public HttpUtil httpUtil() {
        // Calling restTemplate() here returns the singleton bean, because @Configuration proxies
        // its bean methods.
        return new HttpUtil(restTemplate());
    }

    /**
     * redisutil
     *
     * @return RedisUtil
     */
    @Bean
    public RedisUtil redisUtil() {
        return new RedisUtil(stringRedisTemplate, objectMapper);
    }
}
