/*
 * Declares a paged search plus insert, update and delete-by-id for stored templates;
 * TemplateServiceImpl implements it over a mapper.
 */
package com.selbenia.common.service;

import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.vo.TemplateVo;

import java.util.Map;

public interface TemplateService {

    public Map<String, Object> selectTemplateByPage(TemplateVo templateVo);
    public void insert(TemplateModel templateModel);
    public void update(TemplateModel templateModel);
    public void deleteById(String id);
}
