/*
 * One page of query results. The constructor takes the paging numbers and total, and the row list
 * is set afterwards through its setter.
 */
package com.selbenia.common.util;

import java.util.List;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class Page<T> {

    private Integer currentPage;

    private long total;

    private Integer pageSize;

    private List<T> list;

    public Page(Integer currentPage, long total, Integer pageSize) {
        this.currentPage = currentPage;
        this.total = total;
        this.pageSize = pageSize;
    }
}
