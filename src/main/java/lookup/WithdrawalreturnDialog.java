package lookup;

import entity.Withdrawalreturn;

import java.awt.Frame;

import javax.persistence.EntityManager;

import renderer.AmountRenderer;
import renderer.DateRenderer;

public class WithdrawalreturnDialog extends LookupDialog {
    public WithdrawalreturnDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Return List");

        query.append("SELECT withdrawalreturn.ReturnNo 'System #' ");
        query.append(",DocumentNo 'Document #' ");
        query.append(",ReturnDate 'Date' ");
        query.append(",CustomerName 'Customer' ");
        query.append(",Amount 'Amount' ");
        query.append("FROM withdrawalreturn ");
        // LEFT JOIN keeps returns with no matching customer row; their Customer column is then
        // null.
        query.append("LEFT JOIN customer ");
        query.append("  ON customer.CustomerCode = withdrawalreturn.CustomerCode ");
        // Rows with status 'C' never show; filter adds to this and must start with AND.
        query.append("WHERE withdrawalreturn.Status <> 'C' ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY ReturnDate DESC ");
        entityClass = Withdrawalreturn.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
        // Indices 2 and 4 are Date and Amount, so they must follow the SELECT order.
        table.getColumnModel().getColumn(2).setCellRenderer(new DateRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new AmountRenderer());
    }
}
