CREATE TABLE IF NOT EXISTS oss_file (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    view_id VARCHAR(32),
    url VARCHAR(1024),
    status INT
);

CREATE TABLE IF NOT EXISTS dcm_file (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    file_name VARCHAR(255),
    search_key VARCHAR(255),
    view_id VARCHAR(32),
    status INT
);
