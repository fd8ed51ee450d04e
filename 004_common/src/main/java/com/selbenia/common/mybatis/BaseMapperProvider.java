package com.selbenia.common.mybatis;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.xmltags.ForEachSqlNode;
import org.apache.ibatis.scripting.xmltags.IfSqlNode;
import org.apache.ibatis.scripting.xmltags.MixedSqlNode;
import org.apache.ibatis.scripting.xmltags.SqlNode;
import org.apache.ibatis.scripting.xmltags.StaticTextSqlNode;
import org.apache.ibatis.scripting.xmltags.WhereSqlNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.mapperhelper.EntityHelper;
import tk.mybatis.mapper.mapperhelper.MapperHelper;
import tk.mybatis.mapper.mapperhelper.MapperTemplate;
import tk.mybatis.mapper.mapperhelper.SqlHelper;

public class BaseMapperProvider extends MapperTemplate {

    private static final Logger log= LoggerFactory.getLogger(BaseMapperProvider.class);

    public BaseMapperProvider(Class<?> mapperClass, MapperHelper mapperHelper) {
        super(mapperClass, mapperHelper);
    }

    /**
     * Select一类
     */
    public SqlNode select(MappedStatement ms) {
        return new MixedSqlNode(selectNode(ms));
    }

    public SqlNode selectAll(MappedStatement ms) {
        Class<?> entityClass = getEntityClass(ms);
        setResultType(ms, entityClass);
        List<SqlNode> sqlNodes = new ArrayList<>();
        sqlNodes.add(new StaticTextSqlNode(SqlHelper.selectAllColumns(entityClass)
                + SqlHelper.fromTable(entityClass, tableName(entityClass))));
        return new MixedSqlNode(sqlNodes);
    }

    public SqlNode selectByPage(MappedStatement ms) {
        List<SqlNode> sqlNodes = selectNode(ms);
        IfSqlNode pageNode = new IfSqlNode(new StaticTextSqlNode(" limit #{start},#{pageSize} "), "start != null and pageSize != null");
        sqlNodes.add(pageNode);
        return new MixedSqlNode(sqlNodes);
    }

    private List<SqlNode> selectNode(MappedStatement ms) {
        final Class<?> entityClass = getEntityClass(ms);
        //将返回值修改为实体类型
        setResultType(ms, entityClass);
        List<SqlNode> sqlNodes = new ArrayList<>();
        sqlNodes.add(new StaticTextSqlNode(SqlHelper.selectAllColumns(entityClass)
                + SqlHelper.fromTable(entityClass, tableName(entityClass))));
        Set<EntityColumn> columns = EntityHelper.getColumns(entityClass);
        List<SqlNode> ifNodes = new ArrayList<>();
        genAuthIf(ifNodes, ms);
        for (EntityColumn column : columns) {
            StaticTextSqlNode columnNode = new StaticTextSqlNode(" AND " + column.getColumn() + " = #{" + column.getProperty() + "} ");
            if(column.getJavaType().equals(String.class)){
                ifNodes.add(new IfSqlNode(columnNode,column.getProperty() + " != null and " + column.getProperty() + " != '' "));
            }else{
                ifNodes.add(new IfSqlNode(columnNode,column.getProperty() + " != null "));
            }
        }
        sqlNodes.add(new WhereSqlNode(ms.getConfiguration(), new MixedSqlNode(ifNodes)));
        return sqlNodes;
    }

    private void genAuthIf(List<SqlNode> ifNodes, MappedStatement ms) {
        ifNodes.add(new StaticTextSqlNode(" and is_valid = 0 and owner in "));
        ForEachSqlNode ownerNode = new ForEachSqlNode(ms.getConfiguration(), new StaticTextSqlNode("#{item}"), "ownerList", "index", "item", "(", ")", ",");
        ifNodes.add(ownerNode);
    }
}
