/*
 * Spring MVC configuration that registers two custom argument resolvers, each built with the
 * application's shared ObjectMapper.
 */
package com.selbenia.common.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.resolver.InitResolver;
import com.selbenia.common.resolver.SearchResolver;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册 @InitModel 与 @SearchModel 参数解析
 */
@Configuration
public class WebConfig implements WebMvcConfigurer {

    @Resource
    private ObjectMapper objectMapper;

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // Resolvers in this list are tried in order, so InitResolver is asked before
        // SearchResolver for a parameter both could handle.
        resolvers.add(new InitResolver(objectMapper));
        resolvers.add(new SearchResolver(objectMapper));
    }
}
