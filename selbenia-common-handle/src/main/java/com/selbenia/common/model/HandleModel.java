/*
 * Lombok data entity keyed by id; method and template are plain strings, and nothing here resolves
 * them.
 */
package com.selbenia.common.model;

import javax.persistence.Id;

import lombok.Data;

/**
 * 方法与模板的绑定：方法返回后执行模板
 */
@Data
public class HandleModel {

    @Id
    private String id;

    /**
     * 方法，形如 类全名#方法名
     */
    private String method;

    /**
     * 模板id
     */
    private String template;
}
