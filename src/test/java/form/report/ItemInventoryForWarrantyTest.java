/*
 * Checks which serial numbers the warranty inventory report lists, by driving its Swing screen
 * through ReportScreens. Each test logs in with LoginInfo, opens the screen from the Report menu
 * of a new MainMDI, works its named components and reads the JTable back. Before each test, a
 * unique code from SwingDriver tags every site, item, receipt number and serial written to the
 * database, so searching for that code reaches the rows written here. After each test, every
 * window is closed and the rows are deleted in reverse order of insertion. The fixture holds one
 * adjustment that should be listed, plus decoys that each differ from it in one respect.
 */
package form.report;

import common.LoginInfo;

import form.MainMDI;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.SwingDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static form.report.ReportScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Item Inventory For Warranty screen opened from MainMDI's Report menu: the serial numbers
 * of warranty items received by adjustment at a site, searched by number or batch, and its refusals.
 */
public class ItemInventoryForWarrantyTest {

    private static final String TITLE = "Item Inventory For Warranty";

    /**
     * Collects each inserted row so removeRows can delete it; JUnit builds a new test object for
     * every test method, so each test starts with an empty list.
     */
    private final ReportScreens.TestRows rows = new ReportScreens.TestRows();
    /**
     * Suffix shared by every code below, each made of a two-letter prefix plus u, so the search
     * text u matches every serial and receipt number of this run.
     */
    private String u;
    private String site;
    private String otherSite;
    private String warrantyItem;
    private String adjustment;
    private String serial1;
    private String serial2;
    private String serialCancelled;
    private String serialReceipt;
    private String serialOtherSite;
    private String serialNoWarranty;

    @Before
    public void writeRows() throws Exception {
        u = SwingDriver.uniqueCode("");
        site = "WS" + u;
        otherSite = "WO" + u;
        String supplier = "WP" + u;
        warrantyItem = "WA" + u;
        String plainItem = "WN" + u;
        adjustment = "AJ1-" + u;
        serial1 = "SA" + u;
        serial2 = "SB" + u;
        serialCancelled = "SC" + u;
        serialReceipt = "SD" + u;
        serialOtherSite = "SE" + u;
        serialNoWarranty = "SF" + u;

        rows.insert("site", "SiteCode", site, "SiteName", "Site " + u, "Status", "A");
        rows.insert("site", "SiteCode", otherSite, "SiteName", "Other " + u, "Status", "A");
        rows.insert("supplier", "SupplierCode", supplier, "SupplierName", "Supplier " + u, "Status", "A");
        // WithWarranty 1 marks the item whose serials the report should list; plainItem below has
        // 0 and supplies the no-warranty decoy.
        rows.insert("item", "ItemCode", warrantyItem, "ItemDesc", "Phone" + u, "ItemSpecs", "X1", "ItemGroupCode",
                "PHONES", "WithWarranty", 1, "Status", "A");
        rows.insert("item", "ItemCode", plainItem, "ItemDesc", "Case" + u, "ItemSpecs", "Black", "ItemGroupCode",
                "PHONES", "WithWarranty", 0, "Status", "A");

        // the adjustment at the site: two serials of the warranty item, one of an item without warranty
        receipt(adjustment, site, "ADJ", "A", "Opening serials");
        // Each receiving line is one unit whose BatchNo is the serial, which is why the report's
        // Serial No column is matched against these values.
        receiving(adjustment, 1, warrantyItem, serial1);
        receiving(adjustment, 2, warrantyItem, serial2);
        receiving(adjustment, 3, plainItem, serialNoWarranty);
        // not found: a cancelled adjustment, a receipt that is no adjustment, an adjustment at another site
        receipt("AJ2-" + u, site, "ADJ", "C", "Cancelled");
        receiving("AJ2-" + u, 1, warrantyItem, serialCancelled);
        receipt("RR1-" + u, site, "RR", "A", "Purchase");
        receiving("RR1-" + u, 1, warrantyItem, serialReceipt);
        receipt("AJ3-" + u, otherSite, "ADJ", "A", "Elsewhere");
        receiving("AJ3-" + u, 1, warrantyItem, serialOtherSite);
    }

