/*
 * Drives the Return To Supplier screen end to end and checks what it writes to the database.
 * Master rows are written once per class under a unique suffix, and each test builds its own
 * receipts and returns with direct SQL. The tests then work the screen through Screen and check
 * the rows and the site's stock it leaves. Stock is read through Inventory with a class-wide
 * EntityManager opened after the masters are written and closed in removeRows. Each test's screen
 * is closed after it, and all rows carrying the suffix are deleted after the class.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import common.Inventory;

import form.Screen;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Return To Supplier screen, opened from the main window (with the RZ transaction type) and used through its
 * own buttons, lookups and message boxes. Stock received from the supplier is written here as receiving rows.
 */
public class ReceivingReturnEntryTest {

    /**
     * The suffix that marks every row this class writes: "Z" then System.nanoTime() modulo 10^9 in
     * base 36, upper-cased, so 123456789 gives "Z21I3V9".
     */
    static final String U = "Z" + Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
    /**
     * Each code is the suffix with its own leading letter, so the codes differ from one another
     * and from codes written by another run.
     */
    static final String ITEM = "I" + U, ITEM2 = "J" + U, SUPPLIER = "P" + U, SUPPLIER2 = "Q" + U, CLERK = "K" + U;
    static final String TABLE = "receivingreturndetailTable";
    /**
     * Opened in writeMasters and shared by every test; only stock() uses the manager, and
     * removeRows closes both.
     */
    private static EntityManagerFactory factory;
    private static EntityManager stockManager;
    /**
     * Shared by receipt and returnOf and never reset, so every document number they build in one
     * run is distinct.
     */
    private static int count = 0;
    private Screen screen;

    /**
     * The brand row uses only the suffix's last character, so another run may already hold it; ON
     * DUPLICATE KEY UPDATE then keeps the existing row instead of failing. The items' Type takes
     * the same character, and the clerk's group is written with its code alone.
     */
    @BeforeClass
    public static void writeMasters() throws Exception {
        Screen.sql("INSERT INTO brand (BrandCode, BrandName) VALUES ('" + U.charAt(U.length() - 1) + "', 'Brand " + U + "') ON DUPLICATE KEY UPDATE BrandName = BrandName",
                "INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES ('U" + U + "', 'Piece', 'A')",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES ('G" + U + "', 'Group', 1)",
                "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, SellingPrice, Cost, UseUnit, BuyUnit, ItemGroupCode) "
                + "VALUES ('" + ITEM + "', 'Widget', 'Red', '" + U.charAt(U.length() - 1) + "', 'A', 1, 100, 60, 'U" + U + "', 'U" + U + "', 'G" + U + "')",
                "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, SellingPrice, Cost, UseUnit, BuyUnit, ItemGroupCode) "
                + "VALUES ('" + ITEM2 + "', 'Gadget', 'Blue', '" + U.charAt(U.length() - 1) + "', 'A', 1, 40, 25, 'U" + U + "', 'U" + U + "', 'G" + U + "')",
                "INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES ('" + SUPPLIER + "', 'Supplier " + U + "', 'A')",
                "INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES ('" + SUPPLIER2 + "', 'Second " + U + "', 'A')",
                "INSERT INTO usergroup (GroupCode) VALUES ('" + CLERK + "')",
                "INSERT INTO user (UserCode, Password, GroupCode, SiteCode, Status) VALUES ('" + CLERK + "', 'pw', '" + CLERK + "', '01', 'A')");
        // The factory is created only after the SQL succeeds, so if an insert throws, factory and
        // stockManager stay null.
        factory = Persistence.createEntityManagerFactory("PU");
        stockManager = factory.createEntityManager();
    }

