/*
 * Entity for table request in schema dlg_sso. Lombok generates accessors, equals, hashCode and
 * both an empty and an all-fields constructor, whose argument order follows the field order below.
 */
package com.selbenia.common.model;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 请求表：带 @AuthParam 的接口
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "request", schema = "dlg_sso")
public class Request {

    /**
     * 网关路径加接口路径
     */
    @Id
    private String requestId;

    private String methodName;

    private String classPath;

    private String className;

    /**
     * 请求方法，逗号分隔
     */
    private String requestMethod;

    private String app;

    private Date createdOn;

    /**
     * 0有效，1无效
     */
    private Integer isValid;
}
