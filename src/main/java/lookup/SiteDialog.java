/*
 * Builds the SQL for a lookup of active sites showing code, name and area, with an optional filter
 * appended verbatim after the status condition.
 */
package lookup;

import entity.Site;

import java.awt.Frame;

import javax.persistence.EntityManager;

public class SiteDialog extends LookupDialog {
    public SiteDialog(Frame parent, String filter, EntityManager entityManager) {
        super(parent, entityManager);
        this.setTitle("Site List");
        
        query.append("SELECT SiteCode 'Code' ");
        query.append(",SiteName 'Name' ");
        query.append(",AreaCode 'Area' ");
        query.append("FROM site ");
        query.append("WHERE Status = 'A' ");
        
        if (filter != null)
            query.append(filter);
        
        entityClass = Site.class;
    }

    @Override
    protected void format() {
        // Column 0 is the site code.
        table.getColumnModel().getColumn(0).setPreferredWidth(80);  
    }
}
