/*
 * Builds a stock card for one item at one site. A single SQL text unions seven movement sources:
 * receivings, withdrawals, withdrawals of linked items, both kinds of returns, and transfers out
 * and in. Each source is reduced to the same nine columns, with IN and OUT as separate quantity
 * columns, and the result is ordered by date. The date range is not applied in the SQL. It is kept
 * in fields and used in format(), which first computes a running balance over every row already in
 * the table and only then removes rows outside the range, so earlier movements still count toward
 * the balances shown.
 */
package lookup;

import java.awt.Frame;
import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.table.DefaultTableModel;

import renderer.AmountRenderer;
import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class StockCardDialog extends LookupDialog {

    /**
     * Optional bounds used only by format(); a null bound leaves that side of the range open. Both
     * bounds are compared against the Date column, and a row dated exactly on a bound is kept.
     */
    Date dateStart, dateEnd;    
    
    public StockCardDialog(Frame parent, 
                            String siteCode, 
                            String itemCode, 
                            Date dateStart, 
                            Date dateEnd,
                            EntityManager entityManager) {
        super(parent, entityManager);
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;

        // Every branch below must keep the same nine columns in the same order (System #, Date,
        // Supplier / Customer, Document #, IN, OUT, Balance, Price, User), because UNION ALL lines
        // them up by position and takes its headers from this first branch; format() also
        // addresses them by index 0 to 8.
        setTitle("Stock Card");
        query.append("   SELECT receiving.ReceivingNo 'System #' ");
        query.append("         ,ActualReceivedDate 'Date' ");
        query.append("         ,SupplierName 'Supplier / Customer' ");
        query.append("         ,ReceiptNo 'Document #' ");
        // ADJ lines are summed as stored while all other lines are multiplied by Conversion; for
        // example 2 received with Conversion 12 gives IN 24, while an ADJ line of 2 gives IN 2.
        query.append("         ,SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN ReceivedQuantity ELSE  (Conversion * ReceivedQuantity) END) 'IN' ");
        // Receiving numbers that start with ST but not STI also report their summed IssuedQuantity
        // as OUT on the same row; every other receiving leaves OUT null, which format() treats as
        // no deduction.
        query.append("         ,CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%') THEN SUM(IssuedQuantity) ELSE NULL END AS 'OUT' ");
        // Left null here and filled in by format().
        query.append("         ,NULL 'Balance' ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy 'User' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = receiving.itemCode ");
        query.append("     LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // Each placeholder is followed at once by its parameters.add, so the list stays in
        // placeholder order across all 16 placeholders; adding or moving a condition means adding
        // or moving its value at the same point.
        query.append("    WHERE receiving.ItemCode = ? ");
        parameters.add(itemCode);
        query.append("      AND SiteCode = ? ");
        parameters.add(siteCode);
        query.append("      AND receivingsummary.status != 'C' ");
        // Grouping by document number collapses all lines of one receiving into a single card row
        // with summed quantities.
        query.append(" GROUP BY receiving.ReceivingNo ");
        query.append("    UNION ALL ");
        // Withdrawals of this item become OUT rows; SI types, lines without a released quantity
        // and lines carrying a MemoNo are left out, and only status A counts.
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,DeliveryDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        query.append("         ,SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE  (Conversion * ReleasedQuantity) END) ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode = ? ");
        parameters.add(itemCode);
        query.append("      AND SiteCode = ? ");
        parameters.add(siteCode);
        query.append("      AND TypeCode != 'SI' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append("      AND ReleasedQuantity IS NOT NULL ");
        query.append("      AND MemoNo IS NULL ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("    UNION ALL ");
        // Withdrawals of other items that itemitem links to this item as item2 are also deducted,
        // scaled by the link's Quantity; for example 3 released with Conversion 1 and an itemitem
        // Quantity of 4 gives OUT 12. A missing link becomes 0 through IFNULL, and only DR types
        // count here.
        query.append("   SELECT withdrawal.WithdrawalNo ");
        query.append("         ,DeliveryDate ");
        query.append("         ,CustomerName ");
        query.append("         ,DocumentNo ");
        query.append("         ,NULL ");
        query.append("         ,SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' ");
        // These two placeholders sit in the select list but come before the WHERE placeholder in
        // the text, so their values must be added first.
        query.append("                   THEN ReleasedQuantity * IFNULL((SELECT itemitem.Quantity FROM itemitem  WHERE itemitem.item2 = ? AND itemitem.item1 = withdrawal.ItemCode), 0) ");
        parameters.add(itemCode);
        query.append("                   ELSE (Conversion * (ReleasedQuantity * IFNULL((SELECT itemitem.Quantity FROM itemitem  WHERE itemitem.item2 = ? AND itemitem.item1 = withdrawal.ItemCode), 0)))");
        parameters.add(itemCode);
        query.append("              END)");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,PreparedBy ");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode IN (SELECT itemitem.Item1 FROM itemitem  WHERE itemitem.item2 = ?)");
        parameters.add(itemCode);
        query.append("      AND SiteCode = ? ");
        parameters.add(siteCode);
        query.append("      AND TypeCode = 'DR' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("    UNION ALL ");
        // Withdrawal returns put quantity back as IN, dated by the return date; only lines with a
        // positive Quantity are included.
        query.append("   SELECT withdrawalreturndetail.ReturnNo  'System #'");
        query.append("         ,ReturnDate ");
        query.append("         ,CustomerName ");
        query.append("         ,withdrawalsummary.DocumentNo ");
        query.append("         ,SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN Quantity ELSE  (Conversion * Quantity) END) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,withdrawalsummary.PreparedBy ");
        query.append("     FROM withdrawalreturndetail ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("     JOIN withdrawalreturn ");
        query.append("       ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode = ? ");
        parameters.add(itemCode);
        query.append("      AND withdrawalsummary.SiteCode = ? ");
        parameters.add(siteCode);
        query.append("      AND Quantity > 0 ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");
        query.append("    UNION ALL ");
        // Receiving returns take quantity back out, so their sum goes to OUT.
        query.append("   SELECT receivingreturndetail.ReturnNo  'System #'");
        query.append("         ,ReturnDate ");
        query.append("         ,SupplierName ");
        query.append("         ,ReceiptNo ");
        query.append("         ,NULL ");
        query.append("         ,SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN Quantity ELSE  (Conversion * Quantity) END) "); 
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,receivingreturn.PreparedBy ");
        query.append("     FROM receivingreturndetail ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingID = receivingreturndetail.ReceivingID ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = receiving.itemCode ");
        query.append("     JOIN receivingreturn ");
        query.append("       ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo ");
        query.append("     JOIN receivingsummary ");
        query.append("       ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("     JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        query.append("    WHERE receiving.ItemCode = ? ");
        parameters.add(itemCode);
        query.append("      AND receivingsummary.SiteCode = ? ");
        parameters.add(siteCode);
        query.append("      AND Quantity > 0 ");
        query.append(" GROUP BY receiving.ReceivingNo ");
        query.append("    UNION ALL ");
        // Transfers leaving this site as SiteCode1 are OUT, summed from Requested, and carry no
        // supplier, customer or document number.
        query.append("   SELECT transfer.TransferNo  'System #'");
        query.append("         ,TransferDate ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,SUM(Requested) ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,transfersummary.PreparedBy ");
        query.append("     FROM transfer ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = transfer.itemCode ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE transfer.ItemCode = ? ");
        parameters.add(itemCode);
        query.append("      AND transfersummary.SiteCode1 = ? ");
        parameters.add(siteCode);
        query.append(" GROUP BY transfer.TransferNo ");
        query.append("    UNION ALL "); 
        // Transfers arriving at this site as SiteCode2 are IN, summed from Quantity and limited to
        // positive quantities.
        query.append("   SELECT transfer.TransferNo  'System #'");
        query.append("         ,TransferDate ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,SUM(Quantity) ");
        query.append("         ,NULL ");
        query.append("         ,NULL ");
        query.append("         ,Price ");
        query.append("         ,transfersummary.PreparedBy ");
        query.append("     FROM transfer ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = transfer.itemCode ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE transfer.ItemCode = ? ");
        parameters.add(itemCode);
        query.append("      AND transfersummary.SiteCode2 = ? ");
        parameters.add(siteCode);
        query.append("      AND transfer.Quantity > 0");
        query.append(" GROUP BY transfer.TransferNo ");
        // Sorting by the second column, the date, puts movements in chronological order, which the
        // running balance in format() follows row by row; rows sharing a date have no set order
        // among themselves.
        query.append(" ORDER BY 2 ");

    }

    /**
     * Sets renderers and widths, then fills the Balance column and trims rows to the date range,
     * working on rows already loaded into the table.
     */
    @Override
    protected void format() {
        AmountRenderer amountRenderer = new AmountRenderer();
        QuantityRenderer quantityRenderer = new QuantityRenderer();

        // Column 1 must hold java.util.Date values, because the range filter below casts them to
        // Date.
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(5).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(6).setCellRenderer(quantityRenderer);
        table.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(80);
        table.getColumnModel().getColumn(2).setPreferredWidth(150);

        /* Running balance from IN and OUT */
        double running = 0;
        // Walks the rows top to bottom, adding IN and subtracting OUT, and writes the total after
        // each row into Balance. For IN 10, then OUT 3, then IN 5, the balances are 10, 7 and 12.
        // Null cells add nothing, and cell values are parsed through their text form.
        for(int i = 0; i < table.getRowCount(); i++) {
            if(table.getValueAt(i, 4) != null) {
                running += Double.valueOf(table.getValueAt(i, 4).toString());
            }
            if(table.getValueAt(i, 5) != null) {
                running -= Double.valueOf(table.getValueAt(i, 5).toString());
            }
            table.setValueAt(running, i, 6);
        }
        
        /* Drop rows outside the date range */
        for(int i = 0; i < table.getRowCount(); i++) { 
            // Rows with no date are never removed.
            if(table.getValueAt(i, 1) != null) {
                // A row dated before dateStart is dropped. After removeRow the next row shifts
                // into index i, so i is stepped back to check that row rather than skip it.
                if(dateStart != null && dateStart.after((Date) table.getValueAt(i, 1))) {
                    ((DefaultTableModel) table.getModel()).removeRow(i);
                    i--;
                }
                else if(dateEnd != null && dateEnd.before((Date) table.getValueAt(i, 1))) {
                    ((DefaultTableModel) table.getModel()).removeRow(i);
                    i--;
                }
            }
        }
        // Lays the table out again after rows have been removed.
        table.doLayout();

    }

}
