/*
 * Lombok data entity keyed by id. Type and context are free strings, so nothing here checks the
 * bean name or the JSON text.
 */
package com.selbenia.common.model;

import java.util.Date;

import javax.persistence.Id;

import lombok.Data;

/**
 * 操作模板
 */
@Data
public class TemplateModel {

    @Id
    private String id;

    /**
     * 类型，即处理bean名称：rabbitmq、http、judge
     */
    private String type;

    /**
     * JSON模板，可含{{field}}占位符
     */
    private String context;

    private String templateName;

    private Date createdOn;
}
