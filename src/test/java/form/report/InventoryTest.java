/*
 * Checks the Inventory report screen against rows written straight into the database before each
 * test and removed after it. Every code carries the suffix u, so the expected stock can be worked
 * out from the rows alone. For item A at the test site, the counted rows are three approved
 * receipts (5 + 10 + 100), one approved DR (3) and one customer return (1), giving 113. Rows at
 * another site, cancelled or new documents, sales orders, inactive items and groups whose
 * Inventory flag is 0 are written so the test can prove they are left out. The tests drive the
 * screen on the event thread through ReportScreens helpers, then read its grid, total field,
 * clipboard, stock card dialog and reports.
 */
package form.report;

import form.Screen;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import form.BaseForm;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.StockCardDialog;
import lookup.SwingDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static form.report.ReportScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Inventory screen opened from MainMDI's Report menu: stock on hand per site after receipts,
 * deliveries and returns, the filters and the total, the PDF export, the stock card (viewed and
 * printed), the copy of the grid, and its refusals.
 */
public class InventoryTest {

    private static final String TITLE = "Inventory";

    /**
     * Each insert returns a long. The setup uses it as the key of a detail line, which return
     * details point back to, and deleteAll in the teardown is given these same rows.
     */
    private final ReportScreens.TestRows rows = new ReportScreens.TestRows();
    /**
     * Suffix appended to every code and text, so assertions can match this test's rows exactly.
     */
    private String u;
    private String site;
    private String otherSite;
    private String group;
    private String itemA;
    private String itemB;
    private String itemE;
    private String itemInactive;
    private String itemNotCounted;
    private String descA;
    private String specsA;
    private String specsB;
    private String r0;
    private String r1;
    private String r2;
    private String dr;
    private String ret;
    /**
     * Saved so the teardown can restore java.io.tmpdir after the PDF test points it at a folder of
     * its own.
     */
    private String oldTmpDir;

