/*
 * Fills compiled JasperReports designs from the report/ folder of the system class path and
 * delivers each result one of four ways: an on-screen viewer, a PDF or XLSX file in the temporary
 * directory opened with the desktop's default application, a printed PDF, or a plain-text export
 * sent to the default printer. Data comes either from a Swing TableModel or from the JDBC
 * connection unwrapped from a JPA EntityManager. The database paths open a transaction when none
 * is active and roll back only one they opened themselves, so a transaction the caller already
 * holds is left as it was. The many show and print methods build a parameter map with the keys a
 * given design expects and hand it to one of these loaders.
 */
package common;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.ooxml.JRXlsxExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsxReportConfiguration;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds only static methods and no fields, so calls share nothing except the files written to the
 * temporary directory.
 */
public class ReportLoader
{

    /**
     * Shows a table-model report with no parameters. The call with a HashMap in the third position
     * binds to the public (String, TableModel, HashMap) overload, not the private (String,
     * HashMap, TableModel) one, because Java matches overloads by argument order.
     */
    public static void loadReport(String report, TableModel model) throws JRException
    {
        loadReport(report, model, new HashMap());
    }

    /**
     * Loads report/<report>.jasper as an already compiled design, so no .jrxml compilation happens
     * at run time, fills it from the model's rows through JRTableModelDataSource and opens the
     * viewer.
     */
    public static void loadReport(String report, TableModel model, HashMap map) throws JRException
    {
        JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
        JasperPrint print = JasperFillManager.fillReport(design, map, new JRTableModelDataSource(model));
        // Passing false means closing the viewer window leaves the JVM running instead of exiting
        // the application.
        JasperViewer.viewReport(print, false);
    }

    /**
     * Viewer entry point for database reports, used by most show methods below.
     */
    public static void loadReport(String report, HashMap map, EntityManager manager) throws JRException
    {

        // The key is written into the caller's own map, so the caller sees SUBREPORT_DIR in it
        // after the call.
        map.put("SUBREPORT_DIR", "report/");

        // maxPages 0 fails the maxPages > 0 test in the overload, so this path never swaps in the
        // Full design.
        loadReport(report, map, manager, 0);
    }

    /**
     * Fills a report from the manager's database connection and shows it in the viewer. Worked
     * case with maxPages 2, as the return-form methods pass: a first fill of 3 pages gives 2 > 0
     * and 3 > 2, so report/<report>Full.jasper is loaded and filled with the same map. A first
     * fill of 2 pages keeps the first result.
     */
    private static void loadReport(String report, HashMap map, EntityManager manager, int maxPages) throws JRException
    {
        // Records whether this call started the transaction, so that the finally block ends a
        // transaction only when it began it.
        boolean ownTransaction = false;
        // When the caller already has an active transaction, it is reused and not touched here.
        if(!manager.getTransaction().isActive())
        {
            manager.getTransaction().begin();
            ownTransaction = true;
        }

        try
        {
            // Same design lookup as the table-model loaders: the design name maps to
            // report/<name>.jasper on the system class path.
            JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
            // unwrap asks the JPA provider for its underlying JDBC Connection, and the query
            // stored in the design runs on that connection.
            JasperPrint print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));

