/*
 * Servlet filter that sets the request's character encoding from the "encoding" init parameter. It
 * logs the client IP and URL when the request's parameter string contains listed SQL words, then
 * passes the request down the chain. init reads the configuration and doFilter runs for each
 * request, getting the encoding through selectEncoding. destroy clears the stored fields.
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

/**
 * Example filter that sets the character encoding to be used in parsing the
 * incoming request. 简要说明：配置过滤器编码，在web.xml文件中进行配置。
 *
 */

public class SetCharacterEncodingFilter implements Filter {

    // ----------------------------------------------------- Instance Variables

    /**
     * 过滤器的编码
     */
    protected String encoding = null;

    /**
     * 过滤器配置
     */
    protected FilterConfig filterConfig = null;

    /**
     * 如果没有设置编码，是否过滤
     */
    protected boolean ignore = true;

    // --------------------------------------------------------- Public Methods

    /**
     * 过滤器初始化
     */

    public void init(FilterConfig filterConfig) throws ServletException {

        this.filterConfig = filterConfig;
        // encoding is null when the parameter is absent, and doFilter then leaves the request's
        // encoding alone.
        this.encoding = filterConfig.getInitParameter("encoding");
        // ignore is false only when the parameter is present and not "true" in any case, so a
        // missing value or "TRUE" both give true.
        String value = filterConfig.getInitParameter("ignore");
        if (value == null)
            this.ignore = true;
        else if (value.equalsIgnoreCase("true"))
            this.ignore = true;
        else
            this.ignore = false;

    }

    /**
     * 过滤器处理
     */

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {


        // Conditionally select and set the character encoding to be used
        if (ignore || (request.getCharacterEncoding() == null)) {
            // With ignore true, the configured encoding overrides what the client declared. With
            // ignore false, it applies only when the request declares none. It has to run before
            // any parameter is read, because the container decodes parameters only once.
            String encoding = selectEncoding(request);
            if (encoding != null)
                request.setCharacterEncoding(encoding);
        }

        //获取客户端IP
        String ip = "";
        // HTTP requests get their address through NetUtil.getIpAddr. Other requests fall back to
        // getRemoteAddr.
        if (request instanceof HttpServletRequest) {
            ip = NetUtil.getIpAddr( (HttpServletRequest) request);
        } else {
            ip = request.getRemoteAddr();
        }

        //获取请求URL
        String originalURL = HttpUtil.buildOriginalURL((HttpServletRequest)request);
        String originalURLParamsString = HttpUtil.buildOriginalURLParamsString((HttpServletRequest)request);
        // A case-insensitive substring test on the parameter string built by HttpUtil. A hit is
        // only logged, and the request still goes on down the chain.
        if(originalURLParamsString.toLowerCase().indexOf("exec")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("sp_configure")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("xp_cmdshell")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("coindata")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("select")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("update")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("drop")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("insert")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("alter")>=0 ||
           originalURLParamsString.toLowerCase().indexOf("delete")>=0 ){
        	   LogUtil.info("adsfr发现：originalURL="+originalURL+";ip="+ip);
        }
        

        // Pass control on to the next filter
        chain.doFilter(request, response);

    }

    /**
     * 过滤器卸载，释放资源。
     */

    @Override
    public void destroy() {

        this.encoding = null;
        this.filterConfig = null;

    }

    // ------------------------------------------------------ Protected Methods

    /**
     * 过滤器选择编码
     *
     * @param request
     *            The servlet request we are processing
     */

    protected String selectEncoding(ServletRequest request) {

        // Gives every request the configured value. Subclasses can override this protected hook to
        // choose per request.
        return (this.encoding);

    }

}
