/*
 * Builds the SQL for a series lookup that lists each series row with its site and last number,
 * ordered by series and then site, with Series as the entity class.
 */
package lookup;

import entity.Series;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SeriesDialog extends LookupDialog {
    public SeriesDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        setTitle("Series List");

        query.append("SELECT SeriesID 'ID' ");
        query.append(",SeriesCode 'Series' ");
        query.append(",SiteCode 'Site' ");
        // LastNo is the counter that generateTransactionSeries raises by one for each new document
        // number of that series and site.
        query.append(",LastNo 'Last No.' ");
        query.append("FROM series ");
        // A filter follows 1=1 and should begin with AND; a null filter lists every series.
        query.append("WHERE 1=1 ");

        if (filter != null) {
            query.append(filter);
        }
        query.append(" ORDER BY SeriesCode, SiteCode ");
        entityClass = Series.class;
    }

    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setPreferredWidth(80);
    }
}
