/*
 * Mutable description of one outgoing HTTP call: URL, method as text, headers, multi-valued query
 * parameters and a raw body.
 */
package com.selbenia.common.http;

import java.util.Map;

import lombok.Data;

import org.springframework.util.LinkedMultiValueMap;

/**
 * http请求模板
 */
@Data
public class Http {

    private String url;

    private String method;

    private Map<String, String> header;

    /**
     * 查询参数
     */
    private LinkedMultiValueMap<String, String> params;

    private String body;
}
