/*
 * Lists receiving lines of type ST that still have quantity left, computed as ReceivedQuantity
 * minus IssuedQuantity. The list can be limited to one site and extended by caller SQL passed in
 * filter. format() hides the leading ReceivingID column and renders the three quantity columns.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class UncoatedItemDialog extends LookupDialog {
    
    public UncoatedItemDialog(Frame parent, String filter, EntityManager entityManager) {
        this (parent, null, filter, entityManager);
    }
    
    public UncoatedItemDialog(Frame parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;

        setTitle("Uncoated Item List");

        query.append("SELECT receiving.ReceivingID");
        query.append(",receiving.ReceivingNo AS 'System #' ");
        query.append(",item.ItemCode AS 'Item Code' ");
        query.append(",item.ItemDesc AS 'Description' ");
        query.append(",item.ItemSpecs AS 'Size' ");
        query.append(",receiving.ReceivedQuantity AS 'Received Quantity' ");
        query.append(",receiving.IssuedQuantity AS 'Issued Quantity' ");
        query.append(",(receiving.ReceivedQuantity - receiving.IssuedQuantity) AS 'Balance' ");
        query.append("FROM receiving ");
        query.append("JOIN receivingsummary ");
        query.append("ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = receiving.ItemCode ");
        query.append(" WHERE receivingsummary.TypeCode = 'ST' ");
        // Only lines with a positive balance appear: 10 received and 4 issued shows Balance 6,
        // while 10 received and 10 issued is left out.
        query.append(" AND (receiving.ReceivedQuantity - receiving.IssuedQuantity) > 0 ");
        if(site != null) {
            query.append("AND receivingsummary.SiteCode = ? ");
            parameters.add(site);
        }
        // filter is appended as raw SQL right after the last condition, so it needs its own
        // leading space and a connective such as AND.
        if(filter!= null)
            query.append(filter);
        query.append(" ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
        System.out.println(query);
    }

    @Override
    protected void format() {

        // Max width 0 keeps ReceivingID as column 0 of the table but hides it from view.
        table.getColumnModel().getColumn(0).setMaxWidth(0);
        table.getColumnModel().getColumn(3).setPreferredWidth(200);
        table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(6).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());

    }
}
