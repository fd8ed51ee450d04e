-- The library's handle tables (MariaDB/MySQL): templates and the methods bound to them.
CREATE TABLE IF NOT EXISTS template_model (
    id VARCHAR(64) PRIMARY KEY,
    type VARCHAR(32),
    context TEXT,
    template_name VARCHAR(128),
    created_on DATETIME
);

CREATE TABLE IF NOT EXISTS handle_model (
    id VARCHAR(64) PRIMARY KEY,
    method VARCHAR(255),
    template VARCHAR(64)
);
