/*
 * Integration test that writes source rows straight into the database over JDBC, fills the report
 * designs through ReportLoader, and checks the printed text of each result. Every key carries a
 * per-run suffix, and insert records each row so tearDown can delete them newest first. Reports
 * that write a PDF are run through pdf(), which picks out the one new file in the temp folder.
 * Reports shown on screen are read back through Screen.shownReport and Screen.text. All tests
 * share the site, customer, supplier and two items written in setUp.
 */
package common;

import form.Screen;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Fills the report designs through ReportLoader from rows written here, and reads the text of the result:
 * the PDF that loadReportAsPDF leaves in java.io.tmpdir, or the JasperPrint of the JasperViewer window that
 * loadReport opens (needs a display: run under xvfb-run). The text is compared field by field (one string per
 * printed text element).
 */
public class ReportDesignTest
{

    /**
     * Current time in base 36, upper-cased. It is a suffix that keeps each run's keys apart from
     * rows left by earlier runs, and one that every assertion can search for.
     */
    private static final String U = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
    private static final String SITE = "S" + U, CUSTOMER = "C" + U, SUPPLIER = "P" + U;
    private static final String ITEM_A = "IA" + U, ITEM_B = "IB" + U;

    private static EntityManagerFactory factory;
    private static EntityManager em;
    private static Connection db;
    /**
     * One entry per inserted row: the table, its first column name and that column's value, which
     * is the key the cleanup deletes by.
     */
    private static final List<String[]> written = new ArrayList<>();
    /**
     * The PDF that the latest pdf() call found, so a test can reread it later.
     */
    private static File lastPdf;

    @BeforeClass
    public static void setUp() throws Exception
    {
        // ReportLoader reads through this JPA unit. The rows are written over a separate JDBC
        // connection opened with the same javax.persistence.jdbc system properties.
        factory = Persistence.createEntityManagerFactory("PU");
        em = factory.createEntityManager();
        db = DriverManager.getConnection(System.getProperty("javax.persistence.jdbc.url"),
                                         System.getProperty("javax.persistence.jdbc.user"),
                                         System.getProperty("javax.persistence.jdbc.password"));

        insert("site", "SiteCode", SITE, "SiteName", "Site " + U, "Status", "A");
        insert("customer", "CustomerCode", CUSTOMER, "CustomerName", "Customer " + U, "Address", "Main Street",
               "Status", "A");
        insert("supplier", "SupplierCode", SUPPLIER, "SupplierName", "Supplier " + U, "Status", "A");
        insert("item", "ItemCode", ITEM_A, "ItemDesc", "Widget", "ItemSpecs", "Red", "Conversion", 1,
               "Status", "A");
        insert("item", "ItemCode", ITEM_B, "ItemDesc", "Gadget", "ItemSpecs", "Blue", "Conversion", 1,
               "Status", "A");
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        if(db != null)
        {
            // Reversed so the newest rows are deleted first, and detail rows go before the headers
            // they refer to. Each delete matches only the first column, so one delete on
            // withdrawal removes every line of a document, and the later entries for that document
            // delete nothing.
            Collections.reverse(written);
            for(String[] row : written)
            {
                try(PreparedStatement ps = db.prepareStatement("DELETE FROM " + row[0] + " WHERE " + row[1] + " = ?"))
                {
                    ps.setString(1, row[2]);
                    ps.executeUpdate();
                }
            }
            db.close();
        }
        if(em != null)
            em.close();
        if(factory != null)
            factory.close();
    }

    @Test
    public void salesOrderShowsHeaderLinesAndPricesWhereTheLayoutHasThem() throws Exception
    {
        // Line amounts are 3 × 250 = 750.00 and 2 × 100.5 = 201.00, totalling 951.00. The unit
        // price 250.00 should appear only where the layout prints prices.
        String no = "SO-" + U;
        withdrawal(no, "SI", "2024-02-01");
        line(no, 1, ITEM_A, 3, 250, null);
        line(no, 2, ITEM_B, 2, 100.5, null);

        List<String> withPrice = pdf(() -> ReportLoader.showPullOutWithPrice(no, em));
        List<String> noPrice = pdf(() -> ReportLoader.showPullOut(no, em));
        List<String> customerPO = pdf(() -> ReportLoader.showPullOutWithPriceLong(no, em));

        for(List<String> text : List.of(withPrice, noPrice, customerPO))
            assertShows(text, no, "Customer " + U, ITEM_A, "Widget", ITEM_B);
        assertShows(withPrice, "250.00", "750.00", "201.00", "951.00");
        assertShows(customerPO, "750.00", "951.00");
        // contains matches whole elements, so an amount embedded in some longer string would not
        // count here.
        assertFalse(noPrice.contains("750.00") || noPrice.contains("951.00") || noPrice.contains("250.00"));
    }