            // Fall back to the "Full" variant of the report when it exceeds maxPages
            if(maxPages > 0 && print.getPages().size() > maxPages)
            {
                // The fallback design is filled with the same parameter map and connection, so it
                // must accept the same parameters as the short one.
                design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + "Full.jasper"));
                print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));
            }
            JasperViewer.viewReport(print, false);
        }
        finally
        {
            // Rollback instead of commit means nothing done through the connection during the fill
            // is kept. The finally block ends the transaction it opened whether the fill returned
            // or threw.
            if(ownTransaction)
                manager.getTransaction().rollback();
        }
    }

    /**
     * Same fill and view as the public table-model overload, but with a caller-built parameter
     * map; within this class only showHold calls it.
     */
    private static void loadReport(String report, HashMap map, TableModel model) throws JRException
    {
        JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
        JasperPrint print = JasperFillManager.fillReport(design, map, new JRTableModelDataSource(model));
        JasperViewer.viewReport(print, false);
    }

    /**
     * Table-model PDF export: the null map and null manager send the fill down the TableModel
     * branch without touching any transaction, and -1 disables the page check.
     */
    public static void loadReportAsPDF(String report, TableModel model) throws JRException
    {
        // Parameters are (report, map, manager, model, maxPages), so the model goes in fourth
        // place.
        loadReportAsPDF(report, null, null, model, -1);
    }

    /**
     * Database PDF export. Unlike the viewer overload, it does not add SUBREPORT_DIR to the map.
     */
    public static void loadReportAsPDF(String report, HashMap map, EntityManager manager) throws JRException
    {
        loadReportAsPDF(report, map, manager, null, -1);
    }

    /**
     * Fills from the manager's connection when one is given and from the table model otherwise,
     * writes the PDF into the temporary directory and asks the desktop to open it. The random UUID
     * in the file name gives each call its own file. For example, report Aging becomes
     * <tmpdir>/Aging<uuid>.pdf, so a copy still open in a PDF application is not overwritten by
     * the next call.
     */
    private static void loadReportAsPDF(String report, HashMap map, EntityManager manager, TableModel model, int maxPages) throws JRException
    {
        String temp = System.getProperty("java.io.tmpdir");
        String token = UUID.randomUUID().toString();

        boolean ownTransaction = false;
        // manager is checked for null because the table-model path reaches this method without
        // one.
        if(manager != null && !manager.getTransaction().isActive())
        {
            manager.getTransaction().begin();
            ownTransaction = true;
        }
        try
        {
            // In this method maxPages 0 becomes a one-page limit, while in the viewer path 0 turns
            // the check off. Both callers in this class pass -1, which skips this step and also
            // the page check below.
            if(maxPages == 0)
                maxPages++;
            JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
            JasperPrint print;

            // The source is picked by manager alone, so when both a manager and a model are given,
            // the model is ignored.
            if(manager != null)
                print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));
            else
                print = JasperFillManager.fillReport(design, map, new JRTableModelDataSource(model));

            // Same page fallback as the viewer path: more pages than maxPages loads
            // report/<report>Full.jasper and refills it from the same source.
            if(maxPages > 0 && print.getPages().size() > maxPages)
            {
                design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + "Full.jasper"));
                if(manager != null)
                    print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));
                else
                    print = JasperFillManager.fillReport(design, map, new JRTableModelDataSource(model));
            }

            // The export path and the path passed to open below are built from the same pieces, so
            // they must change together.
            JasperExportManager.exportReportToPdfFile(print, temp + "/" + report + token + ".pdf");

            try
            {
                // Desktop.open throws IOException when no application is registered for the file
                // type. That exception is logged, the method returns normally, and the PDF stays
                // in the temporary directory.
                Desktop.getDesktop().open(new File(temp + "/" + report + token + ".pdf"));
            }
            catch(IOException ex)
            {
                Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        finally
        {
            // The nested checks skip rollback on the table-model path and whenever the caller
            // owned the transaction.
            if(manager != null)
                if(ownTransaction)
                    manager.getTransaction().rollback();
        }
    }

    /**
     * Prints a database report rather than showing it. It passes no table model and -1, so no page
     * limit applies.
     */
    public static void printReportAsPDF(String report, HashMap map, EntityManager manager) throws JRException
    {
        printReportAsPDF(report, map, manager, null, -1);
    }

    /**
     * Builds the same UUID-named temporary PDF as loadReportAsPDF, then sends it to a printer in a
     * way chosen by the operating system name.
     */
    private static void printReportAsPDF(String report, HashMap map, EntityManager manager, TableModel model, int maxPages) throws JRException
    {
        String temp = System.getProperty("java.io.tmpdir");
        String token = UUID.randomUUID().toString();

        boolean ownTransaction = false;
        if(manager != null && !manager.getTransaction().isActive())
        {
            manager.getTransaction().begin();
            ownTransaction = true;
        }
        try
        {
            // Same maxPages rule as the PDF viewer path: 0 becomes 1, and the only caller passes
            // -1.
            if(maxPages == 0)
                maxPages++;
            JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
            JasperPrint print;

            if(manager != null)
                print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));
            else
                print = JasperFillManager.fillReport(design, map, new JRTableModelDataSource(model));

            if(maxPages > 0 && print.getPages().size() > maxPages)
            {
                design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + "Full.jasper"));
                if(manager != null)
                    print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));
                else
                    print = JasperFillManager.fillReport(design, map, new JRTableModelDataSource(model));
            }

            // The PDF has to be fully written before either print route reads it, so this export
            // comes before the printing step.
            JasperExportManager.exportReportToPdfFile(print, temp + "/" + report + token + ".pdf");

            try
            {
                // On Windows the file goes through the Java print service to the default printer,
                // and printFile deletes it afterwards. On other systems the lp command is started
                // on the file and the file is left in place. Runtime.exec returns as soon as the
                // process starts, and lp's exit status is not read here.
                if(System.getProperty("os.name").contains("Windows"))
                {
                    printFile(new File(temp + "/" + report + token + ".pdf"));
                }
                else
                {
                    Runtime.getRuntime().exec("lp " + temp + "/" + report + token + ".pdf");
                }

            }
            catch(IOException ex)
            {
                // IOException from reading the file or starting lp is logged at SEVERE and is not
                // passed to the caller.
                Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
            catch(PrintException ex)
            {
                // PrintException, including the one printFile throws when there is no default
                // printer, is also logged and is not passed to the caller.
                Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        finally
        {
            if(manager != null)
                if(ownTransaction)
                    manager.getTransaction().rollback();
        }
    }

    /**
     * Opens a database report as an XLSX workbook; -1 disables the page check.
     */
    public static void loadReportAsExcel(String report, HashMap map, EntityManager manager) throws JRException
    {
        loadReportAsExcel(report, map, manager, -1);
    }

    /**
     * Fills from the database, exports with JRXlsxExporter to a UUID-named .xlsx in the temporary
     * directory and opens it with the desktop's default application. manager is used here without
     * a null check, so this path needs a real EntityManager.
     */
    private static void loadReportAsExcel(String report, HashMap map, EntityManager manager, int maxPages) throws JRException
    {
        // As in the viewer overload, the caller's map is changed by this put.
        map.put("SUBREPORT_DIR", "report/");
        String temp = System.getProperty("java.io.tmpdir");
        String token = UUID.randomUUID().toString();

        boolean ownTransaction = false;
        // Same transaction rule as the other loaders: begin only when none is active, and roll
        // back only what was begun here.
        if(!manager.getTransaction().isActive())
        {
            manager.getTransaction().begin();
            ownTransaction = true;
        }
        try
        {
            // Same 0-to-1 rule as the PDF paths; the only caller passes -1.
            if(maxPages == 0)
                maxPages++;
            JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
            JasperPrint print;

            print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));

            if(maxPages > 0 && print.getPages().size() > maxPages)
            {
                design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + "Full.jasper"));
                print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));
            }

            // The exporter takes its input, output file and configuration separately and writes
            // nothing until exportReport runs.
            JRXlsxExporter xlsxExporter = new JRXlsxExporter();

            xlsxExporter.setExporterInput(new SimpleExporterInput(print));
            // SimpleOutputStreamExporterOutput built from a file name opens that file itself for
            // the exporter to write into.
            xlsxExporter.setExporterOutput(new SimpleOutputStreamExporterOutput(temp + "/" + report + token + ".xlsx"));

            SimpleXlsxReportConfiguration xlsReportConfiguration = new SimpleXlsxReportConfiguration();
            // All pages go on one sheet instead of one sheet per page.
            xlsReportConfiguration.setOnePagePerSheet(false);
            // Empty space between rows is kept, so the sheet's row layout follows the design's
            // vertical spacing.
            xlsReportConfiguration.setRemoveEmptySpaceBetweenRows(false);
            // Cell type detection writes numeric and date values as typed cells instead of text,
            // so spreadsheet formulas can use them.
            xlsReportConfiguration.setDetectCellType(true);
            // No white fill is added to cells, so the sheet keeps its default background.
            xlsReportConfiguration.setWhitePageBackground(false);
            xlsxExporter.setConfiguration(xlsReportConfiguration);

            xlsxExporter.exportReport();

            try
            {
                // As with the PDF path, a failure to open the workbook is logged and the file
                // stays in the temporary directory.
                Desktop.getDesktop().open(new File(temp + "/" + report + token + ".xlsx"));
            }
            catch(IOException ex)
            {
                Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        finally
        {
            if(ownTransaction)
                manager.getTransaction().rollback();
        }
    }

    /**
     * Fills a database report and prints it directly through JasperPrintManager. Passing false
     * suppresses the print dialog, so the job goes to the default printer.
     */
    private static void printReport(String report, HashMap map, EntityManager manager) throws JRException
    {
        boolean ownTransaction = false;
        if(manager != null && !manager.getTransaction().isActive())
        {
            manager.getTransaction().begin();
            ownTransaction = true;
        }
        try
        {
            JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
            JasperPrint print;

            print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));
            JasperPrintManager.printReport(print, false);
        }
        finally
        {
            if(manager != null)
                if(ownTransaction)
                    manager.getTransaction().rollback();
        }
    }

    /**
     * Fills a database report, exports it as plain text to a temporary file and hands that file to
     * printFile, which prints it on the default printer and deletes it. Any exception, including
     * JRException and print failures, is caught and logged here, so the method declares none.
     */
    private static void printReportLX300(String report, HashMap map, EntityManager manager)
    {
        boolean ownTransaction = false;
        try
        {
            // The transaction check sits inside the try block, so a failure while opening the
            // transaction is logged as well.
            if(!manager.getTransaction().isActive())
            {
                manager.getTransaction().begin();
                ownTransaction = true;
            }
            JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
            JasperPrint print;

            print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));

            // createTempFile gives each call a unique file in the temporary directory, so
            // concurrent prints do not share a file.
            File file = File.createTempFile("temp", ".txt");

            // The text exporter is configured through the older setParameter calls, and the
            // parameters must be set before exportReport.
            JRTextExporter exp = new JRTextExporter();
            exp.setParameter(JRTextExporterParameter.JASPER_PRINT, print);
            exp.setParameter(JRTextExporterParameter.OUTPUT_FILE, file);
            // These values are pixels per character. The exporter divides the page size by them to
            // build its character grid: a page 500 pixels wide gives 500 / 5 = 100 columns, and
            // 850 pixels high gives 850 / 17 = 50 rows.
            exp.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, 5.0f);
            exp.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, 17.0f);
            exp.exportReport();

            // The text file is only printed after export completes; if printing fails, the
            // exception is logged and the file stays behind.
            printFile(file);
        }
        catch(Exception e)
        {
            // Every failure in this method is logged and then ends here.
            Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, e);
        }
        finally
        {
            if(ownTransaction)
                manager.getTransaction().rollback();
        }
    }

    /**
     * Sends a file to the default print service and deletes it after the job is accepted.
     */
    private static void printFile(File file) throws PrintException, IOException
    {
        // AUTOSENSE leaves it to the print service to recognise the content from the bytes, so
        // whether a PDF or text file prints depends on what the printer or driver accepts.
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        PrintService printService = PrintServiceLookup.lookupDefaultPrintService();
        // Without a default printer, the exception is thrown before the file is opened, and the
        // file is not deleted.
        if(printService == null)
            throw new PrintException("No default printer.");
        DocPrintJob job = printService.createPrintJob();

        // Opened only after the printer check, so the no-printer case leaves no stream open.
        FileInputStream fis = new FileInputStream(file);
        Doc doc = new SimpleDoc(fis, flavor, null);

        try
        {
            // Passing null as the attribute set means the service's defaults apply for copies,
            // media and similar settings.
            job.print(doc, null);
        }
        finally
        {
            // Closing in finally releases the file even when print throws. In that case the
            // exception skips the delete below, and the file stays.
            fis.close();
        }

        // Deletion comes after close, because on Windows an open file cannot be deleted. The
        // boolean result of delete is not checked.
        file.delete();
    }

    /**
     * Opens the PurchaseOrder design as PDF with the number under purchasingNo. The catch ends
     * every exception here, so the caller gets no signal of failure.
     */
    public static void showPurchaseOrder(String purchasingNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("purchasingNo", purchasingNo);

            loadReportAsPDF("PurchaseOrder", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Shows the BackOfCheck2 design, keyed by counterNo, in the viewer.
     */
    public static void showNewCheck(String counterNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("counterNo", counterNo);

            loadReport("BackOfCheck2", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Shows the BackOfCheck design with the same counterNo key as showNewCheck.
     */
    public static void showNewCheck2(String counterNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("counterNo", counterNo);

            loadReport("BackOfCheck", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Opens SalesInvoice as PDF for one withdrawal number; exceptions end in the catch.
     */
    public static void showSalesInvoice(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("SalesInvoice", map, manager);
        }
        catch(Exception e)
        {
        }
    }
    /**
     * Same parameters as showSalesInvoice, but uses the SalesInvoice2 design.
     */
    public static void showSalesInvoice2(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);
            loadReportAsPDF("SalesInvoice2", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Unlike the invoice methods, failures reach the caller here. The catch rethrows e unchanged,
     * and Java's precise rethrow lets this compile under throws JRException, because the try block
     * can only throw JRException or unchecked exceptions.
     */
    public static void showPullOut(String withdrawalNo, EntityManager manager) throws JRException
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("PullOut_1", map, manager);
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Same rethrow pattern as showPullOut, with the PullOutWithPrice design.
     */
    public static void showPullOutWithPrice(String withdrawalNo, EntityManager manager) throws JRException
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("PullOutWithPrice", map, manager);
        }
        catch(Exception e)
        {
            throw e;
        }
    }
    /**
     * Same pattern again; this method opens the CustomerPO design under the withdrawalNo key.
     */
    public static void showPullOutWithPriceLong(String withdrawalNo, EntityManager manager) throws JRException
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("CustomerPO", map, manager);
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Calls the private viewer overload with maxPages 2, so a return form longer than two pages is
     * shown from report/ReturnFormFull.jasper instead.
     */
    public static void showReturnForm(String returnNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("returnNo", returnNo);

            loadReport("ReturnForm", map, manager, 2);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Adds a Logo image for the receipt design and lets JRException and IOException reach the
     * caller.
     */
    public static void showOfficialReceipt(String receiptNo, EntityManager manager) throws JRException, IOException
    {
        HashMap map = new HashMap();

        map.put("receiptNo", receiptNo);
        // ImageIO.read returns a BufferedImage. It throws IllegalArgumentException when the class
        // path lookup returns null, and that exception also escapes to the caller here.
        map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));

        loadReport("OfficialReceipt", map, manager);
    }

    /**
     * Same logo and receiptNo parameters as showOfficialReceipt, but with the
     * AcknowledgementReceipt design, and every exception ends in the catch.
     */
    public static void showAcknowledgementReceipt(String receiptNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("receiptNo", receiptNo);
            map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));

            loadReport("AcknowledgementReceipt", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Inventory takes no parameters of its own; the empty map still gets SUBREPORT_DIR from the
     * viewer overload.
     */
    public static void showInventoryReport(EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            loadReport("Inventory", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * The whole list is stored as one value under withdrawalNo, so the DeliverySlip design
     * receives a collection instead of a single number.
     */
    public static void showDeliverySlip(List withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);
            loadReport("DeliverySlip", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Same parameters as showDeliverySlip, but the result is printed as plain text through
     * printReportLX300 instead of shown.
     */
    public static void showDeliverySlipLX300(List withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);
            printReportLX300("DeliverySlip", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Statement for one customer over a date range; the dates go into the map as java.util.Date
     * values.
     */
    public static void showStatementOfAccount(String customerCode, Date fromDate, Date toDate, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("customerCode", customerCode);
            map.put("fromDate", fromDate);
            map.put("toDate", toDate);
            // preparedBy is the toString of LoginInfo.getUser(). If that call fails, the exception
            // ends in the catch and no report is shown.
            map.put("preparedBy", LoginInfo.getUser().toString());

            loadReport("StatementOfAccount", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Shows Checklist for one receiving number; exceptions go to the caller.
     */
    public static void showChecklist(String receivingNo, EntityManager manager) throws IOException, JRException
    {
        HashMap map = new HashMap();

        map.put("receivingNo", receivingNo);

        loadReport("Checklist", map, manager);
    }

    /**
     * Chooses the design from the number's prefix, with both designs keyed by receivingNo.
     */
    public static void showReceivingReport(String receivingNo, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("receivingNo", receivingNo);

        // A receivingNo such as RR100 opens ReceivingReport, and any other value opens Voucher. A
        // null receivingNo throws NullPointerException here, before any report is loaded.
        if(receivingNo.startsWith("RR"))
        {
            loadReportAsPDF("ReceivingReport", map, manager);
        }
        else
        {
            loadReportAsPDF("Voucher", map, manager);
        }
    }

    /**
     * Views the Transfer design. showTransfer further down exports TransferSummary as PDF with the
     * same transferNo key.
     */
    public static void showTransfers(String transferNo, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("transferNo", transferNo);

        loadReport("Transfer", map, manager);
    }

    /**
     * Overload that selects by statement number instead of customer and dates, using the same
     * StatementOfAccount design. It lets JRException reach the caller.
     */
    public static void showStatementOfAccount(String statementNo, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("statementNo", statementNo);

        loadReport("StatementOfAccount", map, manager);
    }

    /**
     * Aging is filtered by siteCode and opened as PDF.
     */
    public static void showAging(String siteCode, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("siteCode", siteCode);

        loadReportAsPDF("Aging", map, manager);
    }

    /**
     * The list is stored as one value under receivingID and opened as a PDF of the Label design.
     */
    public static void showLabel(List list, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("receivingID", list);

        loadReportAsPDF("Label", map, manager);
    }

    /**
     * Shows Request in the viewer, keyed by requestNo.
     */
    public static void showRequest(String requestNo, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("requestNo", requestNo);

        loadReport("Request", map, manager);
    }

    /**
     * Only JRException is caught, so unchecked exceptions, for example from the transaction calls,
     * still reach the caller.
     */
    public static void showMemo(String memoNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("memoNo", memoNo);

            loadReport("Memo", map, manager);
        }
        catch(JRException e)
        {
        }
    }

    /**
     * Same single-key pattern as showMemo, for the Payment design.
     */
    public static void showPayment(String paymentNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("paymentNo", paymentNo);

            loadReport("Payment", map, manager);
        }
        catch(JRException e)
        {
        }
    }

    /**
     * Opens the NewCounter design as PDF with four parameters.
     */
    public static void showCounter(String counterNo, String customerName, String address, Date counterDate, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("counterNo", counterNo);
            // The capitalised keys CustomerName, Address and CounterDate must match the design's
            // parameter names exactly, because map keys are case-sensitive.
            map.put("CustomerName", customerName);
            map.put("Address", address);
            map.put("CounterDate", counterDate);

            loadReportAsPDF("NewCounter", map, manager);
        }
        catch(JRException e)
        {
        }
    }

    /**
     * Identical map to showCounter, but opens the CounterNew design.
     */
    public static void showNewCounter(String counterNo, String customerName, String address, Date counterDate, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("counterNo", counterNo);
            map.put("CustomerName", customerName);
            map.put("Address", address);
            map.put("CounterDate", counterDate);

            loadReportAsPDF("CounterNew", map, manager);
        }
        catch(JRException e)
        {
        }
    }

    /**
     * Same four parameters, but the Counter design is printed through printReportAsPDF instead of
     * shown.
     */
    public static void printCounter(String counterNo, String customerName, String address, Date counterDate, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("counterNo", counterNo);
            map.put("CustomerName", customerName);
            map.put("Address", address);
            map.put("CounterDate", counterDate);

            printReportAsPDF("Counter", map, manager);
        }
        catch(JRException e)
        {
        }
    }

    /**
     * Payslip with the shared logo image. Every exception ends in the catch, including a missing
     * logo resource.
     */
    public static void showPayslip(String payrollNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("payrollNo", payrollNo);
            map.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));

            loadReport("Payslip", map, manager);
        }
        catch(Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Fills Hold from the table model with an empty parameter map, through the private table-model
     * overload.
     */
    public static void showHold(TableModel model) throws JRException
    {
        loadReport("Hold", new HashMap(), model);
    }

    /**
     * The bank code itself names the design, so the file loaded is report/<bankCode>.jasper.
     * amount goes in as a Double, next to its text form.
     */
    public static void showCheck(String bankCode, String supplierName, Date date, Double amount, EntityManager manager) throws IOException, JRException
    {
        HashMap map = new HashMap();

        map.put("supplierName", supplierName);
        map.put("date", date);
        map.put("amount", amount);
        // amountInWords is derived from the same amount by NumberToWordsConverter, so both values
        // always come from one number.
        map.put("amountInWords", NumberToWordsConverter.convert(amount));

        loadReport(bankCode, map, manager);
    }

    /**
     * Opens NewCheckVoucher as PDF, keyed by paymentNo.
     */
    public static void showCheckVoucher(String paymentNo, EntityManager manager) throws IOException, JRException
    {
        HashMap map = new HashMap();

        map.put("paymentNo", paymentNo);

        loadReportAsPDF("NewCheckVoucher", map, manager);
    }

    /**
     * Same paymentNo key, but with the Invoice design.
     */
    public static void showInvoice(String paymentNo, EntityManager manager) throws IOException, JRException
    {
        HashMap map = new HashMap();

        map.put("paymentNo", paymentNo);

        loadReportAsPDF("Invoice", map, manager);
    }

    /**
     * raffleNo plus a start and end range; start and end are autoboxed to Integer in the map.
     */
    public static void showWinners(String raffleNo, int start, int end, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();
        map.put("raffleNo", raffleNo);
        map.put("start", start);
        map.put("end", end);

        loadReport("Winners", map, manager);
    }

    /**
     * DailySummary for one date, opened as PDF; JRException ends in the catch.
     */
    public static void showDailySummary(Date date, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("date", date);

            loadReportAsPDF("DailySummary", map, manager);
        }
        catch(JRException e)
        {
        }
    }

    /**
     * year goes in autoboxed to Integer, while showMonthlySalesSummary passes a String under YEAR.
     */
    public static void showYearlySummary(int year, EntityManager manager) throws IOException, JRException
    {
        HashMap map = new HashMap();

        map.put("year", year);

        loadReport("YearlySummary", map, manager);
    }

    /**
     * The argument named receivingNo goes in under the adjustmentNo key of the Adjustment design.
     */
    public static void showAdjustment(String receivingNo, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("adjustmentNo", receivingNo);

        loadReportAsPDF("Adjustment", map, manager);
    }

    /**
     * No parameters; the map is created inline and discarded after the call.
     */
    public static void showCollectionDetails(EntityManager manager) throws JRException
    {
        loadReportAsPDF("CollectionDetails", new HashMap(), manager);
    }

    /**
     * Like showReturnForm, this uses a two-page limit, so a longer result comes from
     * report/ReturnToSupplierFull.jasper.
     */
    public static void showReturnToSupplier(String returnNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("returnNo", returnNo);

            loadReport("ReturnToSupplier", map, manager, 2);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * The delivery and consignment receipt methods below share this shape: a withdrawalNo
     * parameter, a PDF design chosen by method, and exceptions that end in the catch.
     */
    public static void showDeliveryReceipt(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("DeliveryReceipt", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Uses the DeliveryReceiptNoPrice design with the same key.
     */
    public static void showDeliveryReceiptNoPrice(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("DeliveryReceiptNoPrice", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Uses the DeliveryReceiptPerItem design with the same key.
     */
    public static void showDeliveryReceiptPerItem(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("DeliveryReceiptPerItem", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Uses the DeliveryReceiptPerItemNoPrice design with the same key.
     */
    public static void showDeliveryReceiptPerItemNoPrice(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("DeliveryReceiptPerItemNoPrice", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Opens the design named DeliveryReceiptPerIMEINoPrice.
     */
    public static void showDeliveryReceiptPerSerialNoPrice(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("DeliveryReceiptPerIMEINoPrice", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * ConsignmentReceipt follows the delivery receipt pattern.
     */
    public static void showConsignmentReceipt(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("ConsignmentReceipt", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Uses the ConsignmentReceiptNoPrice design with the same key.
     */
    public static void showConsignmentReceiptNoPrice(String withdrawalNo, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("withdrawalNo", withdrawalNo);

            loadReportAsPDF("ConsignmentReceiptNoPrice", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Writes the filled report to <tmpdir>/<report>.pdf and returns that File instead of opening
     * it. The returned File is non-null whenever the method returns normally, because any failure
     * propagates as an exception before the return.
     */
    public static File getPDF(String report, HashMap map, EntityManager manager) throws JRException
    {
        File file = null;
        // Changes the caller's map, as the viewer overload does.
        map.put("SUBREPORT_DIR", "report/");
        String temp = System.getProperty("java.io.tmpdir");

        boolean ownTransaction = false;
        if(!manager.getTransaction().isActive())
        {
            manager.getTransaction().begin();
            ownTransaction = true;
        }
        try
        {
            JasperReport design = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + report + ".jasper"));
            JasperPrint print = JasperFillManager.fillReport(design, map, manager.unwrap(Connection.class));

            // The name has no UUID, so each call for the same report replaces the file an earlier
            // call wrote, including one a caller may still be reading.
            JasperExportManager.exportReportToPdfFile(print, temp + "/" + report + ".pdf");
            file = new File(temp + "/" + report + ".pdf");
        }
        finally
        {
            // Same rule as the other loaders: only a transaction begun here is rolled back.
            if(ownTransaction)
                manager.getTransaction().rollback();
        }

        return file;
    }
    /**
     * Customer statement with payments, keyed by customerCode. JRException is logged at SEVERE and
     * is not rethrown.
     */
    public static void showSOAwithPaymentReport(String customerCode, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("customerCode", customerCode);
        map.put("SUBREPORT_DIR", "report/");

        try
        {
            loadReport("CustomerPaidSOA", map, manager);
        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * CancelledChecks uses the key CustomerCode with a capital C, unlike the customerCode key of
     * the SOA reports.
     */
    public static void showCancelledCheck(String customerCode, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("CustomerCode", customerCode);

        try
        {
            loadReport("CancelledChecks", map, manager);
        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Supplier counterpart of showSOAwithPaymentReport, keyed by supplierCode.
     */
    public static void showSOAwithPaymentReportSup(String supplierCode, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("supplierCode", supplierCode);
        map.put("SUBREPORT_DIR", "report/");

        try
        {
            loadReport("SupplierPaidSOA", map, manager);
        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * year is passed as a String under the upper-case key YEAR, together with siteCode.
     */
    public static void showMonthlySalesSummary(String year, String site, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("YEAR", year);
            map.put("siteCode", site);

            loadReport("MonthlySalesReport", map, manager);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * DateStart and DateEnd go in under startDate and endDate, with customer and site filters.
     */
    public static void showProfitReport(Date DateStart, Date DateEnd, String customerCode, String siteCode, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("startDate", DateStart);
        map.put("endDate", DateEnd);
        map.put("customerCode", customerCode);
        map.put("siteCode", siteCode);

        loadReport("ProfitAndLoss", map, manager);
    }
    /**
     * Same four parameters as showProfitReport, for the ProfitAndLossForSpecial design.
     */
    public static void showProfitReportForSpecial(Date DateStart, Date DateEnd, String customerCode, String siteCode, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("startDate", DateStart);
        map.put("endDate", DateEnd);
        map.put("customerCode", customerCode);
        map.put("siteCode", siteCode);

        loadReport("ProfitAndLossForSpecial", map, manager);
    }

    /**
     * year is autoboxed to Integer, and the keys CustomerCode and SiteCode are capitalised.
     */
    public static void showProfitSummaryReport(int year, String customer, String site, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("year", year);
        map.put("CustomerCode", customer);
        map.put("SiteCode", site);

        try
        {
            loadReport("ProfitAndLossSummary", map, manager);

        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Same map as showProfitSummaryReport, for the ProfitAndLossSummaryForSpecial design.
     */
    public static void showProfitSummaryReportForSpecial(int year, String customer, String site, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("year", year);
        map.put("CustomerCode", customer);
        map.put("SiteCode", site);

        try
        {
            loadReport("ProfitAndLossSummaryForSpecial", map, manager);

        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Keyed by the capitalised CustomerCode; JRException is logged and not rethrown.
     */
    public static void showSOAforDeliveryReport(String customerCode, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("CustomerCode", customerCode);

        try
        {
            loadReport("SOAforDeliveryReport", map, manager);

        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Date range plus SiteCode, again with a capital S.
     */
    public static void showExpenseSummaryReport(Date startDate, Date endDate, String siteCode, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("SiteCode", siteCode);

        try
        {
            loadReport("ExpenseReport", map, manager);

        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * PDF export of TransferSummary. showTransfers views the Transfer design with the same key.
     */
    public static void showTransfer(String transferNo, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("transferNo", transferNo);

        loadReportAsPDF("TransferSummary", map, manager);
    }

    /**
     * Salesman summary over a date range, keyed by salesmanCode.
     */
    public static void showSalesmansummaryReport(
            String salesmanCode,
            Date startDate,
            Date endDate,
            EntityManager manager)
    {

        HashMap map = new HashMap();

        map.put("salesmanCode", salesmanCode);
        map.put("startDate", startDate);
        map.put("endDate", endDate);

        try
        {
            loadReport("SalesmansummaryReport", map, manager);
        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same three parameters, for the SalesmanReport design.
     */
    public static void showSalesmanReport(String salesmanCode, Date startDate,
            Date endDate, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("salesmanCode", salesmanCode);
        map.put("startDate", startDate);
        map.put("endDate", endDate);

        try
        {
            loadReport("SalesmanReport", map, manager);
        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same three parameters, for the SalesmanPerDRReport design.
     */
    public static void showSalesmanReportPerDR(String salesmanCode, Date startDate, Date endDate, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("salesmanCode", salesmanCode);
        map.put("startDate", startDate);
        map.put("endDate", endDate);

        try
        {
            loadReport("SalesmanPerDRReport", map, manager);
        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Only JRException is caught; the site filter goes in under siteCode.
     */
    public static void showAssembledItemReport(String siteCode, EntityManager manager)
    {
        try
        {
            HashMap map = new HashMap();

            map.put("siteCode", siteCode);

            loadReport("AssembledItemReport", map, manager);
        }
        catch(JRException e)
        {
        }
    }

    /**
     * Receiving summary for one site over a date range.
     */
    public static void showReceivingsummaryReport(String siteCode, Date startDate, Date endDate, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("siteCode", siteCode);

        try
        {
            loadReport("ReceivingSummaryReport", map, manager);
        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Check summary filtered by bankCode over a date range.
     */
    public static void showCheckSummaryReport(Date startDate, Date endDate, String bankCode, EntityManager manager)
    {
        HashMap map = new HashMap();

        map.put("startDate", startDate);
        map.put("endDate", endDate);
        map.put("bankCode", bankCode);

        try
        {
            loadReport("CheckSummaryReport", map, manager);
        }
        catch(JRException ex)
        {
            Logger.getLogger(ReportLoader.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Stock card for one item at one site over a date range; JRException reaches the caller.
     */
    public static void showStockCard(String itemCode, String itemSpecs, String site, String siteName, Date dateFrom, Date dateTo, String companyName, EntityManager manager) throws JRException
    {
        HashMap map = new HashMap();

        map.put("itemCode", itemCode);
        map.put("itemSpecs", itemSpecs);
        map.put("site", site);
        map.put("siteName", siteName);
        map.put("dateFrom", dateFrom);
        map.put("dateTo", dateTo);

        loadReport("StockCardReport", map, manager);
    }

    /**
     * Views LabelForReceiving from the table model through the two-argument overload, and every
     * exception ends in the catch.
     */
    public static void showLabels(TableModel model)
    {
        try
        {
            loadReport("LabelForReceiving", model);
        }
        catch(Exception e)
        {
        }
    }
}
