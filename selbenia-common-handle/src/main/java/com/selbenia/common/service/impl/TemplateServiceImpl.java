/*
 * Stores and searches templates through the mapper. The paged search builds one Example, with an
 * optional name filter and the paging inside its order clause, and uses it for both the count and
 * the rows. It returns the page and the rows in a map under "page" and "list". Insert, update and
 * delete go straight to the mapper.
 */
package com.selbenia.common.service.impl;

import com.selbenia.common.mapper.TemplateMapper;
import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.service.TemplateService;
import com.selbenia.common.util.PageHandle;
import com.selbenia.common.util.StringUtils;
import com.selbenia.common.vo.TemplateVo;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import tk.mybatis.mapper.entity.Example;

@AllArgsConstructor
public class TemplateServiceImpl implements TemplateService {

    private final TemplateMapper templateMapper;
    @Override
    public Map<String, Object> selectTemplateByPage(TemplateVo templateVo) {
        PageHandle.setPage(templateVo.getPage());
        Map<String, Object> map = new HashMap<>();
        // The same page object gets its total below, so the map carries the count.
        map.put("page", templateVo.getPage());
        Example example = new Example(TemplateModel.class);
        // Paging travels in the order-by text: start 0 and size 10 give "created_on desc limit
        // 0,10".
        example.setOrderByClause("created_on desc limit " + templateVo.getPage().getStart() + "," + templateVo.getPage().getPageSize());
        Example.Criteria criteria = example.createCriteria();
        if (StringUtils.isNotEmpty(templateVo.getTemplateName())) {
            // A name matches when it contains the given text anywhere; without a name, all
            // templates qualify.
            criteria.andLike("templateName", "%" + templateVo.getTemplateName() + "%");
        }
        // The total counts the templates that the name filter lets through.
        templateVo.getPage().setTotal((long) templateMapper.selectCountByExample(example));
        map.put("list", templateMapper.selectByExample(example));
        return map;
    }

    @Override
    public void insert(TemplateModel templateModel) {

        // insertSelective writes only the non-null fields, so null columns keep their database
        // defaults.
        templateMapper.insertSelective(templateModel);
    }

    @Override
    public void update(TemplateModel templateModel) {
        // Null fields are left unchanged in the stored row.
        templateMapper.updateByPrimaryKeySelective(templateModel);
    }

    @Override
    public void deleteById(String id) {
        templateMapper.deleteByPrimaryKey(id);
    }
}