    @Before
    public void writeRows() throws Exception {
        u = SwingDriver.uniqueCode("");
        site = "IS" + u;
        otherSite = "IO" + u;
        group = "IG" + u + "I";
        String groupNotCounted = "IG" + u + "X";
        String supplier = "IP" + u;
        String customer = "IC" + u;
        itemA = "IA" + u;
        itemB = "IB" + u;
        itemE = "IE" + u;
        itemInactive = "ID" + u;
        itemNotCounted = "IN" + u;
        descA = "Widget" + u;
        specsA = "Red" + u;
        specsB = "Blue" + u;
        r0 = "RR0-" + u;
        r1 = "RR1-" + u;
        r2 = "RR2-" + u;
        dr = "DR1-" + u;
        ret = "RE1-" + u;

        // Both sites are active, and only the first gets most of the movements, so the per-site
        // split can be checked.
        rows.insert("site", "SiteCode", site, "SiteName", "Site " + u, "Status", "A");
        rows.insert("site", "SiteCode", otherSite, "SiteName", "Other " + u, "Status", "A");
        // Inventory 2 makes the group's items listed. The group with Inventory 0 holds an active
        // item that must never appear.
        rows.insert("itemgroup", "ItemGroupCode", group, "ItemGroupDesc", "Group " + u, "Inventory", 2);
        rows.insert("itemgroup", "ItemGroupCode", groupNotCounted, "ItemGroupDesc", "Not counted " + u,
                "Inventory", 0);
        rows.insert("supplier", "SupplierCode", supplier, "SupplierName", "Supplier " + u, "Status", "A");
        rows.insert("customer", "CustomerCode", customer, "CustomerName", "Customer " + u, "Status", "A");
        item(itemA, group, descA, specsA, "A");
        item(itemB, group, "Gadget" + u, specsB, "A");
        item(itemE, group, "Empty" + u, "None" + u, "A");
        item(itemInactive, group, "Gone" + u, "Old" + u, "I");
        item(itemNotCounted, groupNotCounted, "Service" + u, "Labor" + u, "A");

        // receipts at the site: A 5 + 10 + 100, B 5; not counted: another site, a cancelled receipt
        receipt(r0, site, "2024-01-05", "A");
        // Kept to check that the insert returned a positive key before any test runs.
        long lineA1 = receiving(r0, 1, itemA, 5);
        receipt(r1, site, "2024-02-10", "A");
        receiving(r1, 1, itemA, 10);
        // Key of B's receipt line, which the supplier return at 555 refers to.
        long lineB = receiving(r1, 2, itemB, 5);
        receipt(r2, site, "2024-03-05", "A");
        receiving(r2, 1, itemA, 100);
        // The 1000 of A at the other site is the only stock that site gets, which the first test
        // checks.
        receipt("RRX-" + u, otherSite, "2024-02-10", "A");
        receiving("RRX-" + u, 1, itemA, 1000);
        // Status C is left out, so its 7 never adds to A.
        receipt("RRC-" + u, site, "2024-02-10", "C");
        receiving("RRC-" + u, 1, itemA, 7);

        // deliveries: an approved DR of A 3; not counted: a new DR, a sales order
        withdrawal(dr, site, customer, "DR", "2024-02-15", "A");
        // Key of the DR line, which the customer return at 552 refers to.
        long drLine = rows.insert("withdrawal", "WithdrawalNo", dr, "Seq", 1, "ItemCode", itemA, "Unit", "PC",
                "ReleasedQuantity", 3, "Price", 10);
        // Status N, so its 50 is not subtracted.
        withdrawal("DRN-" + u, site, customer, "DR", "2024-02-15", "N");
        rows.insert("withdrawal", "WithdrawalNo", "DRN-" + u, "Seq", 1, "ItemCode", itemA, "Unit", "PC",
                "ReleasedQuantity", 50, "Price", 10);
        // Type SI, so its 20 is not subtracted even though it is approved.
        withdrawal("SI1-" + u, site, customer, "SI", "2024-02-15", "A");
        rows.insert("withdrawal", "WithdrawalNo", "SI1-" + u, "Seq", 1, "ItemCode", itemA, "Unit", "PC",
                "ReleasedQuantity", 20, "Price", 10);

        // a customer return of 1 A from the DR, and a return of 2 B to the supplier
        rows.insert("withdrawalreturn", "ReturnNo", ret, "CustomerCode", customer, "SiteCode", site,
                "ReturnDate", Timestamp.valueOf("2024-02-20 00:00:00"), "Status", "A");
        // Returns 1 of A against the DR line, adding it back: 115 - 3 + 1 = 113.
        rows.insert("withdrawalreturndetail", "ReturnNo", ret, "Seq", 1, "WithdrawalID", drLine, "Quantity", 1);
        rows.insert("receivingreturn", "ReturnNo", "RS1-" + u, "SiteCode", site, "SupplierCode", supplier,
                "ReturnDate", Timestamp.valueOf("2024-02-25 00:00:00"), "Status", "A");
        // Returns 2 of B against its receipt line: 5 - 2 = 3.
        rows.insert("receivingreturndetail", "ReturnNo", "RS1-" + u, "ReceivingID", lineB, "Quantity", 2);
        assertTrue(lineA1 > 0);

        oldTmpDir = System.getProperty("java.io.tmpdir");
    }

    @After
    public void removeRows() throws Exception {
        // The finally block restores tmpdir and deletes the rows even when closing a window
        // throws, so the next test starts from the same state.
        try {
            closeAllWindows();
        } finally {
            System.setProperty("java.io.tmpdir", oldTmpDir);
            rows.deleteAll();
        }
    }

