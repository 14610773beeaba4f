/*
 * Drives the Adjustment screen end to end through the Screen helper, against the same database the
 * screen uses. writeMasters writes the master rows once, and each test opens the screen as a given
 * user, clicks buttons, picks items in lookups and answers message boxes, then reads
 * receivingsummary/receiving (stock in) and withdrawalsummary/withdrawal (stock out) to check what
 * was saved. Every code written ends with the run suffix U, and every number that save reads is
 * kept in numbers so removeRows can delete those headers. A default uncaught-exception handler set
 * before each test gathers event-thread failures, and closeScreen turns the first one into a
 * failed test.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import form.Screen;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Adjustment screen: an ADJ receiving (stock in) and an ADJ withdrawal (stock out) under one number, opened
 * from the main window and used through its own buttons, its item lookups and its message boxes.
 */
public class AdjustmentEntryTest {

    /**
     * Run suffix: System.nanoTime() modulo 1,000,000,000, written in base 36 and upper-cased. 36^5
     * is 60,466,176, below the modulus, and 36^6 is above it, so the suffix has at most six
     * characters. Every code below ends with it, so rows written by separate runs do not share
     * keys.
     */
    static final String U = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
    /**
     * CLERK and EDITOR name both a user group and a user. ISSUE is the number of the delivery
     * receipt that stockThatWasIssuedCannotBeDeleted writes by SQL.
     */
    static final String GROUP = "G" + U, UNIT = "U" + U, CLERK = "Z" + U, EDITOR = "E" + U, ISSUE = "DR-" + U;
    /** PLAIN is counted, SERIAL and LABELLED are sold with a warranty (one serial per unit), IDLE is never adjusted. */
    static final String PLAIN = "P" + U, SERIAL = "W" + U, LABELLED = "L" + U, IDLE = "N" + U;
    /**
     * The four item codes, quoted and comma-separated, ready for the IN (...) clauses of
     * removeRows.
     */
    static final String ITEMS = "'" + PLAIN + "', '" + SERIAL + "', '" + LABELLED + "', '" + IDLE + "'";
    /**
     * True only when writeMasters inserted the 'ADJ' row itself, so removeRows deletes only an
     * 'ADJ' row this class added.
     */
    private static boolean supplierWritten, customerWritten;
    /** Adjustment numbers saved here. */
    private static final Set<String> numbers = new HashSet<String>();
    /**
     * Opened by each test and closed by closeScreen; stays null when a test fails before opening
     * it.
     */
    private Screen screen;

