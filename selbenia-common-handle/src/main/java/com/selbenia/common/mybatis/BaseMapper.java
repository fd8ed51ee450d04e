/*
 * Generic tk.mybatis mapper for BaseModel entities that combines the standard Mapper and
 * MySqlMapper operations and routes select, selectAll and selectByPage through
 * BaseMapperProvider's dynamicSQL method to build their SQL.
 */
package com.selbenia.common.mybatis;

import com.selbenia.common.util.BaseModel;

import java.util.List;

import org.apache.ibatis.annotations.SelectProvider;

import tk.mybatis.mapper.common.Mapper;
import tk.mybatis.mapper.common.MySqlMapper;

public interface BaseMapper<T extends BaseModel> extends Mapper<T>, MySqlMapper<T>{

    @SelectProvider(type = BaseMapperProvider.class, method = "dynamicSQL")
    @Override
    List<T> select(T record);

    @SelectProvider(type = BaseMapperProvider.class, method = "dynamicSQL")
    @Deprecated
    List<T> selectAll();

    @SelectProvider(type = BaseMapperProvider.class, method = "dynamicSQL")
    List<T> selectByPage(T record);
}
