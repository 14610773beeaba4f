/*
 * Builds the SQL for a bank lookup that lists only bank codes, sorted by code, and sets Bank as
 * the dialog's entity class.
 */
package lookup;

import entity.Bank;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class BankDialog extends LookupDialog {
    public BankDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Bank List");

        query.append("SELECT BankCode 'Code' ");
        query.append("FROM bank ");
        // A caller's filter follows 1=1, so it should begin with AND; a null filter lists every
        // bank.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY BankCode ");
        entityClass = Bank.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
