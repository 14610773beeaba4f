/*
 * Lists returns as one row per return number with the summed value of its detail lines, optionally
 * limited to one supplier and extended by a caller condition. The constructor builds the SQL in
 * the inherited query buffer and sets entityClass to Receivingreturndetail. format hides the ID
 * and applies date and amount renderers.
 */
package lookup;

import entity.Receivingreturndetail;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class ReceivingreturnDialog extends LookupDialog {
    public ReceivingreturnDialog(Frame parent, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.setTitle("Return List");
        query.append("  SELECT receivingreturndetail.receivingreturndetailID 'ID' ");
        query.append("        ,receivingreturndetail.ReturnNo 'System #' ");
        query.append("        ,receivingreturn.ReferenceNo 'Reference No.' ");
        query.append("        ,ReturnDate 'Date' ");
        // Each detail contributes quantity times the linked receiving's price; with the LEFT JOIN
        // a detail without a receiving yields null, which SUM skips.
        query.append("        ,SUM(receivingreturndetail.Quantity * receiving.Price)  'Amount'");
        query.append("    FROM receivingreturndetail ");
        query.append("    JOIN receivingreturn ");
        query.append("      ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo ");
        query.append("    LEFT JOIN receiving ");
        query.append("      ON receiving.ReceivingID = receivingreturndetail.ReceivingID ");
        // 1=1 lets every optional condition that follows start with AND.
        query.append("   WHERE 1=1 ");
        
        if (supplierCode != null) 
            query.append("     AND receivingreturn.SupplierCode = '").append(supplierCode.replaceAll("'", "''")).append("' ");
        
        if(filter != null)      
            query.append(filter);

        // Keeps a return only while its amount minus the paid amounts on the linked receiving is
        // positive: amount 500, paid 300 leaves 200, so the row stays.
        query.append("     AND ((SELECT ((receivingreturn.Amount) - SUM(PaidAmount)) from receiving r WHERE r.ReceivingID = receivingreturndetail.ReceivingID GROUP BY r.ReceivingNo) > 0)");      
           // Grouping collapses all details of one return into a single row.
           query.append("     GROUP BY receivingreturn.returnNo");
        
        entityClass = Receivingreturndetail.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setMaxWidth(0); 
        // Index 3 is ReturnDate and index 4 is the summed Amount.
        table.getColumnModel().getColumn(3).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
    }
}
