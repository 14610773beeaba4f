/*
 * Checks the receivables report, which sums, for each customer, the unpaid amounts of delivery
 * receipts and splits them by age. Before each test, receipts are written with dates counted back
 * from today, so the age buckets hold on any day the test runs. After each test, the windows are
 * closed and the rows removed in reverse order. One test reads the grid after opening and after
 * each Load; the other compares the text that Copy puts on the clipboard with the grid.
 */
package form.report;

import common.LoginInfo;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JTable;

import lookup.SwingDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static form.report.ReportScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Receivables Per Customer screen opened from MainMDI's Report menu: the outstanding balance
 * of each customer's approved delivery receipts without a counter receipt, in its age buckets,
 * and the copy of the grid.
 */
public class ReceivablesPerCustomerTest {

    private static final String TITLE = "Receivables Per Customer";

    private final ReportScreens.TestRows rows = new ReportScreens.TestRows();
    private String u;
    private String site;
    private String customer;
    private String customerName;
    private String paidUpName;
    private String inactiveName;

    @Before
    public void writeRows() throws Exception {
        u = SwingDriver.uniqueCode("");
        site = "AS" + u;
        customer = "AC" + u;
        customerName = "Customer " + u;
        String paidUp = "AP" + u;
        paidUpName = "Paid up " + u;
        String inactive = "AI" + u;
        inactiveName = "Inactive " + u;

        rows.insert("site", "SiteCode", site, "SiteName", "Site " + u, "Status", "A");
        rows.insert("customer", "CustomerCode", customer, "CustomerName", customerName, "Status", "A");
        rows.insert("customer", "CustomerCode", paidUp, "CustomerName", paidUpName, "Status", "A");
        rows.insert("customer", "CustomerCode", inactive, "CustomerName", inactiveName, "Status", "I");

        // 10 days old: 600 + 400 with 200 paid; 100 days old: 500; 200 days old: 300
        deliveryReceipt("DR1-" + u, customer, 10, "A", null, 600, 0);
        // A second line on DR1 adds 400 with 200 paid, so DR1 owes 600 + (400 - 200) = 800, the
        // whole less-than-60-days bucket.
        line("DR1-" + u, 2, 400, 200);
        deliveryReceipt("DR2-" + u, customer, 100, "A", null, 500, 0);
        // The customer owes 800 + 500 + 300 = 1600 in all, one amount per bucket.
        deliveryReceipt("DR3-" + u, customer, 200, "A", null, 300, 0);
        // not owed: a DR with a counter receipt, a new DR, a sales order
        deliveryReceipt("DR4-" + u, customer, 10, "A", "CN" + u, 1000, 0);
        deliveryReceipt("DR5-" + u, customer, 10, "N", null, 2000, 0);
        // The eighth argument replaces the default type DR with SI.
        deliveryReceipt("SI1-" + u, customer, 10, "A", null, 4000, 0, "SI");
        // a customer who paid everything, an inactive customer who owes
        deliveryReceipt("DR6-" + u, paidUp, 10, "A", null, 700, 700);
        deliveryReceipt("DR7-" + u, inactive, 10, "A", null, 800, 0);
    }

    @After
    public void removeRows() throws Exception {
        try {
            closeAllWindows();
        } finally {
            rows.deleteAll();
        }
    }

