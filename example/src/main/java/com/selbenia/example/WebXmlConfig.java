/*
 * Does the work of a web.xml. It points the embedded server's document root at a configured folder
 * and creates the upload folder under it. It then registers two filters in a fixed order, a
 * context listener and an upload servlet. Each of these takes its settings from application
 * properties, passed on as servlet init parameters.
 */
package com.selbenia.example;

import com.selbenia.common.util.ContextUtil;
import com.selbenia.common.util.IPFilter;
import com.selbenia.common.util.SetCharacterEncodingFilter;
import com.selbenia.common.util.UserImageUpload;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.boot.web.servlet.server.ConfigurableServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the library's servlet filters, listener and upload servlet the way a web.xml would.
 */
@Configuration
public class WebXmlConfig {

    /**
     * The web application's folder, in which the upload folder lies.
     */
    @Bean
    public WebServerFactoryCustomizer<ConfigurableServletWebServerFactory> documentRoot(
            @Value("${web.document-root}") File root, @Value("${web.upload.baseDir}") String baseDir) {
        // This runs once while the bean is built, before the server starts, so the upload folder
        // exists under the root. With root "web" and baseDir "upload" it creates web/upload. If
        // the folder is already there, mkdirs returns false and nothing fails.
        new File(root, baseDir).mkdirs();
        // The root is made absolute here, resolved against the process's working directory at
        // startup.
        return factory -> factory.setDocumentRoot(root.getAbsoluteFile());
    }

    @Bean
    public FilterRegistrationBean<IPFilter> ipFilter(@Value("${web.ip-filter.allowIPs}") String allowIPs,
                                                     @Value("${web.ip-filter.enable}") String enable) {
        FilterRegistrationBean<IPFilter> registration = new FilterRegistrationBean<>(new IPFilter());
        registration.addInitParameter("allowIPs", allowIPs);
        registration.addInitParameter("enable", enable);
        // Lower orders run first, so the IP filter sees each request before the encoding filter at
        // order 2.
        registration.setOrder(1);
        return registration;
    }

    @Bean
    public FilterRegistrationBean<SetCharacterEncodingFilter> setCharacterEncodingFilter(@Value("${web.encoding}") String encoding) {
        FilterRegistrationBean<SetCharacterEncodingFilter> registration = new FilterRegistrationBean<>(new SetCharacterEncodingFilter());
        registration.addInitParameter("encoding", encoding);
        registration.setOrder(2);
        return registration;
    }

    @Bean
    public ServletListenerRegistrationBean<ContextUtil> contextUtil() {
        return new ServletListenerRegistrationBean<>(new ContextUtil());
    }

    @Bean
    public ServletRegistrationBean<UserImageUpload> userImageUpload(@Value("${web.upload.baseDir}") String baseDir) {
        // The servlet answers only the exact path /UserImageUpload. It gets the same baseDir as
        // the folder created by documentRoot.
        ServletRegistrationBean<UserImageUpload> registration = new ServletRegistrationBean<>(new UserImageUpload(), "/UserImageUpload");
        registration.addInitParameter("baseDir", baseDir);
        return registration;
    }
}
