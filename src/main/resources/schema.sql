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

-- ---------------------------------------------------------------- master data

CREATE TABLE bank (
    BankCode VARCHAR(15) NOT NULL PRIMARY KEY,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE terms (
    TermCode VARCHAR(15) NOT NULL PRIMARY KEY,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE discount (
    DiscountID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Percentage1 FLOAT DEFAULT 0,
    Percentage2 FLOAT DEFAULT 0,
    Percentage3 FLOAT DEFAULT 0,
    Percentage4 FLOAT DEFAULT 0,
    Percentage5 FLOAT DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE salesman (
    SalesManCode VARCHAR(15) NOT NULL PRIMARY KEY,
    SalesManName VARCHAR(45),
    Commission FLOAT DEFAULT 0,
    Status CHAR(1) DEFAULT 'A',
    Type VARCHAR(45),
    Email VARCHAR(100),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

-- Type is the brand code, ' ' for none: VARCHAR(1) keeps the space, a CHAR(1) would read back as ''
CREATE TABLE customer (
    CustomerCode VARCHAR(15) NOT NULL PRIMARY KEY,
    CustomerName VARCHAR(100),
    Address VARCHAR(255),
    ContactPerson VARCHAR(45),
    PhoneNo1 VARCHAR(45),
    PhoneNo2 VARCHAR(45),
    PhoneNo4 VARCHAR(45),
    CellNo VARCHAR(45),
    Email VARCHAR(100),
    DiscountID INT,
    AreaCode VARCHAR(15),
    SalesManCode VARCHAR(15),
    TermCode VARCHAR(15),
    Special TINYINT(1) DEFAULT 0,
    Type VARCHAR(1) DEFAULT ' ',
    Status CHAR(1) DEFAULT 'A',
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (DiscountID), INDEX (AreaCode), INDEX (SalesManCode), INDEX (TermCode)
);

CREATE TABLE supplier (
    SupplierCode VARCHAR(15) NOT NULL PRIMARY KEY,
    SupplierName VARCHAR(100),
    Status CHAR(1) DEFAULT 'A',
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE unitofmeasure (
    UnitOfMeasureCode VARCHAR(15) NOT NULL PRIMARY KEY,
    UnitOfMeasureDesc VARCHAR(45),
    Status CHAR(1) DEFAULT 'A',
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE itemgroup (
    ItemGroupCode VARCHAR(60) NOT NULL PRIMARY KEY,
    ItemGroupDesc VARCHAR(100),
    Inventory INT DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE shipper (
    ShipperCode VARCHAR(15) NOT NULL PRIMARY KEY,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE employee (
    EmployeeCode VARCHAR(15) NOT NULL PRIMARY KEY,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE payrollhours (
    PayrollHoursID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE hold (
    HoldNo VARCHAR(30) NOT NULL PRIMARY KEY,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

CREATE TABLE customeritem (
    CustomerItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME
);

-- ---------------------------------------------------------------- items

-- Type is the brand code (brand.BrandCode), ' ' for none: VARCHAR(1) keeps the space, a CHAR(1) would read back as ''
CREATE TABLE item (
    ItemCode VARCHAR(45) NOT NULL PRIMARY KEY,
    ItemDesc VARCHAR(100),
    ItemSpecs VARCHAR(100),
    Type VARCHAR(1) DEFAULT ' ',
    Status CHAR(1) DEFAULT 'A',
    Conversion FLOAT DEFAULT 1,
    SellingPrice DOUBLE,
    SellingPrice2 DOUBLE,
    SpecialPrice DOUBLE,
    Cost DOUBLE,
    UseUnit VARCHAR(15),
    BuyUnit VARCHAR(15),
    ItemGroupCode VARCHAR(60),
    MainItemCode VARCHAR(45),
    WithWarranty TINYINT(1) DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (UseUnit), INDEX (BuyUnit), INDEX (ItemGroupCode), INDEX (MainItemCode)
);

-- bill of materials: Item2 is the assembled item, Item1 one of its components
CREATE TABLE itemitem (
    ItemItemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Item1 VARCHAR(45),
    Item2 VARCHAR(45),
    Quantity DOUBLE,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (Item1), INDEX (Item2)
);

CREATE TABLE itemprice (
    ItemPriceID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ItemCode VARCHAR(45),
    Price DOUBLE,
    EffectivityDate DATETIME,
    Status CHAR(1) DEFAULT 'N',
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (ItemCode)
);

CREATE TABLE itemsupplier (
    ItemSupplierID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ItemCode VARCHAR(45),
    SupplierCode VARCHAR(15),
    Seq SMALLINT DEFAULT 0,
    PriceDate DATETIME,
    Price DOUBLE DEFAULT 0,
    Remarks VARCHAR(255),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (ItemCode), INDEX (SupplierCode)
);

-- ---------------------------------------------------------------- purchasing, requests, transfers

CREATE TABLE purchasingsummary (
    PurchasingNo VARCHAR(30) NOT NULL PRIMARY KEY,
    PurchasingDate DATETIME,
    SiteCode VARCHAR(15),
    SupplierCode VARCHAR(15),
    Status CHAR(1),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (SiteCode), INDEX (SupplierCode)
);

CREATE TABLE purchasing (
    PurchasingID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    PurchasingNo VARCHAR(30),
    ItemCode VARCHAR(45),
    OrderQuantity DOUBLE DEFAULT 0,
    ReceivedQuantity DOUBLE DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (PurchasingNo), INDEX (ItemCode)
);

CREATE TABLE requestsummary (
    RequestNo VARCHAR(30) NOT NULL PRIMARY KEY,
    RequestDate DATE,
    Remarks VARCHAR(100),
    Status CHAR(1),
    ApprovedDate DATETIME,
    SiteCode VARCHAR(15),
    SupplierCode VARCHAR(15),
    PreparedBy VARCHAR(15),
    ApprovedBy VARCHAR(15),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (SiteCode), INDEX (SupplierCode), INDEX (PreparedBy), INDEX (ApprovedBy)
);

CREATE TABLE request (
    RequestID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    RequestNo VARCHAR(30),
    Amount DOUBLE DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (RequestNo)
);

-- SiteCode1 is the source site, SiteCode2 the destination
CREATE TABLE transfersummary (
    TransferNo VARCHAR(30) NOT NULL PRIMARY KEY,
    SiteCode1 VARCHAR(15),
    SiteCode2 VARCHAR(15),
    TransferDate DATETIME,
    Status CHAR(1),
    PreparedBy VARCHAR(15),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (SiteCode1), INDEX (SiteCode2), INDEX (PreparedBy)
);

-- Requested is the quantity out of the source site, Quantity the quantity received at the destination
CREATE TABLE transfer (
    TransferID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    TransferNo VARCHAR(30),
    ItemCode VARCHAR(45),
    Quantity DOUBLE,
    Requested DOUBLE,
    Price DOUBLE,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (TransferNo), INDEX (ItemCode)
);

-- ---------------------------------------------------------------- receiving

CREATE TABLE receivingsummary (
    ReceivingNo VARCHAR(30) NOT NULL PRIMARY KEY,
    SiteCode VARCHAR(15),
    SupplierCode VARCHAR(15),
    TypeCode VARCHAR(10),
    ReceiptNo VARCHAR(45),
    DocumentDate DATETIME,
    DeliveryDate DATETIME,
    ActualReceivedDate DATETIME,
    Status CHAR(1) DEFAULT 'N',
    PreparedBy VARCHAR(15),
    ApprovedBy VARCHAR(15),
    ApprovedDate DATETIME,
    Remarks VARCHAR(255),
    SerialStart VARCHAR(45),
    SerialEnd VARCHAR(45),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (SiteCode), INDEX (SupplierCode), INDEX (TypeCode), INDEX (PreparedBy), INDEX (ApprovedBy)
);

-- TempReceivingID is the uncoated receiving a stock-in line was issued from, 0 for none
CREATE TABLE receiving (
    ReceivingID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    ReceivingNo VARCHAR(30),
    ReceivingSeq INT,
    ItemCode VARCHAR(45),
    ItemGroupCode VARCHAR(60),
    CustomerCode VARCHAR(15),
    PurchasingID BIGINT,
    Unit VARCHAR(15),
    ReceivedQuantity DOUBLE,
    IssuedQuantity DOUBLE,
    ReturnQuantity DOUBLE,
    Price DOUBLE,
    Percentage1 FLOAT DEFAULT 0,
    Percentage2 FLOAT DEFAULT 0,
    Percentage3 FLOAT DEFAULT 0,
    Percentage4 FLOAT DEFAULT 0,
    Percentage5 FLOAT DEFAULT 0,
    Amount DOUBLE,
    PaidAmount DOUBLE DEFAULT 0,
    BatchNo VARCHAR(45),
    PreviousMileage DOUBLE,
    CurrentMileage DOUBLE,
    Remarks VARCHAR(255),
    TempReceivingID BIGINT NOT NULL DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (ReceivingNo), INDEX (ItemCode), INDEX (ItemGroupCode), INDEX (CustomerCode), INDEX (PurchasingID), INDEX (Unit)
);

CREATE TABLE receivingreturn (
    ReturnNo VARCHAR(30) NOT NULL PRIMARY KEY,
    ReturnDate DATETIME,
    PreparedDate DATETIME,
    ApprovedDate DATETIME,
    Amount DOUBLE DEFAULT 0,
    Remarks VARCHAR(255),
    ReferenceNo VARCHAR(255),
    Status CHAR(1) DEFAULT 'A',
    SiteCode VARCHAR(15),
    PreparedBy VARCHAR(15),
    SupplierCode VARCHAR(15),
    ApprovedBy VARCHAR(15),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (SiteCode), INDEX (PreparedBy), INDEX (SupplierCode), INDEX (ApprovedBy)
);

CREATE TABLE receivingreturndetail (
    ReceivingReturnDetailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Quantity DOUBLE DEFAULT 0,
    ReceivingID BIGINT,
    ReturnNo VARCHAR(30),
    WithdrawalReturnDetailID BIGINT,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (ReceivingID), INDEX (ReturnNo), INDEX (WithdrawalReturnDetailID)
);

-- ---------------------------------------------------------------- withdrawal (delivery receipts, sales orders, ...)

CREATE TABLE withdrawalsummary (
    WithdrawalNo VARCHAR(30) NOT NULL PRIMARY KEY,
    SiteCode VARCHAR(15),
    DocumentNo VARCHAR(45),
    DocumentDate DATETIME,
    DeliveryDate DATETIME,
    ApprovedDate DATETIME,
    DeletedDate DATETIME,
    ReceivedDate DATETIME,
    StatementDate DATE,
    StatementNo VARCHAR(45),
    TypeCode VARCHAR(10),
    CounterNo VARCHAR(30),
    TermCode VARCHAR(15),
    CustomerCode VARCHAR(15),
    SalesManCode VARCHAR(15),
    PreparedBy VARCHAR(15),
    ApprovedBy VARCHAR(15),
    DeletedBy VARCHAR(15),
    DiscountCode1 VARCHAR(45),
    DiscountCode2 VARCHAR(45),
    Discount FLOAT DEFAULT 0,
    EWT TINYINT(1) DEFAULT 0,
    NetAmount DOUBLE,
    Remarks VARCHAR(255),
    Driver VARCHAR(100),
    Checker VARCHAR(100),
    Helper VARCHAR(100),
    Truck VARCHAR(100),
    DeliveredTo VARCHAR(100),
    Status CHAR(1) DEFAULT 'A',
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (SiteCode), INDEX (TypeCode), INDEX (CounterNo), INDEX (TermCode), INDEX (CustomerCode), INDEX (SalesManCode),
    INDEX (PreparedBy), INDEX (ApprovedBy), INDEX (DeletedBy), INDEX (DiscountCode1), INDEX (DiscountCode2)
);

CREATE TABLE memo (
    MemoNo VARCHAR(30) NOT NULL PRIMARY KEY,
    MemoDate DATE,
    Remarks VARCHAR(255),
    Remarks2 VARCHAR(255),
    Status CHAR(1) DEFAULT 'A',
    ApprovedBy VARCHAR(15),
    ApprovedDate DATETIME,
    PreparedBy VARCHAR(15),
    SiteCode VARCHAR(15),
    CustomerCode VARCHAR(15),
    CounterNo VARCHAR(30),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (ApprovedBy), INDEX (PreparedBy), INDEX (SiteCode), INDEX (CustomerCode)
);

CREATE TABLE withdrawal (
    WithdrawalID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    WithdrawalNo VARCHAR(30),
    Seq INT,
    ItemCode VARCHAR(45),
    ReceivingID BIGINT,
    MemoNo VARCHAR(30),
    TempID BIGINT,
    SONo BIGINT,
    WithdrawalReturnDetailID BIGINT,
    Unit VARCHAR(15),
    ReleasedQuantity DOUBLE,
    ReceivedQuantity DOUBLE,
    ReturnQuantity DOUBLE,
    DeliveredQuantity DOUBLE,
    BalanceQuantity DOUBLE,
    AvailableQuantity DOUBLE,
    RequiredQuantity DOUBLE,
    VariancePercent FLOAT,
    Price DOUBLE,
    Percentage1 FLOAT DEFAULT 0,
    Percentage2 FLOAT DEFAULT 0,
    Percentage3 FLOAT DEFAULT 0,
    Percentage4 FLOAT DEFAULT 0,
    Percentage5 FLOAT DEFAULT 0,
    Amount DOUBLE DEFAULT 0,
    PaidAmount DOUBLE DEFAULT 0,
    Remarks VARCHAR(100),
    Memo VARCHAR(100),
    SerialNo VARCHAR(45),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (WithdrawalNo), INDEX (ItemCode), INDEX (ReceivingID), INDEX (MemoNo), INDEX (TempID), INDEX (SONo),
    INDEX (WithdrawalReturnDetailID), INDEX (Unit)
);

CREATE TABLE withdrawalreturn (
    ReturnNo VARCHAR(30) NOT NULL PRIMARY KEY,
    CustomerCode VARCHAR(15),
    SiteCode VARCHAR(15),
    ReturnDate DATETIME,
    DocumentNo VARCHAR(45),
    PreparedBy VARCHAR(15),
    PreparedDate DATETIME,
    ApprovedBy VARCHAR(15),
    ApprovedDate DATETIME,
    Amount DOUBLE DEFAULT 0,
    Remarks VARCHAR(45),
    Status CHAR(1) DEFAULT 'N',
    CounterNo VARCHAR(30),
    ReturnStat TINYINT(1),
    ReturnCode VARCHAR(30),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (CustomerCode), INDEX (SiteCode), INDEX (PreparedBy), INDEX (ApprovedBy)
);

CREATE TABLE withdrawalreturndetail (
    WithdrawalReturnDetailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    Seq INT,
    Quantity DOUBLE DEFAULT 0,
    RejectID BIGINT,
    WithdrawalID BIGINT,
    ReturnNo VARCHAR(30),
    CheckReturn TINYINT(1),
    ReturnCode VARCHAR(30),
    ReceivingReturnDetailID BIGINT,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (RejectID), INDEX (WithdrawalID), INDEX (ReturnNo), INDEX (ReceivingReturnDetailID)
);

-- ---------------------------------------------------------------- collections and payments

-- the counter receipt (collection) of a delivery receipt; Discount is read by native SQL only
CREATE TABLE counter (
    CounterNo VARCHAR(30) NOT NULL PRIMARY KEY,
    WithdrawalNo VARCHAR(30),
    CustomerCode VARCHAR(15),
    Amount DOUBLE DEFAULT 0,
    PaidAmount DOUBLE DEFAULT 0,
    Discount DOUBLE DEFAULT 0,
    Status CHAR(1) DEFAULT 'A',
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (WithdrawalNo), INDEX (CustomerCode)
);

CREATE TABLE paymentsummary (
    PaymentNo VARCHAR(30) NOT NULL PRIMARY KEY,
    SiteCode VARCHAR(15),
    CustomerCode VARCHAR(15),
    SupplierCode VARCHAR(15),
    PaymentDate DATETIME,
    DocumentNo VARCHAR(45),
    PaymentType CHAR(1) DEFAULT ' ',
    BankCode VARCHAR(15),
    CheckNo VARCHAR(45),
    DepositDate DATETIME,
    PreparedBy VARCHAR(15),
    PreparedDate DATETIME,
    ApprovedBy VARCHAR(15),
    ApprovedDate DATETIME,
    Type CHAR(1) DEFAULT ' ',
    Remarks VARCHAR(45),
    Status CHAR(1) DEFAULT 'N',
    OverAmount DOUBLE DEFAULT 0,
    UsedOverAmount DOUBLE DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (SiteCode), INDEX (CustomerCode), INDEX (SupplierCode), INDEX (BankCode), INDEX (PreparedBy), INDEX (ApprovedBy)
);

CREATE TABLE payment (
    PaymentID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    PaymentNo VARCHAR(30),
    CounterNo VARCHAR(30),
    ReceivingNo VARCHAR(30),
    WithdrawalNo VARCHAR(30),
    PaidAmount DOUBLE DEFAULT 0,
    Adjustment DOUBLE DEFAULT 0,
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (PaymentNo), INDEX (CounterNo), INDEX (ReceivingNo), INDEX (WithdrawalNo)
);

CREATE TABLE paymentdetails (
    PaymentDetailsID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    PaymentNo VARCHAR(30),
    PaymentType CHAR(1) DEFAULT ' ',
    BankCode VARCHAR(15),
    CheckNo VARCHAR(45),
    DepositDate DATETIME,
    ApprovedBy VARCHAR(15),
    ApprovedDate DATETIME,
    Amount DOUBLE DEFAULT 0,
    Status CHAR(1) DEFAULT 'N',
    OverPaymentRef VARCHAR(30),
    CreatedID VARCHAR(15), CreatedDate DATETIME, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
    INDEX (PaymentNo), INDEX (BankCode), INDEX (ApprovedBy), INDEX (OverPaymentRef)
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
