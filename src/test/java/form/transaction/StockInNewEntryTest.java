/*
 * Drives the Stock In screen end to end against a live database through the Screen helper, and
 * checks both what the screen shows and the rows it writes. A class-wide setup writes master rows
 * whose codes carry the run suffix U, and the class-wide teardown removes them along with every
 * stock-in number that save recorded. Each test writes its own uncoated source lines with source,
 * opens the screen, adds lines with addLine, saves, and then queries receiving, withdrawal and
 * their summaries to check how much was issued from each source and what the assembly pair holds.
 * Around every test, a default uncaught-exception handler collects failures from the event thread,
 * and closeScreen closes the screen, restores the handler and fails the test if anything arrived.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import form.Screen;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Stock In screen: coated items booked from uncoated ('ST') stock, opened from the main window and used through
 * its own buttons, its UncoatedItemDialog and its message boxes.
 */
public class StockInNewEntryTest {

    /**
     * nanoTime modulo 10^9 is below 36^6, so in base 36 the suffix has at most six characters;
     * every code in this class embeds it, so one run's rows differ from another's.
     */
    static final String U = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
    /**
     * Each prefix keeps the group, unit, source receiving, and clerk user and group codes apart
     * even though they share the same suffix.
     */
    static final String GROUP = "G" + U, UNIT = "U" + U, SOURCE = "ST-" + U, CLERK = "Z" + U;
    /** A second site, with uncoated stock of its own in OTHER_SOURCE. */
    static final String SITE = "X" + U.charAt(U.length() - 1), OTHER_SOURCE = "ST-X" + U;
    /** RAW is coated as COATED; RAW2 is coated as ASSEMBLED, whose single component STEEL is in group "Steel"; BARE has no coated item. */
    static final String RAW = "R" + U, COATED = "K" + U, BARE = "B" + U, RAW2 = "Q" + U, ASSEMBLED = "A" + U, STEEL = "S" + U;
    /**
     * A quoted, comma-separated list of the six item codes, pasted into the IN clauses of the
     * teardown.
     */
    static final String ITEMS = "'" + RAW + "', '" + COATED + "', '" + BARE + "', '" + RAW2 + "', '" + ASSEMBLED + "', '" + STEEL + "'";
    /**
     * These flags are set only when setup itself inserted the shared 'Steel' group or the 'C-0000'
     * customer, so teardown deletes only rows it wrote.
     */
    private static boolean steelWritten, customerWritten;
    /** Stock-in numbers saved here (a cancelled one keeps no line to find it by). */
    private static final Set<String> numbers = new HashSet<String>();
    /**
     * The screen of the current test; it stays null if a test fails before opening one, which is
     * why closeScreen checks it.
     */
    private Screen screen;

