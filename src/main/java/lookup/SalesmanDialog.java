/*
 * Builds the SQL for a salesman lookup that lists the code, name and type of each salesman with
 * status 'A', sorted by name, with Salesman as the entity class.
 */
package lookup;

import entity.Salesman;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SalesmanDialog extends LookupDialog {
    public SalesmanDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Salesman List");

        query.append("SELECT SalesManCode 'Code' ");
        query.append(",SalesManName 'Name' ");
        query.append(",Type 'Type' ");
        query.append("FROM salesman ");
        // Salesmen with any other status are never listed; a filter is appended after this
        // condition and should begin with AND.
        query.append("WHERE Status = 'A' ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY SalesManName ");
        entityClass = Salesman.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