    /**
     * JUnit 4 runs this even when writeMasters failed, which is why the deletes do not depend on
     * the factory and the close is guarded by the null check.
     */
    @AfterClass
    public static void removeRows() throws Exception {
        // rows are found first and deleted by indexed columns, so that other tests' open transactions do not block
        String items = "('" + ITEM + "', '" + ITEM2 + "')", suppliers = "('" + SUPPLIER + "', '" + SUPPLIER2 + "')";
        // The detail rows are deleted first because their receiving IDs are found through the
        // receiving rows' item codes, which the third statement removes.
        Screen.sql("DELETE FROM receivingreturndetail WHERE ReceivingID IN " + in("SELECT ReceivingID FROM receiving WHERE ItemCode IN " + items),
                "DELETE FROM receivingreturn WHERE SupplierCode IN " + suppliers,
                "DELETE FROM receiving WHERE ItemCode IN " + items,
                "DELETE FROM receivingsummary WHERE SupplierCode IN " + suppliers,
                "DELETE FROM supplier WHERE SupplierCode IN " + suppliers,
                "DELETE FROM item WHERE ItemCode IN " + items,
                "DELETE FROM itemgroup WHERE ItemGroupCode = 'G" + U + "'",
                "DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = 'U" + U + "'",
                "DELETE FROM user WHERE UserCode = '" + CLERK + "'",
                "DELETE FROM usergroup WHERE GroupCode = '" + CLERK + "'");
        if (stockManager != null) {
            stockManager.close();
            factory.close();
        }
    }

