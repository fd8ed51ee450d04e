package com.selbenia.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.exception.LoginException;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.StringUtils;

/**
 * @Description: 缓存工具类
 */
public class RedisUtil {
    private static final Logger log = LoggerFactory.getLogger(RedisUtil.class);

    /**
     * Set from the injected template in init. Every static method reads it, so they work only
     * after the bean is initialized.
     */
    private static RedisTemplate<String, String> redis;

    private static ObjectMapper jsonMapper;

    private final RedisTemplate<String, String> stringRedisTemplate;

    private final ObjectMapper objectMapper;

    public RedisUtil(RedisTemplate<String, String> stringRedisTemplate, ObjectMapper objectMapper) {
        this.stringRedisTemplate = stringRedisTemplate;
        this.objectMapper = objectMapper;
    }

    @PostConstruct
    public void init() {
        // Publishes the injected template and mapper to the static fields.
        redis = this.stringRedisTemplate;
        jsonMapper = this.objectMapper;
    }

    /**
     * 根据HttpServletRequest对象获取登录用户id
     *
     * @param request HttpServletRequest对象
     * @return 登录用户id
     */
    public static String getUserId(HttpServletRequest request) {
        // These getters treat a missing token entry as an expired login and throw LoginException.
        // Only getTokenModel returns null instead.
        TokenModel model = getTokenModel(request);
        if (model == null) throw new LoginException("登录已过期");
        return model.getUserId();
    }

    /**
     * 根据HttpServletRequest对象获取用户所在的组织id
     *
     * @param request HttpServletRequest对象
     * @return 用户所在组织的id
     */
    public static String getOrgId(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) throw new LoginException("登录已过期");
        return model.getOrganizationId();
    }

    /**
     * 根据HttpServletRequest对象获取用户所在公司id
     *
     * @param request HttpServletRequest对象
     * @return 用户所在公司id
     */
    public static String getCompanyId(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) throw new LoginException("登录已过期");
        return model.getCompanyId();
    }

    /**
     * 根据HttpServletRequest对象获取用户的buildId
     *
     * @param request HttpServletRequest对象
     * @return 用户的buildId
     */
    public static String getBuildId(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) throw new LoginException("登录已过期");
        return model.getBuildId();
    }

    /**
     * 根据HttpServletRequest对象获取用户所有上级人
     *
     * @param request HttpServletRequest对象
     * @return 用户所有上级人id
     */
    public static List<String> getOwnerList(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) throw new LoginException("登录已过期");
        return model.getOwnerList();
    }

    /**
     * 根据HttpServletRequest对象获取用户所有编制id
     *
     * @param request HttpServletRequest对象
     * @return 用户所在编制id
     */
    public static List<String> getOrgIdList(HttpServletRequest request) {
        TokenModel model = getTokenModel(request);
        if (model == null) throw new LoginException("登录已过期");
        return model.getOrgIdList();
    }

    /**
     * 获取token对象
     *
     * @param request HttpServletRequest对象
     * @return redis中token对象
     */
    public static TokenModel getTokenModel(HttpServletRequest request) {
        try {
            // Behind the gateway the login comes as JSON in the user header.
            String token = request.getHeader("user");
            if (StringUtils.isEmpty(token)) {
                // Else the key is the prefix plus the raw token header: header abc looks up
                // authToken_abc. With no header, string concatenation gives the key authToken_null.
                token = redis.opsForValue().get(Constant.TOKEN_PIX + request.getHeader(Constant.TOKEN_KEY));
            }
            // An absent or empty entry means no login and returns null rather than throwing.
            if (StringUtils.isEmpty(token)) return null;
            // The value is a TokenModel in JSON. A value that fails to parse is reported as a
            // login failure.
            return jsonMapper.readValue(token, TokenModel.class);
        } catch (JsonProcessingException e) {
            log.info("错误----->", e);
            throw new LoginException(e.getMessage());
        }
    }
}
