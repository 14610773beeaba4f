/*
 * Lists active items, optionally leaving out codes given in filter. When a site is given, only
 * items whose computed stock at that site is not zero are kept. Stock is received quantity, minus
 * withdrawals of items that are not Item1 in itemitem, minus withdrawals of linked items scaled by
 * the itemitem Quantity, plus transfers in and minus transfers out.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class TransferItemDialog extends LookupDialog {
    
    /**
     * Passes a null site, so no stock condition is added and every active item not excluded by
     * filter is listed.
     */
    public TransferItemDialog(Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
    }

    public TransferItemDialog(Frame parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;

        setTitle("Item List");

        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Place' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("WHERE item.Status = 'A' ");
        // filter is pasted directly after NOT IN, so it must hold a complete parenthesised list in
        // SQL form; a null filter fails here on isEmpty.
        if(!filter.isEmpty())
            query.append("      AND item.itemCode NOT IN ").append(filter);
        
        if(site != null) {
            query.append(" AND (IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = ?), 0) ");
            parameters.add(site);
            query.append(" -IFNULL((SELECT SUM(ReceivedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo LEFT JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = withdrawal.ItemCode AND SiteCode = ? AND withdrawalsummary.Status <> 'C' AND withdrawal.ItemCode NOT IN (SELECT Item1 FROM itemitem)), 0) ");
            parameters.add(site);
            query.append(" -IFNULL((SELECT SUM(ReceivedQuantity) * itemitem.Quantity FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo JOIN itemitem ON Item1 = withdrawal.ItemCode WHERE item.ItemCode = Item2 AND SiteCode = ? AND withdrawalsummary.Status <> 'C'), 0) ");
            parameters.add(site);
            // A transfer counts as negative when this site is SiteCode1 and positive otherwise;
            // for example 5 sent out and 2 received gives -3. The whole sum is compared with != 0,
            // and the six values added below and above fill the six placeholders in order.
            query.append(" +IFNULL((SELECT SUM(transfer.Quantity * CASE WHEN SiteCode1 = ? THEN -1 ELSE 1 END) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo WHERE ItemCode = item.ItemCode AND (SiteCode1 = ? OR SiteCode2 = ?)), 0)) != 0 ");
            parameters.add(site);
            parameters.add(site);
            parameters.add(site);
        }

        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
    }

    @Override
    protected void format() {
    }    
}