    /**
     * Runs once before all tests; the rows it writes are shared by every test, and each test adds
     * only receiving lines of its own.
     */
    @BeforeClass
    public static void writeMasters() throws Exception {
        // The brand code is a single character taken from the suffix, so it can already exist; the
        // brand insert therefore upserts and teardown leaves the brand in place.
        char brand = U.charAt(U.length() - 1);
        // the group and the customer the screen names in its code; written only when missing, and removed after
        steelWritten = Screen.value("SELECT ItemGroupCode FROM itemgroup WHERE ItemGroupCode = 'Steel'") == null;
        if (steelWritten) {
            Screen.sql("INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES ('Steel', 'Steel', 1)");
        }
        customerWritten = Screen.value("SELECT CustomerCode FROM customer WHERE CustomerCode = 'C-0000'") == null;
        if (customerWritten) {
            Screen.sql("INSERT INTO customer (CustomerCode, CustomerName, Status, Type) VALUES ('C-0000', 'Assembly', 'A', ' ')");
        }
        // Column order for every item row; MainItemCode links an uncoated item to its coated one
        // and is NULL for items without a coated form.
        String columns = "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, UseUnit, BuyUnit, ItemGroupCode, MainItemCode) VALUES ";
        // Closes the quoted ItemSpecs and fills Type with the brand, Status 'A', Conversion 1, and
        // both units, then leaves a trailing comma before the group; for COATED this gives ('K…',
        // 'COATED Sheet …', '4x8', brand, 'A', 1, 'U…', 'U…', 'G…', NULL).
        String common = "', '" + brand + "', 'A', 1, '" + UNIT + "', '" + UNIT + "', ";
        // The brand, unit and group are written before the items that name them, and each coated
        // item before the uncoated one pointing at it; itemitem makes one STEEL a component of
        // each ASSEMBLED, SOURCE is an 'ST' receiving at site 01, OTHER_SOURCE is one at SITE, and
        // the site upsert reactivates an existing SITE.
        Screen.sql("INSERT INTO brand (BrandCode, BrandName) VALUES ('" + brand + "', 'Brand " + U + "') ON DUPLICATE KEY UPDATE BrandName = BrandName",
                "INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES ('" + UNIT + "', 'Sheet', 'A')",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES ('" + GROUP + "', 'Roofing', 1)",
                columns + "('" + COATED + "', 'COATED Sheet " + U + "', '4x8" + common + "'" + GROUP + "', NULL)",
                columns + "('" + RAW + "', 'Sheet " + U + "', '4x8" + common + "'" + GROUP + "', '" + COATED + "')",
                columns + "('" + BARE + "', 'Bare Sheet " + U + "', '4x8" + common + "'" + GROUP + "', NULL)",
                columns + "('" + ASSEMBLED + "', 'COATED Frame " + U + "', '2x2" + common + "'" + GROUP + "', NULL)",
                columns + "('" + RAW2 + "', 'Frame " + U + "', '2x2" + common + "'" + GROUP + "', '" + ASSEMBLED + "')",
                columns + "('" + STEEL + "', 'Steel bar " + U + "', '1m" + common + "'Steel', NULL)",
                "INSERT INTO itemitem (Item1, Item2, Quantity) VALUES ('" + STEEL + "', '" + ASSEMBLED + "', 1)",
                "INSERT INTO receivingsummary (ReceivingNo, SiteCode, TypeCode, ReceiptNo, ActualReceivedDate, Status) "
                + "VALUES ('" + SOURCE + "', '01', 'ST', 'uncoated', NOW(), 'A')",
                "INSERT INTO site (SiteCode, SiteName, AreaCode, Status) VALUES ('" + SITE + "', 'Site " + U + "', '01', 'A') ON DUPLICATE KEY UPDATE Status = 'A'",
                "INSERT INTO receivingsummary (ReceivingNo, SiteCode, TypeCode, ReceiptNo, ActualReceivedDate, Status) "
                + "VALUES ('" + OTHER_SOURCE + "', '" + SITE + "', 'ST', 'uncoated', NOW(), 'A')",
                "INSERT INTO usergroup (GroupCode) VALUES ('" + CLERK + "')",
                "INSERT INTO user (UserCode, Password, GroupCode, SiteCode, Status) VALUES ('" + CLERK + "', 'pw', '" + CLERK + "', '01', 'A')");
    }

    /**
     * Runs once after all tests; the statement order matters because both summary deletes find
     * their numbers through receiving lines, which are deleted only afterwards.
     */
    @AfterClass
    public static void removeRows() throws Exception {
        // The list starts with an empty quoted code so the IN clause stays valid when no stock in
        // was saved; with one saved number it reads '', 'STI-…'.
        StringBuilder saved = new StringBuilder("''");
        for (String number : numbers) {
            saved.append(", '").append(number).append("'");
        }
        Screen.sql("DELETE FROM withdrawal WHERE ItemCode IN (" + ITEMS + ")",
                // the assembly pairs share the number of the assembly receiving of STEEL
                "DELETE FROM withdrawalsummary WHERE WithdrawalNo IN (SELECT ReceivingNo FROM receiving WHERE ItemCode = '" + STEEL + "')",
                "DELETE FROM receivingsummary WHERE ReceivingNo IN (SELECT ReceivingNo FROM receiving WHERE ItemCode IN (" + ITEMS + "))",
                "DELETE FROM receivingsummary WHERE ReceivingNo IN (" + saved + ") OR ReceivingNo IN ('" + SOURCE + "', '" + OTHER_SOURCE + "')",
                "DELETE FROM receiving WHERE ItemCode IN (" + ITEMS + ")",
                "DELETE FROM itemitem WHERE Item2 = '" + ASSEMBLED + "'",
                "DELETE FROM item WHERE ItemCode IN (" + ITEMS + ")",
                "DELETE FROM itemgroup WHERE ItemGroupCode = '" + GROUP + "'",
                "DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = '" + UNIT + "'",
                "DELETE FROM series WHERE SiteCode = '" + SITE + "'",
                "DELETE FROM site WHERE SiteCode = '" + SITE + "'",
                "DELETE FROM user WHERE UserCode = '" + CLERK + "'",
                "DELETE FROM usergroup WHERE GroupCode = '" + CLERK + "'");
        // The shared group is removed in a second call, after the STEEL item that names it has
        // gone.
        if (steelWritten) {
            Screen.sql("DELETE FROM itemgroup WHERE ItemGroupCode = 'Steel'");
        }
        if (customerWritten) {
            Screen.sql("DELETE FROM customer WHERE CustomerCode = 'C-0000'");
        }
    }