    @Test
    public void deliveryReceiptLayoutsPriceTotalPerItemAndListSerials() throws Exception
    {
        // Amounts are 2 × 100 = 200.00, 1 × 100 = 100.00 and 4 × 12.5 = 50.00, for a total of
        // 350.00. Item A has two lines, so the per-item layouts should merge them into quantity 3
        // and amount 300.00.
        String no = "DR-" + U;
        withdrawal(no, "DR", "2024-02-01");
        line(no, 1, ITEM_A, 2, 100, "SN1" + U);
        line(no, 2, ITEM_A, 1, 100, "SN2" + U);
        line(no, 3, ITEM_B, 4, 12.5, "SN3" + U);

        List<String> priced = pdf(() -> ReportLoader.showDeliveryReceipt(no, em));
        List<String> noPrice = pdf(() -> ReportLoader.showDeliveryReceiptNoPrice(no, em));
        List<String> perItem = pdf(() -> ReportLoader.showDeliveryReceiptPerItem(no, em));
        List<String> perItemNoPrice = pdf(() -> ReportLoader.showDeliveryReceiptPerItemNoPrice(no, em));
        List<String> perSerial = pdf(() -> ReportLoader.showDeliveryReceiptPerSerialNoPrice(no, em));
        List<String> invoice = pdf(() -> ReportLoader.showSalesInvoice(no, em));
        List<String> invoice2 = pdf(() -> ReportLoader.showSalesInvoice2(no, em));

        for(List<String> text : List.of(priced, noPrice, perItem, perItemNoPrice, perSerial, invoice, invoice2))
            assertShows(text, no, ITEM_A, ITEM_B, "Gadget");
        for(List<String> text : List.of(priced, invoice, invoice2))
            assertShows(text, "200.00", "50.00", "350.00");
        for(List<String> text : List.of(noPrice, perItemNoPrice, perSerial))
            assertFalse(text.contains("350.00") || text.contains("200.00") || text.contains("100.00"));

        // per item: one line per item with the quantities and amounts added up
        assertEquals(2, Collections.frequency(noPrice, ITEM_A));
        // The per-item layout merges item A into one line, where noPrice keeps both lines.
        assertEquals(1, Collections.frequency(perItemNoPrice, ITEM_A));
        assertShows(perItemNoPrice, "3");
        assertShows(perItem, "3", "300.00", "350.00");
        assertShows(perSerial, "SN1" + U, "SN2" + U, "SN3" + U);
    }

    @Test
    public void returnFormFallsBackToTheFullLayoutPastTwoPages() throws Exception
    {
        String dr = "DRR-" + U, no = "RE-" + U;
        withdrawal(dr, "DR", "2024-02-01");
        // The line's generated id is the WithdrawalID that the return details point to.
        long withdrawalID = line(dr, 1, ITEM_A, 30, 40, null);
        insert("withdrawalreturn", "ReturnNo", no, "CustomerCode", CUSTOMER, "SiteCode", SITE,
               "ReturnDate", Timestamp.valueOf("2024-02-05 00:00:00"), "DocumentNo", "REF" + U, "Status", "N");
        insert("withdrawalreturndetail", "ReturnNo", no, "Seq", 1, "WithdrawalID", withdrawalID, "Quantity", 1);

        // This report is shown, not written as a PDF, so it is read back through
        // Screen.shownReport. Its name tells which design was used.
        ReportLoader.showReturnForm(no, em);
        JasperPrint shortReturn = Screen.shownReport();
        assertEquals("ReturnForm", shortReturn.getName());
        assertShows(Screen.text(shortReturn), no, dr, ITEM_A, "40.00");

        // Seq 2 to 25 makes 25 details of quantity 1 at 40, hence the 1,000.00 total expected from
        // the full layout.
        for(int seq = 2; seq <= 25; seq++)
            insert("withdrawalreturndetail", "ReturnNo", no, "Seq", seq, "WithdrawalID", withdrawalID, "Quantity", 1);

        ReportLoader.showReturnForm(no, em);
        JasperPrint longReturn = Screen.shownReport();
        assertEquals("ReturnFormFull", longReturn.getName());
        assertTrue(longReturn.getPages().size() <= 2);
        assertShows(Screen.text(longReturn), no, ITEM_A, "40.00", "1,000.00");
    }

