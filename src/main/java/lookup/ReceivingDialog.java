/*
 * Builds the SQL for a lookup of active receiving lines for warranty items in inventory-tracked
 * groups. Only lines that carry a batch number and still have unissued quantity are listed. An
 * optional caller filter and site restriction are appended, results are ordered by description and
 * specs, and Receiving is named as the entity class.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;

public class ReceivingDialog extends LookupDialog {
    public ReceivingDialog(Frame parent, String siteCode, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.setTitle("Receiving List");
        
        query.append("SELECT ReceivingID 'ID'");
        query.append(",receiving.ReceivingNo 'Transaction No.' ");
        query.append(",ItemGroupDesc 'Group' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",BatchNo 'BatchNo' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        // Remaining quantity is what was received but not yet issued.
        query.append(",ReceivedQuantity - IssuedQuantity 'Quantity' ");
        query.append("FROM receiving ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON item.ItemGroupCode = itemgroup.ItemGroupCode ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("WHERE receivingsummary.Status = 'A' ");
        query.append("AND receiving.batchNo IS NOT NULL ");
        query.append("AND item.withWarranty IS TRUE ");
        query.append("AND itemgroup.Inventory > 0 ");
        // The 0.01 threshold ignores rounding residue: 5 received with 4.995 issued leaves 0.005
        // and is hidden.
        query.append("AND ReceivedQuantity - IssuedQuantity > 0.01 ");        
        // The filter is appended directly after the fixed conditions, so it must be a fragment
        // that fits there.
        if (filter != null)
            query.append(filter);  

         // A leading space keeps this clause apart from whatever the filter ended with.
         if (siteCode != null)
            query.append(" AND receivingsummary.SiteCode = '").append(siteCode.replaceAll("'", "''")).append("' ");
        
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = Receiving.class;
    }

    @Override
    protected void format() {
        // Column 0 is the ID, capped at 30 pixels; column 7 is the remaining quantity.
        table.getColumnModel().getColumn(0).setMaxWidth(30); 
        table.getColumnModel().getColumn(7).setCellRenderer(new AmountRenderer());
    }
}
