/*
 * Builds a lookup dialog listing withdrawal returns with their date and total amount, optionally
 * limited to one customer and a caller-supplied filter. The constructor writes SQL into the
 * inherited query buffer and sets the entity class, and format attaches renderers to the result
 * columns.
 */
package lookup;

import entity.Withdrawalreturn;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class WithdrawalreturndetailDialog extends LookupDialog {
    public WithdrawalreturndetailDialog(Frame parent, String customerCode, String filter, EntityManager entityManager) {
        super(parent, entityManager);

        setTitle("Return List");

        query.append("  SELECT withdrawalreturn.ReturnNo 'ReturnNo' ");
        query.append("        ,withdrawalreturn.ReturnDate 'Date' ");
        // Each price is reduced by five successive percentages, multiplied by quantity and summed
        // per return; price 100 with 0.1 and 0.05 gives 85.5 per unit.
        query.append("        ,SUM((withdrawal.Price * (1 - withdrawal.Percentage1) * (1 - withdrawal.Percentage2) * (1 - withdrawal.Percentage3) * (1 - withdrawal.Percentage4) * (1 - withdrawal.Percentage5)) * Quantity)  'Amount' ");
        query.append("    FROM withdrawalreturndetail ");
        query.append("    JOIN withdrawalreturn ");
        query.append("      ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
        query.append("    JOIN withdrawal ");
        query.append("      ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        // The always-true condition lets every optional clause begin with AND.
        query.append("   WHERE 1=1 ");

        if (customerCode != null) {
            // Doubling single quotes keeps the customer code inside the SQL literal.
            query.append("     AND withdrawalreturn.CustomerCode = '").append(customerCode.replaceAll("'", "''")).append("' ");
        }
        
        if (filter != null) {
            // The filter is inserted as raw SQL before GROUP BY, so it must be a complete clause
            // starting with AND.
            query.append(filter);
        }

        query.append("     GROUP BY withdrawalreturndetail.ReturnNo");

        entityClass = Withdrawalreturn.class;
    }

    @Override
    protected void format() {
        // Indices follow the SELECT order: 1 is Date and 2 is Amount.
        table.getColumnModel().getColumn(1).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new AmountRenderer());
    }
}
