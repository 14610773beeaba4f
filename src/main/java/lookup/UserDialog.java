package lookup;

import entity.User;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UserDialog extends LookupDialog {
    public UserDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("User List");

        query.append("SELECT UserCode 'Code' ");
        query.append(",LastName 'Last Name' ");
        query.append(",FirstName 'First Name' ");
        query.append(",GroupCode 'Group' ");
        query.append(",SiteCode 'Site' ");
        query.append("FROM user ");
        // Only status 'A' users are listed; filter is appended after this and must start with AND.
        query.append("WHERE Status = 'A' ");

        if (filter != null) {
            query.append(filter);
        }
        // Sorted by name, not by the code in column 0.
        query.append(" ORDER BY LastName, FirstName ");
        entityClass = User.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
