-- Schema of the linesandstripes database (MariaDB, lower_case_table_names=1).
-- Load it into an empty database: mariadb linesandstripes < schema.sql

SET NAMES utf8mb4;
SET default_storage_engine = InnoDB;

CREATE TABLE usergroup (
    GroupCode VARCHAR(15) NOT NULL PRIMARY KEY,
    GroupName VARCHAR(45),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

-- the rights of each user group: "<screen title> - <action>"
CREATE TABLE usergroupright (
    GroupCode VARCHAR(15) NOT NULL,
    RightName VARCHAR(100) NOT NULL,
    PRIMARY KEY (GroupCode, RightName)
);

CREATE TABLE area (
    AreaCode VARCHAR(15) NOT NULL PRIMARY KEY,
    AreaName VARCHAR(45),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE site (
    SiteCode VARCHAR(15) NOT NULL PRIMARY KEY,
    SiteName VARCHAR(45),
    AreaCode VARCHAR(15),
    CompanyName VARCHAR(45),
    Address1 VARCHAR(45),
    Address2 VARCHAR(45),
    TelephoneNo VARCHAR(45),
    Status CHAR(1) DEFAULT 'A',
    Email VARCHAR(100),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (AreaCode)
);

CREATE TABLE user (
    UserCode VARCHAR(15) NOT NULL PRIMARY KEY,
    Password VARCHAR(100),
    LastName VARCHAR(45),
    FirstName VARCHAR(45),
    MiddleName VARCHAR(45),
    GroupCode VARCHAR(15),
    SiteCode VARCHAR(15),
    Status CHAR(1) DEFAULT 'A',
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (GroupCode), INDEX (SiteCode)
);

CREATE TABLE brand (
    BrandCode CHAR(1) NOT NULL PRIMARY KEY,
    BrandName VARCHAR(45),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE transactiontype (
    TypeCode VARCHAR(10) NOT NULL PRIMARY KEY,
    Description VARCHAR(45),
    SeriesCode VARCHAR(10),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

-- the last document number given per series and site
CREATE TABLE series (
    SeriesID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    SeriesCode VARCHAR(10),
    SiteCode VARCHAR(15),
    LastNo INT DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    UNIQUE (SeriesCode, SiteCode)
);

-- Seed rows the program needs to start

INSERT INTO usergroup (GroupCode, GroupName, CreatedID, CreatedDate) VALUES ('ADMIN', 'Administrators', 'admin', NOW());
INSERT INTO area (AreaCode, AreaName, CreatedID, CreatedDate) VALUES ('01', 'Main Area', 'admin', NOW());
INSERT INTO site (SiteCode, SiteName, AreaCode, CompanyName, Address1, Address2, TelephoneNo, Status, CreatedID, CreatedDate)
    VALUES ('01', 'Main', '01', 'Lines and Stripes', '', '', '', 'A', 'admin', NOW());
INSERT INTO user (UserCode, Password, LastName, FirstName, GroupCode, SiteCode, Status, CreatedID, CreatedDate)
    VALUES ('admin', 'admin', 'Administrator', 'System', 'ADMIN', '01', 'A', 'admin', NOW());

INSERT INTO transactiontype (TypeCode, Description, SeriesCode, CreatedID, CreatedDate) VALUES
    ('SI', 'Sales Order', 'SI', 'admin', NOW()),
    ('DR', 'Delivery Receipt', 'DR', 'admin', NOW()),
    ('ADJ', 'Adjustment', 'ADJ', 'admin', NOW()),
    ('STI', 'Stock In', 'STI', 'admin', NOW()),
    ('AS', 'Assembly', 'AS', 'admin', NOW()),
    ('RETURN', 'Return', 'RE', 'admin', NOW()),
    ('RZ', 'Return To Supplier', 'RZ', 'admin', NOW());

INSERT INTO series (SeriesCode, SiteCode, LastNo, CreatedID, CreatedDate)
    SELECT DISTINCT SeriesCode, '01', 0, 'admin', NOW() FROM transactiontype;

INSERT INTO usergroupright (GroupCode, RightName)
    SELECT 'ADMIN', CONCAT(t.title, r.action)
    FROM (SELECT 'Sales Order' title UNION SELECT 'Delivery Receipt' UNION SELECT 'Return' UNION SELECT 'Stock In'
          UNION SELECT 'Adjustment' UNION SELECT 'Return To Supplier' UNION SELECT 'Inventory'
          UNION SELECT 'Item Inventory For Warranty' UNION SELECT 'Receivables Per Customer') t,
         (SELECT ' - Approve' action UNION SELECT ' - Edit' UNION SELECT ' - Edit Approved' UNION SELECT ' - Delete'
          UNION SELECT ' - Print' UNION SELECT ' - Discounts' UNION SELECT ' - Re-Open') r;
INSERT INTO usergroupright (GroupCode, RightName) VALUES ('ADMIN', 'Delivery Receipt - Delete All'), ('ADMIN', 'Site - View All');
