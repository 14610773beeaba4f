package lookup;

import entity.Transactiontype;

import java.awt.Frame;

import javax.persistence.EntityManager;

/**
 * Builds the SQL for a receiving-type lookup over the transactiontype table that lists each type's
 * code, description and series code, sorted by code, with Transactiontype as the entity class.
 */
public class ReceivingTypeDialog extends LookupDialog {
    public ReceivingTypeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Receiving Type List");

        query.append("SELECT TypeCode 'Code' ");
        query.append(",Description 'Description' ");
        query.append(",SeriesCode 'Series' ");
        query.append("FROM transactiontype ");
        // A filter is appended after 1=1, so it should begin with AND; a null filter lists every
        // type.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY TypeCode ");
        entityClass = Transactiontype.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
