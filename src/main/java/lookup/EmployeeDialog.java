/*
 * Builds the SQL for an employee lookup that lists only employee codes, sorted by code, and sets
 * Employee as the dialog's entity class.
 */
package lookup;

import entity.Employee;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class EmployeeDialog extends LookupDialog {
    public EmployeeDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Employee List");

        query.append("SELECT EmployeeCode 'Code' ");
        query.append("FROM employee ");
        // A filter is appended after 1=1, so it should begin with AND; a null filter lists every
        // employee.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY EmployeeCode ");
        entityClass = Employee.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
