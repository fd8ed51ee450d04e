/*
 * Template search criteria: a name filter plus nested paging parameters.
 */
package com.selbenia.common.vo;

import lombok.Data;

/**
 * 模板查询条件
 */
@Data
public class TemplateVo {

    private String templateName;

    private PageVo page;
}
