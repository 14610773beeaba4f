package lookup;

import entity.Terms;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class TermsDialog extends LookupDialog {
    public TermsDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Terms List");

        query.append("SELECT TermCode 'Code' ");
        query.append("FROM terms ");
        // filter is appended verbatim after 1=1, so it must begin with AND; null lists all terms.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY TermCode ");
        entityClass = Terms.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
