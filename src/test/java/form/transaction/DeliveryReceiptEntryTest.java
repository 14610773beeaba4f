/*
 * Drives the Delivery Receipt screen end to end through the Screen helper, against the database
 * the screen uses. writeMasters writes one unit, group and second site, three items with three
 * prices each, two users, and four customers: three share a 10%/5% discount set, one of those has
 * no area, and one has no discount. Most tests first write headers and lines straight by SQL
 * through header, line, memo and receiving, then use the screen's buttons, lookups and message
 * boxes and read the tables back. Helpers that read or change Swing components run them on the
 * event thread through Screen.onEdt, and waitFor polls until a dialog shows. removeRows finds what
 * the screen saved through the test customers and items.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import form.Screen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseDialog;
import lookup.BaseLookup;
import lookup.LookupDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import panel.DeliveryDetailPanel;

/**
 * The Delivery Receipt screen, opened from the main window and used through its own buttons, its lookups' dialogs
 * and its message boxes.
 */
public class DeliveryReceiptEntryTest {

    /**
     * Run suffix, as in AdjustmentEntryTest: nanoTime modulo 10^9 in base 36, at most six
     * characters, added to every code written.
     */
    static final String U = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
    /**
     * Customers: CUSTOMER and OTHER are in area '01' with a discount, NOAREA has a discount but no
     * area, and PLAIN has an area but no discount.
     */
    static final String CUSTOMER = "DC" + U, OTHER = "DO" + U, NOAREA = "DN" + U, PLAIN = "DP" + U;
    static final String ITEM = "DI" + U, ITEM2 = "DJ" + U, SERIAL_ITEM = "DW" + U;
    /**
     * SITE is a second site, used for stock and receipts that the users of site '01' do not own.
     */
    static final String GROUP = "DG" + U, UNIT = "DU" + U, SITE = "DS" + U;
    /**
     * Each name is both a user group and a user of site '01'. CLERK's group has no right, and
     * SITE_USER's group has the five listed in writeMasters.
     */
    static final String CLERK = "DK" + U, SITE_USER = "DE" + U;
    /**
     * A single character, so an existing brand may already use it; brandWritten records whether
     * this class added it.
     */
    static final String BRAND = U.substring(U.length() - 1);
    /**
     * The layouts the print test runs through, each by the name the print dialog offers.
     */
    static final String[] LAYOUTS = {"DR with Price", "DR without Price", "DR Per Item w/ Price", "DR Per Item w/o Price",
        "DR Per Serial w/o Price", "SI Alderbrook", "SI Brennmoor"};
    /**
     * Generated ids of the discount rows made by customer(), deleted after the customers that
     * point at them.
     */
    private static final List<Long> discounts = new ArrayList<Long>();
    private static boolean brandWritten;
    private Screen screen;

    @BeforeClass
    public static void writeMasters() throws Exception {
        // The brand is written only when missing, and only then deleted by removeRows.
        if (Screen.value("SELECT BrandCode FROM brand WHERE BrandCode = '" + BRAND + "'") == null) {
            Screen.sql("INSERT INTO brand (BrandCode, BrandName) VALUES ('" + BRAND + "', 'Brand " + U + "')");
            brandWritten = true;
        }
        // ITEM has prices 100/90 and special 80, ITEM2 50/45/40, and SERIAL_ITEM 200/180/70 with a
        // warranty. SITE is in area '01'. SITE_USER gets approve, edit approved, delete, re-open
        // and print, but no delete-all right.
        Screen.sql("INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES ('" + UNIT + "', 'Piece', 'A')",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES ('" + GROUP + "', 'Group " + U + "', 1)",
                item(ITEM, "DR Alpha " + U, 100, 90, 80, 0),
                item(ITEM2, "DR Beta " + U, 50, 45, 40, 0),
                item(SERIAL_ITEM, "DR Phone " + U, 200, 180, 70, 1),
                "INSERT INTO site (SiteCode, SiteName, AreaCode, Status) VALUES ('" + SITE + "', 'Site " + U + "', '01', 'A')",
                "INSERT INTO usergroup (GroupCode) VALUES ('" + CLERK + "'), ('" + SITE_USER + "')",
                "INSERT INTO user (UserCode, Password, GroupCode, SiteCode, Status) VALUES ('" + CLERK + "', 'pw', '" + CLERK + "', '01', 'A'), "
                + "('" + SITE_USER + "', 'pw', '" + SITE_USER + "', '01', 'A')",
                "INSERT INTO usergroupright (GroupCode, RightName) VALUES ('" + SITE_USER + "', 'Delivery Receipt - Approve'), "
                + "('" + SITE_USER + "', 'Delivery Receipt - Edit Approved'), ('" + SITE_USER + "', 'Delivery Receipt - Delete'), "
                + "('" + SITE_USER + "', 'Delivery Receipt - Re-Open'), ('" + SITE_USER + "', 'Delivery Receipt - Print')");
        customer(CUSTOMER, "'01'");
        customer(OTHER, "'01'");
        customer(NOAREA, "NULL");
        // PLAIN is written without a DiscountID, unlike the three customers above.
        Screen.sql("INSERT INTO customer (CustomerCode, CustomerName, Address, Status, AreaCode, Type) "
                + "VALUES ('" + PLAIN + "', 'Customer " + PLAIN + "', 'Main St', 'A', '01', ' ')");
    }

    /**
     * Builds the insert for one item. The brand character goes into the Type column, and the
     * doubles are written as Java prints them, so 100 becomes 100.0 in the SQL.
     */
    private static String item(String code, String description, double price, double price2, double special, int warranty) {
        return "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, SellingPrice, SellingPrice2, SpecialPrice, "
                + "UseUnit, BuyUnit, ItemGroupCode, WithWarranty) VALUES ('" + code + "', '" + description + "', 'Red', '" + BRAND
                + "', 'A', 1, " + price + ", " + price2 + ", " + special + ", '" + UNIT + "', '" + UNIT + "', '" + GROUP + "', " + warranty + ")";
    }

    /** A customer with a discount of 10% and 5%, in the area given (an SQL value). */
    private static void customer(String code, String area) throws Exception {
        // Every customer gets its own discount row of 0.1 and 0.05; insert returns the generated
        // DiscountID.
        long discount = insert("INSERT INTO discount (Percentage1, Percentage2) VALUES (0.1, 0.05)");
        discounts.add(discount);
        // area is spliced in unquoted, so the caller passes "'01'" or the bare NULL.
        Screen.sql("INSERT INTO customer (CustomerCode, CustomerName, Address, Status, AreaCode, DiscountID, Type) "
                + "VALUES ('" + code + "', 'Customer " + code + "', 'Main St', 'A', " + area + ", " + discount + ", ' ')");
    }

