/*
 * Sends outgoing HTTP calls described by an Http object and rebuilds the full URL of an incoming
 * request. An instance receives a RestTemplate through its constructor, and its @PostConstruct
 * init copies it into a static field. The static sendTo depends on that field, so it needs init to
 * have run on some instance first. buildOriginalURL joins the request URL with the query string
 * produced by buildOriginalURLParamsString.
 */
package com.selbenia.common.util;

import com.selbenia.common.http.Http;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

public class HttpUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpUtil.class);

    private static RestTemplate template;

    private final RestTemplate restTemplate;

    public HttpUtil(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @PostConstruct
    public void init() {
        HttpUtil.template = this.restTemplate;
    }

    public static String sendTo(Http http) {
        String url = http.getUrl();
        // The method name is matched by upper-casing, so "post" becomes POST; an unknown name
        // makes valueOf throw.
        HttpMethod method = HttpMethod.valueOf(http.getMethod().toUpperCase());
        HttpHeaders headers = new HttpHeaders();
        // JSON is set first, so a Content-Type entry in the header map overrides it because set
        // replaces the value.
        headers.setContentType(MediaType.APPLICATION_JSON);
        Map<String, String> map = http.getHeader();
        if (map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                headers.set(key, map.get(key));
            }
        }
        // fromHttpUrl needs an absolute http or https URL; params are added after any query
        // already in it.
        UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(url)
                .queryParams(http.getParams());
        HttpEntity<String> entity = new HttpEntity<>(http.getBody(), headers);
        ResponseEntity<String> exchange = template.exchange(builder.toUriString(), method, entity, String.class);
        return exchange.getBody();
    }

    /**
     * 请求的完整URL，含查询串
     */
    public static String buildOriginalURL(HttpServletRequest request) {
        String query = buildOriginalURLParamsString(request);
        // An empty query yields the bare URL with no trailing question mark.
        return request.getRequestURL() + (query.isEmpty() ? "" : "?" + query);
    }

    /**
     * 请求的全部参数，形如 a=1&b=2
     */
    public static String buildOriginalURLParamsString(HttpServletRequest request) {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            for (String value : entry.getValue()) {
                // The separator is added only after the first pair. Each value of a multi-valued
                // parameter gives its own pair, so a=[1,2] becomes a=1&a=2. Values are written as
                // the container decoded them, without re-encoding.
                params.append(params.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(value);
            }
        }
        return params.toString();
    }
}
