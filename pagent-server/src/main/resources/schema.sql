-- PAgent stage tables and views (H2 in Oracle mode stands in for Oracle); run at start, creates what is absent.

-- agents: online status, online time left and pay settings
CREATE TABLE IF NOT EXISTS pagent_agent (
    agent_id NUMBER(19) PRIMARY KEY,
    agent_name VARCHAR2(64),
    status NUMBER(2) DEFAULT 0 NOT NULL,
    online_time_left NUMBER(19) DEFAULT 0 NOT NULL,
    type1 VARCHAR2(16),
    account1 VARCHAR2(64),
    type2 VARCHAR2(16),
    account2 VARCHAR2(64)
);

CREATE TABLE IF NOT EXISTS pagent_complaint (
    agent_id NUMBER(19) NOT NULL
);

CREATE TABLE IF NOT EXISTS pagent_pay (
    agent_id NUMBER(19) NOT NULL,
    pay_money NUMBER(19) NOT NULL
);

-- stage record of each agent, written by the server
CREATE TABLE IF NOT EXISTS pagent_show_record (
    agent_id NUMBER(19) PRIMARY KEY,
    begin_queue_time TIMESTAMP,
    begin_show_time TIMESTAMP,
    end_show_time TIMESTAMP,
    show_rank_no NUMBER(4) DEFAULT 0 NOT NULL,
    create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    update_time TIMESTAMP,
    last_operate_remark VARCHAR2(64)
);

CREATE VIEW IF NOT EXISTS pagent_show_view AS
    SELECT r.agent_id, r.begin_queue_time, r.begin_show_time, r.end_show_time, r.show_rank_no,
           r.create_time, r.update_time, r.last_operate_remark, NVL(a.online_time_left, 0) AS online_time_left
    FROM pagent_show_record r LEFT JOIN pagent_agent a ON a.agent_id = r.agent_id;

CREATE VIEW IF NOT EXISTS pagent_online_view AS
    SELECT agent_id, status FROM pagent_agent;

CREATE VIEW IF NOT EXISTS pagent_complaint_view AS
    SELECT agent_id FROM pagent_complaint;

CREATE VIEW IF NOT EXISTS pagent_pay_view AS
    SELECT agent_id, pay_money FROM pagent_pay;

-- pay settings of the agents on stage, in stage order
CREATE VIEW IF NOT EXISTS pagent_config_show_view AS
    SELECT a.agent_name, a.type1, a.account1, a.type2, a.account2
    FROM pagent_agent a JOIN pagent_show_record r ON r.agent_id = a.agent_id
    WHERE r.show_rank_no > 0 ORDER BY r.show_rank_no;
