package lookup;

import entity.Supplier;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SupplierDialog extends LookupDialog {

    /** The filter ReturnEntry passes: suppliers goods can be returned to. */
    public static final String RETURN = "RETURN";

    /**
     * filter is an SQL condition such as "AND ...", or RETURN to leave out the
     * suppliers that stand for the program itself: "ADJ" and one per site.
     */
    public SupplierDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Supplier List");

        query.append("SELECT SupplierCode 'Code' ");
        query.append(",SupplierName 'Name' ");
        query.append("FROM supplier ");
        // Inactive suppliers never show, whichever kind of filter is given.
        query.append("WHERE Status = 'A' ");

        // equals on the constant tolerates a null filter; RETURN replaces any caller condition, so
        // the two cannot be combined.
        if (RETURN.equals(filter)) {
            query.append("AND SupplierCode <> 'ADJ' ");
            query.append("AND SupplierCode NOT IN (SELECT SiteCode FROM site) ");
        } else if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY SupplierName ");
        entityClass = Supplier.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
