package com.selbenia.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.exception.LoginException;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisUtil {

    private static final Logger log= LoggerFactory.getLogger(RedisUtil.class);

    private static ObjectMapper jsonMapper;

    private final ObjectMapper objectMapper;

    public RedisUtil(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @PostConstruct
    public void init() {
        jsonMapper = objectMapper;
    }

    public static String getUserId(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) {
            throw new LoginException("登录已过期");
        }
        return model.getUserId();
    }

    public static String getOrgId(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) {
            throw new LoginException("登录已过期");
        }
        return model.getOrgId();
    }

    public static String getCompanyId(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) {
            throw new LoginException("登录已过期");
        }
        return model.getCompanyId();
    }

    public static String getBuildId(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) {
            throw new LoginException("登录已过期");
        }
        return model.getBuildId();
    }

    public static List<String> getOwnerList(HttpServletRequest request){
        TokenModel model = getTokenModel(request);
        if (model == null) {
            throw new LoginException("登录已过期");
        }
        return null;
    }

    public static TokenModel getTokenModel(HttpServletRequest request) {
        try{
            String token = request.getHeader("user");
            if(org.springframework.util.StringUtils.isEmpty(token)){
                return null;
            }
            return jsonMapper.readValue(token, TokenModel.class);
        }catch (JsonProcessingException e){
            log.info("错误----->", e);
            throw new LoginException(e.getMessage());
        }
    }
}
