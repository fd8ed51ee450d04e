/*
 * Finds the client address by trying four proxy headers in a fixed order. It takes the first
 * comma-separated entry of the first header that is non-empty and not "unknown". If none
 * qualifies, it uses the connection's remote address.
 */
package com.selbenia.common.util;

import javax.servlet.http.HttpServletRequest;

/**
 * 网络工具类
 */
public class NetUtil {

	private static final String[] PROXY_HEADERS = {"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "X-Real-IP"};

	/**
	 * 获取客户端IP：经代理时取代理头中的第一个地址，否则取连接地址
	 */
	public static String getIpAddr(HttpServletRequest request) {
		for (String header : PROXY_HEADERS) {
			String ip = request.getHeader(header);
			if (ip != null && ip.length() > 0 && !"unknown".equalsIgnoreCase(ip)) {
				return ip.split(",")[0].trim();
			}
		}
		return request.getRemoteAddr();
	}
}
