package lookup;

import entity.Shipper;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class ShipperDialog extends LookupDialog {
    public ShipperDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Shipper List");

        query.append("SELECT ShipperCode 'Code' ");
        query.append("FROM shipper ");
        // 1=1 lets filter be appended as raw SQL; it must start with AND, and null lists every
        // shipper.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY ShipperCode ");
        entityClass = Shipper.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
