/*
 * Sets the zero-based row offset of a PageVo from its page and size: page 2 with size 10 gives
 * start 10.
 */
package com.selbenia.common.util;

import com.selbenia.common.vo.PageVo;

/**
 * @Description: 分页帮助类
 */
public class PageHandle {
    public static void setPage(PageVo pageVo) {
        Integer pageSize = pageVo.getPageSize();
        Integer page = pageVo.getCurrentPage();
        // Both values must be non-null, and the product is computed as int before widening to
        // long.
        pageVo.setStart((long) ((page - 1) * pageSize));
    }
}
