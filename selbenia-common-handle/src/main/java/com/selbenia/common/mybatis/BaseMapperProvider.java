/*
 * Builds the dynamic SQL that tk mybatis attaches to the mapper methods named select, selectAll
 * and selectByPage; each public method takes the MappedStatement and returns its SQL tree. select
 * and selectByPage share selectNode. It writes a SELECT of every entity column from the entity's
 * table and a WHERE holding the data-authority conditions, then one optional equality test per
 * column. selectByPage then appends an optional limit. selectAll emits only the columns and FROM.
 * Each method first resets the statement's result type to the entity class, so result rows map to
 * the entity.
 */
package com.selbenia.common.mybatis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.scripting.xmltags.ChooseSqlNode;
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

/**
 * 基础MapperProvider
 */
public class BaseMapperProvider extends MapperTemplate{

    private static final Logger log = LoggerFactory.getLogger(BaseMapperProvider.class);

    public BaseMapperProvider(Class<?> mapperClass, MapperHelper mapperHelper) {
        super(mapperClass, mapperHelper);
    }

    /**
     * 重写带条件的查询方法
     * @param ms
     * @return
     */
    public SqlNode select(MappedStatement ms) {
        // MixedSqlNode applies its parts in list order when the statement runs.
        return new MixedSqlNode(selectNode(ms));
    }

    /**
     * 查询全部数据，不带条件
     * @param ms
     * @return
     */
    public SqlNode selectAll(MappedStatement ms) {
        //修改返回值类型为实体类型
        Class<?> entityClass = getEntityClass(ms);
        // Set while the SQL is built, before any execution, so rows map to the entity class.
        setResultType(ms, entityClass);
        List<SqlNode> sqlNodes = new ArrayList<SqlNode>();
        // Static text only, with no WHERE: every row of the table is returned, including rows the
        // authority filters in select would exclude.
        sqlNodes.add(new StaticTextSqlNode((SqlHelper.selectAllColumns(entityClass) + SqlHelper.fromTable(entityClass, this.tableName(entityClass)))));
        return new MixedSqlNode(sqlNodes);
    }

    /**
     * 分页查询
     * @param ms
     * @return
     */
    public SqlNode selectByPage(MappedStatement ms){
        List<SqlNode> sqlNodes = this.selectNode(ms);
        // The limit is added only when both start and pageSize are non-null. start is an offset,
        // so start 20 and pageSize 10 return rows 21 to 30.
        IfSqlNode pageNode = new IfSqlNode(new StaticTextSqlNode(" limit #{start},#{pageSize} "), "start != null and pageSize != null");

        // Appended after the WHERE node, so the limit follows all conditions.
        sqlNodes.add(pageNode);

        return new MixedSqlNode(sqlNodes);
    }

    /**
     * Returns a mutable list so selectByPage can append its limit node.
     */
    private List<SqlNode> selectNode(MappedStatement ms) {
        //修改返回值类型为实体类型
        Class<?> entityClass = getEntityClass(ms);
        setResultType(ms, entityClass);

        List<SqlNode> sqlNodes = new ArrayList<SqlNode>();

        // The column list and FROM clause come from tk's entity metadata and the table name this
        // template resolves.
        sqlNodes.add(new StaticTextSqlNode((SqlHelper.selectAllColumns(entityClass) + SqlHelper.fromTable(entityClass, this.tableName(entityClass)))));

        Set<EntityColumn> columns = EntityHelper.getColumns(entityClass);

        // Holds the WHERE body: the authority text first, then the per-column tests.
        List<SqlNode> ifNodes = new ArrayList<SqlNode>();

        // data_auth
        genAuthIf(ifNodes, ms);

        for (EntityColumn column : columns) {
            // Each column yields text of the form ' AND column = #{property} ', bound by property
            // name.
            StaticTextSqlNode columnNode = new StaticTextSqlNode(" AND " +
                    column.getColumn() + " = #{" + column.getProperty() + "} ");
            //根据参数类型增加不同的判断
            if (column.getJavaType().equals(String.class)) {
                // A String property is skipped when null or empty, so a blank field adds no
                // filter.
                ifNodes.add(new IfSqlNode(
                        columnNode,
                        column.getProperty() + " != null and " + column.getProperty() + " != '' "
                ));
            } else {
                // Other types are skipped only when null, so a numeric 0 still filters.
                ifNodes.add(new IfSqlNode(
                        columnNode,
                        column.getProperty() + " != null "));
            }
        }
        // WhereSqlNode prefixes WHERE and strips the leading 'and'. The body always starts with
        // the is_valid text, so every query built here has a WHERE.
        sqlNodes.add(new WhereSqlNode(ms.getConfiguration(), new MixedSqlNode(ifNodes)));

        return sqlNodes;
    }

    /**
     * 添加数据权限条件：有效数据、所属人及所属机构；没有所属人或所属机构时查不出数据
     * @param ifNodes
     * @param ms
     */
    private void genAuthIf(List<SqlNode> ifNodes, MappedStatement ms) {
        // Each query built by selectNode therefore requires is_valid = 0 and an owner taken from
        // ownerList.
        ifNodes.add(new StaticTextSqlNode(" and is_valid = 0 and owner in "));
        // Expands ownerList to one bound value per element, so two owners give owner in (?,?).
        ForEachSqlNode ownerNode = new ForEachSqlNode(ms.getConfiguration(), new StaticTextSqlNode("#{item}"),"ownerList", "index", "item", "(", ")",  ",");
        ifNodes.add(authListNode(ownerNode, "ownerList"));
        // Same pattern for org_id, bound from orgIdList.
        ifNodes.add(new StaticTextSqlNode(" and org_id in "));
        ForEachSqlNode orgIdNode = new ForEachSqlNode(ms.getConfiguration(), new StaticTextSqlNode("#{item}"),"orgIdList", "index", "item", "(", ")",  ",");
        ifNodes.add(authListNode(orgIdNode, "orgIdList"));
    }

    /**
     * 列表为null或为空时写入(null)，查不出任何数据
     * @param listNode
     * @param listName
     * @return
     */
    private SqlNode authListNode(ForEachSqlNode listNode, String listName) {
        // OGNL test against the parameter object; size reads the list's length.
        IfSqlNode notEmpty = new IfSqlNode(listNode, listName + " != null and " + listName + ".size > 0");
        // For a null or empty list the choose falls back to '(null)', giving 'owner in (null)'.
        // That matches no row, since a comparison with NULL is never true.
        return new ChooseSqlNode(Collections.singletonList(notEmpty), new StaticTextSqlNode("(null)"));
    }

}
