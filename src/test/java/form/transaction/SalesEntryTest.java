/*
 * Drives the Sales Order screen end to end against a live database and checks both its widgets and
 * the rows it writes to withdrawalsummary and withdrawal. Class setup inserts master rows whose
 * codes share a per-run suffix, and class teardown deletes them by the same codes. Each test opens
 * the screen through Screen, works it with clicks, lookups and table edits, and reads dialog text
 * back with Screen.answer right after the action that raises it. One test reruns itself in a fresh
 * JVM through main.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;
import form.Screen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The Sales Order screen, opened from the main window and used through its own buttons and lookups. */
public class SalesEntryTest {

    /**
     * The nanoTime remainder is written in base 36 and upper-cased, so the suffix has at most six
     * characters (36^6 exceeds 10^9); for example 123456789 becomes "21I3V9".
     */
    static final String U = Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
    /**
     * CUSTOMER gets a discount row and PLAIN gets none; CLERK serves as both the user code and its
     * group code.
     */
    static final String CUSTOMER = "C" + U, ITEM = "I" + U, CLERK = "K" + U, PLAIN = "D" + U;
    private Screen screen;

    /**
     * Runs once before all tests; statements are ordered so the unit and group exist before the
     * item, and the discount before the customer that refers to it.
     */
    @BeforeClass
    public static void writeMasters() throws Exception {
        // The brand code and the item Type are both the suffix's last character, so two runs can
        // share a brand; ON DUPLICATE KEY keeps the existing brand row instead of failing. The
        // customer takes MAX(DiscountID), which is the 0.1 / 0.05 row inserted just before it as
        // long as no higher id exists.
        Screen.sql("INSERT INTO brand (BrandCode, BrandName) VALUES ('" + U.charAt(U.length() - 1) + "', 'Brand " + U + "') ON DUPLICATE KEY UPDATE BrandName = BrandName",
                "INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, Status) VALUES ('U" + U + "', 'Piece', 'A')",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory) VALUES ('G" + U + "', 'Group', 1)",
                "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, Status, Conversion, SellingPrice, SellingPrice2, SpecialPrice, UseUnit, BuyUnit, ItemGroupCode) "
                + "VALUES ('" + ITEM + "', 'Widget', 'Red', '" + U.charAt(U.length() - 1) + "', 'A', 1, 100, 90, 80, 'U" + U + "', 'U" + U + "', 'G" + U + "')",
                "INSERT INTO discount (Percentage1, Percentage2) VALUES (0.1, 0.05)",
                "INSERT INTO customer (CustomerCode, CustomerName, Address, Status, AreaCode, DiscountID, Type) "
                + "SELECT '" + CUSTOMER + "', 'Customer " + U + "', 'Main St', 'A', '01', MAX(DiscountID), ' ' FROM discount",
                "INSERT INTO customer (CustomerCode, CustomerName, Address, Status, AreaCode, Type) "
                + "VALUES ('" + PLAIN + "', 'No discount " + U + "', 'Main St', 'A', '01', ' ')",
                "INSERT INTO usergroup (GroupCode) VALUES ('" + CLERK + "')",
                "INSERT INTO user (UserCode, Password, GroupCode, SiteCode, Status) VALUES ('" + CLERK + "', 'pw', '" + CLERK + "', '01', 'A')");
    }

    /**
     * Runs once after all tests and deletes child rows before their parents.
     */
    @AfterClass
    public static void removeRows() throws Exception {
        // The discount is found through the customer's DiscountID, so that delete must run before
        // the customer rows go.
        Screen.sql("DELETE FROM withdrawal WHERE ItemCode = '" + ITEM + "'",
                "DELETE FROM withdrawalsummary WHERE CustomerCode IN ('" + CUSTOMER + "', '" + PLAIN + "')",
                "DELETE FROM discount WHERE DiscountID = (SELECT DiscountID FROM customer WHERE CustomerCode = '" + CUSTOMER + "')",
                "DELETE FROM customer WHERE CustomerCode IN ('" + CUSTOMER + "', '" + PLAIN + "')",
                "DELETE FROM item WHERE ItemCode = '" + ITEM + "'",
                "DELETE FROM itemgroup WHERE ItemGroupCode = 'G" + U + "'",
                "DELETE FROM unitofmeasure WHERE UnitOfMeasureCode = 'U" + U + "'",
                "DELETE FROM user WHERE UserCode = '" + CLERK + "'",
                "DELETE FROM usergroup WHERE GroupCode = '" + CLERK + "'");
    }

    /**
     * The field stays null when a test returns before opening a screen, as the parent side of the
     * child-JVM test does.
     */
    @After
    public void closeScreen() throws Exception {
        if (screen != null) {
            screen.close();
        }
    }

    /** Adds an order for the customer with the item at the given quantity and saves it; returns its number. */
    static String addOrder(Screen screen, double quantity) throws Exception {
        // Each step depends on the one before: the order needs a customer before addItemButton,
        // and choose picks the item from the lookup that button opens. A new order holds one line,
        // so row 0 is the one edited.
        screen.click("addButton");
        screen.pick("customerCodeField", CUSTOMER);
        screen.click("addItemButton");
        screen.choose(ITEM);
        screen.edit("withdrawalTable", 0, "Quantity", quantity);
        screen.click("saveButton");
        // The number is read only after save, once the screen has filled the field in.
        return ((JTextField) screen.get("withdrawalNoField")).getText();
    }

    @Test
    public void addSaveEditCloseReopenAndCancelAnOrder() throws Exception {
        // Opened as admin; orders saved by this user are stored with status "A", which is why
        // approveButton is disabled afterwards.
        screen = Screen.open("admin", "admin", "Sales Order");
        String number = addOrder(screen, 5.0);

        // numbered from the SI series at the site; price by the customer's area, discounts from its discount
        assertTrue(number, number.matches("SI-01\\d{4}-\\d{4}"));
        // Status "A" right after save means the order counts as approved without going through
        // approveButton.
        assertEquals("A", Screen.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = '" + number + "'"));
        // 100 is the item's SellingPrice; SellingPrice2 (90) and SpecialPrice (80) were not
        // chosen.
        assertEquals(100.0, Screen.value("SELECT Price FROM withdrawal WHERE WithdrawalNo = '" + number + "'"));
        assertEquals(5.0, Screen.value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = '" + number + "'"));
        // Percentage1 is compared as a float with a tolerance so that 0.1 matches whatever numeric
        // type the column returns.
        assertEquals(0.1f, ((Number) Screen.value("SELECT Percentage1 FROM withdrawal WHERE WithdrawalNo = '" + number + "'")).floatValue(), 1e-6);
        assertFalse("an approved order is not approved again", screen.enabled("approveButton"));

        // the next order gets the next number
        String next = addOrder(screen, 1.0);
        // Only the last four digits are compared; e.g. "SI-011234-0041" followed by
        // "SI-011234-0042" gives 41 + 1 = 42.
        assertEquals(Integer.parseInt(number.substring(number.length() - 4)) + 1, Integer.parseInt(next.substring(next.length() - 4)));

        // edit: the remarks are saved
        screen.click("editButton");
        // The edit applies to the order still on screen, the second one just saved.
        screen.type("remarksField", "rush");
        screen.click("saveButton");
        assertEquals("rush", Screen.value("SELECT Remarks FROM withdrawalsummary WHERE WithdrawalNo = '" + next + "'"));

        // close, then re-open
        screen.click("closedButton");
        // Screen.answer presses the given button on the open dialog and returns its message, so
        // the confirmation text is checked here.
        assertEquals("Are you sure you want to close this record?", Screen.answer("Yes"));
        assertEquals("Record closed.", Screen.answer("OK"));
        // Closing sets status "F"; pressing the same button again reopens the order and restores
        // "A".
        assertEquals("F", Screen.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = '" + next + "'"));
        screen.click("closedButton");
        assertEquals("Are you sure you want to unclosed this record?", Screen.answer("Yes"));
        // The reopen message is acknowledged but its text is not checked.
        Screen.answer("OK");
        assertEquals("A", Screen.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = '" + next + "'"));

        // delete cancels it
        screen.click("deleteButton");
        assertEquals("Are you sure you want to delete this record?", Screen.answer("Yes"));
        assertEquals("Record deleted.", Screen.answer("OK"));
        // Delete keeps the row and marks it "C" rather than removing it.
        assertEquals("C", Screen.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = '" + next + "'"));
    }

    /** Runs the named test of this class alone and exits with 0 when it passes. */
    public static void main(String[] args) {
        // args[0] names the test method; only that method runs, its failure traces go to stdout
        // and the exit code reports the result to the parent test.
        Result result = new JUnitCore().run(Request.method(SalesEntryTest.class, args[0]));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void twoOrdersAndAnEditSaveAfterAGarbageCollectionBetweenTheLoginAndTheScreen() throws Exception {
        // The property is absent in the normal run, so that side launches a child JVM; the child
        // has it set and takes the code path below instead.
        if (System.getProperty("justStarted") == null) {
            // in a virtual machine of its own, as a program just started: in this one, the screens of the tests
            // before stay reachable (JCalendar's date choosers listen to the menu selection manager) and their
            // open factories keep the persistence unit deployed, so the fault would not show
            List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                    "-DjustStarted=true", "-cp", System.getProperty("java.class.path")));
            // Each property goes in at index 1, right after the java executable and ahead of -cp;
            // if a property is unset, the child receives the literal text "null".
            for (String key : new String[]{"javax.persistence.jdbc.url", "javax.persistence.jdbc.user", "javax.persistence.jdbc.password"}) {
                command.add(1, "-D" + key + "=" + System.getProperty(key));
            }
            command.addAll(Arrays.asList(SalesEntryTest.class.getName(), "twoOrdersAndAnEditSaveAfterAGarbageCollectionBetweenTheLoginAndTheScreen"));
            // Merging stderr into stdout puts the child's traces into output, and reading to end
            // of stream before waitFor keeps a full pipe from stalling the child.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            // The child's whole output is the assertion message, so a failure there shows up in
            // this run's report.
            assertEquals(output, 0, process.waitFor());
            // The parent's work ends once the child has passed.
            return;
        }
        // Login happens first, then a collection and finalization run before the screen opens, so
        // anything login created and nothing still holds is gone by then.
        LoginInfo.login("admin", "admin");
        System.gc();
        System.runFinalization();
        screen = Screen.open("admin", "admin", "Sales Order");
        String number = addOrder(screen, 5.0);
        String next = addOrder(screen, 1.0);
        assertEquals(Integer.parseInt(number.substring(number.length() - 4)) + 1, Integer.parseInt(next.substring(next.length() - 4)));

        // Row 0 is expected to be the first order; the assertion below checks the remarks on
        // number, not next.
        screen.select("summaryTable", 0);
        screen.click("editButton");
        screen.type("remarksField", "after a garbage collection");
        screen.click("saveButton");
        assertEquals("after a garbage collection", Screen.value("SELECT Remarks FROM withdrawalsummary WHERE WithdrawalNo = '" + number + "'"));
    }

    @Test
    public void printsTheThreeLayouts() throws Exception {
        screen = Screen.open("admin", "admin", "Sales Order");
        String number = addOrder(screen, 4.0);
        // print returns the printed text as a list of strings, so contains needs an element
        // exactly equal to the order number, not a substring match.
        for (String layout : new String[]{"SO with Price", "SO without Price", "SO Long paper"}) {
            java.util.List<String> text = screen.print("printButton", layout);
            assertTrue(layout + ": " + text, text != null && text.contains(number));
        }
    }

    @Test
    public void cancelRollsBackAnAddAndAnEdit() throws Exception {
        screen = Screen.open("admin", "admin", "Sales Order");
        String number = addOrder(screen, 2.0);
        // The same JTable object is read again after each cancel, and rows is counted after the
        // order is saved.
        JTable summary = screen.get("summaryTable");
        int rows = summary.getRowCount();

        screen.click("addButton");
        screen.click("cancelButton");
        // Cancelling an add must leave the row count unchanged and return the screen to its browse
        // state.
        assertEquals(rows, summary.getRowCount());
        assertTrue(screen.enabled("addButton"));

        // The last row is taken to be the order just added.
        screen.select("summaryTable", rows - 1);
        screen.click("editButton");
        screen.edit("withdrawalTable", 0, "Quantity", 9.0);
        screen.click("cancelButton");
        // Both the table and the database must still show 2.0, so the edit to 9.0 was neither kept
        // on screen nor written.
        assertEquals(2.0, screen.cell("withdrawalTable", 0, "Quantity"));
        assertEquals(2.0, Screen.value("SELECT ReleasedQuantity FROM withdrawal WHERE WithdrawalNo = '" + number + "'"));
    }

    @Test
    public void aCustomerWithoutADiscountGetsTheItemWithoutDiscounts() throws Exception {
        screen = Screen.open("admin", "admin", "Sales Order");
        screen.click("addButton");
        screen.pick("customerCodeField", PLAIN);
        screen.click("addItemButton");
        screen.choose(ITEM);
        // Choosing the item adds exactly one line.
        assertEquals(1, ((JTable) screen.get("withdrawalTable")).getRowCount());
        screen.edit("withdrawalTable", 0, "Quantity", 2.0);
        screen.click("saveButton");
        String number = ((JTextField) screen.get("withdrawalNoField")).getText();
        assertEquals(100.0, Screen.value("SELECT Price FROM withdrawal WHERE WithdrawalNo = '" + number + "'"));
        // With no DiscountID on the customer, Percentage1 is stored as 0.
        assertEquals(0.0f, ((Number) Screen.value("SELECT Percentage1 FROM withdrawal WHERE WithdrawalNo = '" + number + "'")).floatValue(), 1e-6);
    }

    @Test
    public void saveAndAddItemRefuseWhatIsMissing() throws Exception {
        screen = Screen.open("admin", "admin", "Sales Order");
        screen.click("addButton");
        // With no customer picked, addItemButton is refused; with no lines, save is refused. Both
        // messages are checked through answer.
        screen.click("addItemButton");
        assertEquals("No Customer selected.", Screen.answer("OK"));
        screen.click("saveButton");
        assertEquals("Record must have at least one detail.", Screen.answer("OK"));
        // Save still enabled shows the screen stayed in add mode after the refusal, so cancel is
        // still needed to leave it.
        assertTrue("still adding", screen.enabled("saveButton"));
        screen.click("cancelButton");
    }

    @Test
    public void filterFindsTheOrderByCustomerNumberAndStatus() throws Exception {
        screen = Screen.open("admin", "admin", "Sales Order");
        String number = addOrder(screen, 3.0);
        // The screen is closed and reopened so the filter runs on a fresh screen; the field now
        // holds the second screen, and closeScreen closes that one.
        screen.close();

        screen = Screen.open("admin", "admin", "Sales Order");
        screen.pick("customerCodeFilter", CUSTOMER);
        screen.type("documentNoFilter", number);
        screen.click("filterButton");
        assertEquals(1, ((JTable) screen.get("summaryTable")).getRowCount());
        assertEquals(number, screen.cell("summaryTable", 0, "Salesorder No."));

        ((javax.swing.JComboBox) screen.get("statusFilter")).setSelectedItem("New");
        screen.click("filterButton");
        assertEquals(0, ((JTable) screen.get("summaryTable")).getRowCount());
    }

    @Test
    public void aUserWithoutRightsCannotApproveEditOrDeleteNorSeeDiscounts() throws Exception {
        // The order is inserted directly with status "N" so that it is still waiting for approval.
        Screen.sql("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, CustomerCode, TypeCode, Status, DocumentDate, DeliveryDate) "
                + "VALUES ('N" + U + "', '01', '" + CUSTOMER + "', 'SI', 'N', NOW(), NOW())",
                "INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, ReleasedQuantity, Price) VALUES ('N" + U + "', 1, '" + ITEM + "', 1, 100)");
        // CLERK's group is created without any rights rows.
        screen = Screen.open(CLERK, "pw", "Sales Order");
        // The filter runs with no criteria, and whichever order comes first is selected.
        screen.click("filterButton");
        screen.select("summaryTable", 0);
        assertFalse(screen.enabled("approveButton"));
        assertFalse(screen.enabled("editButton"));
        assertFalse(screen.enabled("deleteButton"));
        // only the two discount columns are hidden
        JTable lines = screen.get("withdrawalTable");
        // Nine columns remain, with Price, Amount and Remarks at indexes 6 to 8.
        assertEquals(9, lines.getColumnCount());
        assertEquals("Price", lines.getColumnName(6));
        assertEquals("Amount", lines.getColumnName(7));
        assertEquals("Remarks", lines.getColumnName(8));
        // The clerk's screen is closed before the admin opens one, so only one screen is held at a
        // time.
        screen.close();

        // the admin approves the new order
        screen = Screen.open("admin", "admin", "Sales Order");
        screen.type("documentNoFilter", "N" + U);
        screen.click("filterButton");
        screen.select("summaryTable", 0);
        screen.click("approveButton");
        assertEquals("N" + U + " has been approved.", Screen.answer("OK"));
        assertEquals("A", Screen.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = 'N" + U + "'"));
        assertEquals("admin", Screen.value("SELECT ApprovedBy FROM withdrawalsummary WHERE WithdrawalNo = 'N" + U + "'"));
        // No row with that number is still in status "N" after approval.
        assertNull(Screen.value("SELECT WithdrawalNo FROM withdrawalsummary WHERE WithdrawalNo = 'N" + U + "' AND Status = 'N'"));
    }
}