    @After
    public void removeRows() throws Exception {
        // The finally still deletes the rows when closing the windows throws, so a failing test
        // does not leave its codes in the database.
        try {
            closeAllWindows();
        } finally {
            rows.deleteAll();
        }
    }

    @Test
    public void searchFindsTheWarrantySerialsReceivedByAdjustmentAtTheSite() throws Exception {
        // Every test asserts that login returns null before opening a screen; any other result
        // stops the test there.
        assertNull(LoginInfo.login("admin", "admin"));
        JInternalFrame screen = open();
        JTable table = component(screen, JTable.class, "resultTable");
        JTextField search = component(screen, JTextField.class, "searchField");
        JButton searchButton = component(screen, JButton.class, "filterButton");
        assertEquals("Search", searchButton.getText());

        // the admin's own site has none of them
        setText(search, u);
        click(searchButton);
        assertTrue(rows(table).isEmpty());

        // at the test site, every serial of the site's adjustments, by text in the number or the batch
        choose(component(screen, BaseLookup.class, "siteCodeField"), site);
        // The search text is still u, which every serial and number contains, so only the report's
        // own filters decide the result: serial1 and serial2.
        click(searchButton);
        assertEquals(Arrays.asList("SystemNo", "Remarks", "SiteName", "Date", "ItemCode", "Description",
                "Serial No", "ReceivedQuantity"), columns(table));
        // serials sorts the column, so these checks do not depend on the row order the report
        // returns.
        assertEquals(Arrays.asList(serial1, serial2), serials(table));

        // by number
        setText(search, adjustment);
        click(searchButton);
        assertEquals(Arrays.asList(serial1, serial2), serials(table));
        // Row 0 may hold either serial, so only values both rows share are checked here.
        List<Object> first = rows(table).get(0);
        assertEquals(adjustment, first.get(0));
        assertEquals("Opening serials", first.get(1));
        assertEquals("Site " + u, first.get(2));
        assertEquals(Timestamp.valueOf("2024-03-01 00:00:00").getTime(), ((Date) first.get(3)).getTime());
        assertEquals(warrantyItem, first.get(4));
        // Description is ItemDesc and ItemSpecs joined by one space: "Phone" + u and "X1" give
        // "Phone" + u + " X1".
        assertEquals("Phone" + u + " X1", first.get(5));
        // Compared as a double through Number, so the check holds whatever numeric type the column
        // returns.
        assertEquals(1.0, ((Number) first.get(7)).doubleValue(), 0.001);

        // by batch
        setText(search, serial2);
        click(searchButton);
        assertEquals(Arrays.asList(serial2), serials(table));
        assertEquals(adjustment, rows(table).get(0).get(0));

        // not found: cancelled, not an adjustment, another site, no warranty
        for (String serial : new String[]{serialCancelled, serialReceipt, serialOtherSite, serialNoWarranty}) {
            // Each decoy is searched alone, and the assertion message names the serial that was
            // wrongly listed.
            setText(search, serial);
            click(searchButton);
            assertTrue(serial + " found", rows(table).isEmpty());
        }

        // the other site's adjustment once that site is chosen
        choose(component(screen, BaseLookup.class, "siteCodeField"), otherSite);
        // Choosing otherSite replaces site, so searching u there finds only the serial of the
        // adjustment at the other site.
        setText(search, u);
        click(searchButton);
        assertEquals(Arrays.asList(serialOtherSite), serials(table));
    }