    @AfterClass
    public static void removeRows() throws Exception {
        // These three lists are SQL tuples for IN clauses. groups also serves for the user codes,
        // since each user code equals its group code.
        String customers = "('" + CUSTOMER + "', '" + OTHER + "', '" + NOAREA + "', '" + PLAIN + "')";
        String items = "('" + ITEM + "', '" + ITEM2 + "', '" + SERIAL_ITEM + "')";
        String groups = "('" + CLERK + "', '" + SITE_USER + "')";
        // The order matters: each subquery reads a table before it is emptied. Return details are
        // found through withdrawalreturn, lines through withdrawalsummary, and receiving headers
        // through receiving, all before those rows are deleted.
        Screen.sql("DELETE FROM withdrawalreturndetail WHERE ReturnNo IN (SELECT ReturnNo FROM withdrawalreturn WHERE CustomerCode IN " + customers + ")",
                "DELETE FROM withdrawalreturn WHERE CustomerCode IN " + customers,
                "DELETE FROM withdrawal WHERE WithdrawalNo IN (SELECT WithdrawalNo FROM withdrawalsummary WHERE CustomerCode IN " + customers + ")",
                "DELETE FROM withdrawal WHERE ItemCode IN " + items,
                "DELETE FROM withdrawalsummary WHERE CustomerCode IN " + customers,
                "DELETE FROM memo WHERE CustomerCode IN " + customers,
                "DELETE FROM receivingsummary WHERE ReceivingNo IN (SELECT ReceivingNo FROM receiving WHERE ItemCode IN " + items + ")",
                "DELETE FROM receiving WHERE ItemCode IN " + items,
                "DELETE FROM customer WHERE CustomerCode IN " + customers,
                "DELETE FROM item WHERE ItemCode IN " + items,
                "DELETE FROM itemgroup WHERE ItemGroupCode = '" + GROUP + "'",
                "DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = '" + UNIT + "'",
                "DELETE FROM usergroupright WHERE GroupCode IN " + groups,
                "DELETE FROM user WHERE UserCode IN " + groups,
                "DELETE FROM usergroup WHERE GroupCode IN " + groups,
                "DELETE FROM site WHERE SiteCode = '" + SITE + "'");
        // After the customers, which refer to these discount rows.
        for (Long discount : discounts) {
            Screen.sql("DELETE FROM discount WHERE DiscountID = " + discount);
        }
        if (brandWritten) {
            Screen.sql("DELETE FROM brand WHERE BrandCode = '" + BRAND + "'");
        }
    }

