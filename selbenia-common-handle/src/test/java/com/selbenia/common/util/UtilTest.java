/*
 * Unit tests for the static helpers, run without a Spring context. They cover list sorting and
 * grouping by reflection, OGNL conditions, bean validation, placeholder filling, hierarchy-aware
 * reflection, reading the request body and token, and page offsets. Item, a BaseModel subclass
 * with private fields and public getters, is the shared target for most of them.
 */
package com.selbenia.common.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.selbenia.common.exception.LoginException;
import com.selbenia.common.exception.ParamException;
import com.selbenia.common.vo.PageVo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotBlank;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;

class UtilTest {

    /**
     * Extends BaseModel so the tests can reach inherited fields such as pageSize and ownerList.
     */
    static class Item extends BaseModel {
        private String name;
        private Integer rank;
        /**
         * Set directly by the placeholder test to reach nested paths like child.name.
         */
        private Item child;

        Item(String name, Integer rank) {
            this.name = name;
            this.rank = rank;
        }

        public String getName() {
            return name;
        }

        public Integer getRank() {
            return rank;
        }
    }

    static class Form {
        @NotBlank(message = "name is required")
        String name;
    }

    @Test
    void listUtilSortsByGetterAsTextAndSplitsByField() throws Exception {
        List<Item> items = new ArrayList<>(List.of(new Item("b", 9), new Item("a", 10), new Item("c", null)));
        ListUtil.sortAsc(items, "getRank");
        // Getter results are compared as text with null first, so ranks 9, 10 and null sort as
        // null, '10', '9', giving c, a, b.
        assertThat(items).extracting(Item::getName).containsExactly("c", "a", "b");
        ListUtil.sortDesc(items, "getName");
        // Descending by name gives c, b, a.
        assertThat(items).extracting(Item::getName).containsExactly("c", "b", "a");
        ListUtil.sort(items, "getName", "ASC");
        // sort with the text 'ASC' is expected to leave the order c, b, a as it was.
        assertThat(items).extracting(Item::getName).containsExactly("c", "b", "a");

        // Groups by the name field's value and keeps list order inside each group, so x holds
        // ranks 1 then 2.
        Map<String, List<Item>> groups = ListUtil.splitListByParam(List.of(new Item("x", 1), new Item("y", 1), new Item("x", 2)), "name");
        assertThat(groups.get("x")).extracting(Item::getRank).containsExactly(1, 2);
        assertThat(groups.get("y")).hasSize(1);
    }

    @Test
    void ognlEvaluatesOnPrivateFields() {
        Item item = new Item("ab", 3);
        // Both clauses must hold: name is 'ab' and rank 3 exceeds 2.
        assertThat(OgnlUtil.getIfValue(item, "name == 'ab' && rank > 2")).isTrue();
        assertThat(OgnlUtil.getIfValue(item, "rank > 5")).isFalse();
        // A malformed expression yields false rather than an exception.
        assertThat(OgnlUtil.getIfValue(item, "rank >")).isFalse();
    }

    @Test
    void paramUtilThrowsTheViolation() {
        // The violation's message becomes the ParamException message; a valid form returns without
        // throwing.
        assertThatThrownBy(() -> ParamUtil.validate(new Form())).isInstanceOf(ParamException.class).hasMessage("name is required");
        Form form = new Form();
        form.name = "ok";
        ParamUtil.validate(form);
    }

    @Test
    void regUtilFillsPlaceholdersFromTheObjectAndTheToken() {
        Item item = new Item("a", 3);
        // 'c$1' must appear as-is in the output, so a $ inside a value is not read as a group
        // reference.
        item.child = new Item("c$1", null);
        TokenModel token = new TokenModel();
        token.setUserId("u1");
        // Spaces inside the braces are trimmed, null or missing paths render empty, and request
        // paths read from the token, giving a, c$1, empty, empty, u1.
        assertThat(RegUtil.parse("\\{\\{(.+?)\\}\\}", "{{ name }}/{{child.name}}/{{child.rank}}/{{missing.x}}/{{request.userId}}", item, token))
                .isEqualTo("a/c$1///u1");
        // With a null token, request placeholders render empty.
        assertThat(RegUtil.parse("\\{\\{(.+?)\\}\\}", "{{request.userId}}", item, null)).isEmpty();
        // getParams returns the trimmed names in order of appearance.
        assertThat(RegUtil.getParams("\\{\\{(.+?)\\}\\}", "{{ a }} and {{b}}")).containsExactly("a", "b");
    }

    @Test
    void reflexUtilWalksUpTheHierarchy() {
        // getFiled searches superclasses, so pageSize is found on BaseModel; an unknown name gives
        // null.
        assertThat(ReflexUtil.getFiled(Item.class, "pageSize").getDeclaringClass()).isEqualTo(BaseModel.class);
        assertThat(ReflexUtil.getFiled(Item.class, "nothing")).isNull();
        // getMethod also climbs to BaseModel to find toSearchMap.
        assertThat(ReflexUtil.getMethod(Item.class, "toSearchMap").getDeclaringClass()).isEqualTo(BaseModel.class);
        // getFields returns both the class's own fields and inherited ones.
        assertThat(ReflexUtil.getFields(new Item("a", 1))).extracting("name").contains("name", "ownerList");
    }

    @Test
    void requestUtilReadsTheBodyOnceAndTheToken() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setContent("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
        ServletWebRequest webRequest = new ServletWebRequest(request);
        assertThat(RequestUtil.getRequestBody(webRequest)).isEqualTo("{\"a\":1}");
        // The body stays readable on a second call with the same request.
        assertThat(RequestUtil.getRequestBody(webRequest)).isEqualTo("{\"a\":1}");

        // With no token header, getToken throws LoginException with message 登录已过期; the header
        // named token then supplies the value.
        assertThatThrownBy(() -> RequestUtil.getToken(request)).isInstanceOf(LoginException.class).hasMessage("登录已过期");
        request.addHeader("token", "t1");
        assertThat(RequestUtil.getToken(request)).isEqualTo("t1");
    }

    @Test
    void pageOffsetsAreOneBased() {
        PageVo page = new PageVo();
        page.setCurrentPage(3);
        page.setPageSize(20);
        PageHandle.setPage(page);
        // The offset is (currentPage - 1) * pageSize: (3 - 1) * 20 = 40.
        assertThat(page.getStart()).isEqualTo(40);

        Item item = new Item("a", 1);
        item.setCurrentPage(2);
        item.setPageSize(10);
        item.toSearchMap();
        // toSearchMap derives start the same way on a model: (2 - 1) * 10 = 10.
        assertThat(item.getStart()).isEqualTo(10);
    }
}
