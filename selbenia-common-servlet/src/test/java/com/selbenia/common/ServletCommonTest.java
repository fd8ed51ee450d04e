package com.selbenia.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.selbenia.common.module.refresher.ModuleRefreshManager;
import com.selbenia.common.user.util.RegisterUserUtil;
import com.selbenia.common.util.ConstantsUtil;
import com.selbenia.common.util.ContextUtil;
import com.selbenia.common.util.DataMap;
import com.selbenia.common.util.IPFilter;
import com.selbenia.common.util.JinzhiUtil;
import com.selbenia.common.util.MailUtil;
import com.selbenia.common.util.NewsUtil;
import com.selbenia.common.util.PatternUtil;
import com.selbenia.common.util.SQLError;
import com.selbenia.common.util.SQLUtil;
import com.selbenia.common.util.ScoreFormatUtil;
import com.selbenia.common.util.SetCharacterEncodingFilter;
import com.selbenia.common.util.UserImageUpload;
import com.selbenia.common.util.XMLUtil;

import com.selbenia.common.util.DateUtil;
import com.selbenia.common.util.JReflectionUtil;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.mail.internet.MimeMessage;
import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

class ServletCommonTest {

    @Test
    void ipFilterLetsOnlyAllowedPrefixesThroughWhenEnabled() throws Exception {
        IPFilter filter = new IPFilter();
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("allowIPs", "127.0.0.1,10.0.");
        config.addInitParameter("enable", "1");
        filter.init(config);

        // A refused request gets status 403 with the message "access denied!".
        assertThat(filter(filter, "192.168.1.5", null).getStatus()).isEqualTo(403);
        assertThat(filter(filter, "192.168.1.5", null).getErrorMessage()).isEqualTo("access denied!");
        assertThat(filter(filter, "10.0.3.4", null).getStatus()).isEqualTo(200);
        assertThat(filter(filter, "192.168.1.5", "10.0.9.9, 192.168.1.5").getStatus()).isEqualTo(200);
        assertThat(filter(filter, "127.0.0.1", "8.8.8.8").getStatus()).isEqualTo(403);

        IPFilter disabled = new IPFilter();
        // With no init parameters the filter stays off and lets any address through.
        disabled.init(new MockFilterConfig());
        assertThat(filter(disabled, "8.8.8.8", null).getStatus()).isEqualTo(200);
    }

