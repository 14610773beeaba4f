/*
 * Builds the SQL for a pick list of approved sales order lines that still have quantity left to
 * deliver. Each row shows the line's ordered, delivered and remaining quantities plus the item's
 * current stock. The constructor assembles the statement in the inherited query buffer, adds a
 * value to parameters for each ? placeholder, and names Withdrawal as the entity. format then
 * styles the result columns by position, so its indexes must follow the SELECT order.
 */
package lookup;

import entity.Withdrawal;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.DateRenderer;
import renderer.QuantityRenderer;

public class WithdrawalAddDialog extends LookupDialog {
    /**
     * Stored from the constructor, and it also chooses which extra condition the constructor adds
     * to the query.
     */
    boolean isPayment;

    public WithdrawalAddDialog(Frame parent, String customerCode, boolean isPayment, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        this.isPayment = isPayment;
        setTitle("Sales Order List");

        query.append("SELECT withdrawal.WithdrawalID 'S.O ID' ");
        query.append(",withdrawal.WithdrawalNo 'S.O #' ");
        query.append(",withdrawalsummary.DeliveryDate 'Date' ");
        query.append(",ItemGroupDesc 'Category' ");
        query.append(",ItemDesc 'Item Name' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",withdrawal.ReleasedQuantity 'Ordered Qty' ");
        // Delivered quantity counts the withdrawal rows whose tempID points back to this line, and
        // IFNULL turns no such rows into 0.
        query.append(",(SELECT IFNULL(SUM(w2.releasedQuantity) ,0) FROM withdrawal as w2 WHERE w2.tempID = withdrawal.withdrawalID)   'Delivered Qty' ");
        // The subquery is repeated rather than reusing the alias, since the same SELECT cannot
        // refer to it; ordering 10 with deliveries of 3 and 4 gives 7 delivered and 3 balanced.
        query.append(",withdrawal.ReleasedQuantity - (SELECT  IFNULL(SUM(w2.releasedQuantity),0) FROM withdrawal as w2 WHERE w2.tempID = withdrawal.withdrawalID)   'Balanced' ");
        // Stock at the site (at every site when none is given): received - released (excluding SI) + returned
        query.append(",IFNULL((SELECT SUM(ReceivedQuantity) FROM receiving JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo WHERE ItemCode = item.ItemCode AND SiteCode = IFNULL(?, SiteCode)),0)  ");
        // Added right after its placeholder so the list order matches the order of ? marks in the
        // text; each of the three stock subqueries takes its own copy of siteCode.
        parameters.add(siteCode);
        query.append("-IFNULL((SELECT SUM(ReleasedQuantity) FROM withdrawal JOIN withdrawalsummary ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo WHERE ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND TypeCode != 'SI' AND SiteCode = IFNULL(?, SiteCode)),0) ");
        parameters.add(siteCode);
        query.append("+IFNULL((SELECT SUM(Quantity) FROM withdrawalreturndetail JOIN withdrawal ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID JOIN withdrawalreturn ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo WHERE ItemCode = item.ItemCode AND SiteCode = IFNULL(?, SiteCode)),0) 'Stock' ");
        parameters.add(siteCode);
        query.append("FROM withdrawal ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = withdrawal.ItemCode ");
        query.append("LEFT JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN withdrawalsummary ");
        query.append("ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("LEFT JOIN receiving ");
        query.append("ON receiving.ReceivingID = withdrawal.ReceivingID ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("WHERE withdrawalsummary.Status = 'A'");
        // Keeps only lines with a positive balance: a line with no deliveries keeps its full
        // ordered quantity, and fully or over delivered lines drop out.
        query.append("AND (withdrawal.ReleasedQuantity - (SELECT  IFNULL(SUM(w2.releasedQuantity),0) FROM withdrawal as w2 WHERE w2.tempID = withdrawal.withdrawalID)) > 0 ");
        if (customerCode != null) {
            // Single quotes are doubled before the code goes into the literal, so O'Neil becomes
            // 'O''Neil'.
            query.append("AND withdrawalsummary.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        }

        // Payment mode keeps lines with any non-zero unpaid amount, positive or negative;
        // otherwise discount items are left out.
        if (isPayment) {
            query.append("AND withdrawalsummary.Status = 'A' ");
            query.append("AND withdrawal.Amount - withdrawal.PaidAmount <> 0 ");
        } else {
            query.append("AND item.ItemGroupCode <> 'DISCOUNT' ");
        }
        
        if (siteCode != null){
            query.append("AND withdrawalsummary.SiteCode = '").append(siteCode.replaceAll("'", "''")).append("' ");
        }

        // Filter text goes in verbatim ahead of ORDER BY, so it has to begin with AND and end with
        // a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY withdrawalsummary.DeliveryDate DESC, withdrawal.WithdrawalNo ");

        entityClass = Withdrawal.class;
        System.out.print(query);
    }

    @Override
    protected void format() {
        // Indexes follow the SELECT: 0 is the ID, 2 Date, 4 Item Name, and 6 to 9 are the ordered,
        // delivered, balanced and stock quantities.
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(2).setPreferredWidth(150);
        table.getColumnModel().getColumn(4).setPreferredWidth(200);
        table.getColumnModel().getColumn(6).setPreferredWidth(300);
        table.getColumnModel().getColumn(6).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(8).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(9).setCellRenderer(new QuantityRenderer());
    }
}