    /**
     * Runs after every test, even when it failed with a message box or lookup still open.
     */
    @After
    public void closeScreen() throws Exception {
        // Hides every showing dialog so a leftover message box or lookup does not hold the screen.
        // flush then lets queued events finish.
        Screen.onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing()) {
                    window.setVisible(false);
                }
            }
            return null;
        });
        Screen.flush();
        if (screen != null) {
            // A test that stopped while adding or editing leaves cancel on. Cancelling there means
            // nothing half-entered is saved when the screen closes.
            if (screen.enabled("cancelButton")) {
                screen.click("cancelButton");
            }
            screen.close();
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // the jobs

    @Test
    public void filterFindsReceiptsByCustomerStatusItemDateAndSearchText() throws Exception {
        // An approved and a cancelled receipt of OTHER, written by SQL with numbers DT<U>-F1 and
        // DT<U>-F2.
        String approved = header("F1", "DR", 'A', "01", OTHER);
        // Seq 7 on purpose: the check at the end shows that loading renumbers it.
        long line = line(approved, 7, ITEM2, 1, 50, "SN" + U);
        // A driver name that only this receipt has, for the search-text filter below.
        Screen.sql("UPDATE withdrawalsummary SET Driver = 'Driver " + U + "' WHERE WithdrawalNo = '" + approved + "'");
        String cancelled = header("F2", "DR", 'C', "01", OTHER);
        line(cancelled, 1, ITEM, 1, 100, null);
        open();

        screen.pick("customerCodeFilter", OTHER);
        // OTHER has just these two receipts, so the set must be exactly both.
        assertEquals(set(approved, cancelled), load());
        status("Cancelled");
        assertEquals(set(cancelled), load());
        status("Approved");
        assertEquals(set(approved), load());
        // Back to "All" and no customer, so the item filter below is not narrowed by them.
        status("All");
        clear("customerCodeFilter");

        screen.pick("itemCodeFilter", ITEM2);
        // Receipts of other tests may also hold ITEM2, so the result is only checked to contain
        // the approved one and not the cancelled one.
        Set<String> withItem = load();
        assertTrue(withItem.contains(approved));
        assertFalse(withItem.contains(cancelled));
        clear("itemCodeFilter");

        // The same text field searches the driver and the serial number of a line.
        screen.type("documentNoFilter", "Driver " + U);
        assertEquals(set(approved), load());
        screen.type("documentNoFilter", "SN" + U);
        assertEquals(set(approved), load());
        // Setting the from-date one day (86,400,000 ms) ahead excludes both receipts, which are
        // dated now.
        Screen.onEdt(() -> {
            ((com.toedter.calendar.JDateChooser) screen.get("fromDateFilter")).setDate(new Date(System.currentTimeMillis() + 86400000L));
            return null;
        });
        assertEquals(set(), load());

        // loading numbers the lines of the receipts it lists from 1
        assertEquals(1, ((Number) Screen.value("SELECT Seq FROM withdrawal WHERE WithdrawalID = " + line)).intValue());
    }

    @Test
    public void addsFreeItemsPricedByTheCustomersAreaWithItsDiscount() throws Exception {
        open();
        // CUSTOMER is in area '01' with discounts of 10% and 5%.
        add(CUSTOMER);
        addItems(ITEM, ITEM2);

        assertEquals(2, rows());
        // New lines take the item's SellingPrice: 100 for ITEM and 50 for ITEM2, not SellingPrice2
        // or SpecialPrice. The discounts are floats from the customer.
        assertEquals(100.0, screen.cell("withdrawalTable", 0, "Price"));
        assertEquals(50.0, screen.cell("withdrawalTable", 1, "Price"));
        assertEquals(0.1f, screen.cell("withdrawalTable", 0, "%1"));
        assertEquals(0.05f, screen.cell("withdrawalTable", 0, "%2"));
        assertEquals(UNIT, String.valueOf(screen.cell("withdrawalTable", 0, "Unit")));
        assertEquals(0.0, screen.cell("withdrawalTable", 0, "Quantity"));
        screen.edit("withdrawalTable", 0, "Quantity", 2.0);
        screen.edit("withdrawalTable", 1, "Quantity", 4.0);
        // Both discounts are applied one after the other: 2 × 100 × 0.9 × 0.95 = 171.
        assertEquals(2 * 100 * 0.9 * 0.95, (Double) screen.cell("withdrawalTable", 0, "Amount"), 0.01);

        String number = save();
        assertEquals("DR", where(number, "TypeCode", "withdrawalsummary"));
        // Saved straight as approved ('A') at the admin's site '01', with the admin as preparer.
        assertEquals("A", where(number, "Status", "withdrawalsummary"));
        assertEquals("01", where(number, "SiteCode", "withdrawalsummary"));
        assertEquals("admin", where(number, "PreparedBy", "withdrawalsummary"));
        assertEquals(6.0, Screen.value("SELECT SUM(ReleasedQuantity) FROM withdrawal WHERE WithdrawalNo = '" + number + "'"));
        assertEquals(100.0, Screen.value("SELECT Price FROM withdrawal WHERE WithdrawalNo = '" + number + "' AND ItemCode = '" + ITEM + "'"));
        // 171 + 4 × 50 × 0.9 × 0.95 = 171 + 171 = 342, within a cent.
        assertEquals(2 * 100 * 0.9 * 0.95 + 4 * 50 * 0.9 * 0.95,
                ((Number) Screen.value("SELECT SUM(Amount) FROM withdrawal WHERE WithdrawalNo = '" + number + "'")).doubleValue(), 0.01);
    }

    @Test
    public void aCustomerWithoutADiscountGetsItemsAndBatchesWithoutDiscounts() throws Exception {
        // An approved receiving of 2 SERIAL_ITEM at site '01' with batch "P"+U; the id of its line
        // is what the batch lookup lists.
        long batch = receiving("P", "01", "P" + U);
        open();
        add(PLAIN);
        addItems(ITEM);
        screen.click("addBatchButton");
        screen.choose(batch);

        assertEquals(2, rows());
        // PLAIN has no discount row, so both the item line and the batch line show 0 in %1.
        assertEquals(0.0f, screen.cell("withdrawalTable", 0, "%1"));
        assertEquals(0.0f, screen.cell("withdrawalTable", 1, "%1"));
        screen.edit("withdrawalTable", 0, "Quantity", 2.0);
        screen.edit("withdrawalTable", 1, "Quantity", 1.0);
        String receipt = save();
        // The batch line is priced at SERIAL_ITEM's SpecialPrice of 70, not the receiving's price
        // of 10: 2 × 100 + 1 × 70 = 270.
        assertEquals(2 * 100 + 70.0, ((Number) Screen.value("SELECT SUM(Amount) FROM withdrawal WHERE WithdrawalNo = '" + receipt + "'")).doubleValue(), 0.01);
    }

    @Test
    public void deliveringASalesOrderCountsItsDeliveredQuantityUntilTheReceiptIsCancelledAndAgainWhenReopened() throws Exception {
        // A sales order of 5 of ITEM for CUSTOMER, saved through the Sales Order screen; its
        // single line id is what the order lookup lists.
        String order = saveOrder(5.0);
        long orderLine = ((Number) Screen.value("SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = '" + order + "'")).longValue();
        open();
        add(CUSTOMER);
        screen.click("addOrderButton");
        screen.choose(orderLine);

        assertEquals("DR Alpha " + U, screen.cell("withdrawalTable", 0, "Description"));
        assertEquals(100.0, screen.cell("withdrawalTable", 0, "Price"));
        // Once an order line is on the receipt, the customer lookup only shows ("View") and can no
        // longer pick.
        assertEquals("the customer is locked once a sales order is delivered", "View", lookupButton("customerCodeField"));
        screen.edit("withdrawalTable", 0, "Quantity", 3.0);
        String receipt = save();
        String receiptLine = "SELECT %s FROM withdrawal WHERE WithdrawalNo = '" + receipt + "'";
        String delivered = "SELECT DeliveredQuantity FROM withdrawal WHERE WithdrawalID = " + orderLine;
        // The receipt line points at the order line in both SONo and TempID, and the order line's
        // DeliveredQuantity holds the 3 delivered.
        assertEquals(orderLine, ((Number) Screen.value(String.format(receiptLine, "SONo"))).longValue());
        assertEquals(orderLine, ((Number) Screen.value(String.format(receiptLine, "TempID"))).longValue());
        assertEquals(3.0, Screen.value(delivered));

        // the order cannot be cancelled while it is delivered
        Screen orders = Screen.open("admin", "admin", "Sales Order");
        // documentNoFilter on the order screen, with the order number, lists only that order.
        orders.type("documentNoFilter", order);
        orders.click("filterButton");
        orders.select("summaryTable", 0);
        orders.click("deleteButton");
        assertEquals("Cannot delete the withdrawal due to dependency in Delivered Receipt of Row (1)", Screen.answer("OK"));
        orders.close();

        // cancelling the receipt gives the quantity back to the order
        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        assertEquals("Record deleted.", Screen.answer("OK"));
        assertEquals("C", where(receipt, "Status", "withdrawalsummary"));
        assertEquals("admin", where(receipt, "DeletedBy", "withdrawalsummary"));
        assertNull(Screen.value(String.format(receiptLine, "TempID")));
        assertEquals(0.0, Screen.value(delivered));

        // re-opening delivers it again
        assertTrue(screen.enabled("reopenButton"));
        // Re-open restores status 'A', clears DeletedBy, links TempID again and counts the 3
        // again.
        screen.click("reopenButton");
        assertEquals("Are you sure you want to re-open this record?", Screen.answer("Yes"));
        assertEquals("Record re-open.", Screen.answer("OK"));
        assertEquals("A", where(receipt, "Status", "withdrawalsummary"));
        assertNull(where(receipt, "DeletedBy", "withdrawalsummary"));
        assertEquals(orderLine, ((Number) Screen.value(String.format(receiptLine, "TempID"))).longValue());
        assertEquals(3.0, Screen.value(delivered));
    }

    @Test
    public void reopeningOneOfTwoReceiptsOfAnOrderLineAddsItsQuantityBackToTheDelivered() throws Exception {
        String order = saveOrder(10.0);
        long orderLine = ((Number) Screen.value("SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = '" + order + "'")).longValue();
        String delivered = "SELECT DeliveredQuantity FROM withdrawal WHERE WithdrawalID = " + orderLine;
        open();
        String first = null;
        // Two receipts of the same order line of 10, delivering 6 and then 2; first keeps the
        // number of the first one.
        for (double quantity : new double[]{6.0, 2.0}) {
            add(CUSTOMER);
            screen.click("addOrderButton");
            screen.choose(orderLine);
            screen.edit("withdrawalTable", 0, "Quantity", quantity);
            String number = save();
            first = first == null ? number : first;
        }
        assertEquals(8.0, Screen.value(delivered));

        // Cancelling the 6 leaves 8 − 6 = 2 delivered; re-opening brings it back to 8, not to 6.
        load(first);
        screen.select("summaryTable", 0);
        screen.click("deleteButton");
        Screen.answer("Yes");
        Screen.answer("OK");
        assertEquals(2.0, Screen.value(delivered));
        screen.click("reopenButton");
        Screen.answer("Yes");
        assertEquals("Record re-open.", Screen.answer("OK"));
        assertEquals(8.0, Screen.value(delivered));
    }

    @Test
    public void addsConsignmentsOfTheCustomerAndOfAnotherCustomer() throws Exception {
        // Approved consignment memos, one of CUSTOMER and one of OTHER, each with one line of 2
        // carrying a serial. own and foreign are the line ids the lookups list.
        long own = line(memo("A", CUSTOMER), 1, ITEM, 2, 100, "MA" + U);
        long foreign = line(memo("B", OTHER), 1, ITEM2, 2, 50, "MB" + U);
        open();
        add(CUSTOMER);

        // This lookup offers only CUSTOMER's consignments; addConsignmentFromOtherCusBtn offers
        // only other customers'.
        screen.click("addConsignmentButton");
        Set<String> listed = listed();
        assertTrue(listed.contains(String.valueOf(own)));
        assertFalse(listed.contains(String.valueOf(foreign)));
        screen.choose(own);
        screen.click("addConsignmentFromOtherCusBtn");
        listed = listed();
        assertTrue(listed.contains(String.valueOf(foreign)));
        assertFalse(listed.contains(String.valueOf(own)));
        screen.choose(foreign);

        assertEquals(2, rows());
        assertEquals("MA" + U, screen.cell("withdrawalTable", 0, "Serial No."));
        assertEquals("MB" + U, screen.cell("withdrawalTable", 1, "Serial No."));
        // The foreign line keeps the price of its memo line, 50.
        assertEquals(50.0, screen.cell("withdrawalTable", 1, "Price"));
        screen.edit("withdrawalTable", 0, "Quantity", 1.0);
        screen.edit("withdrawalTable", 1, "Quantity", 1.0);
        String receipt = save();

        // Each receipt line points back at its memo line through TempID, and each memo line counts
        // 1 delivered.
        assertEquals(own, ((Number) Screen.value("SELECT TempID FROM withdrawal WHERE WithdrawalNo = '" + receipt + "' AND SerialNo = 'MA" + U + "'")).longValue());
        assertEquals(foreign, ((Number) Screen.value("SELECT TempID FROM withdrawal WHERE WithdrawalNo = '" + receipt + "' AND SerialNo = 'MB" + U + "'")).longValue());
        assertEquals(1.0, Screen.value("SELECT DeliveredQuantity FROM withdrawal WHERE WithdrawalID = " + own));
        assertEquals(1.0, Screen.value("SELECT DeliveredQuantity FROM withdrawal WHERE WithdrawalID = " + foreign));
    }

    @Test
    public void addsASerialisedBatchReceivedAtTheSite() throws Exception {
        // Two receivings of SERIAL_ITEM, at site '01' and at SITE; the admin works at '01'.
        long here = receiving("H", "01", "B" + U);
        long elsewhere = receiving("X", SITE, "X" + U);
        open();
        add(CUSTOMER);

        screen.click("addBatchButton");
        Set<String> listed = listed();
        assertTrue(listed.contains(String.valueOf(here)));
        assertFalse("stock of another site", listed.contains(String.valueOf(elsewhere)));
        screen.choose(here);

        assertEquals("B" + U, screen.cell("withdrawalTable", 0, "Serial No."));
        // Batch lines take the item's SpecialPrice, 70, and the customer's 10% still applies.
        assertEquals("the special price", 70.0, screen.cell("withdrawalTable", 0, "Price"));
        assertEquals(0.1f, screen.cell("withdrawalTable", 0, "%1"));
        screen.edit("withdrawalTable", 0, "Quantity", 1.0);
        String receipt = save();
        assertEquals(SERIAL_ITEM, Screen.value("SELECT ItemCode FROM withdrawal WHERE WithdrawalNo = '" + receipt + "' AND SerialNo = 'B" + U + "'"));
    }

    @Test
    public void nettsACustomerReturnAsNegativeLines() throws Exception {
        // A delivered sale of 5 ITEM at 100 with a 10% discount set on the line, and an approved
        // return "DRE"+U of 2 of it. detail is the return line's id.
        String sold = header("R0", "DR", 'A', "01", CUSTOMER);
        long soldLine = line(sold, 1, ITEM, 5, 100, null);
        Screen.sql("UPDATE withdrawal SET Percentage1 = 0.1 WHERE WithdrawalID = " + soldLine,
                "INSERT INTO withdrawalreturn (ReturnNo, CustomerCode, SiteCode, ReturnDate, Status) VALUES ('DRE" + U + "', '" + CUSTOMER + "', '01', NOW(), 'A')");
        long detail = insert("INSERT INTO withdrawalreturndetail (ReturnNo, Seq, WithdrawalID, Quantity) VALUES ('DRE" + U + "', 1, " + soldLine + ", 2)");
        open();
        add(CUSTOMER);

        screen.click("addReturnButton");
        screen.choose("DRE" + U);
        // The return comes in as a negative line with the sold line's price and discount: −2 × 100
        // × 0.9 = −180.
        assertEquals(-2.0, screen.cell("withdrawalTable", 0, "Quantity"));
        assertEquals(100.0, screen.cell("withdrawalTable", 0, "Price"));
        assertEquals(0.1f, screen.cell("withdrawalTable", 0, "%1"));
        assertEquals(-2 * 100 * 0.9, (Double) screen.cell("withdrawalTable", 0, "Amount"), 0.01);
        // The renderer paints a return line red.
        assertEquals("a return line is red", new Color(255, 0, 0), background(0, "%1"));

        screen.select("withdrawalTable", 0);
        screen.click("splitButton");
        // Split does not take a negative quantity; the screen answers with the message it uses for
        // a missing quantity.
        assertEquals("a return line is not split", "Quantity is required.", Screen.answer("OK"));

        addItems(ITEM2);
        screen.edit("withdrawalTable", 1, "Quantity", 4.0);
        String receipt = save();
        // Saved as ReleasedQuantity −2 and linked to the return line through
        // WithdrawalReturnDetailID.
        assertEquals(-2.0, Screen.value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = '" + receipt + "' AND WithdrawalReturnDetailID = " + detail));

        // a return netted once is not offered again
        add(CUSTOMER);
        screen.click("addReturnButton");
        // Once saved, the return is no longer listed. dismissLookup closes the lookup without a
        // pick so the test can end.
        assertFalse(listed().contains("DRE" + U));
        dismissLookup();
    }

    @Test
    public void splitsALineIntoLinesOfOne() throws Exception {
        open();
        add(CUSTOMER);
        addItems(ITEM);
        screen.edit("withdrawalTable", 0, "Quantity", 3.0);
        screen.select("withdrawalTable", 0);
        // Quantity 3 becomes three lines of 1, each keeping price 100 and the 10% discount.
        screen.click("splitButton");

        assertEquals(3, rows());
        for (int row = 0; row < 3; row++) {
            assertEquals(1.0, screen.cell("withdrawalTable", row, "Quantity"));
            assertEquals(100.0, screen.cell("withdrawalTable", row, "Price"));
            assertEquals(0.1f, screen.cell("withdrawalTable", row, "%1"));
        }
        String receipt = save();
        // The three lines are saved as three rows with quantity 1 and price 100.
        assertEquals(3L, Screen.value("SELECT COUNT(*) FROM withdrawal WHERE WithdrawalNo = '" + receipt + "' AND ReleasedQuantity = 1 AND Price = 100"));
    }

    @Test
    public void removesLinesButNotTheLastOne() throws Exception {
        open();
        add(CUSTOMER);
        addItems(ITEM, ITEM2);
        screen.select("withdrawalTable", 0);
        // Row 0 (ITEM) goes, and the remaining line is renumbered to 1 in the "#" column.
        screen.click("deleteDetailButton");

        assertEquals(1, rows());
        assertEquals("DR Beta " + U, screen.cell("withdrawalTable", 0, "Description"));
        assertEquals(1, screen.cell("withdrawalTable", 0, "#"));
        screen.select("withdrawalTable", 0);
        screen.click("deleteDetailButton");
        // The last line is never removed; the table keeps its one row.
        assertEquals("Cannot delete the last remaining detail. You may delete the header instead.", Screen.answer("OK"));
        assertEquals(1, rows());

        screen.edit("withdrawalTable", 0, "Quantity", 2.0);
        String receipt = save();
        assertEquals(ITEM2, Screen.value("SELECT GROUP_CONCAT(ItemCode) FROM withdrawal WHERE WithdrawalNo = '" + receipt + "'"));
        // Saved with Seq 1, the number the table shows.
        assertEquals(1, ((Number) Screen.value("SELECT Seq FROM withdrawal WHERE WithdrawalNo = '" + receipt + "'")).intValue());
    }

    @Test
    public void approvesANewReceiptThenEditsIt() throws Exception {
        // Written by SQL as new ('N'), with a line of 2 at 100 and no discount columns set.
        String receipt = header("N1", "DR", 'N', "01", CUSTOMER);
        line(receipt, 1, ITEM, 2, 100, null);
        open();
        load(receipt);
        screen.select("summaryTable", 0);

        assertTrue(screen.enabled("approveButton"));
        // Approving sets status 'A' and ApprovedBy, then turns the approve button off.
        screen.click("approveButton");
        assertEquals(receipt + " has been approved.", Screen.answer("OK"));
        assertEquals("A", where(receipt, "Status", "withdrawalsummary"));
        assertEquals("admin", where(receipt, "ApprovedBy", "withdrawalsummary"));
        assertFalse("an approved receipt is not approved again", screen.enabled("approveButton"));

        screen.click("editButton");
        screen.type("remarksField", "rush " + U);
        screen.edit("withdrawalTable", 0, "Quantity", 4.0);
        save();
        assertEquals("rush " + U, where(receipt, "Remarks", "withdrawalsummary"));
        assertEquals("admin", where(receipt, "UpdatedID", "withdrawalsummary"));
        assertEquals(4.0, where(receipt, "ReleasedQuantity", "withdrawal"));
        // The line written by SQL has no discount, so 4 × 100 = 400.
        assertEquals(400.0, ((Number) where(receipt, "Amount", "withdrawal")).doubleValue(), 0.01);
    }

    @Test
    public void printsEachOfTheSevenLayoutsOfAnApprovedReceiptAndNoneOfACancelledOne() throws Exception {
        String receipt = header("P1", "DR", 'A', "01", CUSTOMER);
        line(receipt, 1, ITEM, 2, 100, "SP" + U);
        String cancelled = header("P2", "DR", 'C', "01", CUSTOMER);
        line(cancelled, 1, ITEM, 2, 100, null);
        open();
        load(receipt);
        screen.select("summaryTable", 0);

        for (String layout : LAYOUTS) {
            // Screen.print picks the layout in the print dialog and returns the PDF's text, or
            // null when none was written; each layout must show the receipt number.
            List<String> text = screen.print("printButton", layout);
            assertNotNull(layout + " wrote no PDF", text);
            assertTrue(layout + ": " + text, text.contains(receipt));
        }

        load(cancelled);
        screen.select("summaryTable", 0);
        // A cancelled receipt prints nothing, so no PDF is found.
        assertNull(screen.print("printButton", LAYOUTS[0]));
    }

    @Test
    public void aDoubleClickOnAnApprovedReceiptEditsItsDeliveryDetails() throws Exception {
        String receipt = header("D1", "DR", 'A', "01", CUSTOMER);
        line(receipt, 1, ITEM, 1, 100, null);
        String cancelled = header("D2", "DR", 'C', "01", CUSTOMER);
        line(cancelled, 1, ITEM, 1, 100, null);
        open();
        load(receipt);
        screen.select("summaryTable", 0);

        // A double click on an approved receipt opens the delivery-detail dialog; waitFor polls
        // until it shows.
        doubleClick();
        final BaseDialog dialog = waitFor(() -> detailDialog());
        Screen.onEdt(() -> {
            find(dialog, JTextField.class, "driverField").setText("Driver " + U);
            find(dialog, JTextField.class, "checkerField").setText("Checker " + U);
            find(dialog, JTextField.class, "helperField").setText("Helper " + U);
            find(dialog, JTextField.class, "truckField").setText("Truck " + U);
            return null;
        });
        // The save click is queued on the event thread rather than run through onEdt. flush then
        // waits for it, so the dialog is hidden by the time of the check.
        EventQueue.invokeLater(() -> find(dialog, JButton.class, "saveButton").doClick());
        Screen.flush();

        assertFalse(Screen.onEdt(() -> dialog.isShowing()));
        assertEquals("Driver " + U, where(receipt, "Driver", "withdrawalsummary"));
        assertEquals("Checker " + U, where(receipt, "Checker", "withdrawalsummary"));
        assertEquals("Helper " + U, where(receipt, "Helper", "withdrawalsummary"));
        assertEquals("Truck " + U, where(receipt, "Truck", "withdrawalsummary"));
        assertEquals("Driver " + U, ((JTextField) screen.get("driverField")).getText());

        load(cancelled);
        screen.select("summaryTable", 0);
        doubleClick();
        // Checked once after the double click has been processed, not through waitFor, which would
        // time out when no dialog appears.
        assertNull("a cancelled receipt has no delivery details to edit", Screen.onEdt(() -> detailDialog()));
    }

    // ------------------------------------------------------------------------------------------------------------
    // the rules

    @Test
    public void numbersReceiptsFromTheDRSeriesOfTheSite() throws Exception {
        open();
        String first = saveReceipt();
        // LastNo of the DR series of site '01' after the save is the number just used.
        int last = ((Number) Screen.value("SELECT LastNo FROM series WHERE SeriesCode = 'DR' AND SiteCode = '01'")).intValue();
        // DR-01, the current year and month as yyMM, a dash, and LastNo padded to four digits.
        assertEquals("DR-01" + new SimpleDateFormat("yyMM").format(new Date()) + "-" + String.format("%04d", last), first);

        // an add that is cancelled takes no number
        add(CUSTOMER);
        addItems(ITEM);
        // The add is cancelled after an item was added, so no number is used: the next saved
        // receipt is LastNo + 1 with the same prefix.
        screen.click("cancelButton");
        String second = saveReceipt();
        assertEquals(last + 1, Integer.parseInt(second.substring(second.lastIndexOf('-') + 1)));
        assertEquals(first.substring(0, first.lastIndexOf('-')), second.substring(0, second.lastIndexOf('-')));
    }

    @Test
    public void refusesWhatIsMissing() throws Exception {
        // An approved SI header of CUSTOMER with a line of 2, offered by the order lookup.
        String order = header("V1", "SI", 'A', "01", CUSTOMER);
        long orderLine = line(order, 1, ITEM, 2, 100, null);
        open();
        screen.click("addButton");
        // With no customer chosen, all five add buttons answer with the same message; the return
        // button answers with a different one below.
        for (String button : new String[]{"addItemButton", "addOrderButton", "addConsignmentButton", "addConsignmentFromOtherCusBtn", "addBatchButton"}) {
            screen.click(button);
            assertEquals(button, "No Customer selected.", Screen.answer("OK"));
        }
        screen.click("addReturnButton");
        assertEquals("Please select customer.", Screen.answer("OK"));
        screen.click("saveButton");
        assertEquals("Record must have at least one detail.", Screen.answer("OK"));
        // NOAREA has no area, so items cannot be priced and the item add is refused.
        screen.pick("customerCodeField", NOAREA);
        screen.click("addItemButton");
        assertEquals("Please select customer location first!", Screen.answer("OK"));
        screen.click("cancelButton");

        add(CUSTOMER);
        screen.click("addOrderButton");
        screen.choose(orderLine);
        screen.click("saveButton");
        // An order line arrives without a quantity, so save is refused until one is typed.
        assertEquals("a sales order line comes without a quantity", "Quantity is required.", Screen.answer("OK"));
        screen.edit("withdrawalTable", 0, "Quantity", 1.0);
        // With the delivery date cleared, save is refused with this message and the screen stays
        // in adding.
        Screen.onEdt(() -> {
            ((com.toedter.calendar.JDateChooser) screen.get("deliveryDateField")).setDate(null);
            return null;
        });
        screen.click("saveButton");
        assertEquals("Document Date is required.", Screen.answer("OK"));
        assertTrue("still adding", screen.enabled("saveButton"));
        screen.click("cancelButton");
        // The cancelled receipt took nothing off the order line: DeliveredQuantity is still 0.
        assertEquals(0.0, Screen.value("SELECT DeliveredQuantity FROM withdrawal WHERE WithdrawalID = " + orderLine));
    }

    @Test
    public void aUserWithoutRightsSeesNoDiscountsCanStillSaveAndNothingElse() throws Exception {
        // CLERK's group has no right at all.
        screen = Screen.open(CLERK, "pw", "Delivery Receipt");
        // only the two discount columns are hidden
        assertEquals(Arrays.asList("#", "Group", "Description", "Specs", "Quantity", "Price", "Unit", "Amount", "Remarks", "Serial No."), columns());

        String receipt = saveReceipt();
        assertTrue(receipt, receipt.startsWith("DR-01"));
        // The %1 and %2 columns are hidden from CLERK, yet the saved line still holds CUSTOMER's
        // 0.1.
        assertEquals("the hidden discount is still saved", 0.1f, ((Number) where(receipt, "Percentage1", "withdrawal")).floatValue(), 1e-6);
        assertEquals(2.0, where(receipt, "ReleasedQuantity", "withdrawal"));
        // Apart from adding, every record button is off for this user.
        for (String button : new String[]{"approveButton", "editButton", "deleteButton", "printButton", "reopenButton"}) {
            assertFalse(button, screen.enabled(button));
        }
        assertTrue(screen.enabled("addButton"));
    }

    @Test
    public void buttonsFollowTheStatusTheRightsAndTheSite() throws Exception {
        // Four receipts covering the three statuses at site '01', plus an approved one at SITE,
        // each with one line.
        String fresh = header("G1", "DR", 'N', "01", CUSTOMER);
        String approved = header("G2", "DR", 'A', "01", CUSTOMER);
        String cancelled = header("G3", "DR", 'C', "01", CUSTOMER);
        String elsewhere = header("G4", "DR", 'A', SITE, CUSTOMER);
        for (String receipt : new String[]{fresh, approved, cancelled, elsewhere}) {
            line(receipt, 1, ITEM, 1, 100, null);
        }
        screen = Screen.open(SITE_USER, "pw", "Delivery Receipt");

        // (whether a new or a cancelled receipt may be edited is left as the screen has it)
        assertButtons(fresh, "approveButton deleteButton printButton", "reopenButton");
        assertButtons(approved, "editButton deleteButton printButton", "approveButton reopenButton");
        assertButtons(cancelled, "printButton reopenButton", "approveButton deleteButton");
        // The receipt at SITE is listed only once the site filter is set to it. SITE_USER may
        // print it but not change it.
        screen.pick("siteFilter", SITE);
        assertButtons(elsewhere, "printButton", "approveButton editButton deleteButton reopenButton");
        screen.close();

        // "Delivery Receipt - Delete All" edits and deletes the receipts of every site
        screen = Screen.open("admin", "admin", "Delivery Receipt");
        screen.pick("siteFilter", SITE);
        assertButtons(elsewhere, "editButton deleteButton printButton", "approveButton reopenButton");
    }

    /** Loads the receipt alone and checks the buttons that are enabled and those that are not. */
    private void assertButtons(String receipt, String enabled, String disabled) throws Exception {
        // load types the number as search text, and the test numbers make it match only that
        // receipt before row 0 is selected.
        load(receipt);
        screen.select("summaryTable", 0);
        // A space-separated list of button names; each must be on below, and each in the next list
        // off.
        for (String button : enabled.split(" ")) {
            assertTrue(receipt + " " + button, screen.enabled(button));
        }
        for (String button : disabled.split(" ")) {
            assertFalse(receipt + " " + button, screen.enabled(button));
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // driving the screen

    private void open() throws Exception {
        screen = Screen.open("admin", "admin", "Delivery Receipt");
    }

    /** Adds a receipt for the customer. */
    private void add(String customer) throws Exception {
        screen.click("addButton");
        // pick fills the customer lookup, which sets the area, discounts and prices for the lines
        // added next.
        screen.pick("customerCodeField", customer);
    }

    private void addItems(Object... items) throws Exception {
        // Opens the item lookup and picks every item given, in order, each as one new line.
        screen.click("addItemButton");
        screen.choose(items);
    }

    /** Saves and returns the receipt's number. */
    private String save() throws Exception {
        screen.click("saveButton");
        String number = ((JTextField) screen.get("withdrawalNoField")).getText();
        // After a save the save button goes off. If it is still on, a message box or a refusal
        // kept the record open.
        assertFalse("not saved", screen.enabled("saveButton"));
        return number;
    }

    /** Adds a receipt of 2 of the first item for the customer and saves it. */
    private String saveReceipt() throws Exception {
        add(CUSTOMER);
        addItems(ITEM);
        screen.edit("withdrawalTable", 0, "Quantity", 2.0);
        return save();
    }

    /** Saves an order of the first item through the Sales Order screen; returns its number. */
    private String saveOrder(double quantity) throws Exception {
        // The Sales Order screen is closed in finally, even when a step fails.
        Screen orders = Screen.open("admin", "admin", "Sales Order");
        try {
            orders.click("addButton");
            orders.pick("customerCodeField", CUSTOMER);
            orders.click("addItemButton");
            orders.choose(ITEM);
            orders.edit("withdrawalTable", 0, "Quantity", quantity);
            orders.click("saveButton");
            // The number is read before the screen closes.
            return ((JTextField) orders.get("withdrawalNoField")).getText();
        } finally {
            orders.close();
        }
    }

    /** Loads the receipts whose number, document no., driver, ... or serial contains the text. */
    private void load(String search) throws Exception {
        screen.type("documentNoFilter", search);
        load();
    }

    /** Loads with the filters set; returns the numbers listed. */
    private Set<String> load() throws Exception {
        // Reads the "System No." column of every listed row, which the tests compare with document
        // numbers.
        screen.click("filterButton");
        JTable table = screen.get("summaryTable");
        Set<String> numbers = new HashSet<String>();
        for (int row = 0; row < table.getRowCount(); row++) {
            numbers.add(String.valueOf(screen.cell("summaryTable", row, "System No.")));
        }
        return numbers;
    }

    /**
     * Setting the combo's item on the event thread; the filter takes effect on the next load.
     */
    private void status(final String status) throws Exception {
        final JComboBox combo = screen.get("statusFilter");
        Screen.onEdt(() -> {
            combo.setSelectedItem(status);
            return null;
        });
    }

    private void clear(String lookupName) throws Exception {
        final BaseLookup lookup = screen.get(lookupName);
        Screen.onEdt(() -> {
            // setEntity(null) empties the lookup, so the filter it feeds is no longer applied.
            lookup.setEntity(null);
            return null;
        });
    }

    private int rows() throws Exception {
        final JTable table = screen.get("withdrawalTable");
        // Counted on the event thread, after the events that added or removed rows have run.
        return Screen.onEdt(() -> table.getRowCount());
    }

    private List<String> columns() throws Exception {
        final JTable table = screen.get("withdrawalTable");
        // The names as the table shows them, so a column that is hidden from the user is absent
        // from the list.
        return Screen.onEdt(() -> {
            List<String> names = new ArrayList<String>();
            for (int column = 0; column < table.getColumnCount(); column++) {
                names.add(table.getColumnName(column));
            }
            return names;
        });
    }

    /** The text of the lookup's button: "Select" when it picks, "View" when it only shows. */
    private String lookupButton(String lookupName) throws Exception {
        final BaseLookup lookup = screen.get(lookupName);
        // The first JButton inside the lookup, found depth-first; its text is "Select" or "View".
        return Screen.onEdt(() -> find(lookup, JButton.class, null).getText());
    }

    private Color background(final int row, final String column) throws Exception {
        final JTable table = screen.get("withdrawalTable");
        return Screen.onEdt(() -> {
            int col = table.getColumnModel().getColumnIndex(column);
            // prepareRenderer returns the component the table would paint for that cell, so the
            // colour reflects the table's own rendering rules.
            return table.prepareRenderer(table.getCellRenderer(row, col), row, col).getBackground();
        });
    }

    /** The keys (first column) the lookup dialog that is showing lists. */
    private static Set<String> listed() throws Exception {
        // The first column of the lookup table holds the key: a line id or a return number, as a
        // string.
        final LookupDialog dialog = waitFor(() -> showing(LookupDialog.class));
        return Screen.onEdt(() -> {
            JTable table = find(dialog, JTable.class, "table");
            Set<String> keys = new HashSet<String>();
            for (int row = 0; row < table.getRowCount(); row++) {
                keys.add(String.valueOf(table.getValueAt(row, 0)));
            }
            return keys;
        });
    }

    /** Closes the lookup dialog that is showing without picking anything. */
    private static void dismissLookup() throws Exception {
        final LookupDialog dialog = waitFor(() -> showing(LookupDialog.class));
        Screen.onEdt(() -> {
            // Hidden without a pick; flush lets the screen finish handling the closed dialog.
            dialog.setVisible(false);
            return null;
        });
        Screen.flush();
    }

    /** Double-clicks the selected row of the summary table. */
    private void doubleClick() throws Exception {
        final JTable table = screen.get("summaryTable");
        EventQueue.invokeLater(() -> {
            // The click goes one pixel inside the selected row's first cell, with a click count of
            // 2 and button 1. It is dispatched on the event thread, and flush waits until it has
            // been handled.
            Rectangle cell = table.getCellRect(table.getSelectedRow(), 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    cell.x + 1, cell.y + 1, 2, false, MouseEvent.BUTTON1));
        });
        Screen.flush();
    }

    private static BaseDialog detailDialog() {
        for (Window window : Window.getWindows()) {
            // The delivery-detail dialog is the showing BaseDialog that contains a
            // DeliveryDetailPanel.
            if (window instanceof BaseDialog && window.isShowing() && find((Container) window, DeliveryDetailPanel.class, null) != null) {
                return (BaseDialog) window;
            }
        }
        return null;
    }

    /**
     * Prints the selected receipt in the layout through the print dialog; returns the text of the PDF written, or
     * null when none was written.
     */
    private static <W extends Window> W showing(Class<W> type) {
        // Returns the first showing window of the given type, or null. This is the form waitFor
        // needs to keep polling.
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return type.cast(window);
            }
        }
        return null;
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // Polls every 50 ms for at most 20 seconds, calling the condition on the event thread each
        // time. The first non-null value is returned.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T value = Screen.onEdt(condition);
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static <C> C find(Container container, Class<C> type, String name) {
        // Depth-first: the first component of the type, at any depth, whose name matches. A null
        // name matches any component of that type.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (name == null || name.equals(component.getName()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                C found = find((Container) component, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <C> List<C> all(Container container, Class<C> type) {
        List<C> found = new ArrayList<C>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    // ------------------------------------------------------------------------------------------------------------
    // rows

    /** Writes a header of the type (DR, SI, ...) dated now; returns its number. */
    private static String header(String tag, String type, char status, String site, String customer) throws Exception {
        // A DT<U>-<tag> number, so each test's header is unique and contains the run suffix that
        // load searches by.
        String number = "DT" + U + "-" + tag;
        Screen.sql("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, CustomerCode, TypeCode, Status, DocumentDate, DeliveryDate, ReceivedDate, PreparedBy) "
                + "VALUES ('" + number + "', '" + site + "', '" + customer + "', '" + type + "', '" + status + "', NOW(), NOW(), NOW(), 'admin')");
        return number;
    }

    /** Writes a line; returns its id. */
    private static long line(String number, int seq, String item, double quantity, double price, String serial) throws Exception {
        // Amount is quantity × price with no discount, DeliveredQuantity starts at 0, and a null
        // serial becomes SQL NULL; returns the generated WithdrawalID.
        return insert("INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, Unit, ReleasedQuantity, Price, Amount, DeliveredQuantity, SerialNo) "
                + "VALUES ('" + number + "', " + seq + ", '" + item + "', '" + UNIT + "', " + quantity + ", " + price + ", "
                + quantity * price + ", 0, " + (serial == null ? "NULL" : "'" + serial + "'") + ")");
    }

    /** Writes an approved consignment memo for the customer (its header and its memo row); returns its number. */
    private static String memo(String tag, String customer) throws Exception {
        // An SW header and its memo row under the same number, both approved at site '01'.
        String number = "SW-D" + U + tag;
        Screen.sql("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, CustomerCode, TypeCode, Status, DocumentDate, DeliveryDate, PreparedBy) "
                + "VALUES ('" + number + "', '01', '" + customer + "', 'SW', 'A', NOW(), NOW(), 'admin')",
                "INSERT INTO memo (MemoNo, MemoDate, Status, SiteCode, CustomerCode) VALUES ('" + number + "', CURDATE(), 'A', '01', '" + customer + "')");
        return number;
    }

    /** Writes an approved receipt of 2 of the serialised item at the site with the batch number; returns the line's id. */
    private static long receiving(String tag, String site, String batch) throws Exception {
        // An approved RR header at the site, with one line of 2 SERIAL_ITEM at price 10 under the
        // batch number; returns the ReceivingID.
        String number = "DRR" + U + tag;
        Screen.sql("INSERT INTO receivingsummary (ReceivingNo, SiteCode, TypeCode, Status, ActualReceivedDate) VALUES ('" + number + "', '" + site + "', 'RR', 'A', NOW())");
        return insert("INSERT INTO receiving (ReceivingNo, ReceivingSeq, ItemCode, Unit, ReceivedQuantity, IssuedQuantity, Price, BatchNo) "
                + "VALUES ('" + number + "', 1, '" + SERIAL_ITEM + "', '" + UNIT + "', 2, 0, 10, '" + batch + "')");
    }

    /** A column of the header (withdrawalsummary) or of the first line (withdrawal) of the document. */
    private static Object where(String number, String column, String table) throws Exception {
        // LIMIT 1 gives the first row, so on withdrawal it reads only one line of a receipt.
        return Screen.value("SELECT " + column + " FROM " + table + " WHERE WithdrawalNo = '" + number + "' LIMIT 1");
    }

    private static long insert(String sql) throws Exception {
        // A separate JDBC connection, opened from the same javax.persistence.jdbc.* properties, so
        // the generated key can be read right after the insert.
        try (Connection connection = DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                System.getProperty("javax.persistence.jdbc.user"), System.getProperty("javax.persistence.jdbc.password"));
                Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
            try (ResultSet keys = statement.getGeneratedKeys()) {
                // Returns the first generated key, or 0 when the insert produced none.
                return keys.next() ? keys.getLong(1) : 0;
            }
        }
    }
}
