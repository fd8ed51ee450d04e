/*
 * Syncs annotated web endpoints into the request table once, while this configuration bean is
 * constructed. It reads every handler mapping from Spring MVC and keeps only handlers whose
 * declaring class carries AuthParam. It then inserts or updates one Request per URL pattern, with
 * the gateway path prefixed to the pattern. Ids that were valid for this app before startup but
 * are no longer produced are marked invalid through the mapper.
 */
package com.selbenia.common.config;

import com.selbenia.common.annotation.AuthParam;
import com.selbenia.common.mapper.MethodMapper;
import com.selbenia.common.model.Request;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.AbstractHandlerMethodMapping;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;

/**
 * 启动时将带 {@link AuthParam} 的接口同步到请求表，已不存在的接口标记为无效
 */
@Configuration
public class ControllerConfig {

    private static final Logger log= LoggerFactory.getLogger(ControllerConfig.class);

    public ControllerConfig(ApplicationContext applicationContext, MethodMapper methodMapper,
                            @Value("${dlg.gateway.path}") String gatewayPath, @Value("${spring.application.name}") String app){
        long start = System.currentTimeMillis();
        log.info("Init Request Database start .... ");
        AbstractHandlerMethodMapping<RequestMappingInfo> objHandlerMethodMapping = (AbstractHandlerMethodMapping) applicationContext.getBean("requestMappingHandlerMapping");
        Map<RequestMappingInfo, HandlerMethod> mapRet = objHandlerMethodMapping.getHandlerMethods();
        List<String> news = new ArrayList<>();
        // Loaded before the loop, so it holds only ids that were valid before this startup's
        // writes.
        List<String> old = methodMapper.selectIdByApp(app);
        for (RequestMappingInfo mappingInfo: mapRet.keySet()) {
            Method method = mapRet.get(mappingInfo).getMethod();
            Class<?> clazz = method.getDeclaringClass();
            // Only the class-level annotation decides inclusion, so a method annotation on an
            // unannotated class is ignored.
            AuthParam mapping = clazz.getDeclaredAnnotation(AuthParam.class);
            if(mapping == null){
                continue;
            }
            Set<String> patterns = mappingInfo.getPatternsCondition().getPatterns();
            for (String pattern: patterns){
               AuthParam methodAuth = method.getDeclaredAnnotation(AuthParam.class);
               news.add(gatewayPath + pattern);
               // Without a method annotation the method name is empty, and allowed HTTP methods
               // are comma-joined, for example GET and POST become "GET,POST".
               Request request = new Request(gatewayPath + pattern, methodAuth == null ? "" : methodAuth.methodName(), clazz.getName(),
                        mapping.className(), StringUtils.join(mappingInfo.getMethodsCondition().getMethods(), ","), app, new Date(), 0);
               // Upsert by looking up the request id first, then inserting or updating.
               if(methodMapper.selectByPrimaryKey(request.getRequestId()) == null){
                   methodMapper.insertSelective(request);
               }else {
                   methodMapper.updateByPrimaryKey(request);
               }
            }
        }
        // What remains are stale ids, for example old [a,b] minus news [b,c] leaves [a].
        old.removeAll(news);
        // Guards the mapper against an empty IN list.
        if(old.size()>0){
            methodMapper.deleteByIdList(old);
        }
        log.info("Init Request Database end .... {}", System.currentTimeMillis() - start);
    }
}
