-- The example's own table.
CREATE TABLE IF NOT EXISTS note (
    id VARCHAR(64) PRIMARY KEY,
    title VARCHAR(255),
    owner VARCHAR(64),
    org_id VARCHAR(64),
    is_valid INT DEFAULT 0,
    created_by VARCHAR(64),
    created_on DATETIME,
    modify_by VARCHAR(64),
    modify_on DATETIME
);
