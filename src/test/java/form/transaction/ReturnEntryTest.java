/*
 * Drives the customer Return screen end to end and checks the rows it writes and the site's stock.
 * Masters are written once per class under a unique suffix. Returns against delivery receipts are
 * built with direct SQL by returnAgainstDelivery, while returns of free items are entered through
 * the screen. The tests cover saving, removing details, approving, editing, cancelling, filtering
 * and printing, and the "Generate Return To Supplier" action. That action writes supplier returns
 * and RETURN receivings, so removeRows also clears the receiving tables. Stock is read through
 * Inventory with one class-wide EntityManager.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import common.Inventory;

import form.Screen;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Return screen (customer returns), opened from the main window and used through its own buttons, lookups and
 * message boxes. Returns against delivered receipts are written here as rows (the screen's "Add Delivery" button
 * is hidden), returns of free items are added through the screen.
 */
public class ReturnEntryTest {

    /**
     * The suffix is "E" then System.nanoTime() modulo 10^9 in base 36, upper-cased; every code
     * below is this suffix with its own leading letter.
     */
    static final String U = "E" + Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
    static final String CUSTOMER = "C" + U, OTHER = "O" + U, PLAIN = "D" + U, ITEM = "I" + U, ITEM2 = "J" + U;
    /**
     * The two suppliers are targets for generated supplier returns, and the clerk is a user whose
     * group has no more than its code.
     */
    static final String SUPPLIER = "P" + U, SUPPLIER2 = "Q" + U, CLERK = "K" + U;
    static final String TABLE = "withdrawalreturndetailTable";
    private static EntityManagerFactory factory;
    private static EntityManager stockManager;
    /**
     * Shared by every call to returnAgainstDelivery and never reset, so each delivery receipt and
     * return number it builds in one run is distinct.
     */
    private static int count = 0;
    private Screen screen;

    /**
     * The discount row has 0.1 as its first percentage, the 10% taken off selling prices in the
     * first test.
     */
    @BeforeClass
    public static void writeMasters() throws Exception {
        // CUSTOMER gets the highest DiscountID in the table, and OTHER copies CUSTOMER's, so both
        // share one discount. PLAIN is written without a DiscountID.
        Screen.sql("INSERT INTO brand (BrandCode, BrandName) VALUES ('" + U.charAt(U.length() - 1) + "', 'Brand " + U + "') ON DUPLICATE KEY UPDATE BrandName = BrandName",
                "INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES ('U" + U + "', 'Piece', 'A')",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES ('G" + U + "', 'Group', 1)",
                "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, SellingPrice, Cost, UseUnit, BuyUnit, ItemGroupCode) "
                + "VALUES ('" + ITEM + "', 'Widget', 'Red', '" + U.charAt(U.length() - 1) + "', 'A', 1, 100, 60, 'U" + U + "', 'U" + U + "', 'G" + U + "')",
                "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, SellingPrice, Cost, UseUnit, BuyUnit, ItemGroupCode) "
                + "VALUES ('" + ITEM2 + "', 'Gadget', 'Blue', '" + U.charAt(U.length() - 1) + "', 'A', 1, 40, 25, 'U" + U + "', 'U" + U + "', 'G" + U + "')",
                "INSERT INTO discount (Percentage1, Percentage2) VALUES (0.1, 0)",
                "INSERT INTO customer (CustomerCode, CustomerName, Address, Status, AreaCode, DiscountID, Type) "
                + "SELECT '" + CUSTOMER + "', 'Customer " + U + "', 'Main St', 'A', '01', MAX(DiscountID), ' ' FROM discount",
                "INSERT INTO customer (CustomerCode, CustomerName, Address, Status, AreaCode, DiscountID, Type) "
                + "SELECT '" + OTHER + "', 'Other " + U + "', 'Side St', 'A', '01', DiscountID, ' ' FROM customer WHERE CustomerCode = '" + CUSTOMER + "'",
                "INSERT INTO customer (CustomerCode, CustomerName, Address, Status, AreaCode, Type) "
                + "VALUES ('" + PLAIN + "', 'No discount " + U + "', 'Main St', 'A', '01', ' ')",
                "INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES ('" + SUPPLIER + "', 'Supplier " + U + "', 'A')",
                "INSERT INTO supplier (SupplierCode, SupplierName, Status) VALUES ('" + SUPPLIER2 + "', 'Second " + U + "', 'A')",
                "INSERT INTO usergroup (GroupCode) VALUES ('" + CLERK + "')",
                "INSERT INTO user (UserCode, Password, GroupCode, SiteCode, Status) VALUES ('" + CLERK + "', 'pw', '" + CLERK + "', '01', 'A')");
        // The factory is created only after every insert succeeds, so a failed insert leaves it
        // null.
        factory = Persistence.createEntityManagerFactory("PU");
        stockManager = factory.createEntityManager();
    }

