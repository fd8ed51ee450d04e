package com.selbenia.common.mybatis;

import java.lang.reflect.Method;

import org.apache.ibatis.mapping.MappedStatement;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

import tk.mybatis.mapper.entity.Config;
import tk.mybatis.mapper.mapperhelper.MapperHelper;
import tk.mybatis.mapper.mapperhelper.MapperTemplate;
import tk.mybatis.spring.mapper.SpringBootBindUtil;

/**
 * The MapperHelper that a service hands to tk with {@code @MapperScan(mapperHelperRef = "baseMapperHelper")}:
 * the methods that BaseMapper declares always get their SQL from BaseMapperProvider, before the
 * tk interfaces it extends, whose providers support the same method names.
 */
@Component
public class BaseMapperHelper extends MapperHelper {

    private final MapperTemplate baseMapperTemplate = new BaseMapperProvider(BaseMapper.class, this);

    public BaseMapperHelper(Environment environment) throws NoSuchMethodException {
        for (Method method : BaseMapper.class.getDeclaredMethods()) {
            baseMapperTemplate.addMethodMap(method.getName(), BaseMapperProvider.class.getMethod(method.getName(), MappedStatement.class));
        }
        // the mapper.* settings, as tk's scanner binds them when no MapperHelper is handed in
        setConfig(SpringBootBindUtil.bind(environment, Config.class, Config.PREFIX));
    }

    @Override
    public MapperTemplate getMapperTemplateByMsId(String msId) {
        return baseMapperTemplate.supportMethod(msId) ? baseMapperTemplate : super.getMapperTemplateByMsId(msId);
    }
}
