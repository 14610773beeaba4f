/*
 * Builds the SQL for a list of approved delivery receipts that still carry an open balance,
 * optionally limited to one site and one customer. The constructor fills the inherited query
 * buffer and sets Withdrawalsummary as the entity, and format renders the date and amount columns.
 */
package lookup;

import entity.Withdrawalsummary;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class WithdrawalsummaryDialog extends LookupDialog {
    public WithdrawalsummaryDialog(Frame parent, String siteCode, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("DR List");

        // The outer SELECT reads from a derived table so that the computed Amount alias can be
        // filtered in its own WHERE clause.
        query.append("  SELECT  `System #` ");
        query.append("         ,`Invoice #` ");
        query.append("         ,`Date` ");
        query.append("         ,`Amount` ");
        // The Customer column is listed only when no customer is fixed, and it comes last so Date
        // and Amount keep indexes 2 and 3.
        if (customerCode == null){
            query.append("         ,`Customer` ");
        }
        query.append("  FROM ( ");
        query.append("  SELECT withdrawalsummary.WithdrawalNo 'System #' ");
        query.append("        ,DocumentNo 'Invoice #' ");
        query.append("        ,DeliveryDate 'Date' ");
        // Remaining balance: from the counter entry if paid there, otherwise from the withdrawal lines
        query.append("        ,IFNULL((SELECT (amount - paidAmount - discount) FROM counter WHERE counterNo = withdrawalsummary.counterNo AND paidAmount > 0 ), (SELECT (SUM(Amount) - IFNULL((SELECT SUM(PaidAmount) FROM Counter where WithdrawalNo = withdrawalsummary.withdrawalNo), SUM(PaidAmount))) FROM withdrawal WHERE withdrawal.withdrawalNo = withdrawalsummary.withdrawalNo )) 'Amount' ");
        if (customerCode == null){
            query.append("    ,CustomerName 'Customer' ");
        }
        query.append("    FROM withdrawalsummary ");
        query.append("    JOIN customer ");
        query.append("      ON withdrawalsummary.CustomerCode = customer.CustomerCode ");
        query.append("   WHERE withdrawalsummary.Status = 'A' ");
        query.append("   AND withdrawalsummary.TypeCode = 'DR' ");
        if (siteCode != null) {
            // Single quotes are doubled so the code stays inside the SQL literal.
            query.append("     AND withdrawalsummary.SiteCode = '").append(siteCode.replaceAll("'", "''")).append("' ");
        }
        if (customerCode != null) {
            query.append("     AND withdrawalsummary.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        }
        if (filter != null) {
            // Inserted verbatim before the closing ORDER BY, so it must start with AND and end
            // with a space.
            query.append(filter);
        }
        query.append("ORDER BY DeliveryDate) AS a ");
        // Drops receipts whose balance is 0.01 or less, including zero, small rounding leftovers
        // and negative balances.
        query.append("WHERE a.Amount > 0.01 ");
        // This outer sort sets the final row order by date.
        query.append("ORDER BY a.`Date` ");

        entityClass = Withdrawalsummary.class;
        
        System.out.println(query.toString());
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(3).setCellRenderer(new AmountRenderer());
    }
}
