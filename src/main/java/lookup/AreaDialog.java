/*
 * Builds the SQL for an area lookup that lists each area's code and name, sorted by name, and sets
 * Area as the dialog's entity class.
 */
package lookup;

import entity.Area;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class AreaDialog extends LookupDialog {
    public AreaDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Area List");

        query.append("SELECT AreaCode 'Code' ");
        query.append(",AreaName 'Name' ");
        query.append("FROM area ");
        // With 1=1 in place, a filter can start with AND and be appended as is; a null filter
        // leaves every area listed.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY AreaName ");
        entityClass = Area.class;
    }

    @Override
    protected void format() {
        // Column 0 is the Code column.
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