    /**
     * Runs one request through the filter with the given socket address and an optional
     * X-Forwarded-For header, and returns the response for status checks.
     */
    static MockHttpServletResponse filter(IPFilter filter, String remoteAddr, String forwardedFor) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteAddr(remoteAddr);
        if (forwardedFor != null) {
            request.addHeader("X-Forwarded-For", forwardedFor);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, response, chain);
        // MockHttpServletResponse starts at 200, so the request must reach the chain exactly when
        // the filter left the status alone. A 403 that still forwarded, or a 200 that stopped,
        // fails here.
        assertThat(chain.getRequest() != null).isEqualTo(response.getStatus() == 200);
        return response;
    }

    @Test
    void encodingFilterSetsTheEncodingAndPassesOn() throws Exception {
        SetCharacterEncodingFilter filter = new SetCharacterEncodingFilter();
        MockFilterConfig config = new MockFilterConfig();
        config.addInitParameter("encoding", "UTF-8");
        filter.init(config);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/news");
        // Starting from ISO-8859-1 proves the filter overwrote the encoding rather than inheriting
        // UTF-8.
        request.setCharacterEncoding("ISO-8859-1");
        request.addParameter("id", "1 union select");
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        assertThat(request.getCharacterEncoding()).isEqualTo("UTF-8");
        // The chain must get the very same request object, not a wrapper.
        assertThat(chain.getRequest()).isSameAs(request);
        // The mock's defaults (http, localhost, port 80) give the prefix, and the query keeps the
        // raw parameter text with its spaces.
        assertThat(com.selbenia.common.util.HttpUtil.buildOriginalURL(request)).isEqualTo("http://localhost/news?id=1 union select");
    }

    @Test
    void uploadStoresFilesAsUserIdNameInTheBaseFolder(@TempDir Path root) throws Exception {
        // FileSystemResourceLoader lets the mock context map the "/upload" base folder to
        // root/upload on disk, so the folder is created before the servlet starts.
        Files.createDirectories(root.resolve("upload"));
        MockServletContext context = new MockServletContext(root.toUri().toString(), new FileSystemResourceLoader());
        MockServletConfig config = new MockServletConfig(context);
        config.addInitParameter("baseDir", "/upload");
        UserImageUpload servlet = new UserImageUpload();
        servlet.init(config);

        String boundary = "XyZ";
        // Three parts: a plain name, a name with parent-directory steps and a .jsp name, followed
        // by the closing boundary marker.
        String body = part(boundary, "a.png", "one") + part(boundary, "../../b.png", "two") + part(boundary, "c.jsp", "three")
                + "--" + boundary + "--\r\n";
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/UserImageUpload");
        request.setContentType("multipart/form-data; boundary=" + boundary);
        request.setContent(body.getBytes(StandardCharsets.UTF_8));
        request.addParameter("UserID", "42");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);

        // Stored names are the UserID, an underscore, then the original file name: 42_a.png.
        assertThat(Files.readString(root.resolve("upload/42_a.png"))).isEqualTo("one");
        // The ../../ steps are dropped, so b.png lands in the upload folder and nothing is written
        // above the temp root.
        assertThat(Files.readString(root.resolve("upload/42_b.png"))).isEqualTo("two");
        assertThat(root.getParent().resolve("42_b.png")).doesNotExist();
        // only images are stored: a page or script would be run from the web folder
        assertThat(response.getStatus()).isEqualTo(415);
        assertThat(root.resolve("upload/42_c.jsp")).doesNotExist();
    }

    /**
     * Every part is declared image/png, so refusing c.jsp shows the decision does not rest on the
     * declared Content-Type alone.
     */
    static String part(String boundary, String filename, String content) {
        return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + filename
                + "\"\r\nContent-Type: image/png\r\n\r\n" + content + "\r\n";
    }

    @Test
    void mailUtilDeliversToTheSmtpServer() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // Adds the noreply@localhost mailbox with that login and the password noreply, so a sender
        // signing in with those credentials is accepted.
        smtp.setUser("noreply@localhost", "noreply@localhost", "noreply");
        smtp.start();
        try {
            assertThat(MailUtil.getInstance().sendMail("someone@localhost", "Welcome", "<b>hello</b>")).isTrue();
            MimeMessage[] received = smtp.getReceivedMessages();
            assertThat(received).hasSize(1);
            assertThat(received[0].getSubject()).isEqualTo("Welcome");
            // The body keeps the markup and the raw message carries text/html, so the mail is sent
            // as HTML.
            assertThat(GreenMailUtil.getBody(received[0])).contains("<b>hello</b>").contains("text/html");
            // An unparseable recipient makes sendMail return false rather than throw.
            assertThat(MailUtil.getInstance().sendMail("not an address", "Welcome", "x")).isFalse();
        } finally {
            // Runs even after a failed assertion, freeing the port for later runs.
            smtp.stop();
        }
    }

    @Test
    void registerUserChecks() {
        // Length is checked first: "abc" gets the length message, while "123456" passes length but
        // fails the letter rule.
        assertThat(RegisterUserUtil.verifyUserNameStyle("abc")).isEqualTo("用户名长度范围：6～16位");
        assertThat(RegisterUserUtil.verifyUserNameStyle("123456")).isEqualTo("用户名必须包含字符，且只能包含字母和数字");
        assertThat(RegisterUserUtil.verifyUserNameStyle("user01")).isEmpty();
        assertThat(RegisterUserUtil.verifyRealNameStyle("Bob")).isEqualTo("真实姓名必须是中文");
        assertThat(RegisterUserUtil.verifyCreateBaseUserParams("user01", "123")).isEqualTo("密码长度范围：6～16位");
        // An empty real name and ID number both pass, so the four-argument overload treats them as
        // optional.
        assertThat(RegisterUserUtil.verifyCreateBaseUserParams("user01", "secret1", "", "")).isEmpty();
        assertThat(RegisterUserUtil.verifyCreateBaseUserParams("user01", "secret1", "张三", "11010519491231002X")).isEmpty();
        // The same digits with a last character of 1 instead of the correct X are refused.
        assertThat(RegisterUserUtil.verifyCreateBaseUserParams("user01", "secret1", "张三", "110105194912310021")).isEqualTo("非法身份证");
        // A 15-digit number carries a two-digit year. 491231 is 1949-12-31 and valid, 491332 has
        // month 13 and is refused, and 14 digits match neither length.
        assertThat(RegisterUserUtil.verifyIdentityNoStyle("110105491231002")).isEmpty();
        assertThat(RegisterUserUtil.verifyIdentityNoStyle("110105491332002")).isEqualTo("非法身份证");
        assertThat(RegisterUserUtil.verifyIdentityNoStyle("11010519491231")).isEqualTo("非法身份证");
        // MD5 of the upper-cased MD5 of "abc" (900150983CD24FB0D6963F7D28E17F72), upper-cased
        assertThat(RegisterUserUtil.getEncryptUserPwd("abc")).isEqualTo("1CEB3E00BFA610E1C55453734A5C6B7E");
    }

    @Test
    void newsAndXmlFiles(@TempDir Path dir) throws Exception {
        String news = dir.resolve("news.xml").toString();
        // Writing to a path with no file creates it, and reading /Data/Content returns exactly the
        // text written, tags included.
        NewsUtil.setNewsContent(news, "first <b>news</b>");
        assertThat(NewsUtil.getNewsContent(news, "/Data/Content")).isEqualTo("first <b>news</b>");
        // an existing file is updated in place: its other nodes stay
        Files.writeString(Path.of(news), "<Data><Title>t</Title><Content>old</Content></Data>");
        NewsUtil.setNewsContent(news, "third");
        assertThat(NewsUtil.getNewsContent(news, "/Data/Title")).isEqualTo("t");
        // Whitespace is ignored here because the rewritten file is not asserted to keep the node
        // text byte for byte.
        assertThat(NewsUtil.getNewsContent(news, "/Data/Content")).isEqualToIgnoringWhitespace("third");
        // A missing parent folder makes setNewsContent throw instead of creating folders.
        assertThatThrownBy(() -> NewsUtil.setNewsContent(dir.resolve("none/news.xml").toString(), "x")).isInstanceOf(Exception.class);
        // updateTableSetFile reports success with true and replaces the same Content node.
        assertThat(NewsUtil.updateTableSetFile(news, "second")).isTrue();
        assertThat(NewsUtil.getNewsContent(news, "/Data/Content")).isEqualToIgnoringWhitespace("second");
        // Reading a file that does not exist yields an empty string, not an exception.
        assertThat(NewsUtil.getNewsContent(dir.resolve("none.xml").toString(), "/Data/Content")).isEmpty();

        String xml = dir.resolve("menu.xml").toString();
        Files.writeString(Path.of(xml), "<menu><items></items></menu>");
        // Attribute names and values are parallel lists split on #, so "id#name" with "1#home"
        // gives id=1 and name=home.
        assertThat(XMLUtil.addXMLNode(xml, "/menu/items", "item", "id#name", "1#home")).isTrue();
        assertThat(XMLUtil.addXMLNode(xml, "/menu/items", "item", "id#name", "2#news")).isTrue();
        // item[2] is an XPath 1-based position, so it picks the second node added.
        assertThat(XMLUtil.getNodeAttributeValue(XMLUtil.getDocument(xml), "/menu/items/item[2]", "name")).isEqualTo("news");
        // When no node matches, the result is an empty string rather than null.
        assertThat(XMLUtil.getNodeValueByAttributeValue(XMLUtil.getDocument(xml), "/menu/items/item", "name", "away")).isEmpty();
        // a node without the attribute is passed over
        assertThat(XMLUtil.addXMLNode(xml, "/menu/items", "item", "id", "3")).isTrue();
        assertThat(XMLUtil.addXMLNode(xml, "/menu/items", "item", "id#name", "4#late")).isTrue();
        // The lookup returns the element itself, so its other attributes, such as id 4, can be
        // read from it.
        assertThat(XMLUtil.getNodeByAttributeValue(XMLUtil.getDocument(xml), "/menu/items/item", "name", "late").attributeValue("id")).isEqualTo("4");
        assertThat(XMLUtil.getXMLNodeText("<a><b>text</b></a>", "/a/b")).isEqualTo("text");
        // Reads the news file as updateTableSetFile left it, so this line depends on the steps
        // above keeping their order.
        assertThat(XMLUtil.getXMLContent(news, "/Data/Content")).isEqualToIgnoringWhitespace("second");
    }

    @Test
    void smallUtilities() {
        assertThat(ConstantsUtil.SITE_ID).isEqualTo(99);
        assertThat(ConstantsUtil.SITE_NAME).isEqualTo("test site");
        assertThat(ConstantsUtil.TGY_ADD_SCORE).isEqualTo(5L);
        assertThat(ConstantsUtil.VIP_ORDER).isEqualTo(3);

        assertThat(DataMap.getInstance().getNewsTypeByPinyin("gonggao")).isEqualTo("公告");
        // getInstance hands back one shared instance on every call.
        assertThat(DataMap.getInstance()).isSameAs(DataMap.getInstance());
        assertThat(JinzhiUtil.shi2sanshijinzhi(30)).isEqualTo("32");
        // Underscore is accepted along with Chinese characters, letters and digits, but a space is
        // not.
        assertThat(PatternUtil.isChineseOrLetterOrNumber("中文_ab1")).isTrue();
        assertThat(PatternUtil.isChineseOrLetterOrNumber("a b")).isFalse();
        // Groups thousands with commas: 1234567 becomes 1,234,567.
        assertThat(ScoreFormatUtil.getInstance().formatScore(1234567L)).isEqualTo("1,234,567");
        // A recognised database error text maps to a readable message; any other text comes back
        // unchanged.
        assertThat(SQLError.getError("违反了 PRIMARY KEY 约束，不能插入重复键")).isEqualTo("已经存在相同的主键！");
        assertThat(SQLError.getError("other")).isEqualTo("other");
        // DROP and the spaces are removed while "table" stays, giving "a;tablex".
        assertThat(SQLUtil.filterSQLParam("a; DROP table x")).isEqualTo("a;tablex");
        // Removing the inner "select" from "selselectect" leaves "select", which is removed in
        // turn, so the filter runs more than one pass.
        assertThat(SQLUtil.filterSQLParam("1;selselectect 1")).isEqualTo("1;1");
        // UION holds UNION padded with a space on each side, ready for joining two queries.
        assertThat("select a from t" + SQLUtil.UION + "select b from t").isEqualTo("select a from t UNION select b from t");
        assertThat(SQLUtil.isAttackParam("1 or UPDATE")).isTrue();
        // execSQLSP joins exec, the procedure name and its argument with single spaces.
        assertThat(SQLUtil.execSQLSP("sp_user", "1")).isEqualTo("exec sp_user 1");

        // compareDate gives 1 when the first date is later, 0 when the dates are equal, and -2
        // when a date cannot be parsed.
        assertThat(DateUtil.compareDate("2024-02-01", "2024-01-31")).isEqualTo(1);
        assertThat(DateUtil.compareDate("2024-01-31", "2024-01-31")).isZero();
        assertThat(DateUtil.compareDate("bad", "2024-01-31")).isEqualTo(-2);
    }

    @Test
    void datesFormatAndParseRightOnManyThreadsAtOnce() throws Exception {
        // Eight threads each round-trip their own date 2000 times. If concurrent calls ever mix up
        // state, some text comes back different and that task returns false.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Boolean>> results = new ArrayList<>();
        for (int t = 1; t <= 8; t++) {
            // t runs 1 to 8, giving 2024-01-01 to 2024-01-08, so each thread's expected text is
            // distinct.
            String text = "2024-01-0" + t;
            results.add(pool.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    if (!text.equals(DateUtil.dateToStrng(DateUtil.stringToDate(text)))) {
                        return false;
                    }
                }
                return true;
            }));
        }
        // shutdown lets the submitted tasks finish; get then waits for each one and rethrows any
        // exception a task raised.
        pool.shutdown();
        for (Future<Boolean> result : results) {
            assertThat(result.get()).isTrue();
        }
    }

    /**
     * The target has one field for each type the reflection helpers must convert. It has no
     * accessors, so filling it has to go through the fields themselves.
     */
    public static class Score {
        private double value;
        private String name;
        private BigDecimal amount;
        private int rank;
        private boolean vip;
        private Date day;
    }

    @Test
    void reflectionFillsObjectsFromMapsAndRequestsByFieldType() throws Exception {
        Map<String, Object> values = new HashMap<>();
        // The double field value is given as BigDecimal 12.5, so filling from the map must convert
        // it.
        values.put("value", new BigDecimal("12.5"));
        values.put("name", "top");
        values.put("amount", new BigDecimal("0.10"));
        Score score = JReflectionUtil.formObjectFromMap(Score.class, values);
        assertThat(score.value).isEqualTo(12.5);
        // BigDecimal.equals compares scale, so amount must stay 0.10 and not become 0.1.
        assertThat(score.amount).isEqualTo(new BigDecimal("0.10"));
        assertThat(JReflectionUtil.formMapFromObject(score)).containsEntry("name", "top").containsEntry("value", 12.5);

        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("name", "x");
        request.addParameter("rank", "3");
        request.addParameter("vip", "true");
        request.addParameter("day", "2024-01-31");
        // Request values arrive as strings and are parsed by field type: int, boolean, a
        // yyyy-MM-dd Date and BigDecimal.
        request.addParameter("amount", "7.25");
        Score fromRequest = JReflectionUtil.formObjectFromRequest(Score.class, request);
        assertThat(fromRequest.name).isEqualTo("x");
        assertThat(fromRequest.rank).isEqualTo(3);
        assertThat(fromRequest.vip).isTrue();
        assertThat(fromRequest.day).isEqualTo(DateUtil.stringToDate("2024-01-31"));
        assertThat(fromRequest.amount).isEqualTo(new BigDecimal("7.25"));

        MockHttpServletRequest upperCase = new MockHttpServletRequest();
        upperCase.addParameter("RANK", "4");
        // Parameter names match fields regardless of case, and a date with a time part is read as
        // a full timestamp.
        upperCase.addParameter("Day", "2024-01-31 10:20:30");
        Score ignoringCase = JReflectionUtil.formObjectFromRequestIgnoreCase(Score.class, upperCase);
        assertThat(ignoringCase.rank).isEqualTo(4);
        assertThat(ignoringCase.day).isEqualTo(DateUtil.stringToDateAll("2024-01-31 10:20:30"));
    }

    @Test
    void moduleRefreshOnlyReachesTheRegisteredModule() {
        List<Object> refreshed = new ArrayList<>();
        // Refreshers are kept in static state keyed by module number, so they persist beyond this
        // test.
        ModuleRefreshManager.registerModuleRefresher(1, params -> refreshed.add("one:" + params.get("k")));
        ModuleRefreshManager.registerModuleRefresher(2, params -> refreshed.add("two:" + params.get("k")));
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        // Only module 2's refresher runs, and it receives the params map passed here.
        ModuleRefreshManager.doRefreshModule(2, params);
        assertThat(refreshed).containsExactly("two:v");

        MockServletContext servletContext = new MockServletContext();
        // contextInitialized keeps the event's context so getContext can return it afterwards.
        new ContextUtil().contextInitialized(new ServletContextEvent(servletContext));
        assertThat(ContextUtil.getContext().getServletContext()).isSameAs(servletContext);
    }
}
