/*
 * Builds the SQL for a lookup of active purchase order lines that have not been fully received,
 * optionally limited to one supplier and one site. Inner joins drop any line whose item, unit of
 * measure, summary or site row is missing. The constructor names Purchasing as the entity class,
 * and format() styles the ID, date and balance columns by position.
 */
package lookup;

import entity.Purchasing;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class PurchasingDialog extends LookupDialog {
    public PurchasingDialog(Frame parent, String supplierCode, String siteCode, EntityManager entityManager) {
        super(parent, entityManager);
        this.setTitle("Purchasing List");
        
        query.append("SELECT PurchasingID 'ID'");
        query.append(",purchasing.PurchasingNo 'PO #' ");
        query.append(",purchasingsummary.PurchasingDate 'Purchase Date' ");
        query.append(",item.ItemCode 'Code' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");        
        query.append(",UnitOfMeasureDesc 'Unit' ");
        // Balance is what is still expected: 100 ordered with 60 received shows 40.
        query.append(",OrderQuantity - ReceivedQuantity 'Balance' ");
        query.append("FROM purchasing ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = purchasing.ItemCode ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN purchasingsummary ");
        query.append("ON purchasingsummary.PurchasingNo = purchasing.PurchasingNo ");
        query.append("JOIN site ");
        query.append("ON purchasingsummary.SiteCode = site.SiteCode ");
        query.append("WHERE purchasingsummary.Status = 'A' ");
        
        // Both optional filters double single quotes so the value stays inside its literal.
        if (supplierCode != null)
            query.append("AND SupplierCode = '").append(supplierCode.replaceAll("'", "''")).append("' ");
        
        if (siteCode != null)
            query.append("AND purchasingsummary.SiteCode = '").append(siteCode.replaceAll("'", "''")).append("' ");
        
        // Only lines with a positive balance remain, so fully received lines never appear.
        query.append("AND OrderQuantity > ReceivedQuantity ");
        query.append("ORDER BY ItemDesc, ItemSpecs ");
        
        entityClass = Purchasing.class;
    }
    @Override
    protected void format() {
        // Column 0 is the ID, capped at 5 pixels; column 2 is the purchase date and column 7 is
        // the balance.
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());
    }
}
