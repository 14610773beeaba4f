/*
 * Builds the SQL text and bound parameters for the item lookup list, which LookupDialog runs and
 * shows. Besides code, brand, category, description and specs, an optional "Stock" column is
 * computed per item as a chain of sums. It starts from goods received, subtracts receiving
 * returns, withdrawals and outgoing transfer requests, adds withdrawal returns and incoming
 * transfers, and subtracts what withdrawals of parent items consume through itemitem. Each
 * parameters.add binds the '?' appended just before it, so text and parameters must stay in step.
 * entityClass tells BaseLookup which entity to load by the chosen key, and format sizes the
 * columns.
 */
package lookup;

import entity.Item;

import javax.persistence.EntityManager;

import renderer.QuantityRenderer;

public class ItemDialog extends LookupDialog {

    /**
     * Lists items across every site, with the stock column included.
     */
    public ItemDialog(java.awt.Frame parent, String filter, EntityManager entityManager) {
        this(parent, null, filter, true, entityManager);
    }

    public ItemDialog(java.awt.Frame parent, String site, String filter, EntityManager entityManager) {
        this(parent, site, filter, true, entityManager);
    }

    public ItemDialog(java.awt.Frame parent, String site, String filter, boolean withStocks, EntityManager entityManager) {
        super(parent, entityManager);
        this.bCache = false;
        // siteCode is replaced only when a site is given, so otherwise LookupDialog's own value
        // stays.
        if (site != null) {
            this.siteCode = site;
        }

        setTitle("Item List");

        // The column order set here (0 code, 1 brand, 2 category, 3 description, 4 specs, then 5
        // stock) is what format depends on.
        query.append("SELECT item.ItemCode 'Code' ");
        query.append("       ,BrandName 'Brand' ");
        query.append("       ,ItemGroupDesc 'Category' ");
        query.append("       ,ItemDesc 'Description' ");
        query.append("       ,ItemSpecs 'Specs' ");

        if (withStocks) {

          // With a site, the receiving row joined in the FROM part decides the formula.
          // ReceivingNo values starting "ST" but not "STI" sum ReceivedQuantity minus
          // IssuedQuantity, and all others sum received quantity times Conversion. Both skip
          // summaries with status 'C'.
          if (site != null) {


             query.append(" ,CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%')");
             query.append("       THEN  IFNULL((SELECT SUM(ReceivedQuantity - IssuedQuantity) ");
             query.append("                       FROM receiving ");
             query.append("                       JOIN receivingsummary rs2  ");
             query.append("                         ON rs2.ReceivingNo = receiving.ReceivingNo   ");
             query.append("                      WHERE ItemCode = item.ItemCode  ");
             query.append("                        AND rs2.SiteCode = ?");
             parameters.add(site);
             query.append("                        AND rs2.status != 'C' ), 0)");

             // For every sum in this query, rows whose TypeCode is 'ADJ' use the raw quantity,
             // while all others multiply by Conversion.
             query.append("       ELSE IFNULL((SELECT SUM(CASE WHEN rs2.TypeCode = 'ADJ' THEN  ReceivedQuantity ELSE (Conversion * ReceivedQuantity)  END) ");
             query.append("                      FROM receiving ");
             query.append("                      JOIN receivingsummary rs2 ");
             query.append("                        ON rs2.ReceivingNo = receiving.ReceivingNo  ");
             query.append("                     WHERE ItemCode = item.ItemCode");
             query.append("                       AND rs2.SiteCode = ?");
             parameters.add(site);
             query.append("                       AND rs2.status != 'C'), 0)");
             query.append("  END ");

          } else {
             // Site is null in this branch, so IFNULL(?, SiteCode) compares the column with
             // itself. This matches every row except those with a NULL SiteCode, since NULL = NULL
             // is not true in SQL.
             query.append(" ,IFNULL((SELECT SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN ReceivedQuantity ELSE (Conversion * ReceivedQuantity) END)");
             query.append("            FROM receiving ");
             query.append("            JOIN receivingsummary ");
             query.append("              ON receivingsummary.ReceivingNo = receiving.ReceivingNo  ");
             query.append("       LEFT JOIN site  ");
             query.append("              ON site.SiteCode = receivingsummary.SiteCode");
             query.append("           WHERE ItemCode = item.ItemCode ");
             query.append("             AND receivingsummary.SiteCode = IFNULL(?, receivingsummary.SiteCode)) ,0)");
             parameters.add(site);
          }

          // Subtracts receiving returns, filtered by the return's site rather than the original
          // receipt's site.
          query.append("  -IFNULL((SELECT SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN Quantity ELSE (Conversion * Quantity)  END) ");
          query.append("             FROM receivingreturndetail  ");
          query.append("             JOIN receiving  ");
          query.append("               ON receiving.ReceivingID = receivingreturndetail.ReceivingID  ");
          query.append("             JOIN receivingsummary ");
          query.append("               ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
          query.append("             JOIN receivingreturn  ");
          query.append("               ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo ");
          query.append("        LEFT JOIN site ");
          query.append("               ON site.SiteCode = receivingreturn.SiteCode ");
          query.append("            WHERE ItemCode = item.ItemCode ");
          query.append("              AND receivingreturn.SiteCode = IFNULL(?, receivingreturn.SiteCode)), 0)");
          parameters.add(site);

          // Subtracts released quantities of withdrawals with status 'A', leaving out TypeCode
          // 'SI'.
          query.append("  -IFNULL((SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE (Conversion * ReleasedQuantity)  END) ");
          query.append("             FROM withdrawal ");
          query.append("             JOIN withdrawalsummary ");
          query.append("               ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  ");
          query.append("        LEFT JOIN site ");
          query.append("               ON site.SiteCode = withdrawalsummary.SiteCode");
          query.append("            WHERE ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND TypeCode != 'SI' ");
          query.append("              AND withdrawalsummary.SiteCode = IFNULL(?, withdrawalsummary.SiteCode)),0)");
          parameters.add(site);

          // Adds back quantities returned against withdrawals, filtered by the return's site.
          query.append("  +IFNULL((SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN Quantity ELSE  (Conversion * Quantity)  END)");
          query.append("             FROM withdrawalreturndetail");
          query.append("             JOIN withdrawal ");
          query.append("               ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID");
          query.append("             JOIN withdrawalsummary");
          query.append("               ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
          query.append("             JOIN withdrawalreturn  ");
          query.append("               ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo");
          query.append("        LEFT JOIN site  ");
          query.append("               ON site.SiteCode = withdrawalreturn.SiteCode ");
          query.append("            WHERE ItemCode = item.ItemCode");
          query.append("              AND withdrawalreturn.SiteCode = IFNULL(?, withdrawalreturn.SiteCode)), 0)");
          parameters.add(site);

          // Adds positive transfer quantities arriving at SiteCode2.
          query.append("   +IFNULL((SELECT SUM(transfer.Quantity) ");
          query.append("              FROM transfer ");
          query.append("              JOIN transfersummary");
          query.append("                ON transfersummary.TransferNo = transfer.TransferNo ");
          query.append("             WHERE ItemCode = item.ItemCode ");
          query.append("               AND transfer.Quantity > 0");
          query.append("               AND SiteCode2 = IFNULL(?, SiteCode2)),0)");
          parameters.add(site);

          // Subtracts requested amounts of transfers leaving SiteCode1 whose summary status is not
          // 'C'.
          query.append("   -IFNULL((SELECT SUM(transfer.Requested) ");
          query.append("              FROM transfer");
          query.append("              JOIN transfersummary  ");
          query.append("                ON transfersummary.TransferNo = transfer.TransferNo  ");
          query.append("             WHERE ItemCode = item.ItemCode");
          query.append("               AND transfersummary.Status != 'C' ");
          query.append("               AND SiteCode1 = IFNULL(?, SiteCode1)), 0)");
          parameters.add(site);
          // Subtracts what withdrawals of other items consume from this one through itemitem,
          // where item1 is the withdrawn item and item2 is this item. For example, 3 units
          // released of an item1 with itemitem Quantity 2 and Conversion 1 subtract 6. Only
          // TypeCode 'DR' with status 'A' counts.
          query.append(" -IFNULL((SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity * IFNULL((SELECT itemitem.Quantity FROM itemitem  WHERE itemitem.item2 = item.itemCode AND itemitem.item1 = withdrawal.ItemCode), 0) ELSE  (Conversion * (ReleasedQuantity * IFNULL((SELECT itemitem.Quantity FROM itemitem  WHERE itemitem.item2 = item.itemCode AND itemitem.item1 = withdrawal.ItemCode), 0))) END)");
          query.append("            FROM withdrawalsummary");
          query.append("            JOIN withdrawal  ");
          query.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
          query.append("           WHERE withdrawal.ItemCode IN (SELECT itemitem.Item1 FROM itemitem  WHERE itemitem.item2 = item.itemCode) ");
          query.append("             AND withdrawalsummary.SiteCode = IFNULL(?, withdrawalsummary.SiteCode)");
          parameters.add(site);
          query.append("             AND withdrawalsummary.TypeCode = 'DR'");
          query.append("             AND withdrawalsummary.Status = 'A'), 0) 'Stock'");
        }

        // These joins are inner, so items lacking a matching unit of measure, item group or brand
        // row (joined on item.Type) never appear.
        query.append("   FROM item ");
        query.append("   JOIN unitofmeasure ");
        query.append("     ON item.BuyUnit = unitofmeasure.UnitOfMeasureCode ");
        query.append("   JOIN itemgroup ");
        query.append("     ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        query.append("   JOIN brand ");
        query.append("     ON brand.BrandCode = item.Type ");
        if (withStocks) {
            if (site != null) {
                // These joins give the site branch's CASE a receiving row to test, but they
                // produce one row per receiving record, which the GROUP BY below collapses.
                query.append("    LEFT JOIN receiving ");
                query.append("           ON receiving.ItemCode = item.ItemCode ");
                query.append("    LEFT JOIN receivingsummary ");
                query.append("           ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
                query.append("          AND (receivingsummary.Status IS NULL OR receivingsummary.Status = 'A') ");
            }
        }
        // The always-true condition lets filter be appended as is, so a filter must start with a
        // connective such as AND.
        query.append("WHERE 1 = 1 ");

        if (filter != null) {
            query.append(filter);
        }
        // Grouping only happens with a site, the only case where the receiving joins multiply
        // rows.
        if (site != null) {
           query.append(" GROUP BY item.ItemCode ");
        } 

        query.append(" ORDER BY ItemDesc, ItemSpecs ");

        // BaseLookup passes this class, together with the chosen Code, to EntityManager.find.
        entityClass = Item.class;

    }

    /**
     * Column 0 is capped at 5 pixels, so the code column stays almost hidden, while the
     * description gets most of the width.
     */
    @Override
    protected void format() {
        table.getColumnModel().getColumn(0).setMaxWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(30);
        table.getColumnModel().getColumn(3).setPreferredWidth(200);
        // the stock column is only present when the query was built with stocks
        if (table.getColumnModel().getColumnCount() == 6) {
            // Column 5 exists only for stock queries, and it gets QuantityRenderer and an 80-pixel
            // cap.
            table.getColumnModel().getColumn(5).setCellRenderer(new QuantityRenderer());
            table.getColumnModel().getColumn(5).setMaxWidth(80);
        }
    }
}
