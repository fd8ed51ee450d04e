package com.selbenia.common.mapper;

import com.selbenia.common.model.TemplateModel;

import org.springframework.stereotype.Repository;

import tk.mybatis.mapper.common.Mapper;

/**
 * TemplateMapper
 */
@Repository
public interface TemplateMapper extends Mapper<TemplateModel> {

}
