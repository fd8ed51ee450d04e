package com.selbenia.common.service.impl;

import com.selbenia.common.service.BaseService;
import com.selbenia.common.util.BaseModel;
import com.selbenia.common.util.Page;

import lombok.AllArgsConstructor;
import tk.mybatis.mapper.common.Mapper;
import tk.mybatis.mapper.entity.Example;

@AllArgsConstructor
public abstract class BaseServiceImpl<Model extends BaseModel, tKMapper extends Mapper<Model>>
		implements BaseService<Model> {

	protected final tKMapper mapper;


	@Override
    public Page<Model> selectByPage(Model model) {
		// 将查询的数据转换成查询map
		model.toSearchMap();
		Example example = new Example(model.getClass());
		// Paging is appended to the order-by text, as plain numbers; start 20, size 10 gives
		// "created_on desc limit 20,10".
		example.setOrderByClause("created_on desc limit " + toLimitNumber(model.getStart()) + "," + toLimitNumber(model.getPageSize()));
		// 查询条件
		this.selectCondition(example,model);
		// 权限过滤
		Example.Criteria criteria = example.createCriteria();
		// Rows must match an owner and an orgId from the model's lists; these are and-ed with
		// selectCondition's filters. An empty list matches no row (an empty "in" is no valid SQL).
		if ((model.getOwnerList() != null && model.getOwnerList().isEmpty())
				|| (model.getOrgIdList() != null && model.getOrgIdList().isEmpty())) {
			criteria.andCondition("1 = 0");
		} else {
			criteria.andIn("owner",model.getOwnerList());
			criteria.andIn("orgId",model.getOrgIdList());
		}
		// 将权限并入查询条件
		example.and(criteria);
		// Total comes from the same example before the rows are fetched.
		int countValue = mapper.selectCountByExample(example);
		Page<Model> page = new Page<>(model.getCurrentPage(), countValue, model.getPageSize());
		page.setList(mapper.selectByExample(example));
		return page;
	}

	@Override
	public void insert(Model model) {
		mapper.insertSelective(model);
	}

	@Override
	public void deleteById(String id) {
		mapper.deleteByPrimaryKey(id);
	}

	@Override
	public void update(Model model) {
        mapper.updateByPrimaryKeySelective(model);
	}

	/**
	 * Hook for subclasses to add filters; by default none are added.
	 */
	protected void selectCondition(Example example,Model model) {

	}

	private static long toLimitNumber(Object value) {
		return Long.parseLong(String.valueOf(value).trim());
	}
}
