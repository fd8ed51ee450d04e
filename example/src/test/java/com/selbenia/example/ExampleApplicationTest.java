/*
 * Runs the example on a random port against live database, Redis and RabbitMQ. It checks template
 * handling after create, model filling from the login, paged search limited to the login's owners
 * and orgs, mapper filtering, template service paging, endpoint registration, token reading and
 * config beans. Each test starts with empty handle, template and note tables, an empty note queue,
 * and the login stored under token t1 in Redis. Helpers insert rows through JDBC and call the
 * endpoints with JSON bodies.
 */
package com.selbenia.example;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.selbenia.common.annotation.InitModel;
import com.selbenia.common.config.ControllerConfig;
import com.selbenia.common.mapper.MethodMapper;
import com.selbenia.common.model.TemplateModel;
import com.selbenia.common.resolver.InitResolver;
import com.selbenia.common.service.TemplateService;
import com.selbenia.common.util.HttpUtil;
import com.selbenia.common.util.RedisUtil;
import com.selbenia.common.util.TokenModel;
import com.selbenia.common.vo.PageVo;
import com.selbenia.common.vo.TemplateVo;
import com.selbenia.example.controller.NoteController;
import com.selbenia.example.mapper.NoteMapper;
import com.selbenia.example.model.Note;
import com.selbenia.example.service.NoteService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationContext;
import org.springframework.core.MethodParameter;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * The library's jobs through the example, on this machine's MariaDB, Redis and RabbitMQ.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

    /**
     * The login under token t1 is user u1 in org o1, who may see rows owned by u1 or u9 in org o1.
     * The expected owners and counts in the create and search tests follow from these lists.
     */
    static final String TOKEN = "{\"userId\":\"u1\",\"organizationId\":\"o1\",\"ownerList\":[\"u1\",\"u9\"],\"orgIdList\":[\"o1\"]}";

    @Autowired TestRestTemplate rest;
    @Autowired JdbcTemplate jdbc;
    @Autowired StringRedisTemplate redis;
    @Autowired RabbitTemplate rabbit;
    @Autowired RabbitAdmin rabbitAdmin;
    @Autowired NoteService noteService;
    @Autowired NoteMapper noteMapper;
    @Autowired TemplateService templateService;
    @Autowired MethodMapper methodMapper;
    @Autowired ApplicationContext context;
    @Autowired ObjectMapper objectMapper;
    @Autowired SqlSessionFactory sqlSessionFactory;

    @BeforeEach
    void clean() {
        // Rows are cleared before each test so that counts and chained messages from an earlier
        // test cannot leak in. The purge drops leftover messages so that each receive sees only
        // this test's output.
        jdbc.update("delete from handle_model");
        jdbc.update("delete from template_model");
        jdbc.update("delete from note");
        rabbitAdmin.purgeQueue("example.note", false);
        // The key is authToken_ followed by the token header value. The search test overwrites it,
        // and this line restores it before the next test.
        redis.opsForValue().set("authToken_t1", TOKEN);
    }

    @Test
    void handleRunsEachTemplateOfTheMethodByType() throws Exception {
        // The hook handler runs on the server's own thread, so this queue hands each recorded
        // request to the test thread.
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is read back below to build the
        // template's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-User") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String method = "com.selbenia.example.controller.NoteController#create";
            // Placeholders read fields of the created note, such as title, and fields of the login
            // under request, such as request.userId. Creating "chain" as u1 therefore yields
            // "chain by u1".
            template("mq", "rabbitmq", "{\"messageExchange\":\"\",\"messageRoutingKey\":\"example.note\",\"message\":\"{{title}} by {{request.userId}}\"}", method);
            // The http template posts the title as the body, the owner as a query parameter and
            // the user id as the X-User header. The hook then records "POST /hook?owner=u1 u1
            // chain".
            template("hook", "http", "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/hook\",\"method\":\"post\","
                    + "\"header\":{\"X-User\":\"{{request.userId}}\"},\"params\":{\"owner\":[\"{{owner}}\"]},\"body\":\"{{title}}\"}", method);
            // A null method means no handle row is written, so this template runs only when the
            // judge names it.
            template("chained", "rabbitmq", "{\"messageExchange\":\"\",\"messageRoutingKey\":\"example.note\",\"message\":\"chained {{title}}\"}", null);
            // The judge runs the template named by templateId only when its expression holds for
            // the note. Title "chain" adds the chained message; title "plain" does not.
            template("judge", "judge", "{\"expression\":\"title == 'chain'\",\"templateId\":\"chained\"}", method);
            // a handle whose template is gone (read first, by its id) leaves the others running
            jdbc.update("insert into handle_model (id, method, template) values (?, ?, ?)", "h-0", method, "gone");

            assertThat(create("{\"title\":\"chain\"}", "t1").getStatusCodeValue()).isEqualTo(200);
            assertThat(received.poll(10, TimeUnit.SECONDS)).isEqualTo("POST /hook?owner=u1 u1 chain");
            // "chain" produces two messages, the direct one and the chained one. Their order is
            // not fixed, so they are compared in any order.
            assertThat(List.of(rabbit.receiveAndConvert("example.note", 10_000), rabbit.receiveAndConvert("example.note", 10_000)))
                    .containsExactlyInAnyOrder("chain by u1", "chained chain");

            create("{\"title\":\"plain\"}", "t1");
            assertThat(rabbit.receiveAndConvert("example.note", 10_000)).isEqualTo("plain by u1");
            assertThat(received.poll(10, TimeUnit.SECONDS)).isEqualTo("POST /hook?owner=u1 u1 plain");
            // The short wait that ends with nothing received shows the judge did not fire for
            // "plain".
            assertThat(rabbit.receiveAndConvert("example.note", 1_000)).isNull();
        } finally {
            // stop(0) frees the port at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    void initModelFillsTheModelFromTheLogin() throws Exception {
        // The response body is the note after argument filling and insert. Its id is 36 characters
        // long, and its owner, creator and org come from the t1 login.
        Note note = objectMapper.readValue(create("{\"title\":\"first\"}", "t1").getBody(), Note.class);
        assertThat(note.getId()).hasSize(36);
        assertThat(note.getOwner()).isEqualTo("u1");
        assertThat(note.getCreatedBy()).isEqualTo("u1");
        assertThat(note.getOrgId()).isEqualTo("o1");
        // isValid starts at 0, the value that the mapper's filtered select keeps.
        assertThat(note.getIsValid()).isZero();
        assertThat(note.getCreatedOn()).isNotNull();
        assertThat(noteMapper.selectByPrimaryKey(note.getId()).getTitle()).isEqualTo("first");

        // Token "none" has no Redis entry, so the call fails with status 500 and the expired-login
        // message. An empty body fails with the empty-parameter message.
        assertThat(error(create("{\"title\":\"x\"}", "none"))).isEqualTo("登录已过期");
        assertThat(error(create("", "t1"))).isEqualTo("参数不能为空");

        // modify mode sets the modify fields only
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The resolver is called directly on a hand-built request, because no endpoint uses the
        // modify mode. Its parameter comes from the modify method below.
        request.addHeader("token", "t1");
        request.setContent("{\"id\":\"n1\",\"title\":\"edited\",\"owner\":\"u2\",\"orgId\":\"o2\"}".getBytes(StandardCharsets.UTF_8));
        MethodParameter parameter = new MethodParameter(getClass().getDeclaredMethod("modify", Note.class), 0);
        Note modified = (Note) new InitResolver(objectMapper).resolveArgument(parameter, null, new ServletWebRequest(request), null);
        assertThat(modified.getId()).isEqualTo("n1");
        assertThat(modified.getModifyBy()).isEqualTo("u1");
        assertThat(modified.getModifyOn()).isNotNull();
        // Owner and org sent in the body are dropped: they are neither kept nor refilled from the
        // login.
        assertThat(modified.getOwner()).isNull();
        assertThat(modified.getOrgId()).isNull();
    }

    /**
     * Never called. It only provides a parameter carrying the modify-mode annotation for the
     * resolver.
     */
    void modify(@InitModel(model = "modify") Note note) {
    }

    @Test
    void searchPagesTheLoginsRowsNewestFirst() throws Exception {
        // The last argument sets created_on to one hour ago plus that many minutes, so n5 is the
        // newest row and n1 the oldest.
        note("n1", "u1", "o1", 1);
        note("n2", "u9", "o1", 2);
        note("n3", "u1", "o1", 3);
        note("n4", "u2", "o1", 4);
        note("n5", "u1", "o2", 5);

        // Of the five rows, n4 (owner u2) and n5 (org o2) fall outside the login's lists, leaving
        // n1, n2 and n3. That gives total 3, page one holds n3 and n2 newest first, and page two
        // holds n1.
        Map<?, ?> page = search("{\"currentPage\":1,\"pageSize\":2}");
        assertThat(page.get("total")).isEqualTo(3);
        assertThat(ids(page)).containsExactly("n3", "n2");
        assertThat(ids(search("{\"currentPage\":2,\"pageSize\":2}"))).containsExactly("n1");
        // A login with an empty owner list sees no rows. clean restores the t1 token for later
        // tests.
        redis.opsForValue().set("authToken_t1", "{\"userId\":\"u3\",\"organizationId\":\"o1\",\"ownerList\":[],\"orgIdList\":[\"o1\"]}");
        assertThat(search("{\"currentPage\":1,\"pageSize\":2}").get("total")).isEqualTo(0);

        Note update = new Note();
        update.setId("n1");
        update.setTitle("renamed");
        // Only id and title are set, yet owner survives the update, so null fields are left out of
        // the written columns.
        noteService.update(update);
        assertThat(noteMapper.selectByPrimaryKey("n1").getTitle()).isEqualTo("renamed");
        assertThat(noteMapper.selectByPrimaryKey("n1").getOwner()).isEqualTo("u1");
        noteService.deleteById("n1");
        assertThat(noteMapper.selectByPrimaryKey("n1")).isNull();
    }

    @Test
    void baseMapperSelectsByTheOwnersAndOrgIds() {
        note("n1", "u1", "o1", 1);
        note("n2", "u1", "o1", 2);
        note("n3", "u2", "o1", 3);
        // n2 becomes invalid with is_valid 1, so it drops out of every filtered select below.
        jdbc.update("update note set is_valid=? where id=?", 1, "n2");

        Note search = new Note();
        search.setOwnerList(List.of("u1", "u2"));
        search.setOrgIdList(List.of("o1"));
        // Reads the generated SQL of the mapper's select statement to check that it carries the
        // validity and owner filter.
        assertThat(sqlSessionFactory.getConfiguration().getMappedStatement(NoteMapper.class.getName() + ".select")
                .getBoundSql(search).getSql()).contains("is_valid = 0 and owner in");
        assertThat(noteMapper.select(search)).extracting(Note::getId).containsExactlyInAnyOrder("n1", "n3");
        search.setOwner("u2");
        assertThat(noteMapper.select(search)).extracting(Note::getId).containsExactly("n3");
        // selectAll applies none of these filters and returns all three rows, including the
        // invalid n2.
        assertThat(noteMapper.selectAll()).hasSize(3);

        // a login with no owners or no orgs sees nothing
        Note nobody = new Note();
        nobody.setOwnerList(List.of());
        nobody.setOrgIdList(List.of("o1"));
        assertThat(noteMapper.select(nobody)).isEmpty();
        nobody.setOwnerList(List.of("u1"));
        // A null org list behaves like an empty one.
        nobody.setOrgIdList(null);
        assertThat(noteMapper.select(nobody)).isEmpty();

        search.setOwner(null);
        // After the owner is cleared, n1 and n3 match; start 1 with page size 1 skips one of them
        // and returns the other.
        search.setStart(1);
        search.setPageSize(1);
        assertThat(noteMapper.selectByPage(search)).hasSize(1);
    }

    @Test
    void templateServicePagesWithTheNameFilter() {
        // Names double as ids. Two of the three names contain "order" and are the ones expected
        // back from the filter.
        for (String name : new String[]{"order created", "order paid", "user added"}) {
            TemplateModel model = new TemplateModel();
            model.setId(name);
            model.setTemplateName(name);
            model.setType("http");
            model.setCreatedOn(new Date());
            templateService.insert(model);
        }
        TemplateVo vo = new TemplateVo();
        vo.setTemplateName("order");
        vo.setPage(new PageVo());
        vo.getPage().setCurrentPage(1);
        vo.getPage().setPageSize(10);
        // The result map holds the rows under "list" and the page object, with its total filled
        // in, under "page".
        Map<String, Object> page = templateService.selectTemplateByPage(vo);
        assertThat((List<TemplateModel>) page.get("list")).extracting(TemplateModel::getTemplateName)
                .containsExactlyInAnyOrder("order created", "order paid");
        assertThat(((PageVo) page.get("page")).getTotal()).isEqualTo(2);

        TemplateModel update = new TemplateModel();
        update.setId("order paid");
        update.setType("rabbitmq");
        // Only type is set, so the update changes type and leaves the other columns as they were.
        templateService.update(update);
        assertThat(jdbc.queryForObject("select type from template_model where id=?", String.class, "order paid")).isEqualTo("rabbitmq");
        templateService.deleteById("order paid");
        // Deleting one of three templates leaves two.
        assertThat(jdbc.queryForObject("select count(*) from template_model", Integer.class)).isEqualTo(2);
    }

    @Test
    void controllerConfigRegistersAuthParamEndpoints() {
        // Seeds an endpoint that no controller maps. replace into lets the row be written again on
        // every run without a key clash.
        jdbc.update("replace into dlg_sso.request (request_id, app, is_valid) values (?, ?, ?)", "/example/note/gone", "example", 0);
        // Building the config scans the context's controllers at once with prefix /example and app
        // name example. Its effect is checked only through the request table.
        new ControllerConfig(context, methodMapper, "/example", "example");

        // After the scan, the rows with is_valid 0 are exactly the two AuthParam endpoints, each
        // path made of prefix, class mapping and method mapping. The unmapped row is switched to
        // 1.
        assertThat(jdbc.queryForList("select request_id from dlg_sso.request where app=? and is_valid=?", String.class, "example", 0))
                .containsExactlyInAnyOrder("/example/note/create", "/example/note/search");
        // The row keeps the method name, the controller's class path, the class name from the
        // annotation and the HTTP method.
        assertThat(jdbc.queryForMap("select method_name, class_path, class_name, request_method from dlg_sso.request where request_id=?", "/example/note/create"))
                .containsValues("create", NoteController.class.getName(), "note", "POST");
        assertThat(jdbc.queryForObject("select is_valid from dlg_sso.request where request_id=?", Integer.class, "/example/note/gone")).isEqualTo(1);
    }

    @Test
    void redisUtilReadsTheLoginFromTheUserHeaderOrRedis() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Without a token header no login is found.
        assertThat(RedisUtil.getTokenModel(request)).isNull();
        request.addHeader("token", "t1");
        TokenModel fromRedis = RedisUtil.getTokenModel(request);
        assertThat(fromRedis.getOrganizationId()).isEqualTo("o1");
        assertThat(RedisUtil.getOrgId(request)).isEqualTo("o1");
        assertThat(RedisUtil.getOwnerList(request)).containsExactly("u1", "u9");

        // Once a user header is present its JSON wins over the Redis login, even though the token
        // header is still set.
        request.addHeader("user", "{\"userId\":\"gw\",\"organizationId\":\"o7\"}");
        assertThat(RedisUtil.getUserId(request)).isEqualTo("gw");
        assertThat(RedisUtil.getOrgId(request)).isEqualTo("o7");
    }

    @Test
    void configBeans() {
        // Beans from the library's config classes: the named async executor, Feign's FULL log
        // level and HttpUtil.
        assertThat(context.getBean("asyncServiceExecutor")).isNotNull();
        assertThat(context.getBean(feign.Logger.Level.class)).isEqualTo(feign.Logger.Level.FULL);
        assertThat(context.getBean(HttpUtil.class)).isNotNull();
    }

    /**
     * Inserts a template whose name equals its id. With a method it also links a handle h-<id>;
     * without one, the template runs only when another template names it.
     */
    void template(String id, String type, String context, String method) {
        jdbc.update("insert into template_model (id, type, context, template_name, created_on) values (?, ?, ?, ?, now())", id, type, context, id);
        if (method != null) {
            jdbc.update("insert into handle_model (id, method, template) values (?, ?, ?)", "h-" + id, method, id);
        }
    }

    void note(String id, String owner, String orgId, int minute) {
        // Title equals id. With minute 5, created_on is 55 minutes ago, so a larger minute means a
        // newer row.
        jdbc.update("insert into note (id, title, owner, org_id, is_valid, created_on) values (?, ?, ?, ?, ?, ?)",
                id, id, owner, orgId, 0, new Date(System.currentTimeMillis() - 3_600_000L + minute * 60_000L));
    }

    ResponseEntity<String> create(String body, String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("token", token);
        return rest.postForEntity("/note/create", new HttpEntity<>(body, headers), String.class);
    }

    /**
     * Failures are expected as status 500 with a JSON body whose message field holds the text.
     */
    String error(ResponseEntity<String> response) throws Exception {
        assertThat(response.getStatusCodeValue()).isEqualTo(500);
        return (String) objectMapper.readValue(response.getBody(), Map.class).get("message");
    }

    Map<?, ?> search(String body) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("token", "t1");
        // Search always uses token t1 and returns the page as a raw map.
        return objectMapper.readValue(rest.postForObject("/note/search", new HttpEntity<>(body, headers), String.class), Map.class);
    }

    static List<Object> ids(Map<?, ?> page) {
        // Collects the id of each row in the page's list, keeping page order.
        return ((List<?>) page.get("list")).stream().<Object>map(row -> ((Map<?, ?>) row).get("id")).toList();
    }
}