    @Test
    public void emptySiteIsRefused() throws Exception {
        // a user without a site: the search run on opening is refused
        rows.insert("usergroup", "GroupCode", "WG" + u, "GroupName", "No site " + u);
        // This user row sets no SiteCode, so the user has no site, and its group code exists only
        // for this run.
        rows.insert("user", "UserCode", "wn" + u, "Password", "pw", "GroupCode", "WG" + u, "Status", "A");
        assertNull(LoginInfo.login("wn" + u, "pw"));
        // The menu click is posted rather than waited for, because opening may block on the
        // refusal message; waitForMessage closes that box before waitForScreen looks for the
        // frame.
        MainMDI mainMDI = showMainWindow();
        clickReportMenu(mainMDI, TITLE);
        assertEquals("Site cannot be empty.", waitForMessage());
        JInternalFrame screen = waitForScreen(mainMDI, TITLE);
        assertTrue(rows(component(screen, JTable.class, "resultTable")).isEmpty());

        // and when the admin empties the site
        closeAllWindows();
        assertNull(LoginInfo.login("admin", "admin"));
        screen = open();
        // With null, choose closes the lookup dialog with Escape and waits until the lookup's key
        // is null.
        choose(component(screen, BaseLookup.class, "siteCodeField"), null);
        // The click is posted with invokeLater instead of click, because click waits for the
        // button's action, and the message box may hold that action up.
        java.awt.EventQueue.invokeLater(component(screen, JButton.class, "filterButton")::doClick);
        assertEquals("Site cannot be empty.", waitForMessage());
    }

    @Test
    public void siteLookupIsDisabledOutsideTheAdminGroup() throws Exception {
        // A group other than the admin's, with a user assigned to site.
        rows.insert("usergroup", "GroupCode", "WG" + u, "GroupName", "Clerks " + u);
        rows.insert("user", "UserCode", "wc" + u, "Password", "pw", "GroupCode", "WG" + u, "SiteCode", site,
                "Status", "A");
        assertNull(LoginInfo.login("wc" + u, "pw"));
        JInternalFrame screen = open();
        BaseLookup siteField = component(screen, BaseLookup.class, "siteCodeField");
        assertEquals(site, call(siteField::getPrimaryKey));
        // "View" means the lookup button is disabled, so this user cannot change the site; the
        // admin below gets "Select".
        assertEquals("View", lookupButtonText(siteField));
        // the user's own site is searched on opening
        assertEquals(Arrays.asList(serial1, serial2), serials(component(screen, JTable.class, "resultTable")));
        closeAllWindows();

        assertNull(LoginInfo.login("admin", "admin"));
        screen = open();
        assertEquals("Select", lookupButtonText(component(screen, BaseLookup.class, "siteCodeField")));
    }

    // ---------------------------------------------------------------------------------------------

    private static JInternalFrame open() throws Exception {
        // Each call creates and shows a new MainMDI, which closeAllWindows in removeRows disposes.
        return openScreen(showMainWindow(), TITLE);
    }

    /** The Serial No column, sorted. */
    private static List<Object> serials(JTable table) throws Exception {
        List<Object> serials = new java.util.ArrayList<>();
        for (List<Object> row : rows(table)) {
            // Index 6 is the Serial No column in view order, as the column check in the search
            // test shows.
            serials.add(row.get(6));
        }
        // Natural order needs the values to be mutually Comparable; with the SA and SB prefixes,
        // serial1 comes before serial2.
        serials.sort(null);
        return serials;
    }

    private void receipt(String no, String siteCode, String type, String status, String remarks) throws Exception {
        // Every receipt gets the same supplier and received date, so only TypeCode, Status and
        // SiteCode set the adjustments apart from the decoys.
        rows.insert("receivingsummary", "ReceivingNo", no, "SiteCode", siteCode, "SupplierCode", "WP" + u,
                "TypeCode", type, "ActualReceivedDate", Timestamp.valueOf("2024-03-01 00:00:00"), "Status", status,
                "Remarks", remarks, "PreparedBy", "admin");
    }

    private void receiving(String no, int seq, String item, String serial) throws Exception {
        // ReceivedQuantity is always 1, which the by-number check reads back as 1.0.
        rows.insert("receiving", "ReceivingNo", no, "ReceivingSeq", seq, "ItemCode", item, "ReceivedQuantity", 1,
                "IssuedQuantity", 0, "BatchNo", serial);
    }
}