    @Test
    public void stockOnHandPerSiteAfterReceiptsDeliveriesAndReturnsWithTheTotal() throws Exception {
        // login returns an error text or null, so null means the login succeeded.
        assertNull(LoginInfo.login("admin", "admin"));
        JInternalFrame screen = open();
        JTable table = component(screen, JTable.class, "resultTable");
        BaseLookup siteField = component(screen, BaseLookup.class, "siteCodeField");

        // the admin's own site first: the group's items are listed with no stock there
        assertEquals("01", call(siteField::getPrimaryKey));
        // Picking the test group limits the grid to the rows of this run.
        choose(component(screen, BaseLookup.class, "itemGroupCodeField"), group);
        click(component(screen, JButton.class, "filterButton"));
        assertEquals(Arrays.asList("Code", "Group", "Description", "Specs", "Stock", "Unit"), columns(table));
        // A has no movements at site 01, yet it is still listed with 0.
        assertEquals(0.0, (Double) row(table, itemA).get(4), 0.001);

        // the test site: receipts - deliveries + customer returns - returns to supplier
        choose(siteField, site);
        click(component(screen, JButton.class, "filterButton"));
        List<Object> a = row(table, itemA);
        assertNotNull(a);
        assertEquals(Arrays.asList(itemA, "Group " + u, descA, specsA), a.subList(0, 4));
        assertEquals("PC", a.get(5));
        // 115 received at this site, minus the approved DR's 3, plus the returned 1, equals 113.
        assertEquals(5 + 10 + 100 - 3 + 1, (Double) a.get(4), 0.001);
        assertEquals(5 - 2, (Double) row(table, itemB).get(4), 0.001);
        assertEquals(0.0, (Double) row(table, itemE).get(4), 0.001);
        assertNull("inactive item listed", row(table, itemInactive));
        assertNull("item of a group not counted listed", row(table, itemNotCounted));
        // Only A, B and E are listed, because the inactive item and the item of the uncounted
        // group are dropped.
        assertEquals(3, rows(table).size());
        // 113 + 3 + 0 = 116.
        assertEquals(116.0, total(screen), 0.001);
        assertFalse("a transaction was left open", ((BaseForm) screen).getBaseEntityManager().getTransaction()
                .isActive());

        // the other site has its own stock
        choose(siteField, otherSite);
        click(component(screen, JButton.class, "filterButton"));
        // Only the 1000 receipt counts here, since the DR and returns belong to the test site.
        assertEquals(1000.0, (Double) row(table, itemA).get(4), 0.001);
        assertEquals(1000.0, total(screen), 0.001);
    }

    @Test
    public void descriptionAndModelFiltersNarrowTheListAndTheTotal() throws Exception {
        JInternalFrame screen = openAtTestSite();
        JTable table = component(screen, JTable.class, "resultTable");
        JTextField description = component(screen, JTextField.class, "descriptionField");
        JTextField model = component(screen, JTextField.class, "specsField");
        JButton filter = component(screen, JButton.class, "filterButton");

        setText(description, descA);
        click(filter);
        assertEquals(Arrays.asList(itemA), keys(table));
        // Only A matches its description, so the total is A's 113.
        assertEquals(113.0, total(screen), 0.001);

        setText(description, "");
        setText(model, specsB);
        click(filter);
        assertEquals(Arrays.asList(itemB), keys(table));
        // Only B matches its specs, so the total is B's 3.
        assertEquals(3.0, total(screen), 0.001);

        // both filters: nothing matches both
        setText(description, descA);
        click(filter);
        assertTrue(keys(table).isEmpty());
        assertEquals(0.0, total(screen), 0.001);
    }

    @Test
    public void printExportsTheListedRowsToPdf() throws Exception {
        // A fresh folder holds only this report's PDF. pdfIn returns a real file only when exactly
        // one PDF is there.
        File dir = Files.createTempDirectory("inventory-pdf").toFile();
        System.setProperty("java.io.tmpdir", dir.getPath());
        JInternalFrame screen = openAtTestSite();

        // no desktop to open the PDF with under Xvfb: that failure comes after the PDF is written
        Throwable thrown = runAndWait(component(screen, JButton.class, "printButton")::doClick,
                REPORT_TIMEOUT_MILLIS);
        // runAndWait yields the Throwable the click raised, or null.
        assertTrue(String.valueOf(thrown), thrown == null || thrown instanceof UnsupportedOperationException);
        File pdf = Screen.pdfIn(dir);
        assertTrue("no PDF written", pdf.isFile());

        List<String> text = Screen.pdfText(pdf);
        // 113 and 3 are the two stocks, and 116 is their total. E's 0 row is still exported.
        assertShows(text, itemA, descA, specsA, "113", itemB, "3", itemE, "116");
        assertFalse(text.contains(itemInactive));
        // The folder must be emptied first, because File.delete does not remove a folder that
        // still has files.
        pdf.delete();
        dir.delete();
    }

