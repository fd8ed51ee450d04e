package com.selbenia.common.mapper;

import com.selbenia.common.model.HandleModel;

import org.springframework.stereotype.Repository;

import tk.mybatis.mapper.common.Mapper;

/**
 * HandleMapper
 */
@Repository
public interface HandleMapper extends Mapper<HandleModel> {
}