    @Test
    public void outstandingBalancePerCustomerInItsAgeBuckets() throws Exception {
        assertNull(LoginInfo.login("admin", "admin"));
        JInternalFrame screen = openScreen(showMainWindow(), TITLE);
        JTable table = component(screen, JTable.class, "resultTable");

        assertEquals(Arrays.asList("CustomerName", "Outstanding Balance", "Less than 60 days", "60-120 days",
                "More than 120 days"), columns(table));
        // assertAmounts starts at column 1, so these are the balance and then the three buckets,
        // left to right.
        assertAmounts(row(table, customerName), 1600, 800, 500, 300);
        assertNull("a customer with no balance is listed", row(table, paidUpName));
        assertNull("an inactive customer is listed", row(table, inactiveName));

        // Load reads again: a new DR of 50, 30 days old
        deliveryReceipt("DR8-" + u, customer, 30, "A", null, 50, 0);
        click(component(screen, JButton.class, "loadButton"));
        // 30 days is under 60, so 50 is added to both the balance (1600 + 50 = 1650) and the first
        // bucket (800 + 50 = 850).
        assertAmounts(row(table, customerName), 1650, 850, 500, 300);

        // a DR of 70, 70 days old: in the balance and in the 60-120 days bucket
        deliveryReceipt("DR9-" + u, customer, 70, "A", null, 70, 0);
        click(component(screen, JButton.class, "loadButton"));
        // 70 days lies between 60 and 120: the balance becomes 1650 + 70 = 1720 and the middle
        // bucket 500 + 70 = 570.
        assertAmounts(row(table, customerName), 1720, 850, 570, 300);
    }

    @Test
    public void copyPutsTheGridWithTheHeaderOnTheClipboard() throws Exception {
        assertNull(LoginInfo.login("admin", "admin"));
        JInternalFrame screen = openScreen(showMainWindow(), TITLE);
        JTable table = component(screen, JTable.class, "resultTable");
        // The row count taken before copying lets the check require the header plus exactly one
        // line for each shown row.
        int shown = rows(table).size();

        click(component(screen, JButton.class, "copyButton"));

        // Lines split on newline; cells are separated by tabs, and amounts print as doubles, such
        // as 1600.0.
        List<String> lines = Arrays.asList(clipboardText().split("\n"));
        assertEquals("CustomerName\tOutstanding Balance\tLess than 60 days\t60-120 days\tMore than 120 days",
                lines.get(0));
        assertEquals(shown + 1, lines.size());
        assertTrue(lines.toString(), lines.contains(customerName + "\t1600.0\t800.0\t500.0\t300.0"));
    }

    // ---------------------------------------------------------------------------------------------

    private static void assertAmounts(List<Object> row, double... amounts) {
        assertNotNull("customer not listed", row);
        for (int i = 0; i < amounts.length; i++) {
            // The index is offset by one because column 0 holds the customer name; the row's text
            // serves as the failure message.
            assertEquals(row.toString(), amounts[i], ((Number) row.get(i + 1)).doubleValue(), 0.001);
        }
    }

    private void deliveryReceipt(String no, String customerCode, int daysOld, String status, String counterNo,
            double amount, double paid) throws Exception {
        deliveryReceipt(no, customerCode, daysOld, status, counterNo, amount, paid, "DR");
    }

    private void deliveryReceipt(String no, String customerCode, int daysOld, String status, String counterNo,
            double amount, double paid, String type) throws Exception {
        // Each date is midnight of today minus daysOld, so a receipt's age in days equals daysOld
        // on any run.
        Timestamp date = Timestamp.valueOf(LocalDate.now().minusDays(daysOld).atStartOfDay());
        // A null CounterNo means no counter receipt; DR4 sets one, which keeps it out of the
        // balance.
        rows.insert("withdrawalsummary", "WithdrawalNo", no, "SiteCode", site, "CustomerCode", customerCode,
                "TypeCode", type, "DocumentNo", "REF" + u, "DocumentDate", date, "DeliveryDate", date,
                "Status", status, "CounterNo", counterNo, "PreparedBy", "admin");
        line(no, 1, amount, paid);
    }

    private void line(String no, int seq, double amount, double paid) throws Exception {
        // With ReleasedQuantity 1, Price equals Amount, and the expected balances subtract
        // PaidAmount from Amount.
        rows.insert("withdrawal", "WithdrawalNo", no, "Seq", seq, "ItemCode", "AX" + u, "Unit", "PC",
                "ReleasedQuantity", 1, "Price", amount, "Amount", amount, "PaidAmount", paid);
    }
}
