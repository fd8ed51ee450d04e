/*
 * Picks a HandleService bean by name and runs it for one template. Spring constructs the factory
 * and calls init, which copies the context into a static field, so the static getHandle and
 * execute can be called from HandleAspect without an instance. On each call every HandleService
 * bean is fetched, and the one whose bean name equals the template type is used. If no bean name
 * matches, including when the type is null, execute does nothing and logs nothing.
 */
package com.selbenia.common.factory;

import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.service.HandleService;
import com.selbenia.common.util.TokenModel;

import java.util.Map;

import javax.annotation.PostConstruct;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * HandleFactory
 */
@Data
public class HandleFactory {

    private static final Logger log = LoggerFactory.getLogger(HandleFactory.class);

    private final ApplicationContext applicationContext;

    private static ApplicationContext context;

    @PostConstruct
    public void init() {
        context = applicationContext;
    }

    /**
     * handleFactory
     *
     * @param applicationContext ApplicationContext
     */
    public HandleFactory(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static HandleService getHandle(String type) {
        // The bean map is fetched again on every call, so services registered after startup are
        // also found.
        Map<String, HandleService> beansOfType = context.getBeansOfType(HandleService.class);
        for (String key : beansOfType.keySet()) {
            // Matching is exact and case-sensitive: a type of "Http" does not find the bean named
            // "http".
            if (key.equals(type)) {
                return beansOfType.get(key);
            }
        }
        return null;
    }

    /**
     * 执行触发器,发送触发
     *
     * @param type  type
     * @param model TemplateModel
     * @param obj   object
     */
    public static void execute(String type, TemplateModel model, Object obj, TokenModel tokenModel) {
        HandleService handle = getHandle(type);
        if (handle != null) {
            handle.handleRun(model, obj, tokenModel);
        }
    }
}
