/*
 * Login data that RedisUtil.getTokenModel reads from JSON; its owner and org lists feed the
 * data-authority filters.
 */
package com.selbenia.common.util;

import java.util.List;

import lombok.Data;

/**
 * 登录信息
 */
@Data
public class TokenModel {

    private String userId;

    private String organizationId;

    private String companyId;

    private String buildId;

    /**
     * 所有上级人
     */
    private List<String> ownerList;

    /**
     * 所有编制id
     */
    private List<String> orgIdList;
}