    /** Exceptions thrown on the event thread (a handler that fails shows nothing to the person). */
    private final List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
    private Thread.UncaughtExceptionHandler handler;

    /**
     * Exceptions that escape an event handler reach the default handler, so replacing it lets a
     * test fail on errors that the screen never shows.
     */
    @Before
    public void catchEventThreadExceptions() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // The list is copy-on-write because the event thread adds to it while the test thread
        // reads it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
    }

    /**
     * The screen is closed first so that errors raised while closing are collected too; the old
     * handler is restored before throwing so the next test starts clean.
     */
    @After
    public void closeScreen() throws Exception {
        if (screen != null) {
            screen.close();
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
        if (!thrown.isEmpty()) {
            // Only the first collected exception becomes the cause; any others are not reported.
            throw new AssertionError("thrown on the event thread", thrown.get(0));
        }
    }

    /** Writes a line of uncoated stock received at site 01 and returns its ReceivingID. */
    static long source(String item, double quantity) throws Exception {
        // ReceivingSeq is always 1 and Issued and Return start at 0, so every check on issued
        // quantity counts only what the screen booked.
        Screen.sql("INSERT INTO receiving (ReceivingNo, ReceivingSeq, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price) "
                + "VALUES ('" + SOURCE + "', 1, '" + item + "', " + quantity + ", 0, 0, 0)");
        // A test may write several lines for one item under SOURCE, so the highest ReceivingID for
        // that item is taken as the line just written.
        return ((Number) Screen.value("SELECT MAX(ReceivingID) FROM receiving WHERE ReceivingNo = '" + SOURCE + "' AND ItemCode = '" + item + "'")).longValue();
    }

    /**
     * Reads how much of a source line the screen has issued; Screen.value yields a Number, which
     * is widened to double for delta comparisons.
     */
    static double issued(long source) throws Exception {
        return ((Number) Screen.value("SELECT IssuedQuantity FROM receiving WHERE ReceivingID = " + source)).doubleValue();
    }

    /** Adds a line from the uncoated source line in the Uncoated Item List and types its quantity. */
    void addLine(long source, double quantity) throws Exception {
        // Opens the Uncoated Item List; choose then picks the line with that ReceivingID, and the
        // chosen line is appended as the table's last row, which is where the quantity is typed.
        screen.click("addResultButton");
        screen.choose(source);
        JTable table = screen.get("receivingTable");
        screen.edit("receivingTable", table.getRowCount() - 1, "In Qty", quantity);
    }

    /**
     * Clicks save and reads the number the screen shows afterwards; it is recorded for teardown
     * even when it repeats an earlier one, since the set drops duplicates.
     */
    String save() throws Exception {
        screen.click("saveButton");
        String number = ((JTextField) screen.get("receivingNoField")).getText();
        numbers.add(number);
        return number;
    }

    /** The number of the assembly pair of the stock in's single line. */
    static String assembly(String number) throws Exception {
        // The inner select must yield a single row, so this helper only fits stock ins with
        // exactly one line; the withdrawal pointing at that line carries the number of the
        // assembly pair.
        return (String) Screen.value("SELECT WithdrawalNo FROM withdrawal WHERE ReceivingID = "
                + "(SELECT ReceivingID FROM receiving WHERE ReceivingNo = '" + number + "')");
    }

    /** "Select" when the lookup may be changed, "View" when it is locked. */
    static String lookupMode(Screen screen, String name) throws Exception {
        // The button text is read on the event thread; the first JButton child decides the result,
        // and null means the lookup has no button.
        final BaseLookup lookup = screen.get(name);
        return Screen.onEdt(() -> {
            for (Component component : lookup.getComponents()) {
                if (component instanceof JButton) {
                    return ((JButton) component).getText();
                }
            }
            return null;
        });
    }

    /**
     * Sources of 10 sheets and 8 frames give 4 and 3 in; the sheet has no coated assembly, while
     * the frame's coated item has one STEEL component.
     */
    @Test
    public void addLinesFromUncoatedStockAndSaveWithTheAssemblyPair() throws Exception {
        long sheet = source(RAW, 10), frame = source(RAW2, 8);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(sheet, 4.0);
        addLine(frame, 3.0);
        // each line is booked on the coated item of its uncoated source
        assertEquals("COATED Sheet " + U, screen.cell("receivingTable", 0, "Description"));
        assertEquals("COATED Frame " + U, screen.cell("receivingTable", 1, "Description"));
        String number = save();

        // Only the shape of the number is checked: the prefix and site 01 followed by two groups
        // of four digits.
        assertTrue(number, number.matches("STI-01\\d{4}-\\d{4}"));
        assertEquals("N", Screen.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + number + "' AND TypeCode = 'STI'"));
        // These assertEquals calls compare objects, so the column must come back as a Double; a
        // count compared against 0L must come back as a Long.
        assertEquals(4.0, Screen.value("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo = '" + number + "' AND ItemCode = '" + COATED + "'"));
        assertEquals(3.0, Screen.value("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo = '" + number + "' AND ItemCode = '" + ASSEMBLED + "'"));
        // the uncoated stock is issued
        assertEquals(4.0, issued(sheet), 0);
        assertEquals(3.0, issued(frame), 0);

        // no assembly for the sheet; for the frame an AS receiving of its steel and an AS withdrawal of the frame
        Object sheetLine = Screen.value("SELECT ReceivingID FROM receiving WHERE ReceivingNo = '" + number + "' AND ItemCode = '" + COATED + "'");
        assertNull(Screen.value("SELECT WithdrawalNo FROM withdrawal WHERE ReceivingID = " + sheetLine));
        Object frameLine = Screen.value("SELECT ReceivingID FROM receiving WHERE ReceivingNo = '" + number + "' AND ItemCode = '" + ASSEMBLED + "'");
        // The new coated frame line is fully issued to its assembly, so IssuedQuantity equals the
        // 3 received.
        assertEquals(3.0, Screen.value("SELECT IssuedQuantity FROM receiving WHERE ReceivingID = " + frameLine));
        String assembly = (String) Screen.value("SELECT WithdrawalNo FROM withdrawal WHERE ReceivingID = " + frameLine);
        // One assembly number is shared by a withdrawalsummary and a receivingsummary, both of
        // type AS.
        assertTrue(assembly, assembly.matches("AS-01\\d{4}-\\d{4}"));
        assertEquals(ASSEMBLED, Screen.value("SELECT ItemCode FROM withdrawal WHERE ReceivingID = " + frameLine));
        assertEquals(3.0, Screen.value("SELECT ReleasedQuantity FROM withdrawal WHERE ReceivingID = " + frameLine));
        assertEquals("AS", Screen.value("SELECT TypeCode FROM withdrawalsummary WHERE WithdrawalNo = '" + assembly + "'"));
        assertEquals("C-0000", Screen.value("SELECT CustomerCode FROM withdrawalsummary WHERE WithdrawalNo = '" + assembly + "'"));
        assertEquals("AS", Screen.value("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = '" + assembly + "' AND ReceiptNo = 'ASSEMBLY'"));
        // One STEEL per ASSEMBLED times 3 frames gives the received quantity of 3 under the
        // assembly number.
        assertEquals(STEEL, Screen.value("SELECT ItemCode FROM receiving WHERE ReceivingNo = '" + assembly + "'"));
        assertEquals(3.0, Screen.value("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo = '" + assembly + "'"));
    }

    @Test
    public void approveOnceAndThenOnlyEditApproved() throws Exception {
        long sheet = source(RAW, 5);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(sheet, 2.0);
        String number = save();

        assertTrue(screen.enabled("approveButton"));
        screen.click("approveButton");
        // Screen.answer dismisses the open message box with the named button and returns the
        // message it showed.
        assertEquals(number + " has been approved.", Screen.answer("OK"));
        assertEquals("A", Screen.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        assertEquals("admin", Screen.value("SELECT ApprovedBy FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        assertFalse("an approved stock in is not approved again", screen.enabled("approveButton"));
        assertTrue("the admin may edit what is approved", screen.enabled("editButton"));
        assertEquals(2.0, issued(sheet), 0);
    }

    @Test
    public void editMovesTheSourceAndTheAssemblyPairAndCancelKeepsThem() throws Exception {
        long frame = source(RAW2, 8);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(frame, 3.0);
        String number = save();
        String assembly = assembly(number);

        // saved edit: the line, the uncoated source and both halves of the assembly follow the new quantity
        screen.click("editButton");
        screen.edit("receivingTable", 0, "In Qty", 5.0);
        screen.click("saveButton");
        assertEquals(5.0, Screen.value("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals(5.0, issued(frame), 0);
        assertEquals(5.0, Screen.value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = '" + assembly + "'"));
        assertEquals(5.0, Screen.value("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo = '" + assembly + "'"));

        // cancelled edit: nothing moves
        screen.click("editButton");
        screen.edit("receivingTable", 0, "In Qty", 7.0);
        screen.click("cancelButton");
        // The cancelled edit restores the table cell as well as keeping the database rows
        // untouched.
        assertEquals(5.0, screen.cell("receivingTable", 0, "In Qty"));
        assertEquals(5.0, Screen.value("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals(5.0, issued(frame), 0);
        assertEquals(5.0, Screen.value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = '" + assembly + "'"));
    }

    @Test
    public void anApprovedAssembledLineIsLoweredInEditWithItsSourceAndAssemblyPair() throws Exception {
        long frame = source(RAW2, 8);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(frame, 6.0);
        String number = save();
        String assembly = assembly(number);
        screen.click("approveButton");
        Screen.answer("OK");

        screen.click("editButton");
        screen.edit("receivingTable", 0, "In Qty", 4.0);
        screen.click("saveButton");
        // A disabled save button is taken as the sign that the screen has left edit mode after
        // saving.
        assertFalse("saved", screen.enabled("saveButton"));
        assertEquals(4.0, Screen.value("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals(4.0, issued(frame), 0);
        assertEquals(4.0, Screen.value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = '" + assembly + "'"));
        assertEquals(4.0, Screen.value("SELECT ReceivedQuantity FROM receiving WHERE ReceivingNo = '" + assembly + "'"));
    }

    @Test
    public void aLineDeletedBeforeTheFirstSaveIsDropped() throws Exception {
        long sheet = source(RAW, 5), other = source(RAW, 5);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(sheet, 2.0);
        addLine(other, 3.0);
        screen.select("receivingTable", 0);
        screen.click("deleteResultButton");
        String number = save();

        assertFalse("saved", screen.enabled("saveButton"));
        assertEquals(3.0, Screen.value("SELECT SUM(ReceivedQuantity) FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals(0.0, issued(sheet), 0);
        assertEquals(3.0, issued(other), 0);
    }

    @Test
    public void aStockInOpenedAgainStillGivesItsQuantitiesBackToTheSources() throws Exception {
        long sheet = source(RAW, 5), other = source(RAW, 5);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(sheet, 2.0);
        addLine(other, 3.0);
        String number = save();
        screen.close();

        screen = Screen.open("admin", "admin", "Stock In");
        screen.type("searchFilter", number);
        screen.click("filterButton");
        screen.select("summaryTable", 0);
        screen.click("editButton");
        // The reloaded row order is not assumed, so the row to delete is picked by its In Qty of
        // 2.
        screen.select("receivingTable", Double.valueOf(2.0).equals(screen.cell("receivingTable", 0, "In Qty")) ? 0 : 1);
        screen.click("deleteResultButton");
        screen.click("saveButton");
        assertFalse("saved", screen.enabled("saveButton"));
        assertEquals(0.0, issued(sheet), 0);
        assertEquals(3.0, issued(other), 0);

        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        assertEquals("Record deleted.", Screen.answer("OK"));
        assertEquals(0.0, issued(other), 0);
    }

    @Test
    public void anAssembledLineDeletedInEditCancelsItsAssemblyPair() throws Exception {
        long sheet = source(RAW, 5), frame = source(RAW2, 8);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(sheet, 1.0);
        addLine(frame, 3.0);
        String number = save();
        String assembly = (String) Screen.value("SELECT WithdrawalNo FROM withdrawal WHERE ReceivingID = "
                + "(SELECT ReceivingID FROM receiving WHERE ReceivingNo = '" + number + "' AND ItemCode = '" + ASSEMBLED + "')");

        screen.click("editButton");
        // The frame row is picked by its description, since the reloaded row order is not assumed.
        screen.select("receivingTable", ("COATED Frame " + U).equals(screen.cell("receivingTable", 0, "Description")) ? 0 : 1);
        screen.click("deleteResultButton");
        screen.click("saveButton");
        assertFalse("saved", screen.enabled("saveButton"));
        assertEquals(0.0, issued(frame), 0);
        // Deleting the assembled line returns its 3 to the source, marks both assembly summaries C
        // and removes the assembly's withdrawal lines.
        assertEquals("C", Screen.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + assembly + "'"));
        assertEquals("C", Screen.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = '" + assembly + "'"));
        assertEquals(0L, Screen.value("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = '" + assembly + "'"));
    }

    @Test
    public void theAssemblyPairIsBookedAtTheSiteOfTheStockIn() throws Exception {
        Screen.sql("INSERT INTO receiving (ReceivingNo, ReceivingSeq, ItemCode, ReceivedQuantity, IssuedQuantity, ReturnQuantity, Price) "
                + "VALUES ('" + OTHER_SOURCE + "', 1, '" + RAW2 + "', 8, 0, 0, 0)");
        long frame = ((Number) Screen.value("SELECT MAX(ReceivingID) FROM receiving WHERE ReceivingNo = '" + OTHER_SOURCE + "'")).longValue();
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        // The site is chosen before the line is added; the new stock in and both summaries of its
        // assembly must then carry SITE rather than 01.
        screen.pick("siteCodeField", SITE);
        addLine(frame, 3.0);
        String number = save();
        String assembly = assembly(number);

        assertEquals(SITE, Screen.value("SELECT SiteCode FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        assertEquals(SITE, Screen.value("SELECT SiteCode FROM receivingsummary WHERE ReceivingNo = '" + assembly + "'"));
        assertEquals(SITE, Screen.value("SELECT SiteCode FROM withdrawalsummary WHERE WithdrawalNo = '" + assembly + "'"));
    }

    @Test
    public void cancelRemovesTheLinesAndCancelsTheAssemblyPair() throws Exception {
        long frame = source(RAW2, 8);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(frame, 2.0);
        String number = save();
        String assembly = assembly(number);

        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        assertEquals("Record deleted.", Screen.answer("OK"));
        assertEquals("C", Screen.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
        assertEquals(0L, Screen.value("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals("the uncoated stock is no longer issued", 0.0, issued(frame), 0);
        assertEquals("C", Screen.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + assembly + "'"));
        assertEquals("C", Screen.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = '" + assembly + "'"));
        assertEquals(0L, Screen.value("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = '" + assembly + "'"));
        assertFalse("a cancelled record is not deleted again", screen.enabled("deleteButton"));
    }

    @Test
    public void pasteQuantitiesFromASpreadsheetIntoTheEditableColumn() throws Exception {
        long first = source(RAW, 10), second = source(RAW, 10);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        screen.click("addResultButton");
        screen.choose(first, second);
        final JTable table = screen.get("receivingTable");
        assertEquals(2, table.getRowCount());

        // two rows of "Size <tab> In Qty" pasted at the first Size cell: Size is not editable, In Qty is
        Screen.onEdt(() -> {
            // Each clipboard row holds a Size cell and an In Qty cell separated by a tab, with
            // rows ended by CR LF.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("9x9\t6\r\n9x9\t2\r\n"), null);
            int size = table.getColumnModel().getColumnIndex("Size");
            // Selecting the Size cell of the first row anchors the paste there, so 9x9 lands on
            // the read-only Size column and 6 and 2 land on In Qty.
            table.changeSelection(0, size, false, false);
            table.requestFocusInWindow();
            // Ctrl+V is dispatched straight to the table as a key press, so the table's own key
            // handling performs the paste.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK,
                    KeyEvent.VK_V, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        assertEquals(6.0, screen.cell("receivingTable", 0, "In Qty"));
        assertEquals(2.0, screen.cell("receivingTable", 1, "In Qty"));
        // Size keeps 4x8 from the item because that column is not editable.
        assertEquals("4x8", screen.cell("receivingTable", 0, "Size"));
        String number = save();

        // The saved lines hold 6 and 2, so the sum is 8 and the minimum is 2; the sources are
        // checked the same way because which source got which row is not fixed.
        assertEquals(8.0, Screen.value("SELECT SUM(ReceivedQuantity) FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals(2.0, Screen.value("SELECT MIN(ReceivedQuantity) FROM receiving WHERE ReceivingNo = '" + number + "'"));
        assertEquals(8.0, issued(first) + issued(second), 0);
        assertEquals(2.0, Math.min(issued(first), issued(second)), 0);
    }

    @Test
    public void showAndHideTheList() throws Exception {
        screen = Screen.open("admin", "admin", "Stock In");
        // jPanel3 is the panel that the Show List button toggles; its visibility and the button
        // text change together.
        Component list = screen.get("jPanel3");
        JButton button = screen.get("showListButton");
        assertFalse("the list starts hidden", list.isVisible());
        assertEquals("Show List", button.getText());
        screen.click("showListButton");
        assertTrue(list.isVisible());
        assertEquals("Hide List", button.getText());
        screen.click("showListButton");
        assertFalse(list.isVisible());
        assertEquals("Show List", button.getText());
    }

    @Test
    public void filterFindsTheStockInByNumberItemAndStatus() throws Exception {
        long sheet = source(RAW, 5);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        addLine(sheet, 1.0);
        String number = save();
        screen.close();

        screen = Screen.open("admin", "admin", "Stock In");
        JTable summary = screen.get("summaryTable");
        screen.type("searchFilter", number);
        screen.pick("itemCodeFilter", COATED);
        screen.click("filterButton");
        assertEquals("a new record is listed under the default status New", 1, summary.getRowCount());
        assertEquals(number, screen.cell("summaryTable", 0, "System #"));

        ((JComboBox) screen.get("statusFilter")).setSelectedItem("Approved");
        screen.click("filterButton");
        assertEquals(0, summary.getRowCount());
        ((JComboBox) screen.get("statusFilter")).setSelectedItem("All");
        screen.pick("itemCodeFilter", ASSEMBLED);
        screen.click("filterButton");
        assertEquals(0, summary.getRowCount());
    }

    @Test
    public void addAndSaveRefuseWhatIsMissingAndCancelLeavesTheStock() throws Exception {
        long bare = source(BARE, 5), sheet = source(RAW, 5);
        screen = Screen.open("admin", "admin", "Stock In");
        screen.click("addButton");
        // Delete with no row selected shows a message instead of removing anything.
        screen.click("deleteResultButton");
        assertEquals("No row selected to delete.", Screen.answer("OK"));

        screen.click("addResultButton");
        screen.choose(bare);
        assertEquals("Selected Bare Sheet " + U + " does not have coated item yet, Please assign it first.", Screen.answer("OK"));
        assertEquals(0, ((JTable) screen.get("receivingTable")).getRowCount());

        screen.click("addResultButton");
        screen.choose(sheet);
        // The save is refused first for an empty quantity and then for a quantity of zero, and the
        // screen stays in add mode both times.
        screen.click("saveButton");
        assertEquals("Quantity is required.", Screen.answer("OK"));
        screen.edit("receivingTable", 0, "In Qty", 0.0);
        screen.click("saveButton");
        assertEquals("Quantity cannot be zero.", Screen.answer("OK"));
        assertTrue("still adding", screen.enabled("saveButton"));

        // Cancelling an unsaved stock in must leave both sources unissued and return to the state
        // where Add is enabled.
        screen.click("cancelButton");
        assertEquals(0.0, issued(sheet), 0);
        assertEquals(0.0, issued(bare), 0);
        assertTrue(screen.enabled("addButton"));
    }

    @Test
    public void aUserWithoutRightsCannotApproveEditDeleteNorChangeTheSite() throws Exception {
        long sheet = source(RAW, 5);
        screen = Screen.open("admin", "admin", "Stock In");
        assertEquals("Select", lookupMode(screen, "siteFilter"));
        screen.click("addButton");
        addLine(sheet, 1.0);
        String number = save();
        screen.close();

        screen = Screen.open(CLERK, "pw", "Stock In");
        assertEquals("the site filter is locked outside group ADMIN", "View", lookupMode(screen, "siteFilter"));
        screen.type("searchFilter", number);
        screen.click("filterButton");
        screen.select("summaryTable", 0);
        assertEquals(number, ((JTextField) screen.get("receivingNoField")).getText());
        assertFalse(screen.enabled("approveButton"));
        assertFalse(screen.enabled("editButton"));
        assertFalse(screen.enabled("deleteButton"));
        // A click on the disabled approve button must leave the status at N.
        screen.click("approveButton");
        assertEquals("N", Screen.value("SELECT Status FROM receivingsummary WHERE ReceivingNo = '" + number + "'"));
    }
}