    @BeforeClass
    public static void writeMasters() throws Exception {
        // The brand code is the single last character of U, so another run can already have
        // written it. The brand insert therefore uses ON DUPLICATE KEY UPDATE, which leaves an
        // existing row as it is.
        char brand = U.charAt(U.length() - 1);
        // the supplier and customer "ADJ" the screen names in its code; written only when missing, and removed after
        supplierWritten = Screen.value("SELECT SupplierCode FROM supplier WHERE SupplierCode = 'ADJ'") == null;
        if (supplierWritten) {
            Screen.sql("INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES ('ADJ', 'Adjustment', 'A')");
        }
        // Same check-then-insert as the supplier; the customer row also needs Type, given here as
        // a single space.
        customerWritten = Screen.value("SELECT CustomerCode FROM customer WHERE CustomerCode = 'ADJ'") == null;
        if (customerWritten) {
            Screen.sql("INSERT INTO customer (CustomerCode, CustomerName, Status, Type) VALUES ('ADJ', 'Adjustment', 'A', ' ')");
        }
        // common closes the ItemSpecs literal and supplies the rest of the columns: the brand
        // character as Type, status 'A', conversion 1, UNIT as both units and GROUP. Only
        // WithWarranty is left to append. For PLAIN the row reads ('P…', 'Bolt …', 'M8', brand,
        // 'A', 1, UNIT, UNIT, GROUP, 0).
        String columns = "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, UseUnit, BuyUnit, ItemGroupCode, WithWarranty) VALUES ";
        String common = "', '" + brand + "', 'A', 1, '" + UNIT + "', '" + UNIT + "', '" + GROUP + "', ";
        // The brand, unit and group go in before the items that name them, and the user groups
        // before the users. EDITOR's group gets only 'Adjustment - Edit' and CLERK's group gets no
        // right, which is what siteAndRecordButtonsFollowTheRights relies on. Both users sit at
        // site '01'.
        Screen.sql("INSERT INTO brand (BrandCode, BrandName) VALUES ('" + brand + "', 'Brand " + U + "') ON DUPLICATE KEY UPDATE BrandName = BrandName",
                "INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES ('" + UNIT + "', 'Piece', 'A')",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES ('" + GROUP + "', 'Parts', 1)",
                columns + "('" + PLAIN + "', 'Bolt " + U + "', 'M8" + common + "0)",
                columns + "('" + SERIAL + "', 'Radio " + U + "', 'R1" + common + "1)",
                columns + "('" + LABELLED + "', 'Phone " + U + "', 'X2" + common + "1)",
                columns + "('" + IDLE + "', 'Nut " + U + "', 'M8" + common + "0)",
                "INSERT INTO usergroup (GroupCode) VALUES ('" + CLERK + "'), ('" + EDITOR + "')",
                "INSERT INTO usergroupright (GroupCode, RightName) VALUES ('" + EDITOR + "', 'Adjustment - Edit')",
                "INSERT INTO user (UserCode, Password, GroupCode, SiteCode, Status) VALUES ('" + CLERK + "', 'pw', '" + CLERK + "', '01', 'A'), "
                + "('" + EDITOR + "', 'pw', '" + EDITOR + "', '01', 'A')");
    }

    /**
     * Runs once after every test. It deletes lines by item code and headers by number.
     */
    @AfterClass
    public static void removeRows() throws Exception {
        // The list starts with ISSUE, so the delivery-receipt header written by SQL goes with the
        // adjustment numbers. With no saved number it is just that one quoted code.
        StringBuilder saved = new StringBuilder("'" + ISSUE + "'");
        for (String number : numbers) {
            saved.append(", '").append(number).append("'");
        }
        // The withdrawal delete by item code also removes ISSUE's line, because that line is for
        // PLAIN. Lines go before their headers, items before their group and unit, and users
        // before their groups' rights and the groups.
        Screen.sql("DELETE FROM withdrawal WHERE ItemCode IN (" + ITEMS + ")",
                "DELETE FROM withdrawalsummary WHERE WithdrawalNo IN (" + saved + ")",
                "DELETE FROM receivingsummary WHERE ReceivingNo IN (" + saved + ")",
                "DELETE FROM receiving WHERE ItemCode IN (" + ITEMS + ")",
                "DELETE FROM item WHERE ItemCode IN (" + ITEMS + ")",
                "DELETE FROM itemgroup WHERE ItemGroupCode = '" + GROUP + "'",
                "DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = '" + UNIT + "'",
                "DELETE FROM user WHERE UserCode IN ('" + CLERK + "', '" + EDITOR + "')",
                "DELETE FROM usergroupright WHERE GroupCode = '" + EDITOR + "'",
                "DELETE FROM usergroup WHERE GroupCode IN ('" + CLERK + "', '" + EDITOR + "')");
        // Delete the 'ADJ' supplier and customer only when this class wrote them; a row that was
        // there before stays.
        if (supplierWritten) {
            Screen.sql("DELETE FROM supplier WHERE SupplierCode = 'ADJ'");
        }
        if (customerWritten) {
            Screen.sql("DELETE FROM customer WHERE CustomerCode = 'ADJ'");
        }
    }