    @Test
    public void viewStockCardShowsTheSelectedItemsMovementsBetweenTheDates() throws Exception {
        JInternalFrame screen = openAtTestSite();
        JTable table = component(screen, JTable.class, "resultTable");
        setDates(screen, "2024-02-01", "2024-02-28");
        // A is the row whose card is opened.
        selectRow(table, itemA);

        // Queued with invokeLater and not waited on, so the test thread goes on to wait for the
        // dialog's window.
        java.awt.EventQueue.invokeLater(component(screen, JButton.class, "viewStockCardButton")::doClick);
        StockCardDialog dialog = SwingDriver.waitForWindow(StockCardDialog.class, null, null);
        JTable card = SwingDriver.find(dialog, JTable.class, "table");
        List<List<Object>> lines = rows(card);

        // System #, Date, Supplier / Customer, Document #, IN, OUT, Balance (running from the first move)
        assertEquals(Arrays.asList(r1, dr, ret), keys(card));
        // The running balance is 5 from r0 (before the range) plus r1's 10, giving 15. r0 is not
        // listed but counts toward the balance.
        assertEquals(15.0, ((Number) lines.get(0).get(6)).doubleValue(), 0.001);
        // 15 minus the DR's 3 = 12.
        assertEquals(12.0, ((Number) lines.get(1).get(6)).doubleValue(), 0.001);
        // 12 plus the returned 1 = 13. r2 is dated March, after the end date, so it is not listed.
        assertEquals(13.0, ((Number) lines.get(2).get(6)).doubleValue(), 0.001);
        // The receipt's name comes from the supplier written by receipt(), and the DR's name from
        // its customer.
        assertEquals("Supplier " + u, lines.get(0).get(2));
        assertEquals("Customer " + u, lines.get(1).get(2));

        // Escape closes the card, and the wait makes sure it really goes before teardown.
        run(() -> SwingDriver.press(card, java.awt.event.KeyEvent.VK_ESCAPE));
        SwingDriver.waitUntilClosed(dialog);
    }

    @Test
    public void printStockCardShowsTheItemWithItsSpecsAndTheEndingBalance() throws Exception {
        JInternalFrame screen = openAtTestSite();
        JTable table = component(screen, JTable.class, "resultTable");
        setDates(screen, "2024-02-01", "2024-02-28");
        selectRow(table, itemA);

        Throwable thrown = runAndWait(component(screen, JButton.class, "printStockCardButton")::doClick,
                REPORT_TIMEOUT_MILLIS);
        assertNull(thrown);
        // shownReport waits for the JasperViewer window, takes its JasperPrint and disposes the
        // window.
        List<String> text = Screen.text(Screen.shownReport());

        // The dates show as MM/dd/yyyy, and the site as code and name.
        assertShows(text, itemA + " - " + specsA, site + " - Site " + u, r1, dr, ret, "02/01/2024", "02/28/2024");
        assertFalse("the description printed as the specs", text.contains(itemA + " - " + descA));
        assertFalse(text.contains(r0) || text.contains(r2));
        // The value is the text element printed right after the label, which is the same 13 as the
        // card's last balance.
        assertEquals("13", text.get(text.indexOf("Ending Balance:") + 1));
    }

    @Test
    public void printStockCardOfAnItemWithoutSpecsAndWithTheSiteCleared() throws Exception {
        JInternalFrame screen = openAtTestSite();
        JTable table = component(screen, JTable.class, "resultTable");
        String plain = "IZ" + u;
        // Inserted after the screen opened and with no ItemSpecs, so filtering again is needed to
        // list it.
        rows.insert("item", "ItemCode", plain, "ItemDesc", "Plain" + u, "ItemGroupCode", group, "UseUnit", "PC",
                "Conversion", 1, "Status", "A");
        click(component(screen, JButton.class, "filterButton"));
        selectRow(table, plain);

        assertNull(runAndWait(component(screen, JButton.class, "printStockCardButton")::doClick,
                REPORT_TIMEOUT_MILLIS));
        // With no specs the heading still shows the item code.
        assertShows(Screen.text(Screen.shownReport()), plain, site + " - Site " + u);

        // the site cleared after the list was loaded: refused as Load refuses it
        choose(component(screen, BaseLookup.class, "siteCodeField"), null);
        // Queued rather than waited on, because the refusal shows a message box that
        // waitForMessage answers.
        java.awt.EventQueue.invokeLater(component(screen, JButton.class, "printStockCardButton")::doClick);
        assertEquals("Site cannot be empty.", waitForMessage());
    }

