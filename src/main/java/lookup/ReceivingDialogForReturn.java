/*
 * Lists receiving lines that still have quantity left to issue, optionally limited to one site and
 * one supplier and extended by a caller-supplied condition. The constructor builds the SQL text in
 * the inherited query buffer and sets entityClass to Receiving. format then hides the ID column
 * and applies a quantity renderer to the remaining-quantity column.
 */
package lookup;

import entity.Receiving;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class ReceivingDialogForReturn extends LookupDialog {
    public ReceivingDialogForReturn(Frame parent, String siteCode, String supplierCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.setTitle("Receiving List");
        
        query.append("SELECT ReceivingID 'ID'");
        query.append(",receivingsummary.ReceivingNo 'ReceivingNo' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Size' ");
        query.append(",UnitOfMeasureDesc 'Unit' ");
        // The shown quantity is what is left: received 10 and issued 7 gives 3.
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
        query.append("LEFT JOIN customer ");
        query.append("ON customer.CustomerCode = receiving.CustomerCode ");
        query.append("WHERE receivingsummary.Status != 'C' ");
        // Using 0.01 instead of 0 drops lines whose leftover is only a rounding remainder such as
        // 0.004.
        query.append("AND ReceivedQuantity - IssuedQuantity > 0.01 ");        
        // The filter is appended as is, so it must begin with AND and forms part of the WHERE
        // before ORDER BY.
        if (filter != null)
            query.append(filter);  

         // Single quotes are doubled so a code like A'B becomes A''B and stays inside the SQL
         // literal.
         if (siteCode != null)
            query.append(" AND receivingsummary.SiteCode = '").append(siteCode.replaceAll("'", "''")).append("' ");
         
         if(supplierCode != null)
            query.append(" AND receivingsummary.SupplierCode = '").append(supplierCode.replaceAll("'", "''")).append("' ");
        
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = Receiving.class;
    }

    @Override
    protected void format() {
        // A maximum width of 0 hides the ID column while it stays at index 0 of the model.
        table.getColumnModel().getColumn(0).setMaxWidth(0);
        // Index 5 is the sixth selected column, Quantity.
        table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());

     }
}