    /**
     * Runs even when writeMasters failed, which is why only the close depends on the null check.
     */
    @AfterClass
    public static void removeRows() throws Exception {
        // rows are found first and deleted by indexed columns, so that other tests' open transactions do not block
        String items = "('" + ITEM + "', '" + ITEM2 + "')", suppliers = "('" + SUPPLIER + "', '" + SUPPLIER2 + "')";
        String customers = "('" + CUSTOMER + "', '" + OTHER + "', '" + PLAIN + "')";
        // The receiving tables are cleared as well as the customer ones because generating a
        // return to supplier writes receivingreturn, receivingreturndetail, receiving and
        // receivingsummary rows.
        Screen.sql("DELETE FROM receivingreturndetail WHERE ReceivingID IN " + ReceivingReturnEntryTest.in("SELECT ReceivingID FROM receiving WHERE ItemCode IN " + items),
                "DELETE FROM receivingreturn WHERE SupplierCode IN " + suppliers,
                "DELETE FROM receiving WHERE ItemCode IN " + items,
                "DELETE FROM receivingsummary WHERE SupplierCode IN " + suppliers,
                "DELETE FROM withdrawalreturndetail WHERE WithdrawalID IN " + ReceivingReturnEntryTest.in("SELECT WithdrawalID FROM withdrawal WHERE ItemCode IN " + items),
                "DELETE FROM withdrawalreturn WHERE CustomerCode IN " + customers,
                "DELETE FROM withdrawal WHERE ItemCode IN " + items,
                "DELETE FROM withdrawalsummary WHERE CustomerCode IN " + customers,
                "DELETE FROM discount WHERE DiscountID IN " + ReceivingReturnEntryTest.in("SELECT DiscountID FROM customer WHERE CustomerCode = '" + CUSTOMER + "'"),
                "DELETE FROM customer WHERE CustomerCode IN " + customers,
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

    /**
     * Runs after every test, even a failed one, so each test starts with no screen open.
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
     * Writes a delivery receipt of the customer with two delivered lines (5 of ITEM at 100, 4 of ITEM2 at 40) and a
     * new return against it taking back the given quantities (0 leaves a line out); returns
     * {return no, DR no, ID of the ITEM line, ID of the ITEM2 line}.
     */
    static String[] returnAgainstDelivery(double first, double second) throws Exception {
        // Both numbers share one increment of count, so a receipt and its return carry the same
        // counter value.
        String dr = "DR-" + U + "-" + (++count), no = "X" + U + "-" + count;
        Screen.sql("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, CustomerCode, TypeCode, Status, DocumentDate, DeliveryDate) "
                + "VALUES ('" + dr + "', '01', '" + CUSTOMER + "', 'DR', 'A', NOW(), NOW())",
                "INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, ReleasedQuantity, ReceivedQuantity, ReturnQuantity, Price, Amount) "
                + "VALUES ('" + dr + "', 1, '" + ITEM + "', 5, " + (5 - first) + ", " + first + ", 100, " + (100 * (5 - first)) + ")",
                "INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, ReleasedQuantity, ReceivedQuantity, ReturnQuantity, Price, Amount) "
                + "VALUES ('" + dr + "', 2, '" + ITEM2 + "', 4, " + (4 - second) + ", " + second + ", 40, " + (40 * (4 - second)) + ")",
                "INSERT INTO withdrawalreturn (ReturnNo, CustomerCode, SiteCode, ReturnDate, DocumentNo, PreparedBy, PreparedDate, Amount, Status, ReturnStat, CreatedID, CreatedDate) "
                + "VALUES ('" + no + "', '" + CUSTOMER + "', '01', NOW(), 'DOC" + no + "', 'admin', NOW(), " + (100 * first + 40 * second) + ", 'N', 0, 'admin', NOW())");
        // The withdrawal IDs are assigned by the database, so they are read back by receipt number
        // and sequence.
        String first_ = String.valueOf(value("SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = '" + dr + "' AND Seq = 1"));
        String second_ = String.valueOf(value("SELECT WithdrawalID FROM withdrawal WHERE WithdrawalNo = '" + dr + "' AND Seq = 2"));
        int seq = 0;
        // Details are numbered in the order written, so with first = 0 the ITEM2 detail gets
        // sequence 1.
        if (first > 0) {
            Screen.sql("INSERT INTO withdrawalreturndetail (Seq, Quantity, WithdrawalID, ReturnNo, CheckReturn, CreatedID, CreatedDate) "
                    + "VALUES (" + (++seq) + ", " + first + ", " + first_ + ", '" + no + "', 0, 'admin', NOW())");
        }
        if (second > 0) {
            Screen.sql("INSERT INTO withdrawalreturndetail (Seq, Quantity, WithdrawalID, ReturnNo, CheckReturn, CreatedID, CreatedDate) "
                    + "VALUES (" + (++seq) + ", " + second + ", " + second_ + ", '" + no + "', 0, 'admin', NOW())");
        }
        return new String[]{no, dr, first_, second_};
    }

    /** Lists the returns whose number or document number holds the text and selects the first. */
    static void load(Screen screen, String text) throws Exception {
        screen.type("documentNoFilter", text);
        screen.click("filterButton");
        screen.select("summaryTable", 0);
    }

    static int rows(Screen screen, String table) throws Exception {
        final JTable t = screen.get(table);
        return Screen.onEdt(() -> t.getRowCount());
    }

    /** Clicks the screen's button that has no name, by its text. */
    static void clickText(Screen screen, final String text) throws Exception {
        final AbstractButton button = Screen.onEdt(() -> byText(screen.form, text));
        assertNotNull("no button " + text, button);
        java.awt.EventQueue.invokeLater(() -> button.doClick());
        Screen.flush();
    }

    /**
     * Searches depth first through every nested container and returns the first button whose text
     * is equal to the given text, or null when none matches. Each component is tested as a button
     * before its own children are searched.
     */
    private static AbstractButton byText(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = byText((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * Two free items are returned at their selling prices less the customer's discount, and the
     * save leaves the return in status 'N', not approved.
     */
    @Test
    public void addAndSaveAReturnOfItemsNumbersItFromTheReSeriesWithItsReturnSummary() throws Exception {
        double before = stock(ITEM), before2 = stock(ITEM2);
        screen = Screen.open("admin", "admin", "Return");
        screen.click("addButton");
        screen.pick("customerCodeField", CUSTOMER);
        screen.type("documentNoField", "DOC" + U);
        screen.click("addItemButton");
        screen.choose(ITEM);
        screen.edit(TABLE, 0, "Return", 3.0);
        screen.click("addItemButton");
        screen.choose(ITEM2);
        screen.edit(TABLE, 1, "Return", 2.0);
        screen.click("saveButton");
        String number = ((JTextField) screen.get("returnNoField")).getText();

        // The number comes from the screen's RE series; the final four digits are compared with
        // the next return's below.
        assertTrue(number, number.matches("RE-01\\d{4}-\\d{4}"));
        String where = " WHERE ReturnNo = '" + number + "'";
        assertEquals("N", value("SELECT Status FROM withdrawalreturn" + where));
        assertEquals(CUSTOMER, value("SELECT CustomerCode FROM withdrawalreturn" + where));
        assertEquals("DOC" + U, value("SELECT DocumentNo FROM withdrawalreturn" + where));
        // selling price less the customer's 10% discount
        assertEquals(3 * 90.0 + 2 * 36.0, ((Number) value("SELECT Amount FROM withdrawalreturn" + where)).doubleValue(), 1e-3);
        // The details hold 3 + 2 = 5 units.
        assertEquals(5.0, value("SELECT SUM(Quantity) FROM withdrawalreturndetail" + where));

        // its RETURN summary under the same number holds the returned lines
        String summary = " WHERE WithdrawalNo = '" + number + "'";
        assertEquals("RETURN", value("SELECT TypeCode FROM withdrawalsummary" + summary));
        assertEquals(CUSTOMER, value("SELECT CustomerCode FROM withdrawalsummary" + summary));
        assertEquals("01", value("SELECT SiteCode FROM withdrawalsummary" + summary));
        assertEquals(2L, value("SELECT COUNT(*) FROM withdrawal" + summary));
        // The RETURN withdrawal line keeps the full selling price of 100, while the discount shows
        // only in the return's amount.
        assertEquals(100.0, value("SELECT Price FROM withdrawal" + summary + " AND ItemCode = '" + ITEM + "'"));
        assertEquals(3.0, value("SELECT ReturnQuantity FROM withdrawal" + summary + " AND ItemCode = '" + ITEM + "'"));

        // the returned items are back in stock at the site
        assertEquals(before + 3, stock(ITEM), 1e-9);
        assertEquals(before2 + 2, stock(ITEM2), 1e-9);
        assertFalse("still adding", screen.enabled("saveButton"));

        // the next return gets the next number
        screen.click("addButton");
        screen.pick("customerCodeField", CUSTOMER);
        screen.click("addItemButton");
        screen.choose(ITEM);
        screen.edit(TABLE, 0, "Return", 1.0);
        screen.click("saveButton");
        String next = ((JTextField) screen.get("returnNoField")).getText();
        // The next save must take the following number in the series, so if the first ends in
        // 0041, the second ends in 0042.
        assertEquals(Integer.parseInt(number.substring(number.length() - 4)) + 1, Integer.parseInt(next.substring(next.length() - 4)));
    }

    /**
     * PLAIN has no DiscountID, so 2 × 100 = 200 with nothing taken off.
     */
    @Test
    public void aCustomerWithoutADiscountReturnsAnItemAtItsFullPrice() throws Exception {
        screen = Screen.open("admin", "admin", "Return");
        screen.click("addButton");
        screen.pick("customerCodeField", PLAIN);
        screen.click("addItemButton");
        screen.choose(ITEM);
        assertEquals(1, rows(screen, TABLE));
        screen.edit(TABLE, 0, "Return", 2.0);
        screen.click("saveButton");
        String number = ((JTextField) screen.get("returnNoField")).getText();
        assertEquals(200.0, ((Number) value("SELECT Amount FROM withdrawalreturn WHERE ReturnNo = '" + number + "'")).doubleValue(), 1e-6);
    }

    @Test
    public void removingADetailGivesTheDeliveredLineItsQuantityBackButNotTheLastDetail() throws Exception {
        // The return takes back 2 of ITEM and 3 of ITEM2; the ITEM2 detail is listed in row 1
        // under the delivery receipt's number.
        String[] r = returnAgainstDelivery(2, 3);
        double before2 = stock(ITEM2);
        screen = Screen.open("admin", "admin", "Return");
        load(screen, r[0]);
        assertEquals(2, rows(screen, TABLE));
        assertEquals(r[1], screen.cell(TABLE, 1, "DR #"));

        screen.click("editButton");
        screen.select(TABLE, 1);
        // Deleting the ITEM2 detail leaves one row, which the next deletion then refuses to
        // remove.
        screen.click("deleteDetailButton");
        assertEquals(1, rows(screen, TABLE));
        screen.select(TABLE, 0);
        screen.click("deleteDetailButton");
        assertEquals("Cannot delete the last remaining detail. You may delete the header instead.", Screen.answer("OK"));
        assertEquals(1, rows(screen, TABLE));
        screen.click("saveButton");

        assertFalse("saved", screen.enabled("saveButton"));
        assertEquals(1L, value("SELECT COUNT(*) FROM withdrawalreturndetail WHERE ReturnNo = '" + r[0] + "'"));
        assertEquals(0.0, value("SELECT ReturnQuantity FROM withdrawal WHERE WithdrawalID = " + r[3]));
        // The delivered line gets its 3 units back as received: 1 + 3 = 4.
        assertEquals(4.0, value("SELECT ReceivedQuantity FROM withdrawal WHERE WithdrawalID = " + r[3]));
        assertEquals(2.0, value("SELECT ReturnQuantity FROM withdrawal WHERE WithdrawalID = " + r[2]));
        // The 3 units of ITEM2 that were returned leave the stock again.
        assertEquals(before2 - 3, stock(ITEM2), 1e-9);
        // Only the ITEM detail is left, at its delivered price: 2 × 100 = 200, with no customer
        // discount taken.
        assertEquals(200.0, ((Number) value("SELECT Amount FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'")).doubleValue(), 1e-6);
    }

    @Test
    public void approveEditAndCancelKeepTheDeliveredLineAndTheStockInStep() throws Exception {
        // Only the ITEM line gets a detail, returning 2 of the 5 delivered.
        String[] r = returnAgainstDelivery(2, 0);
        double before = stock(ITEM);
        screen = Screen.open("admin", "admin", "Return");
        load(screen, r[0]);
        assertTrue(screen.enabled("editButton"));

        screen.click("approveButton");
        assertEquals(r[0] + " has been approved.", Screen.answer("OK"));
        assertEquals("A", value("SELECT Status FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'"));
        assertEquals("admin", value("SELECT ApprovedBy FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'"));
        assertFalse("an approved return is not approved again", screen.enabled("approveButton"));
        assertTrue("approved returns are edited with Edit Approved", screen.enabled("editButton"));

        // edit: no more may come back than was delivered
        screen.click("editButton");
        // 6 is more than the 5 delivered, so the save is refused and editing goes on.
        screen.edit(TABLE, 0, "Return", 6.0);
        screen.click("saveButton");
        assertEquals("Return cannot be more than Delivered.", Screen.answer("OK"));
        assertTrue("still editing", screen.enabled("saveButton"));
        screen.edit(TABLE, 0, "Return", 4.0);
        screen.type("remarksField", "torn");
        screen.click("saveButton");
        assertFalse("saved", screen.enabled("saveButton"));
        assertEquals("torn", value("SELECT Remarks FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'"));
        assertEquals(4.0, value("SELECT Quantity FROM withdrawalreturndetail WHERE ReturnNo = '" + r[0] + "'"));
        assertEquals(4.0, value("SELECT ReturnQuantity FROM withdrawal WHERE WithdrawalID = " + r[2]));
        // The delivered line's received quantity becomes 5 − 4 = 1.
        assertEquals(1.0, value("SELECT ReceivedQuantity FROM withdrawal WHERE WithdrawalID = " + r[2]));
        assertEquals(400.0, ((Number) value("SELECT Amount FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'")).doubleValue(), 1e-6);
        // The stock was read with 2 already returned, so raising the return to 4 adds 2, and the
        // amount becomes 4 × 100 = 400.
        assertEquals(before + 2, stock(ITEM), 1e-9);

        // cancel: nothing stays returned
        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        assertEquals("Record deleted.", Screen.answer("OK"));
        assertEquals("C", value("SELECT Status FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'"));
        assertEquals(0.0, value("SELECT Quantity FROM withdrawalreturndetail WHERE ReturnNo = '" + r[0] + "'"));
        assertEquals(0.0, value("SELECT ReturnQuantity FROM withdrawal WHERE WithdrawalID = " + r[2]));
        assertEquals(5.0, value("SELECT ReceivedQuantity FROM withdrawal WHERE WithdrawalID = " + r[2]));
        // Cancelling takes all 4 units out of stock: before + 2 − 4 = before − 2.
        assertEquals(before - 2, stock(ITEM), 1e-9);
        assertFalse("a cancelled return is not edited", screen.enabled("editButton"));

        // a cancelled return is no longer listed
        screen.click("filterButton");
        assertEquals(0, rows(screen, "summaryTable"));
    }

    /**
     * A return of free items entered through the screen adds 2 to the stock when saved and takes
     * it away again when cancelled.
     */
    @Test
    public void cancellingAReturnOfItemsTakesThemOutOfStockAgain() throws Exception {
        double before = stock(ITEM);
        screen = Screen.open("admin", "admin", "Return");
        screen.click("addButton");
        screen.pick("customerCodeField", CUSTOMER);
        screen.click("addItemButton");
        screen.choose(ITEM);
        screen.edit(TABLE, 0, "Return", 2.0);
        screen.click("saveButton");
        String number = ((JTextField) screen.get("returnNoField")).getText();
        assertEquals(before + 2, stock(ITEM), 1e-9);

        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        assertEquals("Record deleted.", Screen.answer("OK"));
        assertEquals("C", value("SELECT Status FROM withdrawalreturn WHERE ReturnNo = '" + number + "'"));
        assertEquals(before, stock(ITEM), 1e-9);
    }

    @Test
    public void filterFindsReturnsByCustomerItemNumberAndStatus() throws Exception {
        // The return has only an ITEM detail, so the item filter for ITEM2 must find nothing.
        String[] r = returnAgainstDelivery(1, 0);
        screen = Screen.open("admin", "admin", "Return");
        screen.pick("customerCodeFilter", CUSTOMER);
        screen.type("documentNoFilter", r[0]);
        screen.click("filterButton");
        assertEquals(1, rows(screen, "summaryTable"));
        assertEquals(r[0], screen.cell("summaryTable", 0, "Return No"));

        // by the document number too
        screen.type("documentNoFilter", "DOC" + r[0]);
        screen.click("filterButton");
        assertEquals(1, rows(screen, "summaryTable"));

        screen.pick("itemCodeFilter", ITEM2);
        screen.click("filterButton");
        assertEquals(0, rows(screen, "summaryTable"));
        screen.pick("itemCodeFilter", ITEM);
        screen.click("filterButton");
        assertEquals(1, rows(screen, "summaryTable"));

        ((JComboBox) screen.get("statusFilter")).setSelectedItem("Approved");
        screen.click("filterButton");
        assertEquals(0, rows(screen, "summaryTable"));
        ((JComboBox) screen.get("statusFilter")).setSelectedItem("New");
        screen.click("filterButton");
        assertEquals(1, rows(screen, "summaryTable"));

        // The other filters are still set, so only the customer decides this result.
        screen.pick("customerCodeFilter", OTHER);
        screen.click("filterButton");
        assertEquals(0, rows(screen, "summaryTable"));
    }

    @Test
    public void printShowsTheReturnForm() throws Exception {
        // The printed text must hold the return and receipt numbers, both item codes, the
        // customer's name and the document number.
        String[] r = returnAgainstDelivery(2, 1);
        screen = Screen.open("admin", "admin", "Return");
        load(screen, r[0]);
        screen.click("printButton");
        JasperPrint print = Screen.shownReport();
        assertEquals("ReturnForm", print.getName());
        List<String> text = Screen.text(print);
        for (String expected : new String[]{r[0], r[1], ITEM, ITEM2, "Customer " + U, "DOC" + r[0]}) {
            assertTrue("\"" + expected + "\" not in " + text, text.contains(expected));
        }
    }

    /**
     * The return takes back 2 of ITEM and 1 of ITEM2, and both details go to the supplier return.
     */
    @Test
    public void generateReturnToSupplierThenChangeItsSupplier() throws Exception {
        String[] r = returnAgainstDelivery(2, 1);
        double before = stock(ITEM);
        screen = Screen.open("admin", "admin", "Return");
        load(screen, r[0]);

        clickText(screen, "Generate Return To Supplier");
        screen.choose(SUPPLIER);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));

        String rz = (String) value("SELECT ReturnCode FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'");
        assertNotNull(rz);
        assertTrue(rz, rz.matches("RZ-01\\d{4}-\\d{4}"));
        // ReturnStat is written as 0 in returnAgainstDelivery and is set by the generation.
        assertEquals(true, value("SELECT ReturnStat FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'"));
        String rzWhere = " WHERE ReturnNo = '" + rz + "'";
        assertEquals(SUPPLIER, value("SELECT SupplierCode FROM receivingreturn" + rzWhere));
        assertEquals("01", value("SELECT SiteCode FROM receivingreturn" + rzWhere));
        // The supplier return is valued at the items' costs, not their selling prices: 2 × 60 + 1
        // × 25 = 145.
        assertEquals(2 * 60.0 + 1 * 25.0, ((Number) value("SELECT Amount FROM receivingreturn" + rzWhere)).doubleValue(), 1e-6);
        assertEquals(2L, value("SELECT COUNT(*) FROM receivingreturndetail" + rzWhere));
        assertEquals(3.0, value("SELECT SUM(Quantity) FROM receivingreturndetail" + rzWhere));
        // every customer return detail is linked to its supplier return detail
        assertEquals(2L, value("SELECT COUNT(*) FROM withdrawalreturndetail d JOIN receivingreturndetail rd "
                + "ON rd.ReceivingReturnDetailID = d.ReceivingReturnDetailID AND rd.WithdrawalReturnDetailID = d.WithdrawalReturnDetailID "
                + "WHERE d.ReturnNo = '" + r[0] + "' AND d.CheckReturn = 1 AND d.ReturnCode = '" + rz + "'"));
        // the RETURN receiving under the customer return's number, of the supplier
        assertEquals("RETURN", value("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = '" + r[0] + "'"));
        assertEquals(SUPPLIER, value("SELECT SupplierCode FROM receivingsummary WHERE ReceivingNo = '" + r[0] + "'"));
        // what goes back to the supplier leaves the site's stock
        assertEquals(before - 2, stock(ITEM), 1e-9);

        // generating again offers to change the supplier; No leaves it
        clickText(screen, "Generate Return To Supplier");
        // Answering No keeps the supplier; the next click answers Yes and picks the second
        // supplier.
        assertEquals("There is/are Already a Return To Supplier Entry on the selected Items.\nWould you like to change the current supplier?", Screen.answer("No"));
        assertEquals("Supplier Have Not Been Updated.", Screen.answer("OK"));

        clickText(screen, "Generate Return To Supplier");
        Screen.answer("Yes");
        screen.choose(SUPPLIER2);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));
        // Changing the supplier keeps the same supplier return number and its two details, and it
        // updates the RETURN receiving to match.
        assertEquals(SUPPLIER2, value("SELECT SupplierCode FROM receivingsummary WHERE ReceivingNo = '" + r[0] + "'"));
        assertEquals(SUPPLIER2, value("SELECT SupplierCode FROM receivingreturn" + rzWhere));
        assertEquals(1L, value("SELECT COUNT(*) FROM receivingreturn WHERE SupplierCode IN ('" + SUPPLIER + "', '" + SUPPLIER2 + "') AND ReturnNo = '" + rz + "'"));
        assertEquals(2L, value("SELECT COUNT(*) FROM receivingreturndetail" + rzWhere));
        // Moving to another supplier does not change the stock again.
        assertEquals(before - 2, stock(ITEM), 1e-9);
    }

    /**
     * Generation must still work after the return has been printed and the report shown.
     */
    @Test
    public void generateReturnToSupplierAfterAPrint() throws Exception {
        String[] r = returnAgainstDelivery(2, 1);
        screen = Screen.open("admin", "admin", "Return");
        load(screen, r[0]);
        screen.click("printButton");
        Screen.shownReport();

        clickText(screen, "Generate Return To Supplier");
        screen.choose(SUPPLIER);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));
        String rz = (String) value("SELECT ReturnCode FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'");
        assertEquals(SUPPLIER, value("SELECT SupplierCode FROM receivingreturn WHERE ReturnNo = '" + rz + "'"));
    }

    @Test
    public void generateReturnToSupplierOfTheTickedDetailsOnly() throws Exception {
        String[] r = returnAgainstDelivery(2, 1);
        screen = Screen.open("admin", "admin", "Return");
        load(screen, r[0]);
        // Only row 1, the ITEM2 detail, is ticked, so the supplier return holds that detail alone:
        // 1 at a cost of 25.
        screen.edit(TABLE, 1, "Checkbox", true);

        clickText(screen, "Generate Return To Supplier");
        screen.choose(SUPPLIER);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));
        String detail = " FROM withdrawalreturndetail WHERE ReturnNo = '" + r[0] + "' AND WithdrawalID = ";
        String rz = (String) value("SELECT ReturnCode" + detail + r[3]);
        assertNotNull(rz);
        assertEquals(1L, value("SELECT COUNT(*) FROM receivingreturndetail WHERE ReturnNo = '" + rz + "'"));
        assertEquals(1.0, value("SELECT Quantity FROM receivingreturndetail WHERE ReturnNo = '" + rz + "'"));
        assertEquals(25.0, ((Number) value("SELECT Amount FROM receivingreturn WHERE ReturnNo = '" + rz + "'")).doubleValue(), 1e-6);
        // The unticked ITEM detail stays unmarked.
        assertEquals(false, value("SELECT CheckReturn" + detail + r[2]));

        // changing the supplier of the ticked detail moves it to a new return to supplier
        clickText(screen, "Generate Return To Supplier");
        Screen.answer("Yes");
        screen.choose(SUPPLIER2);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));
        String moved = (String) value("SELECT ReturnCode" + detail + r[3]);
        assertFalse(rz.equals(moved));
        assertEquals(SUPPLIER2, value("SELECT SupplierCode FROM receivingreturn WHERE ReturnNo = '" + moved + "'"));
        assertEquals("at cost, as when it was generated", 25.0, ((Number) value("SELECT Amount FROM receivingreturn WHERE ReturnNo = '" + moved + "'")).doubleValue(), 1e-6);
        assertEquals(1L, value("SELECT COUNT(*) FROM receivingreturndetail WHERE ReturnNo = '" + moved + "'"));
        assertEquals(0L, value("SELECT COUNT(*) FROM receivingreturn WHERE ReturnNo = '" + rz + "'"));
    }

    /**
     * The ITEM2 detail goes to the first supplier; then only the ITEM detail is ticked. Since the
     * ticked detail has no supplier return yet, no change prompt is answered.
     */
    @Test
    public void generateReturnToSupplierOfASecondTickedDetail() throws Exception {
        String[] r = returnAgainstDelivery(2, 1);
        screen = Screen.open("admin", "admin", "Return");
        load(screen, r[0]);
        screen.edit(TABLE, 1, "Checkbox", true);
        clickText(screen, "Generate Return To Supplier");
        screen.choose(SUPPLIER);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));

        // the other detail alone goes to another supplier, on the return's same receiving summary
        screen.edit(TABLE, 1, "Checkbox", false);
        screen.edit(TABLE, 0, "Checkbox", true);
        clickText(screen, "Generate Return To Supplier");
        screen.choose(SUPPLIER2);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));
        String detail = " FROM withdrawalreturndetail WHERE ReturnNo = '" + r[0] + "' AND WithdrawalID = ";
        String first = (String) value("SELECT ReturnCode" + detail + r[3]), second = (String) value("SELECT ReturnCode" + detail + r[2]);
        assertFalse(first.equals(second));
        assertEquals(SUPPLIER2, value("SELECT SupplierCode FROM receivingreturn WHERE ReturnNo = '" + second + "'"));
        assertEquals(2.0, value("SELECT Quantity FROM receivingreturndetail WHERE ReturnNo = '" + second + "'"));
        // Both details have a RETURN receiving line under the customer return's number, one for
        // each supplier.
        assertEquals(2L, value("SELECT COUNT(*) FROM receiving WHERE ReceivingNo = '" + r[0] + "'"));
    }

    /**
     * ITEM2 is generated first; then both details are ticked. Answering Yes moves both to one new
     * supplier return and removes the old one.
     */
    @Test
    public void changingTheSupplierOfTickedDetailsTakesOneNotYetGenerated() throws Exception {
        String[] r = returnAgainstDelivery(2, 1);
        screen = Screen.open("admin", "admin", "Return");
        load(screen, r[0]);
        screen.edit(TABLE, 1, "Checkbox", true);
        clickText(screen, "Generate Return To Supplier");
        screen.choose(SUPPLIER);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));
        String detail = " FROM withdrawalreturndetail WHERE ReturnNo = '" + r[0] + "' AND WithdrawalID = ";
        String rz = (String) value("SELECT ReturnCode" + detail + r[3]);

        // both ticked, one of them without a return to supplier yet: both move to the new supplier
        screen.edit(TABLE, 0, "Checkbox", true);
        clickText(screen, "Generate Return To Supplier");
        Screen.answer("Yes");
        screen.choose(SUPPLIER2);
        assertEquals("Return To Supplier Successfully Generated", Screen.answer("OK"));
        String moved = (String) value("SELECT ReturnCode" + detail + r[3]);
        assertEquals(moved, value("SELECT ReturnCode" + detail + r[2]));
        assertEquals(SUPPLIER2, value("SELECT SupplierCode FROM receivingreturn WHERE ReturnNo = '" + moved + "'"));
        assertEquals(2L, value("SELECT COUNT(*) FROM receivingreturndetail WHERE ReturnNo = '" + moved + "'"));
        assertEquals(3.0, value("SELECT SUM(Quantity) FROM receivingreturndetail WHERE ReturnNo = '" + moved + "'"));
        // Both details are on the new return at cost: 2 × 60 + 1 × 25 = 145.
        assertEquals(2 * 60.0 + 1 * 25.0, ((Number) value("SELECT Amount FROM receivingreturn WHERE ReturnNo = '" + moved + "'")).doubleValue(), 1e-6);
        assertEquals(0L, value("SELECT COUNT(*) FROM receivingreturn WHERE ReturnNo = '" + rz + "'"));
    }

    /**
     * The customer is checked before the details; cancelling then leaves the screen free to load a
     * saved return.
     */
    @Test
    public void saveAddItemAndEditRefuseWhatIsMissingOrWrong() throws Exception {
        screen = Screen.open("admin", "admin", "Return");
        screen.click("addButton");
        screen.click("addItemButton");
        assertEquals("No Customer selected", Screen.answer("OK"));
        screen.click("saveButton");
        assertEquals("Customer Code is required.", Screen.answer("OK"));
        screen.pick("customerCodeField", CUSTOMER);
        screen.click("saveButton");
        assertEquals("Record must have at least one detail.", Screen.answer("OK"));
        assertTrue("still adding", screen.enabled("saveButton"));
        screen.click("cancelButton");

        // a return against a delivery receipt cannot be moved to another customer
        String[] r = returnAgainstDelivery(1, 0);
        load(screen, r[0]);
        screen.click("editButton");
        // The return's details belong to CUSTOMER's delivery receipt, so saving it under OTHER is
        // refused and the cancel leaves the customer unchanged.
        screen.pick("customerCodeField", OTHER);
        screen.click("saveButton");
        assertEquals(r[1] + " belongs to a different customer. Please remove.", Screen.answer("OK"));
        screen.click("cancelButton");
        assertEquals(CUSTOMER, value("SELECT CustomerCode FROM withdrawalreturn WHERE ReturnNo = '" + r[0] + "'"));

        // nor edited once it is on a counter receipt
        String[] countered = returnAgainstDelivery(1, 0);
        // Giving the return a counter receipt number makes the Edit button refuse, and the screen
        // does not enter edit mode.
        Screen.sql("UPDATE withdrawalreturn SET CounterNo = 'CR" + U + "' WHERE ReturnNo = '" + countered[0] + "'");
        load(screen, countered[0]);
        screen.click("editButton");
        assertEquals("Cannot edit transaction with Counter Receipt.", Screen.answer("OK"));
        assertFalse("not editing", screen.enabled("saveButton"));
    }

    @Test
    public void onlyAUserWithTheRightsApprovesAndEdits() throws Exception {
        // Both returns are written with status 'N', and the second is then marked 'A' directly.
        String[] fresh = returnAgainstDelivery(1, 0);
        String[] approved = returnAgainstDelivery(1, 0);
        Screen.sql("UPDATE withdrawalreturn SET Status = 'A' WHERE ReturnNo = '" + approved[0] + "'");

        // The clerk, whose group has no more than its code, may neither approve nor edit either
        // return.
        screen = Screen.open(CLERK, "pw", "Return");
        load(screen, fresh[0]);
        assertFalse(screen.enabled("approveButton"));
        assertFalse(screen.enabled("editButton"));
        load(screen, approved[0]);
        assertFalse(screen.enabled("approveButton"));
        assertFalse(screen.enabled("editButton"));
        screen.close();

        // The admin may approve only the new return, and may edit both.
        screen = Screen.open("admin", "admin", "Return");
        load(screen, fresh[0]);
        assertTrue(screen.enabled("approveButton"));
        assertTrue(screen.enabled("editButton"));
        load(screen, approved[0]);
        assertFalse(screen.enabled("approveButton"));
        assertTrue(screen.enabled("editButton"));
    }
}
