/*
 * Carries paging, sorting and data-scope fields that are marked @Transient and are left out of
 * JSON when empty. toSearchMap copies ownerList and orgIdList from the current request's login
 * token, found through RedisUtil.getTokenModel. It also derives the zero-based row offset start
 * from currentPage and pageSize, so start stays null until toSearchMap has run.
 */
package com.selbenia.common.util;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Transient;
import javax.servlet.http.HttpServletRequest;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * @Description: Model基础字段
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
@Data
public class BaseModel implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(BaseModel.class);

    /**
     * 所有人
     */
    @Transient
    protected List<String> ownerList;

    /**
     * 所有编制id
     */
    @Transient
    protected List<String> orgIdList;

    /**
     * 当前页
     */
    @Transient
    protected Integer currentPage;

    /**
     * 每页容量
     */
    @Transient
    protected Integer pageSize;

    /**
     * 排序字段
     */
    @Transient
    protected String sortColumn;

    /**
     * 排序方向
     */
    @Transient
    protected String sortOrder;

    /**
     * Derived by toSearchMap rather than set by callers: currentPage 3 with pageSize 20 gives 40.
     */
    @Transient
    protected Integer start;

    /**
     * 将token中的内容转移至pojo
     */
    public void toSearchMap() {
        // Outside a request-bound thread this is null, so the token step is skipped and only the
        // paging step runs.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (servletRequestAttributes != null) {
            HttpServletRequest request = servletRequestAttributes.getRequest();
            TokenModel tokenModel = RedisUtil.getTokenModel(request);
            // With no token, ownerList and orgIdList keep their earlier values; unparseable token
            // JSON throws LoginException from getTokenModel.
            if (tokenModel != null) {
                this.ownerList = tokenModel.getOwnerList();
                this.orgIdList = tokenModel.getOrgIdList();
            }
        }
        // Both values are needed. Page 1 gives offset 0, and a page below 1 is not checked.
        if (this.currentPage != null && this.pageSize != null) {
            this.start = (this.currentPage - 1) * this.pageSize;
        }
    }
}
