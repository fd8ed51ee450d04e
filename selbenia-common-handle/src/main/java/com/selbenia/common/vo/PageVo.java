/*
 * Paging input; start is the row offset derived from currentPage and pageSize.
 */
package com.selbenia.common.vo;

import lombok.Data;

/**
 * 分页参数
 */
@Data
public class PageVo {

    private Integer currentPage;

    private Integer pageSize;

    private Long start;

    private Long total;
}
