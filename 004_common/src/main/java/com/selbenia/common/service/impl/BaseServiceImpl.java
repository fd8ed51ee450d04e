package com.selbenia.common.service.impl;

import com.selbenia.common.service.BaseService;
import com.selbenia.common.util.BaseModel;
import com.selbenia.common.util.Page;

import tk.mybatis.mapper.common.Mapper;
import tk.mybatis.mapper.entity.Example;

public abstract class BaseServiceImpl<Model extends BaseModel, tKMapper extends Mapper<Model>>  implements BaseService<Model> {

    protected final tKMapper mapper;

    @Override
    public Page<Model> selectByPage(Model model) {
        model.toSearchMap();
        Example example = new Example(model.getClass());
        example.setOrderByClause("created_on desc limit " + toLimitNumber(model.getStart()) + "," + toLimitNumber(model.getPageSize()));
        this.selectCondition(example, model);
        Example.Criteria criteria = example.createCriteria();
        criteria.andIn("owner", model.getOwnerList());
        example.and(criteria);
        int countValue = mapper.selectCountByExample(example);
        Page<Model> page = new Page<>(model.getCurrentPage(), countValue, model.getPageSize());
        page.setList(mapper.selectByExample(example));
        return page;
    }

    @Override
    public void insert(Model model) {
        this.mapper.insertSelective(model);
    }


    @Override
    public void deleteById(String id) {
        mapper.deleteByPrimaryKey(id);
    }

    @Override
    public void update(Model model) {
        mapper.updateByPrimaryKeySelective(model);
    }

    protected void selectCondition(Example example, Model model) {

    }

    private static long toLimitNumber(Object value) {
        return Long.parseLong(String.valueOf(value).trim());
    }

    public BaseServiceImpl(final tKMapper mapper) {
        this.mapper = mapper;
    }
}
