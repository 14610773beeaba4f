/*
 * Builds the SQL for a list of delivery receipt lines, one row per withdrawal whose summary has
 * type DR, showing description, batch, quantity, price and amount, sorted by item. The constructor
 * fills the inherited query buffer and sets Withdrawal as the entity, and format styles the eight
 * result columns by position.
 */
package lookup;

import entity.Withdrawal;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.QuantityRenderer;

public class WithdrawalDialog extends LookupDialog {
    boolean isPayment;

    public WithdrawalDialog(Frame parent, String customerCode, boolean isPayment, String siteCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        this.isPayment = isPayment;
        setTitle("DR List");

        query.append("SELECT withdrawal.WithdrawalID 'ID' ");
        query.append(",withdrawalsummary.WithdrawalNo 'DR #' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append(",BatchNo 'Batch' ");
        query.append(",withdrawal.ReceivedQuantity 'Quantity' ");
        query.append(",withdrawal.Price ");
        query.append(",withdrawal.Amount 'Amount' ");
        query.append("FROM withdrawal ");
        query.append("JOIN item ");
        query.append("ON item.ItemCode = withdrawal.ItemCode ");
        // This is an inner join, so items whose BuyUnit has no unitofmeasure row are left out of
        // the list.
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN withdrawalsummary ");
        query.append("ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("LEFT JOIN receiving ");
        query.append("ON receiving.ReceivingID = withdrawal.ReceivingID ");
        // An always-true start, so every optional condition below can begin with AND.
        query.append("WHERE 1 = 1 ");
        query.append("AND withdrawalsummary.TypeCode = 'DR' ");
        if (customerCode != null) {
            query.append("AND withdrawalsummary.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        }

        // In payment mode only approved lines with an unpaid amount other than zero remain;
        // otherwise items in the DISCOUNT group are hidden.
        if (isPayment) {
            query.append("AND withdrawalsummary.Status = 'A' ");
            query.append("AND withdrawal.Amount - withdrawal.PaidAmount <> 0 ");
        } else {
            query.append("AND item.ItemGroupCode <> 'DISCOUNT' ");
        }
        
        if (siteCode != null){
            query.append("AND withdrawalsummary.SiteCode = '").append(siteCode.replaceAll("'", "''")).append("' ");
        }

        // Appended as given right before ORDER BY, so it must start with AND and end with a space.
        if (filter != null) {
            query.append(filter);
        }
        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Withdrawal.class;
    }

    @Override
    protected void format() {
        // Column order is 0 ID, 1 DR #, 2 Description, 3 Specs, 4 Batch, 5 Quantity, 6 Price, 7
        // Amount.
        table.getColumnModel().getColumn(0).setMaxWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(130);
        table.getColumnModel().getColumn(2).setPreferredWidth(250);
        table.getColumnModel().getColumn(3).setPreferredWidth(200);
        table.getColumnModel().getColumn(4).setPreferredWidth(200);
        table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
        table.getColumnModel().getColumn(6).setCellRenderer(new AmountRenderer());
        table.getColumnModel().getColumn(7).setCellRenderer(new AmountRenderer());
    }
}