    /** Exceptions thrown on the event thread (a handler that fails shows nothing to the person). */
    private final List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
    /**
     * The default handler in place before the test, restored by closeScreen.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void catchEventThreadExceptions() {
        // Saved before it is replaced. Without this, closeScreen would put this test's collecting
        // handler back.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler runs on whichever thread failed, usually the event thread, and the test
        // thread reads the list afterwards; the CopyOnWriteArrayList lets both use it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
    }

    @After
    public void closeScreen() throws Exception {
        // null when the test failed before Screen.open, and then there is nothing to close.
        if (screen != null) {
            screen.close();
        }
        // Restored before the check below, so a failure here does not leave the collecting handler
        // in place for the next test.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Only the first exception is reported, as the cause of the AssertionError.
        if (!thrown.isEmpty()) {
            throw new AssertionError("thrown on the event thread", thrown.get(0));
        }
    }

    /**
     * Adds one stock-in line: the add button opens the item lookup and choose picks the item. The
     * quantity goes into the table's last row, the one just appended.
     */
    void addStockIn(String item, Double quantity) throws Exception {
        screen.click("addResultButton");
        screen.choose(item);
        // A null quantity leaves the new line without one, which the split test uses to get the
        // "Quantity is required." refusal.
        if (quantity != null) {
            screen.edit("receivingTable", ((JTable) screen.get("receivingTable")).getRowCount() - 1, "In Qty", quantity);
        }
    }

    /**
     * Stock-out twin of addStockIn; the quantity is always set, in the last row of the withdrawal
     * table.
     */
    void addStockOut(String item, double quantity) throws Exception {
        screen.click("addSourceButton");
        screen.choose(item);
        screen.edit("withdrawalTable", ((JTable) screen.get("withdrawalTable")).getRowCount() - 1, "Out Qty", quantity);
    }

    String save() throws Exception {
        screen.click("saveButton");
        // After a save, the receiving-number field holds the number shared by both headers. It is
        // recorded for removeRows before any check is made on it.
        String number = ((JTextField) screen.get("receivingNoField")).getText();
        numbers.add(number);
        return number;
    }

    /** Saves an adjustment of PLAIN: the quantities in and out. */
    String adjust(double in, double out) throws Exception {
        // Starts a new adjustment, then adds one PLAIN line on each side before saving.
        screen.click("addButton");
        addStockIn(PLAIN, in);
        addStockOut(PLAIN, out);
        return save();
    }

    /** Lists the adjustment by its number and selects it. */
    void find(String number) throws Exception {
        // Filters the summary list by the number. Exactly one row must match before the row is
        // selected and the number is checked in the detail field.
        screen.type("searchFilter", number);
        screen.click("filterButton");
        assertEquals(1, ((JTable) screen.get("summaryTable")).getRowCount());
        screen.select("summaryTable", 0);
        assertEquals(number, ((JTextField) screen.get("receivingNoField")).getText());
    }

    /**
     * One column of the stock-in line of PLAIN under the number, as Screen.value returns it.
     */
    static Object in(String number, String column) throws Exception {
        return Screen.value("SELECT " + column + " FROM receiving WHERE ReceivingNo = '" + number + "' AND ItemCode = '" + PLAIN + "'");
    }

    /**
     * Same as in, for the stock-out line in withdrawal.
     */
    static Object out(String number, String column) throws Exception {
        return Screen.value("SELECT " + column + " FROM withdrawal WHERE WithdrawalNo = '" + number + "' AND ItemCode = '" + PLAIN + "'");
    }

    @Test
    public void stockInAndStockOutAreSavedUnderOneNumber() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        screen.click("addButton");
        // The reference typed here is expected back as the withdrawal header's DocumentNo, checked
        // below.
        screen.type("receiptNoField", "REF" + U);
        addStockIn(PLAIN, 5.0);
        addStockOut(PLAIN, 2.0);
        String number = save();

