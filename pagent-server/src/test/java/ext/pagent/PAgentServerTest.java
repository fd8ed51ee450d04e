/*
 * Starts the whole server once for the class on a free port, with two stage seats and an in-memory
 * H2. It then drives the server through Redis messages on agent:change, HTTP requests and direct
 * calls. It checks each show record's rank and queue time and the agentList JSON kept in Redis. In
 * the records, rank above 0 means seated, rank 0 with a queue time means queued, and rank 0
 * without one means off the stage. Before each test, the tables are emptied and the show manager
 * is initialized again.
 */
package ext.pagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ext.common.util.SpringUtils;
import ext.pagent.entity.PAgentShow;
import ext.pagent.server.Server;
import ext.pagent.server.ServerSignalHandler;
import ext.pagent.service.PAgentService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs the server as ServerMain does, on an in-memory H2 in Oracle mode and the real Redis.
 */
class PAgentServerTest {

    static int port;
    static JdbcTemplate jdbc;
    static StringRedisTemplate redis;
    static final HttpClient http = HttpClient.newHttpClient();

    @BeforeAll
    static void start() throws Exception {
        // Opening and closing a socket on port 0 picks a free port for the server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("LISTEN_PORT", String.valueOf(port));
        // Two seats, so a third online agent has to wait in the queue.
        System.setProperty("PAGENT_SHOW_COUNT", "2");
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
        // schema lasts across tests.
        System.setProperty("jdbc.url", "jdbc:h2:mem:pagent;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Server.start();
        ServerSignalHandler.register();
        jdbc = SpringUtils.getBean(JdbcTemplate.class);
        redis = SpringUtils.getBean(StringRedisTemplate.class);
        RedisMessageListenerContainer container = SpringUtils.getBean(RedisMessageListenerContainer.class);
        // Redis drops messages that have no listening subscriber, so the tests wait until the
        // container is listening before any publish.
        waitFor(container::isListening);
    }

    @BeforeEach
    void clean() {
        PAgentShowScheduler.updateScheduler(null);
        for (String table : new String[]{"pagent_show_record", "pagent_agent", "pagent_pay", "pagent_complaint"}) {
            jdbc.update("delete from " + table);
        }
        // Initializing after the tables are emptied rebuilds the stage from nothing.
        PAgentShowManager.init();
    }

    @Test
    void startBuildsStageFromStoredAgentsAndQueue() {
        long now = System.currentTimeMillis();
        agent(1, 2, now + 600_000, null, 1);   // online, time left: stays
        agent(2, 0, now + 600_000, null, 2);   // offline: taken off
        agent(3, 2, now - 1_000, null, 3);     // show over: queued
        agent(4, 1, null, now - 60_000, 0);    // queued first: takes the free seat
        agent(5, 2, now + 600_000, null, 4);   // no online time left: taken off
        jdbc.update("update pagent_agent set online_time_left=? where agent_id=?", 0, 5);

        PAgentShowManager.init();

        assertEquals(1, rank(1));
        assertEquals(2, rank(4));
        assertEquals(0, rank(2));
        assertNull(queueTime(2));
        assertEquals(0, rank(5));
        assertEquals(0, rank(3));
        assertNotNull(queueTime(3));
        // agentList holds the seated agents as JSON in rank order.
        assertEquals("[agent1, agent4]", names(redis.opsForValue().get("agentList")));
    }

    @Test
    void redisStatusChangeSeatsAndTakesOff() throws Exception {
        // The three agents are online with no show record until their status message arrives.
        agent(7, 1, null, null, 0);
        agent(8, 1, null, null, 0);
        agent(9, 1, null, null, 0);
        publish(7, 1);
        waitFor(() -> rank(7) == 1);
        publish(8, 1);
        waitFor(() -> rank(8) == 2);
        // Both seats are taken, so agent 9 is queued: rank 0 with a queue time.
        publish(9, 1);
        waitFor(() -> queueTime(9) != null);
        assertEquals(0, rank(9));

        // The stored status is set offline before the message is published, because the server
        // also reads the status row, as the status 2 case in httpStatusChange shows.
        jdbc.update("update pagent_agent set status=? where agent_id=?", 0, 7);
        publish(7, 0);
        waitFor(() -> rank(7) == 0 && queueTime(7) == null);
        // Freeing seat 1 lets the queued agent 9 take a seat, so agentList then lists 8 and 9.
        waitFor(() -> rank(9) > 0);
        assertEquals("[agent8, agent9]", names(redis.opsForValue().get("agentList")));
    }

    @Test
    void statusChangeWaitsForTheStageCheck() throws Exception {
        agent(7, 1, null, null, 0);
        publish(7, 1);
        waitFor(() -> rank(7) == 1);
        jdbc.update("update pagent_agent set status=? where agent_id=?", 0, 7);
        // the scheduler's stage check holds the class lock: the status change must not touch the stage meanwhile
        synchronized (PAgentShowManager.class) {
            publish(7, 0);
            // The half second gives the listener time to receive the message. While the lock is
            // held, the rank must stay 1.
            Thread.sleep(500);
            assertEquals(1, rank(7));
        }
        // Once the lock is released, the pending status change is applied.
        waitFor(() -> rank(7) == 0);
    }

    @Test
    void showTimeWithNoPayYetAndWithCommaDecimals() {
        agent(7, 1, null, null, 0);
        jdbc.update("delete from pagent_pay");
        PAgentService service = SpringUtils.getBean(PAgentService.class);
        PAgentShow show = new PAgentShow();
        show.setAgentId(7);
        service.buildPAgentShowTime(show);
        // With no pay rows the show lasts the base time. The 100 ms tolerance allows for the clock
        // moving during the call.
        assertEquals(service.PAGENT_SHOW_TIME_BASE, show.getEndShowTime().getTime() - show.getBeginShowTime().getTime(), 100);

        jdbc.update("insert into pagent_pay (agent_id, pay_money) values (?, ?)", 7, 100);
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, and pay 100 must still give twice the
        // base time under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            service.buildPAgentShowTime(show);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(2 * service.PAGENT_SHOW_TIME_BASE, show.getEndShowTime().getTime() - show.getBeginShowTime().getTime(), 100);
    }

    @Test
    void httpStatusChange() throws Exception {
        agent(7, 1, null, null, 0);
        // A GET with agid and status returns "success" and seats the agent.
        assertEquals("success", get("/?agid=7&status=1"));
        assertEquals(1, rank(7));

        // A non-numeric or missing agid gets another reply and leaves the stage unchanged.
        assertNotEquals("success", get("/?agid=x&status=0"));
        assertNotEquals("success", get("/?status=0"));
        assertEquals(1, rank(7));

        // A POST carrying agid only in its form body also returns "success" and leaves the seat as
        // it was.
        HttpResponse<String> post = http.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/"))
                .POST(HttpRequest.BodyPublishers.ofString("agid=7")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("success", post.body());
        assertEquals(1, rank(7));

        // status 2 while the status row says offline: off the stage
        jdbc.update("update pagent_agent set status=? where agent_id=?", 0, 7);
        assertEquals("success", get("/?agid=7&status=2"));
        assertEquals(0, rank(7));
        // An empty stage leaves agentList as an empty string rather than an empty JSON array.
        assertEquals("", redis.opsForValue().get("agentList"));
    }

    @Test
    void repeatedStatusOneForSeatedAgentLeavesStage() throws Exception {
        agent(7, 1, null, null, 0);
        assertEquals("success", get("/?agid=7&status=1"));
        // A second status 1 for an agent already seated still leaves it listed exactly once.
        assertEquals("success", get("/?agid=7&status=1"));
        assertEquals("[agent7]", names(redis.opsForValue().get("agentList")));

        agent(8, 1, null, null, 0);
        assertEquals("success", get("/?agid=8&status=1"));
        // Seats are numbered in the order agents arrive.
        assertEquals(1, rank(7));
        assertEquals(2, rank(8));
    }

    @Test
    void timedRotationQueuesExpiredAndSeatsQueued() throws Exception {
        long now = System.currentTimeMillis();
        agent(1, 2, now + 4_000, null, 1);   // show ends after the first rotation
        agent(2, 2, now + 1_500, null, 2);   // show ends soon, still online
        agent(3, 1, null, now - 60_000, 0);  // waiting in the queue

        PAgentShowManager.init();
        // Both seats are taken, so agent 3 waits with rank 0.
        assertEquals(0, rank(3));

        // When agent 2's show ends, the rotation queues 2 and seats 3.
        waitFor(() -> rank(3) > 0);
        assertEquals(0, rank(2));
        assertNotNull(queueTime(2));
        assertEquals(1, rank(1));

        // 1's show end is still timed although 3, seated last, ends far later
        waitFor(() -> rank(1) == 0 && rank(2) > 0);
        assertNotNull(queueTime(1));
    }

    @Test
    void hupReloadsConfigWithItsTypeRules() throws Exception {
        // The config file lies in ServerConfig's classes folder. The shipped bytes are saved so
        // the finally block can restore them.
        Path file = Path.of(ext.common.util.ClassUtil.getClassPath(ServerConfig.class), "config.properties");
        byte[] shipped = Files.readAllBytes(file);
        try {
            Files.writeString(file, "nextIssueTimeOffset=abc\nreviewDaysBack=5\nsettleTimesDxds=3.5\n"
                    + "nextIssueAvalible=yes\nbettingPeriodTimeOffset=10\nnowapiAppkey= key \nrunMode=DANGER\n");
            // Sends SIGHUP to this JVM through the host's kill command and waits for that command
            // to exit.
            new ProcessBuilder("kill", "-HUP", String.valueOf(ProcessHandle.current().pid())).start().waitFor();
            // reviewDaysBack 5 marks that the reload has finished before the other values are
            // read.
            waitFor(() -> ServerConfig.getReviewDaysBack() == 5);
            assertEquals(10_000, ServerConfig.getNextIssueTimeOffset());   // bad value: default kept
            assertEquals(3.5, ServerConfig.getSettleTimesDxds());          // setter bounds not applied
            assertEquals(10_000, ServerConfig.getBettingPeriodTimeOffset());
            assertEquals(false, ServerConfig.getNextIssueAvalible());
            assertEquals("key", ServerConfig.getNowapiAppkey());
            assertTrue(ServerConfig.isRunModeNormal());                    // case-sensitive match
        } finally {
            Files.write(file, shipped);
        }
    }

    /**
     * Each agent gets an hour of online time and one pay row of 100. A show record is written only
     * when a show end or queue start is given, with the show beginning one minute before its end:
     * endShow now+600000 gives begin now+540000.
     */
    static void agent(long id, int status, Long endShow, Long beginQueue, int rank) {
        jdbc.update("insert into pagent_agent (agent_id, agent_name, status, online_time_left, type1, account1) values (?, ?, ?, ?, ?, ?)",
                id, "agent" + id, status, 3600, "wechat", "wx" + id);
        jdbc.update("insert into pagent_pay (agent_id, pay_money) values (?, ?)", id, 100);
        if (endShow != null || beginQueue != null) {
            jdbc.update("insert into pagent_show_record (agent_id, begin_queue_time, begin_show_time, end_show_time, show_rank_no) values (?, ?, ?, ?, ?)",
                    id, beginQueue == null ? null : new Timestamp(beginQueue), endShow == null ? null : new Timestamp(endShow - 60_000),
                    endShow == null ? null : new Timestamp(endShow), rank);
        }
    }

    static int rank(long id) {
        List<Integer> rank = jdbc.queryForList("select show_rank_no from pagent_show_record where agent_id=?", Integer.class, id);
        // -1 means the agent has no show record row.
        return rank.isEmpty() ? -1 : rank.get(0);
    }

    static Timestamp queueTime(long id) {
        List<Timestamp> time = jdbc.queryForList("select begin_queue_time from pagent_show_record where agent_id=?", Timestamp.class, id);
        return time.isEmpty() ? null : time.get(0);
    }

    /**
     * Reduces the agentList JSON to the agent names in order, such as "[agent1, agent4]".
     */
    static String names(String agentList) {
        List<String> names = new ArrayList<>();
        for (Object agent : JSONArray.fromObject(agentList)) {
            names.add(((JSONObject) agent).getString("agentName"));
        }
        return names.toString();
    }

    static void publish(long agentId, int status) {
        // Publishes a JSON message such as {"agid":7,"status":1} on the channel the server listens
        // to.
        redis.convertAndSend("agent:change", "{\"agid\":" + agentId + ",\"status\":" + status + "}");
    }

    static String get(String path) throws IOException, InterruptedException {
        // Each request times out after 10 seconds, so a stuck server fails the test instead of
        // hanging it.
        return http.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).timeout(Duration.ofSeconds(10)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Polls every 50 ms and fails the test if the condition is still false after 10 seconds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in 10 s");
            Thread.sleep(50);
        }
    }
}
