-- The request table of the @AuthParam endpoints (MariaDB/MySQL).
CREATE DATABASE IF NOT EXISTS dlg_sso;

CREATE TABLE IF NOT EXISTS dlg_sso.request (
    request_id VARCHAR(255) PRIMARY KEY,
    method_name VARCHAR(128),
    class_path VARCHAR(255),
    class_name VARCHAR(128),
    request_method VARCHAR(64),
    app VARCHAR(64),
    created_on DATETIME,
    is_valid INT DEFAULT 0
);
