package lookup;

import entity.Unitofmeasure;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class UnitofmeasureDialog extends LookupDialog {
    public UnitofmeasureDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Unit List");

        query.append("SELECT UnitOfMeasureCode 'Code' ");
        query.append(",UnitOfMeasureDesc 'Description' ");
        query.append("FROM unitofmeasure ");
        // Only status 'A' units are listed; this also gives filter a WHERE to extend, so it must
        // start with AND.
        query.append("WHERE Status = 'A' ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY UnitOfMeasureCode ");
        entityClass = Unitofmeasure.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