    @Test
    public void adjustmentListsItsStockInAndStockOutLines() throws Exception
    {
        String no = "ADJ-" + U;
        // The adjustment has a receiving header and a withdrawal header under the same number. The
        // receiving rows are the stock in and the withdrawal lines are the stock out.
        insert("receivingsummary", "ReceivingNo", no, "SiteCode", SITE, "SupplierCode", SUPPLIER, "TypeCode", "ADJ",
               "ReceiptNo", "AREF" + U, "ActualReceivedDate", Timestamp.valueOf("2024-02-03 00:00:00"), "Status", "N");
        insert("receiving", "ReceivingNo", no, "ReceivingSeq", 1, "ItemCode", ITEM_A, "ReceivedQuantity", 5,
               "IssuedQuantity", 0, "BatchNo", "B" + U);
        withdrawal(no, "ADJ", "2024-02-03");
        line(no, 1, ITEM_B, 2, 0, null);

        List<String> text = pdf(() -> ReportLoader.showAdjustment(no, em));

        assertShows(text, no, "AREF" + U, "STOCK IN", ITEM_A, "B" + U, "5", "STOCK OUT", ITEM_B, "2");
    }

    @Test
    public void aReportThatFailsLeavesNoTransactionOpen() throws Exception
    {
        // This number may or may not have rows, depending on test order. Only the transaction
        // state is checked afterwards.
        ReportLoader.showDeliverySlipLX300(Collections.singletonList("DR-" + U), em);
        assertFalse("the dot-matrix slip left its transaction open", em.getTransaction().isActive());

        try
        {
            // Any exception counts as the expected failure; what matters is the transaction check
            // after the catch.
            ReportLoader.loadReport("Missing" + U, new HashMap(), em);
            fail("a missing design was loaded");
        }
        catch(Exception ex)
        {
            // the design is not on the class path
        }
        assertFalse("the report left its transaction open", em.getTransaction().isActive());
    }

    @Test
    public void tableModelReportsPrintLabelsAndInventory() throws Exception
    {
        DefaultTableModel labels = new DefaultTableModel();
        labels.addColumn("SerialNo");
        labels.addColumn("OrderDate");
        labels.addRow(new Object[]{"L1" + U, Timestamp.valueOf("2024-02-03 00:00:00")});
        labels.addRow(new Object[]{"L2" + U, Timestamp.valueOf("2024-02-03 00:00:00")});

        List<String> labelText = pdf(() -> ReportLoader.loadReportAsPDF("LabelForReceiving", labels));
        // The order date is expected in month/day/year form.
        assertShows(labelText, "L1" + U, "L2" + U, "02/03/2024");
        File labelPdf = lastPdf;

        DefaultTableModel inventory = new DefaultTableModel(
                new String[]{"Code", "Group", "Description", "Specs", "Stock", "Unit"}, 0);
        inventory.addRow(new Object[]{ITEM_A, "Parts", "Widget", "Red", 12.5d, "PC"});
        inventory.addRow(new Object[]{ITEM_B, "Parts", "Gadget", "Blue", 7d, "PC"});

        // This writes a second new PDF, and the check below needs the label file left untouched by
        // it.
        List<String> inventoryText = pdf(() -> ReportLoader.loadReportAsPDF("Inventory", inventory));
        // 19.5 is the expected sum of the two stock values, 12.5 + 7.
        assertShows(inventoryText, ITEM_A, "Widget", "12.5", ITEM_B, "7", "19.5");
        // the labels may still be open in a viewer: the second report leaves their PDF as it was
        assertEquals(labelText, Screen.pdfText(labelPdf));
    }

    @Test
    public void stockCardShowsTheMovementsBetweenTheDatesWithTheRunningBalance() throws Exception
    {
        String before = "RR0-" + U, received = "RR1-" + U, delivered = "DRS-" + U, after = "RR2-" + U;
        // Item A gets a receipt of 5 before the range, 10 inside it, a delivery of 3 inside it and
        // 100 after it. The card should start from 5, reach 15 after the receipt and 12 after the
        // delivery, and leave out both documents outside the range.
        receipt(before, "2024-01-05", 5);
        receipt(received, "2024-02-10", 10);
        withdrawal(delivered, "DR", "2024-02-15");
        line(delivered, 1, ITEM_A, 3, 100, null);
        receipt(after, "2024-03-05", 100);

        ReportLoader.showStockCard(ITEM_A, "Red", SITE, "Site " + U, Timestamp.valueOf("2024-02-01 00:00:00"),
                                   Timestamp.valueOf("2024-02-28 00:00:00"), "", em);
        List<String> text = Screen.text(Screen.shownReport());

        assertShows(text, ITEM_A + " - Red", received, "10", "15", delivered, "Customer " + U, "3", "12");
        assertFalse(text.contains(before) || text.contains(after));
        // The value element follows its label, so the balance is read at the next index.
        assertEquals("12", text.get(text.indexOf("Ending Balance:") + 1));
    }

