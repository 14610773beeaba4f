/*
 * Checks the native SQL behind the lookup dialogs against a real schema. writeRows inserts one row
 * into each lookup table under a shared unique code, plus discount and series rows whose generated
 * keys it keeps. Each test builds dialogs on the event thread, calls loadData and compares the
 * table model's cells with what it wrote. The broad test runs every dialog with no filter and with
 * an "AND ..." filter, and it collects failures so one report lists every broken dialog. The other
 * tests add item, receiving, withdrawal, memo and payment rows to check single counts and sums.
 * removeRows deletes rows that name other test rows before the rows they name.
 */
package lookup;

import entity.BaseEntity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every lookup dialog runs its own native SQL against the schema and lists the
 * row the test wrote, with the primary key in column 0 that em.find accepts.
 */
public class LookupDialogSqlTest {

    private static EntityManagerFactory factory;
    private EntityManager entityManager;
    /**
     * One code serves as the key in almost every table, so rows refer to each other by the same
     * value: site's AreaCode, user's GroupCode, transactiontype's SeriesCode.
     */
    private String code;
    private Integer discountID;
    private Integer seriesID;

    @BeforeClass
    public static void createFactory() {
        factory = SwingDriver.createFactory();
    }

    @AfterClass
    public static void closeFactory() {
        if (factory != null) {
            factory.close();
        }
    }

    @Before
    public void writeRows() throws Exception {
        entityManager = factory.createEntityManager();
        code = SwingDriver.uniqueCode("TD");
        // uniqueCode yields only letters and digits, so quoting it needs no escaping.
        String c = "'" + code + "'";
        // Runs in order on one connection, each referenced row before the row that names it. Rows
        // naming site '01' need that site to be in the database already, since no test writes it.
        SwingDriver.execute(
                "INSERT INTO area (AreaCode, AreaName) VALUES (" + c + ", 'Area " + code + "')",
                "INSERT INTO bank (BankCode) VALUES (" + c + ")",
                "INSERT INTO employee (EmployeeCode) VALUES (" + c + ")",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES (" + c + ", 'Group " + code + "', 1)",
                "INSERT INTO transactiontype (TypeCode, Description, SeriesCode) VALUES (" + c + ", 'Type " + code + "', " + c + ")",
                "INSERT INTO salesman (SalesManCode, SalesManName, Status) VALUES (" + c + ", 'Salesman " + code + "', 'A')",
                "INSERT INTO shipper (ShipperCode) VALUES (" + c + ")",
                "INSERT INTO terms (TermCode) VALUES (" + c + ")",
                "INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES (" + c + ", 'Unit " + code + "', 'A')",
                "INSERT INTO usergroup (GroupCode, GroupName) VALUES (" + c + ", 'Group " + code + "')",
                "INSERT INTO user (UserCode, Password, LastName, FirstName, GroupCode, SiteCode, Status) VALUES ("
                        + c + ", 'x', 'Last " + code + "', 'First', " + c + ", '01', 'A')",
                "INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES (" + c + ", 'Supplier " + code + "', 'A')",
                "INSERT INTO customer (CustomerCode, CustomerName, Address, Status) VALUES (" + c + ", 'Customer " + code + "', 'Street', 'A')",
                "INSERT INTO site (SiteCode, SiteName, AreaCode, Status) VALUES (" + c + ", 'Site " + code + "', " + c + ", 'A')",
                "INSERT INTO receivingsummary (ReceivingNo, SiteCode, SupplierCode, TypeCode, ReceiptNo, ActualReceivedDate, Status) VALUES ("
                        + c + ", '01', " + c + ", " + c + ", 'R-" + code + "', NOW(), 'A')",
                "INSERT INTO withdrawalreturn (ReturnNo, CustomerCode, SiteCode, ReturnDate, DocumentNo, Amount, Status) VALUES ("
                        + c + ", " + c + ", '01', NOW(), 'D-" + code + "', 12.5, 'N')",
                "INSERT INTO paymentsummary (PaymentNo, CustomerCode, Status, OverAmount, UsedOverAmount) VALUES ('"
                        + code + "O', " + c + ", 'A', 10, 0)");
        discountID = insertReturningKey("INSERT INTO discount (Percentage1, Percentage2) VALUES (0.1, 0.05)");
        seriesID = insertReturningKey("INSERT INTO series (SeriesCode, SiteCode, LastNo) VALUES (" + c + ", '01', 7)");
    }