    /** The values of the first column of the query as an SQL list, "(NULL)" when there are none. */
    static String in(String query) throws Exception {
        StringBuilder list = new StringBuilder();
        try (java.sql.Connection connection = java.sql.DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                System.getProperty("javax.persistence.jdbc.user"), System.getProperty("javax.persistence.jdbc.password"));
                java.sql.ResultSet resultSet = connection.createStatement().executeQuery(query)) {
            while (resultSet.next()) {
                // A comma goes before every value but the first; values are quoted as text
                // whatever their column type.
                list.append(list.length() == 0 ? "" : ", ").append("'").append(resultSet.getString(1)).append("'");
            }
        }
        return "(" + (list.length() == 0 ? "NULL" : list) + ")";
    }

    /**
     * Runs after every test, even a failed one, so no screen stays open into the next test.
     */
    @After
    public void closeScreen() throws Exception {
        if (screen != null) {
            screen.close();
        }
    }

    /** The stock of the item at site 01, as the program counts it. */
    static double stock(String item) {
        return Inventory.getAvailableQuantity(item, "01", stockManager);
    }

    static Object value(String query) throws Exception {
        return Screen.value(query);
    }

    /**
     * Casts to Number because the column type of a sum or amount varies with the query; a null
     * result throws here.
     */
    static double number(String query) throws Exception {
        return ((Number) Screen.value(query)).doubleValue();
    }

    /** Writes an approved receipt of 10 of ITEM at 50 from the supplier at site 01; returns {receiving no, receiving ID}. */
    static String[] receipt(String supplier) throws Exception {
        String no = "V" + U + "-" + (++count);
        Screen.sql("INSERT INTO receivingsummary (ReceivingNo, SiteCode, SupplierCode, TypeCode, ReceiptNo, Status, DocumentDate, DeliveryDate, ActualReceivedDate) "
                + "VALUES ('" + no + "', '01', '" + supplier + "', 'STI', 'RCPT" + no + "', 'A', NOW(), NOW(), NOW())",
                "INSERT INTO receiving (ReceivingNo, ReceivingSeq, ItemCode, Unit, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price, Amount) "
                + "VALUES ('" + no + "', 1, '" + ITEM + "', 'U" + U + "', 10, 0, 0, 50, 500)");
        // ReceivingID is not written by the insert, so it is read back by the receiving number to
        // hand to the screen's chooser and to queries.
        return new String[]{no, String.valueOf(value("SELECT ReceivingID FROM receiving WHERE ReceivingNo = '" + no + "'"))};
    }

    /** Writes a return to the supplier of the given status taking back the quantity of the receiving; returns its number. */
    static String returnOf(char status, String receivingID, double quantity) throws Exception {
        String no = "RZ" + U + "-" + (++count);
        Screen.sql("INSERT INTO receivingreturn (ReturnNo, ReturnDate, PreparedDate, Amount, Status, SiteCode, PreparedBy, SupplierCode, CreatedID, CreatedDate) "
                + "VALUES ('" + no + "', NOW(), NOW(), " + (50 * quantity) + ", '" + status + "', '01', 'admin', '" + SUPPLIER + "', 'admin', NOW())",
                "INSERT INTO receivingreturndetail (Quantity, ReceivingID, ReturnNo, CreatedID, CreatedDate) "
                + "VALUES (" + quantity + ", " + receivingID + ", '" + no + "', 'admin', NOW())",
                "UPDATE receiving SET ReturnQuantity = ReturnQuantity + " + quantity + " WHERE ReceivingID = " + receivingID);
        return no;
    }

    /** Lists the returns whose number (or receiving) holds the text and selects the first. */
    static void load(Screen screen, String text) throws Exception {
        screen.type("documentNoFilter", text);
        screen.click("filterButton");
        screen.select("summaryTable", 0);
    }

    /**
     * Read through Screen.onEdt so the table is touched only on the Swing event thread.
     */
    static int rows(Screen screen, String table) throws Exception {
        final JTable t = screen.get(table);
        return Screen.onEdt(() -> t.getRowCount());
    }

    static void returnDate(Screen screen, final Date date) throws Exception {
        final JDateChooser chooser = screen.get("returnDateField");
        // onEdt takes a call that returns a value, so the setter is wrapped and returns null.
        Screen.onEdt(() -> {
            chooser.setDate(date);
            return null;
        });
    }

    /** The text of the named lookup's button: "Select" when it may be changed, "View" when it is locked. */
    static String lookupButton(Screen screen, String name) throws Exception {
        final java.awt.Container lookup = screen.get(name);
        return Screen.onEdt(() -> {
            for (java.awt.Component component : lookup.getComponents()) {
                if (component instanceof javax.swing.AbstractButton) {
                    return ((javax.swing.AbstractButton) component).getText();
                }
            }
            return null;
        });
    }

    /** Adds a return to the supplier dated today (the screen leaves the date empty). */
    static void add(Screen screen, String supplier) throws Exception {
        screen.click("addButton");
        screen.pick("supplierCodeField", supplier);
        returnDate(screen, new Date());
    }

    /**
     * The received line is chosen by its ReceivingID and valued at its receipt price; the added
     * item has no receipt and is valued at its cost. The amount is therefore 4 × 50 + 1 × 25 =
     * 225.
     */
    @Test
    public void addReceivedStockAndAFreeItemAndSave() throws Exception {
        String[] received = receipt(SUPPLIER);
        // Stock is read before the screen opens so that the saved return's effect can be checked
        // as a difference.
        double before = stock(ITEM), before2 = stock(ITEM2);
        screen = Screen.open("admin", "admin", "Return To Supplier");
        add(screen, SUPPLIER);
        screen.type("referenceNoField", "REF" + U);
        screen.click("addDetailButton");
        screen.choose(received[1]);
        screen.edit(TABLE, 0, "Return", 4.0);
        screen.click("addItemButton");
        screen.choose(ITEM2);
        screen.edit(TABLE, 1, "Return", 1.0);
        screen.click("saveButton");
        String number = ((JTextField) screen.get("returnNoField")).getText();

        // The number comes from the screen's own series, not from returnOf's "RZ" plus suffix
        // form.
        assertTrue(number, number.matches("RZ-01\\d{4}-\\d{4}"));
        String where = " WHERE ReturnNo = '" + number + "'";
        assertEquals("A", value("SELECT Status FROM receivingreturn" + where));
        assertEquals(SUPPLIER, value("SELECT SupplierCode FROM receivingreturn" + where));
        assertEquals("01", value("SELECT SiteCode FROM receivingreturn" + where));
        assertEquals("REF" + U, value("SELECT ReferenceNo FROM receivingreturn" + where));
        assertEquals(4 * 50.0 + 1 * 25.0, number("SELECT Amount FROM receivingreturn" + where), 1e-6);
        assertEquals(2L, value("SELECT COUNT(*) FROM receivingreturndetail" + where));

        // its RETURN receiving under the same number holds the free item at cost, nothing received
        String summary = " WHERE ReceivingNo = '" + number + "'";
        assertEquals("RETURN", value("SELECT TypeCode FROM receivingsummary" + summary));
        assertEquals(SUPPLIER, value("SELECT SupplierCode FROM receivingsummary" + summary));
        assertEquals("01", value("SELECT SiteCode FROM receivingsummary" + summary));
        // Only the free item is written to the RETURN receiving; the received line is instead
        // counted on its original receiving row below.
        assertEquals(ITEM2, value("SELECT ItemCode FROM receiving" + summary));
        assertEquals(0.0, value("SELECT ReceivedQuantity FROM receiving" + summary));
        assertEquals(25.0, value("SELECT Price FROM receiving" + summary));

        // the received line knows how much went back, and the site's stock is lower
        assertEquals(4.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = " + received[1]));
        assertEquals(before - 4, stock(ITEM), 1e-9);
        assertEquals(before2 - 1, stock(ITEM2), 1e-9);
        assertFalse("a new return to supplier is approved at once", screen.enabled("approveButton"));
        assertTrue(screen.enabled("editButton"));
    }

    /**
     * Two receipts are chosen together and a free item is added, giving three rows each returning
     * 2.
     */
    @Test
    public void removingDetailsGivesTheReceivingItsQuantityBackButNotTheLastDetail() throws Exception {
        String[] kept = receipt(SUPPLIER), dropped = receipt(SUPPLIER);
        screen = Screen.open("admin", "admin", "Return To Supplier");
        add(screen, SUPPLIER);
        screen.click("addDetailButton");
        screen.choose(kept[1], dropped[1]);
        screen.click("addItemButton");
        screen.choose(ITEM2);
        assertEquals(3, rows(screen, TABLE));
        for (int row = 0; row < 3; row++) {
            screen.edit(TABLE, row, "Return", 2.0);
        }
        // The two chosen receivings may be listed in either order, so the dropped row is found by
        // its "Receiving #" cell.
        int droppedRow = dropped[0].equals(screen.cell(TABLE, 0, "Receiving #")) ? 0 : 1;

        // the free item and one received line go again
        screen.select(TABLE, 2);
        // The free item in row 2 is deleted first, so rows 0 and 1 keep their indices and
        // droppedRow still points at the dropped receiving.
        screen.click("deleteDetailButton");
        screen.select(TABLE, droppedRow);
        screen.click("deleteDetailButton");
        assertEquals(1, rows(screen, TABLE));
        assertEquals(kept[0], screen.cell(TABLE, 0, "Receiving #"));
        screen.select(TABLE, 0);
        screen.click("deleteDetailButton");
        // The refusal leaves the last detail in place, so the save below writes one detail of 2 ×
        // 50 = 100.
        assertEquals("Cannot delete the last remaining detail. You may delete the header instead.", Screen.answer("OK"));
        screen.click("saveButton");
        String number = ((JTextField) screen.get("returnNoField")).getText();

        assertFalse("saved", screen.enabled("saveButton"));
        assertEquals(1L, value("SELECT COUNT(*) FROM receivingreturndetail WHERE ReturnNo = '" + number + "'"));
        assertEquals(0L, value("SELECT COUNT(*) FROM receivingreturndetail WHERE ReceivingID = " + dropped[1]));
        assertEquals(0.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = " + dropped[1]));
        assertEquals(2.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = " + kept[1]));
        // With the free item removed, no RETURN receiving rows are written under this number.
        assertEquals(0L, value("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals(100.0, number("SELECT Amount FROM receivingreturn WHERE ReturnNo = '" + number + "'"), 1e-6);

        // removing a detail of a saved return gives its receiving the quantity back
        String[] more = receipt(SUPPLIER);
        screen.click("editButton");
        screen.click("addDetailButton");
        screen.choose(more[1]);
        // The newly chosen receiving is appended after the saved one, so it sits in row 1.
        screen.edit(TABLE, 1, "Return", 3.0);
        screen.click("saveButton");
        assertEquals(3.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = " + more[1]));
        screen.click("editButton");
        // After the save the table is listed again, so the new receiving's row is found by its
        // "Receiving #" cell.
        screen.select(TABLE, more[0].equals(screen.cell(TABLE, 0, "Receiving #")) ? 0 : 1);
        screen.click("deleteDetailButton");
        screen.click("saveButton");
        assertEquals(0.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = " + more[1]));
        assertEquals(1L, value("SELECT COUNT(*) FROM receivingreturndetail WHERE ReturnNo = '" + number + "'"));
    }

    /**
     * The return of 2 is written directly with status 'N', and the stock is read after that, so
     * the checks below measure only what the screen changes.
     */
    @Test
    public void approveEditAndCancelKeepTheReceivingAndTheStockInStep() throws Exception {
        String[] received = receipt(SUPPLIER);
        String no = returnOf('N', received[1], 2);
        double before = stock(ITEM);
        screen = Screen.open("admin", "admin", "Return To Supplier");
        load(screen, no);

        screen.click("approveButton");
        assertEquals(no + " has been approved.", Screen.answer("OK"));
        assertEquals("A", value("SELECT Status FROM receivingreturn WHERE ReturnNo = '" + no + "'"));
        assertEquals("admin", value("SELECT ApprovedBy FROM receivingreturn WHERE ReturnNo = '" + no + "'"));
        assertFalse(screen.enabled("approveButton"));
        assertTrue(screen.enabled("editButton"));

        screen.click("editButton");
        screen.edit(TABLE, 0, "Return", 5.0);
        screen.type("remarksField", "wrong size");
        screen.click("saveButton");
        assertFalse("saved", screen.enabled("saveButton"));
        assertEquals("wrong size", value("SELECT Remarks FROM receivingreturn WHERE ReturnNo = '" + no + "'"));
        assertEquals(5.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = " + received[1]));
        assertEquals(250.0, number("SELECT Amount FROM receivingreturn WHERE ReturnNo = '" + no + "'"), 1e-6);
        // Editing from 2 to 5 returns 3 more units, so the stock drops by 3 and the amount becomes
        // 5 × 50 = 250.
        assertEquals(before - 3, stock(ITEM), 1e-9);

        // cancel: the stock is back and the receiving has nothing returned
        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        assertEquals("Record deleted.", Screen.answer("OK"));
        assertEquals("C", value("SELECT Status FROM receivingreturn WHERE ReturnNo = '" + no + "'"));
        assertEquals(0.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = " + received[1]));
        assertEquals(0.0, value("SELECT Quantity FROM receivingreturndetail WHERE ReceivingID = " + received[1]));
        assertNull(value("SELECT ReturnNo FROM receivingreturndetail WHERE ReceivingID = " + received[1]));
        // Cancelling gives back all 5 returned units: before − 3 + 5 = before + 2.
        assertEquals(before + 2, stock(ITEM), 1e-9);
        assertFalse("a cancelled return is not edited", screen.enabled("editButton"));
        assertFalse(screen.enabled("approveButton"));
    }

    /**
     * The supplier filter and the text filter are applied together; the text matches the return
     * number, the receiving number or that receipt's number.
     */
    @Test
    public void filterFindsReturnsBySupplierNumberAndReceiving() throws Exception {
        String[] received = receipt(SUPPLIER);
        String no = returnOf('A', received[1], 1);
        screen = Screen.open("admin", "admin", "Return To Supplier");
        screen.pick("supplierCodeFilter", SUPPLIER);
        screen.type("documentNoFilter", no);
        screen.click("filterButton");
        assertEquals(1, rows(screen, "summaryTable"));
        assertEquals(no, screen.cell("summaryTable", 0, "Return No"));

        // by the receiving it returns and by that receiving's receipt number
        screen.type("documentNoFilter", received[0]);
        screen.click("filterButton");
        assertEquals(1, rows(screen, "summaryTable"));
        screen.type("documentNoFilter", "RCPT" + received[0]);
        screen.click("filterButton");
        assertEquals(1, rows(screen, "summaryTable"));

        // The text filter still holds the receipt number, so the second supplier must filter out a
        // return that matches it.
        screen.pick("supplierCodeFilter", SUPPLIER2);
        screen.click("filterButton");
        assertEquals(0, rows(screen, "summaryTable"));
    }

    /**
     * The checks run in the screen's own order: the supplier is checked before the date, and the
     * date before the details.
     */
    @Test
    public void saveAndAddItemRefuseWhatIsMissingOrWrong() throws Exception {
        String[] received = receipt(SUPPLIER);
        screen = Screen.open("admin", "admin", "Return To Supplier");
        screen.click("addButton");
        screen.click("addItemButton");
        // (the message names the customer although the supplier is missing)
        assertEquals("No Customer selected", Screen.answer("OK"));
        screen.click("addDetailButton");
        assertEquals("No Supplier selected", Screen.answer("OK"));
        screen.click("saveButton");
        assertEquals("Supplier Code is required.", Screen.answer("OK"));
        screen.pick("supplierCodeField", SUPPLIER);
        screen.click("saveButton");
        assertEquals("Return Date is required.", Screen.answer("OK"));
        returnDate(screen, new Date());
        screen.click("saveButton");
        assertEquals("Record must have at least one detail.", Screen.answer("OK"));

        // stock received from one supplier cannot go back to another
        screen.click("addDetailButton");
        screen.choose(received[1]);
        screen.edit(TABLE, 0, "Return", 1.0);
        // The supplier is changed after a receiving of the first supplier has been chosen, so the
        // save is refused, and the screen stays in add mode.
        screen.pick("supplierCodeField", SUPPLIER2);
        screen.click("saveButton");
        assertEquals(received[0] + " belongs to a different customer. Please remove.", Screen.answer("OK"));
        assertTrue("still adding", screen.enabled("saveButton"));
        screen.click("cancelButton");
        // Nothing was written by the refused save or by cancelling.
        assertEquals(0L, value("SELECT COUNT(*) FROM receivingreturndetail WHERE ReceivingID = " + received[1]));
        assertEquals(0.0, value("SELECT ReturnQuantity FROM receiving WHERE ReceivingID = " + received[1]));
    }

    /**
     * One receiving carries both returns, a new one and an approved one, each of quantity 1.
     */
    @Test
    public void onlyAUserWithTheRightsApprovesAndEdits() throws Exception {
        String[] received = receipt(SUPPLIER);
        String fresh = returnOf('N', received[1], 1), approved = returnOf('A', received[1], 1);

        // The clerk belongs to a group written with its code alone, and may neither approve nor
        // edit.
        screen = Screen.open(CLERK, "pw", "Return To Supplier");
        assertEquals("the site filter is locked", "View", lookupButton(screen, "siteFilter"));
        load(screen, fresh);
        assertFalse(screen.enabled("approveButton"));
        assertFalse(screen.enabled("editButton"));
        load(screen, approved);
        assertFalse(screen.enabled("approveButton"));
        assertFalse(screen.enabled("editButton"));
        screen.click("addButton");
        assertEquals("only an admin changes the site", "View", lookupButton(screen, "siteCodeField"));
        screen.click("cancelButton");
        screen.close();

        // The admin may approve only the new return, but may edit both the new and the approved
        // one.
        screen = Screen.open("admin", "admin", "Return To Supplier");
        assertEquals("Select", lookupButton(screen, "siteFilter"));
        screen.click("addButton");
        assertEquals("Select", lookupButton(screen, "siteCodeField"));
        screen.click("cancelButton");
        load(screen, fresh);
        assertTrue(screen.enabled("approveButton"));
        assertTrue(screen.enabled("editButton"));
        load(screen, approved);
        assertFalse(screen.enabled("approveButton"));
        assertTrue(screen.enabled("editButton"));
    }
}
