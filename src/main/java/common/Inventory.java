/*
 * Computes the on-hand quantity of one item at one site with a single native SQL query against the
 * item row, in base units. Seven correlated subqueries add the inflows (receipts, customer
 * returns, incoming transfers) and subtract the outflows (supplier returns, issues, outgoing
 * transfers, assembly components). Each subquery is wrapped in IFNULL(..., 0), so a movement type
 * with no rows counts as zero rather than making the whole sum null.
 */
package common;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;

/**
 * The stock of an item at a site, counted from the same movements as the item lookups' stock column:
 * receipts, returns to supplier, issues, customer returns, transfers, and components of delivered assemblies.
 */
public class Inventory {

    /**
     * Parameter ?1 is the site and is reused by every subquery; ?2 selects the item row that each
     * subquery correlates with through item.ItemCode.
     */
    public static Double getAvailableQuantity(String itemCode, String siteCode, EntityManager entityManager) {
        StringBuilder query = new StringBuilder();
        // Receipts count unless cancelled. ADJ documents are already in base units, and other
        // documents are multiplied by Conversion, so 10 received at a conversion of 12 adds 120.
        query.append("SELECT IFNULL((SELECT SUM(CASE WHEN rs.TypeCode = 'ADJ' THEN ReceivedQuantity ELSE Conversion * ReceivedQuantity END) ");
        query.append("                 FROM receiving JOIN receivingsummary rs ON rs.ReceivingNo = receiving.ReceivingNo ");
        query.append("                WHERE receiving.ItemCode = item.ItemCode AND rs.SiteCode = ?1 AND rs.Status != 'C'), 0) ");
        // Returns to the supplier are matched to the site of the return document and have no
        // status filter here.
        query.append("      -IFNULL((SELECT SUM(CASE WHEN rs.TypeCode = 'ADJ' THEN Quantity ELSE Conversion * Quantity END) ");
        query.append("                 FROM receivingreturndetail ");
        query.append("                 JOIN receiving ON receiving.ReceivingID = receivingreturndetail.ReceivingID ");
        query.append("                 JOIN receivingsummary rs ON rs.ReceivingNo = receiving.ReceivingNo ");
        query.append("                 JOIN receivingreturn ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo ");
        query.append("                WHERE receiving.ItemCode = item.ItemCode AND receivingreturn.SiteCode = ?1), 0) ");
        // Only approved issues count, and type SI is left out of this subtraction.
        query.append("      -IFNULL((SELECT SUM(CASE WHEN ws.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE Conversion * ReleasedQuantity END) ");
        query.append("                 FROM withdrawal JOIN withdrawalsummary ws ON ws.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("                WHERE withdrawal.ItemCode = item.ItemCode AND ws.Status = 'A' AND ws.TypeCode != 'SI' AND ws.SiteCode = ?1), 0) ");
        // Customer returns are added back using the site of the return document, with the same ADJ
        // and Conversion rule as the issue they came from.
        query.append("      +IFNULL((SELECT SUM(CASE WHEN ws.TypeCode = 'ADJ' THEN Quantity ELSE Conversion * Quantity END) ");
        query.append("                 FROM withdrawalreturndetail ");
        query.append("                 JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("                 JOIN withdrawalsummary ws ON ws.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("                 JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
        query.append("                WHERE withdrawal.ItemCode = item.ItemCode AND withdrawalreturn.SiteCode = ?1), 0) ");
        // Incoming transfers count by the destination site (SiteCode2) and only where a positive
        // Quantity was recorded.
        query.append("      +IFNULL((SELECT SUM(transfer.Quantity) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("                WHERE transfer.ItemCode = item.ItemCode AND transfer.Quantity > 0 AND SiteCode2 = ?1), 0) ");
        // Outgoing transfers subtract the Requested amount at the source site (SiteCode1) as soon
        // as the transfer is not cancelled.
        query.append("      -IFNULL((SELECT SUM(transfer.Requested) FROM transfer JOIN transfersummary ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("                WHERE transfer.ItemCode = item.ItemCode AND transfersummary.Status != 'C' AND SiteCode1 = ?1), 0) ");
        // For each approved DR withdrawal of an assembly (itemitem.item1), this item as a
        // component (item2) is reduced by released units times the component quantity, so 3
        // released at 2 per unit subtracts 6.
        query.append("      -IFNULL((SELECT SUM(CASE WHEN ws.TypeCode = 'ADJ' THEN 1 ELSE Conversion END * ReleasedQuantity * itemitem.Quantity) ");
        query.append("                 FROM withdrawal JOIN withdrawalsummary ws ON ws.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("                 JOIN itemitem ON itemitem.item1 = withdrawal.ItemCode AND itemitem.item2 = item.ItemCode ");
        query.append("                WHERE ws.SiteCode = ?1 AND ws.TypeCode = 'DR' AND ws.Status = 'A'), 0) ");
        // An item code with no row here gives an empty result, and JPA's getSingleResult throws
        // NoResultException instead of returning a value.
        query.append("  FROM item WHERE item.ItemCode = ?2");
        Object quantity = entityManager.createNativeQuery(query.toString())
                .setParameter(1, siteCode).setParameter(2, itemCode)
                .setFlushMode(FlushModeType.COMMIT) // the caller's unsaved document is not written by a stock look-up
                .getSingleResult();
        // The driver's numeric type for the sum can vary, so the value is read through Number.
        return quantity == null ? 0.0 : ((Number) quantity).doubleValue();
    }
}
