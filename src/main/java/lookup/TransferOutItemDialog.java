/*
 * Sets up a lookup dialog that lists active items by code, group description, description and
 * specs, sorted by description then specs, and can leave out item codes given as an SQL list; the
 * built query and the Item entity class are left on inherited fields.
 */
package lookup;

import entity.Item;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class TransferOutItemDialog extends LookupDialog {
    
    /**
     * Delegates with a null site.
     */
    public TransferOutItemDialog(Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, entityManager);
    }

    public TransferOutItemDialog(Frame parent, String site, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        bCache = false;

        setTitle("Item List");

        query.append("SELECT item.ItemCode 'Code' ");
        query.append(",ItemGroupDesc 'Place' ");
        query.append(",ItemDesc 'Description' ");
        query.append(",ItemSpecs 'Specs' ");
        query.append("FROM item ");
        query.append("JOIN unitofmeasure ");
        query.append("ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("JOIN itemgroup ");
        query.append("ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("JOIN brand ");
        query.append("ON brand.BrandCode = item.Type ");
        query.append("WHERE item.Status = 'A' ");
        // filter must not be null. When it is empty, no exclusion is added. Otherwise it is
        // spliced verbatim after NOT IN, so it must be a parenthesized list such as ('A1','B2').
        if(!filter.isEmpty())
            query.append("      AND item.itemCode NOT IN ").append(filter);

        query.append("ORDER BY ItemDesc, ItemSpecs ");

        entityClass = Item.class;
    }

    @Override
    protected void format() {
    }    
}
