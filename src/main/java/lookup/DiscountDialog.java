/*
 * Builds the SQL for a discount lookup that lists each discount's ID and its five percentages,
 * ordered by ID, with Discount as the entity class.
 */
package lookup;

import entity.Discount;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class DiscountDialog extends LookupDialog {
    public DiscountDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Discount List");

        query.append("SELECT DiscountID 'ID' ");
        // Each stored fraction is multiplied by 100 and rounded to two places, so a stored 0.125
        // shows as 12.5.
        query.append(",ROUND(Percentage1 * 100, 2) '%1' ");
        query.append(",ROUND(Percentage2 * 100, 2) '%2' ");
        query.append(",ROUND(Percentage3 * 100, 2) '%3' ");
        query.append(",ROUND(Percentage4 * 100, 2) '%4' ");
        query.append(",ROUND(Percentage5 * 100, 2) '%5' ");
        query.append("FROM discount ");
        // A filter follows 1=1 and should begin with AND; a null filter lists every discount.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY DiscountID ");
        entityClass = Discount.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
