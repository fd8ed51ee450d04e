/*
 * A servlet filter that, when switched on, lets a request through only if its client IP starts
 * with one of the configured prefixes, and otherwise answers 403. init reads both settings once,
 * and each request uses them without changing them.
 */
package com.selbenia.common.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPFilter implements Filter {
	static final Logger logger = LoggerFactory.getLogger(IPFilter.class);
	/**
	 * A comma-separated list of IP prefixes. init turns a missing value into "", and an empty list
	 * admits nothing while filtering is on.
	 */
	protected String allowIPs = null;
	protected int enable=0; // 是否启用IP过滤

	public void init(final FilterConfig filterConfig) throws ServletException {
		allowIPs = filterConfig.getInitParameter("allowIPs");
		if(allowIPs == null) {
			allowIPs = "";
		}
		if(filterConfig.getInitParameter("enable")!=null){
			// Only the value 1 switches filtering on. A value that is not a number makes parseInt
			// throw NumberFormatException during init.
			enable = Integer.parseInt(filterConfig.getInitParameter("enable"));
		}
	}

	public void doFilter(final ServletRequest request,final ServletResponse response, final FilterChain chain) throws IOException, ServletException {
		
		String ip = "";
		if (request instanceof HttpServletRequest) {
			ip = NetUtil.getIpAddr((HttpServletRequest) request);
		} else {
			ip = request.getRemoteAddr();
		}

		HttpServletResponse httpResp = null;
		if (response instanceof HttpServletResponse) {
			httpResp = (HttpServletResponse) response;
		}

		String arrIP[] = allowIPs.split(",");
		// 未启用过滤时全部放行；启用时请求IP须匹配任一允许的前缀
		boolean isAllow = (1 != enable);
		
		for(int i=0;i<arrIP.length;i++){
			if(arrIP[i].length() > 0 && ip.startsWith(arrIP[i])){//验证IP地址是否注册
				isAllow=true;
				break;
			}
		}
		if(!isAllow){
			logger.warn(String.format("访问被拒绝，请求IP=%s",ip));
			// The request is answered here and never reaches the rest of the chain.
			httpResp.sendError(HttpServletResponse.SC_FORBIDDEN,"access denied!");
		}
		else{
			chain.doFilter(request, response);
		}
	}
	public void destroy() {
	}

}
