/*
 * Builds the SQL for a lookup of RR and EXP receivings that lists one row per receiving number
 * with its outstanding payable balance. The balance adds up each line's amount minus paid amount
 * and then subtracts adjustments recorded on payments for that receiving. Rows are not filtered on
 * balance, so fully paid receivings can appear. Receivingsummary is named as the entity class, and
 * format() styles the date and balance columns.
 */
package lookup;

import entity.Receivingsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ReceivingsummaryDialogForPayment extends LookupDialog {

    public ReceivingsummaryDialogForPayment(Frame parent, String siteCode, String filter2, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.setTitle("Receiving List");
        
        query.append("SELECT receiving.ReceivingNo 'System #'");
        query.append(",receivingsummary.ReceiptNo 'Receipt #'");
        query.append(",SupplierName AS 'Supplier' ");
        query.append(",ActualReceivedDate 'Date' ");
        // Example: lines of 500 with 200 paid and 300 with 300 paid give 300; a payment adjustment
        // of 50 leaves a balance of 250.
        query.append(",SUM(Amount - receiving.PaidAmount) - IFNULL((SELECT SUM(payment.Adjustment) FROM payment WHERE payment.ReceivingNo = receiving.ReceivingNo), 0) 'Balance' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("JOIN supplier ");
        query.append("ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // The constant true condition lets every following clause begin with AND.
        query.append("WHERE 1 = 1 ");
        query.append("AND (receivingsummary.TypeCode = 'RR' OR receivingsummary.TypeCode = 'EXP') ");
        // without a site code, any site is accepted
        if(siteCode == null)
            query.append("AND receivingsummary.SiteCode IS NOT NULL ");
        else
             query.append("AND receivingsummary.SiteCode = '").append(siteCode.replaceAll("'", "''")).append("' ");
        
        // The filter is pasted verbatim before GROUP BY.
        if(filter != null)
            query.append(filter);
        
        // Grouping by receiving number collapses the joined item lines into one row per receiving,
        // which the SUM depends on.
        query.append(" GROUP BY receiving.ReceivingNo ");
        query.append(" ORDER BY ItemDesc");    
        entityClass = Receivingsummary.class;
    }

    @Override
    protected void format() {
        // Column 3 is the received date and column 4 is the balance.
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
    }
}
