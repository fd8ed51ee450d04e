/*
 * Builds a query argument for controller parameters marked with SearchModel by reading the request
 * body as JSON into the parameter's declared type. When the result is a BaseModel, toSearchMap is
 * called on it before it is returned. That call's return value is ignored, so only its effect on
 * the object itself matters. An empty body yields null, or a DataException when the annotation
 * marks the argument required.
 */
package com.selbenia.common.resolver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.annotation.SearchModel;
import com.selbenia.common.exception.DataException;
import com.selbenia.common.util.BaseModel;
import com.selbenia.common.util.RequestUtil;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.lang.NonNull;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 根据各个字段所过滤数据处理类
 */
@RequiredArgsConstructor
public class SearchResolver implements HandlerMethodArgumentResolver{

    private static final Logger log = LoggerFactory.getLogger(SearchResolver.class);


    private final ObjectMapper objectMapper;


    /**
     * 判断在哪情况下进行处理
     * @param methodParameter
     * @return
     */
    @Override
    public boolean supportsParameter(@NonNull MethodParameter methodParameter) {
        return methodParameter.hasParameterAnnotation(SearchModel.class);
    }

    /**
     * 解析请求体为查询参数对象
     * @param methodParameter
     * @param modelAndViewContainer
     * @param nativeWebRequest
     * @param webDataBinderFactory
     * @return
     * @throws Exception
     */
    @Override
    public Object resolveArgument(@NonNull MethodParameter methodParameter, ModelAndViewContainer modelAndViewContainer, @NonNull NativeWebRequest nativeWebRequest, WebDataBinderFactory webDataBinderFactory) throws Exception {
        SearchModel searchModel = methodParameter.getParameterAnnotation(SearchModel.class);
            // This repeats supportsParameter's test, and without the annotation the method falls
            // through to return null.
            if (searchModel != null) {
                //判断是否包含相关的信息
                String body = RequestUtil.getRequestBody(nativeWebRequest);
                if (StringUtils.isEmpty(body) && searchModel.required()) {
                    throw new DataException("参数不能为空");
                }

                if(!StringUtils.isEmpty(body)) {
                    // Unlike InitResolver, parse failures are not wrapped here: Jackson exceptions
                    // propagate through the throws clause to Spring's exception handling.
                    Object value = objectMapper.readValue(body, methodParameter.getParameter().getType());

                    //将查询条件封装到map中
                    if (value instanceof BaseModel) {
                        ((BaseModel) value).toSearchMap();
                    }
                    // Types that are not BaseModel are returned exactly as parsed, with no search
                    // conversion.
                    return value;
                }
            }

        return null;
    }
}
