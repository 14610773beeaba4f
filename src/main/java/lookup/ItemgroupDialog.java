/*
 * Builds the SQL for a lookup of item groups, titled as categories, that lists each group's code
 * and description, sorted by code, with Itemgroup as the entity class.
 */
package lookup;

import entity.Itemgroup;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ItemgroupDialog extends LookupDialog {
    public ItemgroupDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Category List");

        query.append("SELECT ItemGroupCode 'Code' ");
        query.append(",ItemGroupDesc 'Description' ");
        query.append("FROM itemgroup ");
        // A filter is appended after 1=1 and should begin with AND; a null filter lists every
        // group.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY ItemGroupCode ");
        entityClass = Itemgroup.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
