package com.selbenia.common.service;

import com.selbenia.common.util.BaseModel;
import com.selbenia.common.util.Page;

/**
 * Generic CRUD contract; each implementation pages, inserts, deletes and updates a single model
 * type.
 */
public interface BaseService<T extends BaseModel> {

	/**
	 * 描述：分页查询
	 * @param model 查询模型
	 * @return 查询列表
	 */
	public Page<T> selectByPage(T model);

	/**
	 * 描述：新增
	 * @param model 新增模型
	 */
	public void insert(T model);
	/**
	 * 描述：删除
	 * @param id 要删除的Id
	 */
	public void deleteById(String id);

	/**
	 * 描述：修改
	 * @param model 修改模型
	 */
	public void update(T model);
}