    /**
     * Runs one insert on its own connection and returns the first generated key as int. The result
     * of next is ignored, so an insert with no generated key ends in an SQLException from getInt.
     */
    private Integer insertReturningKey(String sql) throws Exception {
        try (Connection connection = SwingDriver.connect(); Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = statement.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    @After
    public void removeRows() throws Exception {
        // Disposing on the event thread first keeps a dialog from a failed check out of the next
        // test.
        SwingDriver.onEdt(new Runnable() {

            @Override
            public void run() {
                for (java.awt.Window window : java.awt.Window.getWindows()) {
                    window.dispose();
                }
            }
        });
        if (entityManager != null) {
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            entityManager.close();
        }
        String c = "'" + code + "'";
        // Deletes run in order, each row before the rows it names, e.g. site before area and
        // receiving before item. The LIKE patterns also remove what single tests add: items
        // code+"I" and code+"'Q", receiving code+"P", memos code+"M1" and code+"M2".
        SwingDriver.executeQuietly(
                "DELETE FROM payment WHERE PaymentNo = " + c,
                "DELETE FROM paymentsummary WHERE PaymentNo = '" + code + "O'",
                "DELETE FROM memo WHERE MemoNo LIKE '" + code + "%'",
                "DELETE FROM withdrawal WHERE ItemCode LIKE '" + code + "%'",
                "DELETE FROM withdrawalsummary WHERE WithdrawalNo = " + c,
                "DELETE FROM receiving WHERE ItemCode LIKE '" + code + "%'",
                "DELETE FROM item WHERE ItemCode LIKE '" + code + "%'",
                "DELETE FROM withdrawalreturn WHERE ReturnNo = " + c,
                "DELETE FROM receivingsummary WHERE ReceivingNo LIKE '" + code + "%'",
                "DELETE FROM site WHERE SiteCode = " + c,
                "DELETE FROM customer WHERE CustomerCode = " + c,
                "DELETE FROM supplier WHERE SupplierCode = " + c,
                "DELETE FROM user WHERE UserCode = " + c,
                "DELETE FROM usergroup WHERE GroupCode = " + c,
                "DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = " + c,
                "DELETE FROM terms WHERE TermCode = " + c,
                "DELETE FROM shipper WHERE ShipperCode = " + c,
                "DELETE FROM salesman WHERE SalesManCode = " + c,
                "DELETE FROM transactiontype WHERE TypeCode = " + c,
                "DELETE FROM itemgroup WHERE ItemGroupCode = " + c,
                "DELETE FROM employee WHERE EmployeeCode = " + c,
                "DELETE FROM bank WHERE BankCode = " + c,
                "DELETE FROM area WHERE AreaCode = " + c,
                "DELETE FROM discount WHERE DiscountID = " + discountID,
                "DELETE FROM series WHERE SeriesID = " + seriesID);
    }

    /** Creates a dialog with the given filter; the dialogs share one constructor shape. */
    private interface DialogMaker {

        LookupDialog make(String filter, EntityManager entityManager);
    }

    /**
     * One dialog to check: the name for the report, how to build it, and the key expected in
     * column 0 and as the entity's primary key. The key must have the same type as the model's
     * cell, because equals compares them and Integer.valueOf(7).equals(7L) is false.
     */
    private static class Case {

        final String name;
        final DialogMaker maker;
        final Object key;

        Case(String name, DialogMaker maker, Object key) {
            this.name = name;
            this.maker = maker;
            this.key = key;
        }
    }

    @Test
    public void everyDialogListsTheRowWritten() throws Exception {
        List<Case> cases = new ArrayList<>();
        cases.add(new Case("AreaDialog", (f, em) -> new AreaDialog(null, f, em), code));
        cases.add(new Case("BankDialog", (f, em) -> new BankDialog(null, f, em), code));
        cases.add(new Case("CustomerDialog", (f, em) -> new CustomerDialog(null, f, em), code));
        // Discount and series are keyed by generated integers, not by the code.
        cases.add(new Case("DiscountDialog", (f, em) -> new DiscountDialog(null, f, em), discountID));
        cases.add(new Case("EmployeeDialog", (f, em) -> new EmployeeDialog(null, f, em), code));
        cases.add(new Case("ItemgroupDialog", (f, em) -> new ItemgroupDialog(null, f, em), code));
        // This dialog takes one more leading argument; its key is the paymentsummary's PaymentNo,
        // code+"O".
        cases.add(new Case("OverpaymentDialog", (f, em) -> new OverpaymentDialog(null, null, f, em), code + "O"));
        cases.add(new Case("ReceivingsummaryDialog", (f, em) -> new ReceivingsummaryDialog(null, f, em), code));
        cases.add(new Case("ReceivingTypeDialog", (f, em) -> new ReceivingTypeDialog(null, f, em), code));
        cases.add(new Case("SalesmanDialog", (f, em) -> new SalesmanDialog(null, f, em), code));
        cases.add(new Case("SeriesDialog", (f, em) -> new SeriesDialog(null, f, em), seriesID));
        cases.add(new Case("ShipperDialog", (f, em) -> new ShipperDialog(null, f, em), code));
        cases.add(new Case("SiteDialog", (f, em) -> new SiteDialog(null, f, em), code));
        cases.add(new Case("SupplierDialog", (f, em) -> new SupplierDialog(null, f, em), code));
        cases.add(new Case("TermsDialog", (f, em) -> new TermsDialog(null, f, em), code));
        cases.add(new Case("UnitofmeasureDialog", (f, em) -> new UnitofmeasureDialog(null, f, em), code));
        cases.add(new Case("UserDialog", (f, em) -> new UserDialog(null, f, em), code));
        cases.add(new Case("UsergroupDialog", (f, em) -> new UsergroupDialog(null, f, em), code));
        cases.add(new Case("WithdrawalreturnDialog", (f, em) -> new WithdrawalreturnDialog(null, f, em), code));
        cases.add(new Case("WithdrawalTypeDialog", (f, em) -> new WithdrawalTypeDialog(null, f, em), code));

        // Failures are collected rather than thrown, so every dialog and filter is tried in one
        // run.
        List<String> failures = new ArrayList<>();
        for (Case testCase : cases) {
            // callers append conditions as "AND ...": the dialog's WHERE must take them
            for (String filter : new String[]{null, "AND 1 = 1 "}) {
                try {
                    checkDialog(testCase, filter);
                } catch (Throwable e) {
                    // Throwable, so that AssertionError from checkDialog and onEdt is collected
                    // too.
                    failures.add(testCase.name + " (filter " + filter + "): " + e.getMessage());
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    private void checkDialog(final Case testCase, final String filter) throws Exception {
        // If loadData shows an SQL error in a message box, onEdt closes it and fails with its
        // text, which ends up in failures.
        final LookupDialog dialog = SwingDriver.onEdt(new Callable<LookupDialog>() {

            @Override
            public LookupDialog call() {
                LookupDialog d = testCase.maker.make(filter, entityManager);
                d.loadData();
                return d;
            }
        });
        try {
            // Returns the model's own cell, so em.find gets the key in the type the SQL produced.
            Object key = SwingDriver.onEdt(new Callable<Object>() {

                @Override
                public Object call() {
                    TableModel model = dialog.table.getModel();
                    for (int i = 0; i < model.getRowCount(); i++) {
                        if (testCase.key.equals(model.getValueAt(i, 0))) {
                            return model.getValueAt(i, 0);
                        }
                    }
                    return null;
                }
            });
            assertNotNull("row " + testCase.key + " not listed", key);
            assertNotNull("entityClass not set", dialog.getEntityClass());
            // Shows that column 0 holds a primary key that em.find accepts for the dialog's entity
            // class.
            BaseEntity entity = (BaseEntity) entityManager.find(dialog.getEntityClass(), key);
            assertNotNull("em.find(" + dialog.getEntityClass().getSimpleName() + ", " + key + ") found nothing", entity);
            assertEquals(testCase.key, entity.getPrimarykey());
        } finally {
            // Disposed even when a check fails, so the next case starts without this dialog
            // showing.
            SwingDriver.onEdt(new Runnable() {

                @Override
                public void run() {
                    dialog.dispose();
                }
            });
        }
    }

    @Test
    public void supplierDialogForReturnLeavesOutTheSitesOwnSuppliers() throws Exception {
        // the test's site and supplier share one code: that supplier stands for the site itself
        final String other = code + "S";
        // A second supplier whose code, code+"S", no site uses.
        SwingDriver.execute("INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES ('" + other + "', 'Supplier " + other + "', 'A')");
        try {
            final LookupDialog dialog = SwingDriver.onEdt(new Callable<LookupDialog>() {

                @Override
                public LookupDialog call() {
                    LookupDialog d = new SupplierDialog(null, SupplierDialog.RETURN, entityManager);
                    d.loadData();
                    return d;
                }
            });
            List<Object> codes = SwingDriver.onEdt(new Callable<List<Object>>() {

                @Override
                public List<Object> call() {
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < dialog.table.getModel().getRowCount(); i++) {
                        list.add(dialog.table.getModel().getValueAt(i, 0));
                    }
                    dialog.dispose();
                    return list;
                }
            });
            assertTrue("supplier " + other + " not listed: " + codes, codes.contains(other));
            assertFalse("the site's supplier " + code + " is listed", codes.contains(code));
            // The test expects the supplier with code ADJ to be left out as well.
            assertFalse("supplier ADJ is listed", codes.contains("ADJ"));
        } finally {
            // removeRows deletes only supplier code, so this row is removed here.
            SwingDriver.executeQuietly("DELETE FROM supplier WHERE SupplierCode = '" + other + "'");
        }
    }

    /** An item of the test's group and unit, with 3 received at site 01 on the test's receiving. */
    private void writeItemWithStock(String itemCode) throws Exception {
        // The brand insert is a no-op when '~' already exists, so repeated calls do not fail.
        // Quotes in the item code are doubled, so code+"'Q" becomes code''Q inside the SQL
        // literal. The item's unit and group are the rows from writeRows, and 3 are received on
        // the receiving numbered code.
        SwingDriver.execute(
                "INSERT INTO brand (BrandCode, BrandName) VALUES ('~', 'Lookup brand') ON DUPLICATE KEY UPDATE BrandName = BrandName",
                "INSERT INTO item (ItemCode, ItemDesc, Type, BuyUnit, ItemGroupCode, Conversion) VALUES ('"
                        + itemCode.replace("'", "''") + "', 'Item " + code + "', '~', '" + code + "', '" + code + "', 1)",
                "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Amount, PaidAmount) VALUES ('"
                        + code + "', '" + itemCode.replace("'", "''") + "', 3, 30, 0)");
    }

    /** Loads the dialog and returns its rows, each as the list of its cells. */
    private List<List<Object>> rows(final Callable<LookupDialog> maker) throws Exception {
        // Builds, loads, reads and disposes in one event-thread call; each cell is kept as the
        // model returns it.
        return SwingDriver.onEdt(new Callable<List<List<Object>>>() {

            @Override
            public List<List<Object>> call() throws Exception {
                LookupDialog dialog = maker.call();
                dialog.loadData();
                List<List<Object>> list = new ArrayList<>();
                TableModel model = dialog.table.getModel();
                for (int i = 0; i < model.getRowCount(); i++) {
                    List<Object> row = new ArrayList<>();
                    for (int j = 0; j < model.getColumnCount(); j++) {
                        row.add(model.getValueAt(i, j));
                    }
                    list.add(row);
                }
                dialog.dispose();
                return list;
            }
        });
    }

    @Test
    public void stockCardListsAnItemWhoseCodeHoldsAQuote() throws Exception {
        final String itemCode = code + "'Q";
        writeItemWithStock(itemCode);
        List<List<Object>> rows = rows(() -> new StockCardDialog(null, "01", itemCode, null, null, entityManager));
        assertEquals(1, rows.size());
        // Column 0 is expected to hold the receiving number, code, and column 4 the quantity 3.
        assertEquals(code, rows.get(0).get(0));
        assertEquals(3.0, ((Number) rows.get(0).get(4)).doubleValue(), 0.001);
    }

    @Test
    public void withoutASiteTheStockColumnsCountEverySite() throws Exception {
        final String itemCode = code + "I";
        writeItemWithStock(itemCode);
        // The withdrawal summary names site '01' and type 'SO', which the test expects to exist; 2
        // of the 3 received units are released.
        SwingDriver.execute(
                "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, CustomerCode, TypeCode, DeliveryDate, Status) VALUES ('"
                        + code + "', '01', '" + code + "', 'SO', NOW(), 'A')",
                "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity) VALUES ('" + code + "', '" + itemCode + "', 2)");
        // the item lookup of the filters opens the dialog without a site
        List<List<Object>> items = rows(() -> new ItemDialog(null, "AND item.ItemCode = '" + itemCode + "' ", entityManager));
        assertEquals(1, items.size());
        // With no site, column 5 is expected to be 3 received − 2 released = 1.
        assertEquals(1.0, ((Number) items.get(0).get(5)).doubleValue(), 0.001);
        List<List<Object>> orders = rows(() -> new WithdrawalAddDialog(null, code, false, null, null, entityManager));
        assertEquals(1, orders.size());
        // The same stock, 1, is expected in column 9 of the order dialog.
        assertEquals(1.0, ((Number) orders.get(0).get(9)).doubleValue(), 0.001);
    }

    @Test
    public void memoDialogListsEachConsignmentOfAnItemWithoutSerial() throws Exception {
        final String itemCode = code + "I";
        writeItemWithStock(itemCode);
        List<Object> ids = new ArrayList<>();
        for (String memoNo : new String[]{code + "M1", code + "M2"}) {
            SwingDriver.execute("INSERT INTO memo (MemoNo, MemoDate, Status, SiteCode, CustomerCode) VALUES ('"
                    + memoNo + "', CURDATE(), 'A', '01', '" + code + "')");
            // Keys are turned into Long so that they compare equal to the listed cells, which are
            // read with longValue.
            ids.add(insertReturningKey("INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity) VALUES ('"
                    + memoNo + "', '" + itemCode + "', 1)").longValue());
        }
        List<List<Object>> rows = rows(() -> new MemoDialog(null, code, false, "01", null, entityManager));
        List<Object> listed = new ArrayList<>();
        for (List<Object> row : rows) {
            listed.add(((Number) row.get(0)).longValue());
        }
        // List equality also fixes the order: each withdrawal's key once, in insert order.
        assertEquals(ids, listed);
    }

    @Test
    public void receivingForPaymentCountsEachLineAndAdjustmentOnce() throws Exception {
        final String itemCode = code + "I";
        writeItemWithStock(itemCode);
        String receivingNo = "'" + code + "P'";
        // Two receiving lines of 100 and two payments with adjustment 5 each: 100 + 100 − 5 − 5 =
        // 190. If each line were paired with each payment, the sums would double to 400 − 20 =
        // 380.
        SwingDriver.execute(
                "INSERT INTO receivingsummary (ReceivingNo, SiteCode, SupplierCode, TypeCode, ActualReceivedDate, Status) VALUES ("
                        + receivingNo + ", '01', '" + code + "', 'RR', NOW(), 'A')",
                "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Amount, PaidAmount) VALUES (" + receivingNo + ", '" + itemCode + "', 1, 100, 0)",
                "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Amount, PaidAmount) VALUES (" + receivingNo + ", '" + itemCode + "', 1, 100, 0)",
                "INSERT INTO payment (PaymentNo, ReceivingNo, Adjustment) VALUES ('" + code + "', " + receivingNo + ", 5)",
                "INSERT INTO payment (PaymentNo, ReceivingNo, Adjustment) VALUES ('" + code + "', " + receivingNo + ", 5)");
        // The filter limits the dialog to this receiving, so a single row is expected.
        List<List<Object>> rows = rows(() -> new ReceivingsummaryDialogForPayment(null, "01", null, "AND receiving.ReceivingNo = " + receivingNo, entityManager));
        assertEquals(1, rows.size());
        assertEquals(190.0, ((Number) rows.get(0).get(4)).doubleValue(), 0.001);
    }
}
