/*
 * Builds a lookup query for active customers' code, name and address, sorted by name, optionally
 * narrowed by a caller filter.
 */
package lookup;

import entity.Customer;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class CustomerDialog extends LookupDialog {
    public CustomerDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Customer List");
        query.append("SELECT CustomerCode 'Code' ");
        query.append(",CustomerName 'Name' ");
        query.append(",Address 'Address' ");
        query.append("FROM customer ");
        query.append(" WHERE Status = 'A' AND CustomerCode <> 'C-0000' ");

        // A non-null filter is appended after the WHERE conditions, so it must begin with a
        // connective such as AND.
        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY CustomerName ");
        entityClass = Customer.class;
    }

    protected void format() {
        // Only column 0, the customer code, gets a preferred width.
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
