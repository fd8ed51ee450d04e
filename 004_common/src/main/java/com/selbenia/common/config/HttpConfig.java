package com.selbenia.common.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.util.HttpUtil;
import com.selbenia.common.util.RedisUtil;

import javax.annotation.Resource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class HttpConfig {

    @Resource
    private ObjectMapper objectMapper;

    @Bean
    public RestTemplate restTemplate(){
        return new RestTemplate();
    }

    @Bean
    public HttpUtil httpUtil(){
        return new HttpUtil(restTemplate());
    }

    @Bean
    public RedisUtil redisUtil(){
        return new RedisUtil(objectMapper);
    }
}
