/*
 * MyBatis mapper for the request table that inherits generic CRUD on Request and adds an
 * app-scoped id lookup and bulk invalidation. Invalidation also overwrites created_on with the
 * current time.
 */
package com.selbenia.common.mapper;

import com.selbenia.common.model.Request;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Repository;

import tk.mybatis.mapper.common.Mapper;

@Repository
public interface MethodMapper extends Mapper<Request> {

    /**
     * Returns only rows with is_valid = 0, the state that deleteByIdList flips to 1.
     */
    @Select("select request_id from dlg_sso.request where app = #{app} and is_valid = 0")
    List<String> selectIdByApp(@Param("app") String app);

    /**
     * 逻辑删除：将请求标记为无效
     */
    @Update("<script>update dlg_sso.request set is_valid = 1, created_on = now() where request_id in <foreach collection=\"idList\" open=\"(\" close=\")\" separator=\",\" index=\"index\" item=\"item\"> #{item} </foreach></script>")
    void deleteByIdList(@Param("idList") List<String> idList);
}
