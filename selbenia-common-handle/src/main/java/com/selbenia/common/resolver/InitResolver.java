/*
 * Builds an entity argument for controller parameters marked with InitModel by reading the request
 * body as JSON into the parameter's declared type, then filling bookkeeping fields by reflection
 * before the controller receives it. Fields annotated with Id get a random UUID when they are
 * empty. In "create" mode the creation time, creator, owner, validity flag and organisation are
 * set. In "modify" mode the edit time and editor are set, and owner and orgId are cleared. User
 * and organisation ids come from RedisUtil using the current servlet request.
 */
package com.selbenia.common.resolver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.annotation.InitModel;
import com.selbenia.common.exception.DataException;
import com.selbenia.common.util.RedisUtil;
import com.selbenia.common.util.ReflexUtil;
import com.selbenia.common.util.RequestUtil;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Id;
import javax.servlet.http.HttpServletRequest;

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
 * 实体类初始化处理类
 */
@RequiredArgsConstructor
public class InitResolver implements HandlerMethodArgumentResolver {

    private static final Logger log = LoggerFactory.getLogger(InitResolver.class);

    private final ObjectMapper objectMapper;

    /**
     * 判断是否是所要处理的参数
     *
     * @param methodParameter 参数
     * @return true:处理  false:忽略
     */
    @Override
    public boolean supportsParameter(MethodParameter methodParameter) {
        return methodParameter.hasParameterAnnotation(InitModel.class);
    }

    /**
     * 校验并初始化参数
     *
     * @param methodParameter       参数
     * @param modelAndViewContainer 视图
     * @param nativeWebRequest      request包装类
     * @param webDataBinderFactory  webDataBinderFactory
     * @return 初始化后的参数对象
     */
    @Override
    public Object resolveArgument(MethodParameter methodParameter, ModelAndViewContainer modelAndViewContainer, @NonNull NativeWebRequest nativeWebRequest, WebDataBinderFactory webDataBinderFactory) {
        try {
            InitModel initModel = methodParameter.getParameterAnnotation(InitModel.class);
            // supportsParameter already requires the annotation, so this null check only matters
            // for direct calls.
            if (initModel == null) {
                return null;
            }

            HttpServletRequest request = nativeWebRequest.getNativeRequest(HttpServletRequest.class);

            //判断是否包含相关的信息
            String body = RequestUtil.getRequestBody(nativeWebRequest);
            // StringUtils.isEmpty treats null and "" alike, so a missing body and a zero-length
            // body follow the same path.
            if (StringUtils.isEmpty(body) && initModel.required()) {
                throw new DataException("参数不能为空");
            }
            if (StringUtils.isEmpty(body)) {
                return null;
            }

            Object value = objectMapper.readValue(body, methodParameter.getParameter().getType());

            List<Field> fields = ReflexUtil.getFields(value);
            for (Field field : fields) {
                field.setAccessible(true);
                String key = field.getName();
                Id id = field.getAnnotation(Id.class);
                //id 生成对应的id并放入
                if (id != null && StringUtils.isEmpty(field.get(value))) {
                    field.set(value, UUID.randomUUID().toString());
                }
                //判断是否是新增还是编辑
                if ("create".equals(initModel.model())) {
                    switch (key) {
                        //加入创建时间
                        case "createdOn":
                            field.set(value, new Date());
                            break;
                        //加入创建人信息
                        case "createdBy":
                        case "owner":
                            // Both the creator and the owner become the current user, overwriting
                            // whatever the body contained.
                            field.set(value, RedisUtil.getUserId(request));
                            break;
                        //加入是否删除字段
                        case "isValid":
                            // New records start with isValid 0, and the field must accept an
                            // Integer for this set to succeed.
                            field.set(value, 0);
                            break;
                        //加入机构信息
                        case "orgId":
                            field.set(value, RedisUtil.getOrgId(request));
                            break;
                        default:
                            break;
                    }
                }else if("modify".equals(initModel.model())) {
                    switch (key) {
                        //加入编辑时间
                        case "modifyOn":
                            field.set(value, new Date());
                            break;
                        //加入编辑人信息
                        case "modifyBy":
                            field.set(value, RedisUtil.getUserId(request));
                            break;
                        //所属人及机构不随编辑更改
                        case "owner":
                        case "orgId":
                            // Client-sent owner and orgId are dropped on edit, so the body cannot
                            // set them.
                            field.set(value, null);
                            break;
                        default:
                            break;
                    }
                }
            }
            return value;
        } catch (JsonProcessingException | IllegalAccessException e) {
            log.info("错误----->", e);
            throw new DataException("参数格式不正确");
        }
    }
}