    @Test
    public void copyPutsTheShownRowsWithTheHeaderOnTheClipboard() throws Exception {
        JInternalFrame screen = openAtTestSite();
        final JTable table = component(screen, JTable.class, "resultTable");

        // sort by code and hide B through the table's sorter: only the shown rows are copied, in view order
        run(() -> {
            @SuppressWarnings("unchecked")
            TableRowSorter<TableModel> sorter = (TableRowSorter<TableModel>) table.getRowSorter();
            // Descending by code puts IE before IB before IA. With IB filtered out, E comes first
            // and A second.
            sorter.setSortKeys(Arrays.asList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
            sorter.setRowFilter(RowFilter.notFilter(RowFilter.regexFilter("^" + itemB + "$", 0)));
        });
        click(component(screen, JButton.class, "copyButton"));

        String[] lines = clipboardText().split("\n");
        assertEquals("Code\tGroup\tDescription\tSpecs\tStock\tUnit", lines[0]);
        // The header plus the two shown rows.
        assertEquals(3, lines.length);
        assertTrue(lines[1], lines[1].startsWith(itemE + "\t"));
        // Stock is copied as the Double's text, so 113 appears as 113.0.
        assertEquals(itemA + "\tGroup " + u + "\t" + descA + "\t" + specsA + "\t113.0\tPC", lines[2]);
    }

    @Test
    public void emptySiteIsRefused() throws Exception {
        assertNull(LoginInfo.login("admin", "admin"));
        JInternalFrame screen = open();
        BaseLookup siteField = component(screen, BaseLookup.class, "siteCodeField");
        JTable table = component(screen, JTable.class, "resultTable");
        // The row count before the refused filter, compared after it.
        int shown = rows(table).size();

        choose(siteField, null);
        java.awt.EventQueue.invokeLater(component(screen, JButton.class, "filterButton")::doClick);
        assertEquals("Site cannot be empty.", waitForMessage());
        assertEquals("the list stays as it was", shown, rows(table).size());
    }

    @Test
    public void siteLookupIsEnabledOnlyWithTheSiteViewAllRight() throws Exception {
        String withRight = "IW" + u;
        String withoutRight = "IX" + u;
        rows.insert("usergroup", "GroupCode", withRight, "GroupName", "With right " + u);
        // Only this group holds the right, so the two users differ in nothing else.
        rows.insert("usergroupright", "GroupCode", withRight, "RightName", "Site - View All");
        rows.insert("usergroup", "GroupCode", withoutRight, "GroupName", "Without right " + u);
        // Both users belong to the test site, so both open with it picked.
        rows.insert("user", "UserCode", "iw" + u, "Password", "pw", "GroupCode", withRight, "SiteCode", site,
                "Status", "A");
        rows.insert("user", "UserCode", "ix" + u, "Password", "pw", "GroupCode", withoutRight, "SiteCode", site,
                "Status", "A");

        assertNull(LoginInfo.login("ix" + u, "pw"));
        JInternalFrame screen = open();
        BaseLookup siteField = component(screen, BaseLookup.class, "siteCodeField");
        assertEquals(site, call(siteField::getPrimaryKey));
        // Without the right the lookup button reads View, and the site stays the user's own.
        assertEquals("View", lookupButtonText(siteField));
        // the user's own site is listed
        assertEquals(113.0, (Double) row(component(screen, JTable.class, "resultTable"), itemA).get(4), 0.001);
        // Closed before logging in as the other user, so open() creates a new screen.
        closeAllWindows();

        assertNull(LoginInfo.login("iw" + u, "pw"));
        screen = open();
        siteField = component(screen, BaseLookup.class, "siteCodeField");
        // With the right, the button reads Select and another site can be picked.
        assertEquals("Select", lookupButtonText(siteField));
        choose(siteField, otherSite);
        assertEquals(otherSite, call(siteField::getPrimaryKey));
    }

    // ---------------------------------------------------------------------------------------------

    private static JInternalFrame open() throws Exception {
        // showMainWindow gives the main window, and openScreen opens the Inventory entry from its
        // menu.
        return openScreen(showMainWindow(), TITLE);
    }

    /** Logs in as admin, opens the screen, picks the test site and the group and filters. */
    private JInternalFrame openAtTestSite() throws Exception {
        assertNull(LoginInfo.login("admin", "admin"));
        JInternalFrame screen = open();
        choose(component(screen, BaseLookup.class, "siteCodeField"), site);
        choose(component(screen, BaseLookup.class, "itemGroupCodeField"), group);
        click(component(screen, JButton.class, "filterButton"));
        // The three rows are A, B and E. This check guards every test that starts from this state.
        assertEquals(3, rows(component(screen, JTable.class, "resultTable")).size());
        return screen;
    }

    private static double total(JInternalFrame screen) throws Exception {
        final JFormattedTextField field = component(screen, JFormattedTextField.class, "totalField");
        // Read on the event thread. The field's value is cast to Number whatever its exact numeric
        // type.
        return call(() -> ((Number) field.getValue()).doubleValue());
    }

    private static void setDates(JInternalFrame screen, String start, String end) throws Exception {
        final JDateChooser startField = component(screen, JDateChooser.class, "startDateField");
        final JDateChooser endField = component(screen, JDateChooser.class, "endDateField");
        // Timestamp.valueOf reads the time in the default time zone, so each date is local
        // midnight.
        final Date startDate = new Date(Timestamp.valueOf(start + " 00:00:00").getTime());
        final Date endDate = new Date(Timestamp.valueOf(end + " 00:00:00").getTime());
        run(() -> {
            startField.setDate(startDate);
            endField.setDate(endDate);
        });
    }

    private void item(String code, String itemGroup, String desc, String specs, String status) throws Exception {
        // Every item uses unit PC with conversion 1, so quantities are stored as counted and the
        // grid's Unit column reads PC.
        rows.insert("item", "ItemCode", code, "ItemDesc", desc, "ItemSpecs", specs, "ItemGroupCode", itemGroup,
                "UseUnit", "PC", "Conversion", 1, "Status", status);
    }

    private void receipt(String no, String siteCode, String date, String status) throws Exception {
        // The supplier is always this run's supplier, whose name the stock card shows for
        // receipts.
        rows.insert("receivingsummary", "ReceivingNo", no, "SiteCode", siteCode, "SupplierCode", "IP" + u,
                "TypeCode", "RR", "ReceiptNo", "INV" + u, "ActualReceivedDate",
                Timestamp.valueOf(date + " 00:00:00"), "Status", status, "PreparedBy", "admin");
    }

    private long receiving(String no, int seq, String item, double quantity) throws Exception {
        // Only ReceivedQuantity carries stock. The returned key lets a supplier return point at
        // this line.
        return rows.insert("receiving", "ReceivingNo", no, "ReceivingSeq", seq, "ItemCode", item,
                "ReceivedQuantity", quantity, "IssuedQuantity", 0, "Price", 10);
    }

    private void withdrawal(String no, String siteCode, String customer, String type, String date, String status)
            throws Exception {
        // TypeCode and Status decide whether a withdrawal counts: only an approved DR is
        // subtracted in these tests.
        rows.insert("withdrawalsummary", "WithdrawalNo", no, "SiteCode", siteCode, "CustomerCode", customer,
                "TypeCode", type, "DocumentNo", "REF" + u, "DeliveryDate", Timestamp.valueOf(date + " 00:00:00"),
                "Status", status, "PreparedBy", "admin");
    }
}