        // The number is "ADJ-01", four digits, a dash and a four-digit sequence; the number itself
        // is the assertion message.
        assertTrue(number, number.matches("ADJ-01\\d{4}-\\d{4}"));
        // Both headers are saved as new ('N'), not approved, and carry the 'ADJ' supplier and
        // customer that writeMasters made sure exist.
        assertEquals("N", Screen.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + number + "' AND TypeCode = 'ADJ'"));
        assertEquals("ADJ", Screen.value("SELECT SupplierCode FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        assertEquals("ADJ", Screen.value("SELECT TypeCode FROM withdrawalsummary WHERE WithdrawalNo = '" + number + "'"));
        assertEquals("ADJ", Screen.value("SELECT CustomerCode FROM withdrawalsummary WHERE WithdrawalNo = '" + number + "'"));
        assertEquals("REF" + U, Screen.value("SELECT DocumentNo FROM withdrawalsummary WHERE WithdrawalNo = '" + number + "'"));
        // five received, none issued yet; two released
        assertEquals(5.0, in(number, "ReceivedQuantity"));
        assertEquals(0.0, in(number, "IssuedQuantity"));
        assertEquals(UNIT, in(number, "Unit"));
        assertEquals(2.0, out(number, "ReleasedQuantity"));
        assertEquals(UNIT, out(number, "Unit"));

        // the next adjustment gets the next number for both headers
        String next = adjust(1.0, 1.0);
        // Compares the four-digit tails: if the first ended in 0007, the next must end in 0008.
        assertEquals(Integer.parseInt(number.substring(number.length() - 4)) + 1, Integer.parseInt(next.substring(next.length() - 4)));
        assertEquals(next, Screen.value("SELECT WithdrawalNo FROM withdrawalsummary WHERE WithdrawalNo = '" + next + "' AND TypeCode = 'ADJ'"));
    }

    @Test
    public void splitGivesEachUnitOfASerialisedLineItsOwnSerial() throws Exception {
        // The serial prefix is the current two-digit year and two-digit month, then a dash.
        String prefix = new SimpleDateFormat("yyMM-").format(new Date());
        screen = Screen.open("admin", "admin", "Adjustment");
        screen.click("addButton");
        addStockIn(SERIAL, null);
        // A freshly added serialised line already has a serial: the prefix and 0001, since SERIAL
        // is a new item of this run.
        assertEquals(prefix + "0001", screen.cell("receivingTable", 0, "Serial No"));

        // no quantity yet: refused
        screen.select("receivingTable", 0);
        screen.click("splitButton");
        assertEquals("Quantity is required.", Screen.answer("OK"));

        // With a quantity of 3, split replaces the selected line with one line per unit.
        screen.edit("receivingTable", 0, "In Qty", 3.0);
        screen.select("receivingTable", 0);
        screen.click("splitButton");
        JTable table = screen.get("receivingTable");
        assertEquals(3, table.getRowCount());
        for (int row = 0; row < 3; row++) {
            assertEquals(1.0, screen.cell("receivingTable", row, "In Qty"));
            // Built as "000" plus the row number, so this expected value only holds for rows 1 to
            // 9. Here the serials run 0001, 0002 and 0003.
            assertEquals(prefix + "000" + (row + 1), screen.cell("receivingTable", row, "Serial No"));
        }
        String number = save();

        // The serials are saved as BatchNo: three distinct batches, each of quantity 1, totalling
        // the 3 that was split.
        assertEquals(3L, Screen.value("SELECT COUNT(DISTINCT BatchNo) FROM receiving WHERE ReceivingNo = '" + number + "' AND ReceivedQuantity = 1"));
        assertEquals(3.0, Screen.value("SELECT SUM(ReceivedQuantity) FROM receiving WHERE ReceivingNo = '" + number + "'"));

        // the next serialised line goes on from the saved serials
        screen.click("addButton");
        addStockIn(SERIAL, 1.0);
        // Numbering continues after the saved 0003, so this unsaved line gets 0004.
        assertEquals(prefix + "0004", screen.cell("receivingTable", 0, "Serial No"));
        // Cancelled, so this line is never saved and no number is recorded.
        screen.click("cancelButton");
    }

    @Test
    public void approveSetsBothHeadersOnce() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        // Saves 4 in and 1 out of PLAIN, leaving the adjustment new and selected on the screen.
        String number = adjust(4.0, 1.0);

        assertTrue(screen.enabled("approveButton"));
        // One click approves both the receiving header and the withdrawal header of the same
        // number, and records the user.
        screen.click("approveButton");
        assertEquals(number + " has been approved.", Screen.answer("OK"));
        assertEquals("A", Screen.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        assertEquals("admin", Screen.value("SELECT ApprovedBy FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        assertEquals("A", Screen.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = '" + number + "'"));
        assertEquals("admin", Screen.value("SELECT ApprovedBy FROM withdrawalsummary WHERE WithdrawalNo = '" + number + "'"));
        // After approval the approve button is off, while the admin's rights still allow edit.
        assertFalse("an approved adjustment is not approved again", screen.enabled("approveButton"));
        assertTrue("the admin may edit what is approved", screen.enabled("editButton"));
    }

    @Test
    public void editSavesNewQuantitiesAndCancelKeepsTheSavedOnes() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        String number = adjust(5.0, 2.0);

        screen.click("editButton");
        screen.edit("receivingTable", 0, "In Qty", 7.0);
        screen.edit("withdrawalTable", 0, "Out Qty", 1.0);
        // A SERIAL stock-out line is added during the edit. It is saved as a second withdrawal
        // line under the same number.
        addStockOut(SERIAL, 3.0);
        screen.click("saveButton");
        assertEquals(7.0, in(number, "ReceivedQuantity"));
        assertEquals(1.0, out(number, "ReleasedQuantity"));
        assertEquals(3.0, Screen.value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = '" + number + "' AND ItemCode = '" + SERIAL + "'"));

        screen.click("editButton");
        screen.edit("receivingTable", 0, "In Qty", 9.0);
        screen.edit("withdrawalTable", 0, "Out Qty", 4.0);
        // Cancel throws away the unsaved 9 and 4. The table is reloaded with the saved 7 and 1,
        // and the database keeps them too.
        screen.click("cancelButton");
        assertEquals(7.0, screen.cell("receivingTable", 0, "In Qty"));
        assertEquals(1.0, screen.cell("withdrawalTable", 0, "Out Qty"));
        assertEquals(7.0, in(number, "ReceivedQuantity"));
        assertEquals(1.0, out(number, "ReleasedQuantity"));
    }

    @Test
    public void aStockInLineDeletedBeforeTheFirstSaveIsDropped() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        screen.click("addButton");
        // Two PLAIN lines of 2 and 3; deleting row 0 before the first save leaves only the 3.
        addStockIn(PLAIN, 2.0);
        addStockIn(PLAIN, 3.0);
        screen.select("receivingTable", 0);
        // Removing a line that was never saved; the sum of 3 below shows the 2 is not written.
        screen.click("deleteResultButton");
        String number = save();

        assertFalse("saved", screen.enabled("saveButton"));
        // Only the remaining line is saved: SUM is 3.0, not 5.0.
        assertEquals(3.0, Screen.value("SELECT SUM(ReceivedQuantity) FROM receiving WHERE ReceivingNo = '" + number + "'"));
    }

    @Test
    public void deleteRemovesTheStockInAndStockOut() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        // the shared cache may let go of the login's user and site rows at any time: a second commit still works
        System.gc();
        String number = adjust(5.0, 2.0);

        // Deleting asks for confirmation, then reports success. Both headers and all their lines
        // are gone afterwards.
        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        assertEquals("Record deleted.", Screen.answer("OK"));
        assertNull(Screen.value("SELECT ReceivingNo FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        // COUNT(*) comes back as a Long, hence 0L, while a missing header gives null from
        // Screen.value.
        assertEquals(0L, Screen.value("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals(0L, Screen.value("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = '" + number + "'"));
        assertNull(Screen.value("SELECT WithdrawalNo FROM withdrawalsummary WHERE WithdrawalNo = '" + number + "'"));
    }

    @Test
    public void stockThatWasIssuedCannotBeDeleted() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        String number = adjust(5.0, 2.0);
        // Closed before the SQL below, so the screen opened next loads the receiving line together
        // with its issuance.
        screen.close();
        // a delivery receipt issued one of the five
        Screen.sql("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TypeCode, Status, DocumentDate, DeliveryDate) VALUES ('" + ISSUE + "', '01', 'DR', 'A', NOW(), NOW())",
                "INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, ReceivingID, ReleasedQuantity, Price) "
                + "SELECT '" + ISSUE + "', 1, '" + PLAIN + "', ReceivingID, 1, 0 FROM receiving WHERE ReceivingNo = '" + number + "'");

        // Reopened and found by number, so the screen's data includes the issuance.
        screen = Screen.open("admin", "admin", "Adjustment");
        find(number);
        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        // The delete is refused after the confirmation, and both sides keep their 5 and 2.
        assertEquals("This item has issuances and cannot be deleted.", Screen.answer("OK"));
        assertEquals(number, Screen.value("SELECT ReceivingNo FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        assertEquals(5.0, in(number, "ReceivedQuantity"));
        assertEquals(2.0, out(number, "ReleasedQuantity"));

        // nor its line
        screen.click("editButton");
        screen.select("receivingTable", 0);
        // Deleting the issued stock-in line during an edit is refused with the same message; the
        // table keeps its one row.
        screen.click("deleteResultButton");
        assertEquals("This item has issuances and cannot be deleted.", Screen.answer("OK"));
        assertEquals(1, ((JTable) screen.get("receivingTable")).getRowCount());
        screen.click("cancelButton");
        assertEquals(5.0, in(number, "ReceivedQuantity"));
    }

    @Test
    public void filterFindsTheAdjustmentByEitherSideItemAndStatus() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        screen.click("addButton");
        // PLAIN goes in and SERIAL goes out, so either item alone must find the same adjustment.
        addStockIn(PLAIN, 2.0);
        addStockOut(SERIAL, 1.0);
        String number = save();
        screen.close();

        screen = Screen.open("admin", "admin", "Adjustment");
        JTable summary = screen.get("summaryTable");
        screen.type("searchFilter", number);
        // The search text stays the number throughout, so each count below is 1 or 0 for this
        // adjustment alone.
        screen.pick("itemCodeFilter", PLAIN);
        screen.click("filterButton");
        assertEquals("found by its stock-in item", 1, summary.getRowCount());
        screen.pick("itemCodeFilter", SERIAL);
        screen.click("filterButton");
        assertEquals("found by its stock-out item", 1, summary.getRowCount());
        // IDLE is in no adjustment, so even with the number as search text nothing is listed.
        screen.pick("itemCodeFilter", IDLE);
        screen.click("filterButton");
        assertEquals("an item never adjusted finds nothing", 0, summary.getRowCount());

        // The adjustment was never approved: status "Approved" finds nothing and "New" finds it.
        screen.pick("itemCodeFilter", PLAIN);
        ((JComboBox) screen.get("statusFilter")).setSelectedItem("Approved");
        screen.click("filterButton");
        assertEquals(0, summary.getRowCount());
        ((JComboBox) screen.get("statusFilter")).setSelectedItem("New");
        screen.click("filterButton");
        assertEquals(1, summary.getRowCount());
    }

    @Test
    public void printWritesTheAdjustmentAndTheSerialLabels() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        screen.click("addButton");
        screen.type("receiptNoField", "PRN" + U);
        addStockIn(LABELLED, 2.0);
        screen.select("receivingTable", 0);
        // Splits the two LABELLED units into two lines with a serial each. Both serials are read
        // back from the table after the save.
        screen.click("splitButton");
        addStockOut(PLAIN, 1.0);
        String number = save();
        String first = (String) screen.cell("receivingTable", 0, "Serial No"), second = (String) screen.cell("receivingTable", 1, "Serial No");

        // The adjustment report must contain the number, the reference, both section titles, the
        // item codes and both serials, each as a whole string of the PDF.
        List<String> adjustment = pdf("printButton");
        assertShows(adjustment, number, "PRN" + U, "STOCK IN", LABELLED, first, second, "STOCK OUT", PLAIN);
        // The label report needs only the two serials.
        List<String> labels = pdf("printLabelButton");
        assertShows(labels, first, second);
    }

    @Test
    public void siteAndRecordButtonsFollowTheRights() throws Exception {
        screen = Screen.open("admin", "admin", "Adjustment");
        // The admin's site filter can pick a site; the clerk and editor get View only.
        assertEquals("Select", StockInNewEntryTest.lookupMode(screen, "siteFilter"));
        String number = adjust(1.0, 1.0);
        screen.click("editButton");
        assertEquals("with Site - View All the site may change on edit", "Select", StockInNewEntryTest.lookupMode(screen, "siteCodeField"));
        screen.click("cancelButton");
        screen.close();

        // no rights at all: nothing but the view
        screen = Screen.open(CLERK, "pw", "Adjustment");
        // CLERK has no right at all: the site filter only shows, and approve, edit and delete are
        // all off.
        assertEquals("View", StockInNewEntryTest.lookupMode(screen, "siteFilter"));
        find(number);
        assertFalse(screen.enabled("approveButton"));
        assertFalse(screen.enabled("editButton"));
        assertFalse(screen.enabled("deleteButton"));
        screen.close();

        // the edit right without Site - View All: edits, but not the site
        screen = Screen.open(EDITOR, "pw", "Adjustment");
        // EDITOR holds only 'Adjustment - Edit': edit is on, approve stays off, and in the edit
        // the site field cannot be changed.
        assertEquals("View", StockInNewEntryTest.lookupMode(screen, "siteFilter"));
        find(number);
        assertFalse(screen.enabled("approveButton"));
        assertTrue(screen.enabled("editButton"));
        screen.click("editButton");
        assertEquals("View", StockInNewEntryTest.lookupMode(screen, "siteCodeField"));
        screen.click("cancelButton");
    }

    /** Clicks a print button and returns the strings shown in the PDF it writes into java.io.tmpdir. */
    List<String> pdf(String button) throws Exception {
        // The PDF is written into java.io.tmpdir, so the property is pointed at a new empty folder
        // for the click. Whatever file appears there then comes from this print.
        String tmpdir = System.getProperty("java.io.tmpdir");
        File folder = Files.createTempDirectory("adjustment").toFile();
        System.setProperty("java.io.tmpdir", folder.getPath());
        try {
            screen.click(button);
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
        // Screen.pdfIn returns the file found in the folder; isFile fails the test when the report
        // wrote none.
        File file = Screen.pdfIn(folder);
        assertTrue("the report wrote no PDF", file.isFile());
        List<String> text = Screen.pdfText(file);
        // Only the file and then the folder are deleted. The folder is emptied first, since
        // File.delete does not remove a folder that still has files.
        file.delete();
        folder.delete();
        return text;
    }

    /**
     * List.contains matches whole elements, so each expected string must be one entry of the text
     * exactly, not a part of one.
     */
    static void assertShows(List<String> text, String... expected) {
        for (String s : expected) {
            assertTrue("\"" + s + "\" not in " + text, text.contains(s));
        }
    }
}
