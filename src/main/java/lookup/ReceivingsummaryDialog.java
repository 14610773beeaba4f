/*
 * Builds the SQL for a receiving lookup that lists each receiving's system and receipt numbers,
 * date, supplier name and site, newest date first, with Receivingsummary as the entity class.
 */
package lookup;

import entity.Receivingsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;

public class ReceivingsummaryDialog extends LookupDialog {
    public ReceivingsummaryDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Receiving List");

        query.append("SELECT receivingsummary.ReceivingNo 'System #' ");
        query.append(",ReceiptNo 'Receipt #' ");
        query.append(",ActualReceivedDate 'Date' ");
        query.append(",SupplierName 'Supplier' ");
        query.append(",receivingsummary.SiteCode 'Site' ");
        query.append("FROM receivingsummary ");
        // A LEFT JOIN keeps a receiving whose supplier code matches no supplier; its Supplier cell
        // is then empty.
        query.append("LEFT JOIN supplier ");
        query.append("  ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // Rows with status 'C' are always left out, and a filter, appended after this condition,
        // should begin with AND.
        query.append("WHERE receivingsummary.Status <> 'C' ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY ActualReceivedDate DESC ");
        entityClass = Receivingsummary.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
        // Column 2 is the Date column, from ActualReceivedDate, so it is shown through
        // DateRenderer.
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
    }
}