    // ---------------------------------------------------------------------------------------------

    private interface ReportCall
    {
        /**
         * Lets the lambdas throw checked exceptions, which Runnable would not allow.
         */
        void run() throws Exception;
    }

    /** Runs a loadReportAsPDF path and returns the text strings of the new PDF it wrote (kept in lastPdf). */
    private static List<String> pdf(ReportCall call) throws Exception
    {
        File folder = new File(System.getProperty("java.io.tmpdir"));
        // Names present before the call; only files missing from this list count as the report's
        // PDF.
        List<String> before = Arrays.asList(folder.list());
        try
        {
            call.run();
        }
        catch(UnsupportedOperationException ex)
        {
            // Desktop.open runs after the PDF is written; no desktop here (HeadlessException is one too)
        }
        // Exactly one new PDF is required, so another process writing PDFs into the temp folder
        // during the call would fail the test.
        File[] pdfs = folder.listFiles((dir, name) -> name.endsWith(".pdf") && !before.contains(name));
        assertEquals("the report wrote no PDF of its own", 1, pdfs.length);
        lastPdf = pdfs[0];
        // Kept until the JVM exits so a later assertion can reread it.
        lastPdf.deleteOnExit();
        return Screen.pdfText(lastPdf);
    }

    private static void assertShows(List<String> text, String... expected)
    {
        // Each expected string must equal a whole text element, so "3" is not found inside "30".
        for(String s : expected)
            assertTrue("\"" + s + "\" not in " + text, text.contains(s));
    }

    private static void withdrawal(String no, String type, String date) throws Exception
    {
        insert("withdrawalsummary", "WithdrawalNo", no, "SiteCode", SITE, "CustomerCode", CUSTOMER, "TypeCode", type,
               "DocumentNo", "REF" + U, "DocumentDate", Timestamp.valueOf(date + " 00:00:00"),
               "DeliveryDate", Timestamp.valueOf(date + " 00:00:00"), "Status", "A", "PreparedBy", "admin");
    }

    /**
     * Returns the generated id of the withdrawal line. The serial may be null.
     */
    private static long line(String no, int seq, String item, double quantity, double price, String serial)
            throws Exception
    {
        return insert("withdrawal", "WithdrawalNo", no, "Seq", seq, "ItemCode", item, "Unit", "PC",
                      "ReleasedQuantity", quantity, "Price", price, "SerialNo", serial);
    }

    private static void receipt(String no, String date, double quantity) throws Exception
    {
        // Always item A at price 10 with nothing issued; the stock card test counts on that item.
        insert("receivingsummary", "ReceivingNo", no, "SiteCode", SITE, "SupplierCode", SUPPLIER, "TypeCode", "RR",
               "ReceiptNo", "INV" + U, "ActualReceivedDate", Timestamp.valueOf(date + " 00:00:00"), "Status", "A");
        insert("receiving", "ReceivingNo", no, "ReceivingSeq", 1, "ItemCode", ITEM_A, "ReceivedQuantity", quantity,
               "IssuedQuantity", 0, "Price", 10);
    }

    /** Inserts a row (the first column is the key the cleanup deletes by); returns the generated id, if any. */
    private static long insert(String table, Object... columnsAndValues) throws Exception
    {
        // Pairs alternate column and value: ("site", "SiteCode", x, "SiteName", y) builds INSERT
        // INTO site (SiteCode, SiteName) VALUES (?, ?).
        StringBuilder columns = new StringBuilder(), marks = new StringBuilder();
        for(int i = 0; i < columnsAndValues.length; i += 2)
        {
            columns.append(i == 0 ? "" : ", ").append(columnsAndValues[i]);
            marks.append(i == 0 ? "?" : ", ?");
        }
        // Recorded before the insert runs, so a row whose insert fails still gets a delete
        // attempt. The first value must be a String, or the cast throws.
        written.add(new String[]{table, (String) columnsAndValues[0], (String) columnsAndValues[1]});
        try(PreparedStatement ps = db.prepareStatement("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")",
                                                       Statement.RETURN_GENERATED_KEYS))
        {
            for(int i = 1; i < columnsAndValues.length; i += 2)
                ps.setObject(i / 2 + 1, columnsAndValues[i]);
            ps.executeUpdate();
            try(ResultSet keys = ps.getGeneratedKeys())
            {
                // 0 when the table produced no key.
                return keys.next() ? keys.getLong(1) : 0;
            }
        }
    }
}
