/*
 * Shows a report window that lists, for one site, the ADJ receipts of items marked WithWarranty,
 * one row per item code and batch number, optionally narrowed by a text match on the receiving
 * number or batch. The constructor builds the widgets, hands the table, entity manager and filter
 * button to BaseReport, presets the site from the logged-in user and runs the first search. Each
 * later search goes through performFilter to loadData, which rebuilds native SQL and reloads the
 * table. generateComponentQuantity walks the loaded rows, collects for each row's item the item1
 * codes of its Itemitem links, and stores the stock balance from generate per item code in map.
 */
package form.report;

import common.LoginInfo;

import control.ResultSetTable;

import entity.Item;
import entity.Itemitem;
import entity.Site;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;

public class ItemInventoryForWarranty extends BaseReport {
    int totalColIndex = -1;
    /**
     * Keyed by item code string, holding the Double balance from generate; it is replaced by a new
     * empty map each time generateComponentQuantity runs, and only item codes with at least one
     * linked item1 code get an entry.
     */
    HashMap map = new HashMap();

    private EntityManager entityManager;
    private JButton filterButton;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private ButtonGroup meatOrSupplies;
    private ResultSetTable resultTable;
    private JTextField searchField;
    private BaseLookup siteCodeField;
    private ButtonGroup summaryOrDetail;

    public ItemInventoryForWarranty() {
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(filterButton);
        // Presets the site lookup to the user's own site, so the null check in loadData passes on
        // the first search when the user has a site.
        siteCodeField.setEntity(LoginInfo.getUser().getSiteCode());

        // Only members of the group code ADMIN may pick another site; everyone else is locked to
        // their own site, so all their searches use it.
        if(LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")){
            siteCodeField.setEnabled(true);
        } else {
            siteCodeField.setEnabled(false);
        }


        // Runs the first search at once with no event; the event argument is not read.
        performFilter(null);


    }

    /**
     * Creates the widgets and lays them out top to bottom: the site and search rows, the Search
     * button, then the scrolling result table that takes the extra space when the window grows.
     */
    private void initComponents() {
        // At design time no entity manager is made so the form can be shown in a GUI builder; at
        // run time each new window creates its own factory for the unit PU.
        entityManager = java.beans.Beans.isDesignTime()
                ? null
                : Persistence.createEntityManagerFactory("PU").createEntityManager();
        summaryOrDetail = new javax.swing.ButtonGroup();
        meatOrSupplies = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        filterButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        siteCodeField = new lookup.BaseLookup();
        searchField = new javax.swing.JTextField();

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // The table starts with no rows and no columns until a search loads data.
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        filterButton.setMnemonic('F');
        filterButton.setText("Search");
        filterButton.setName("filterButton"); // NOI18N

        jLabel2.setText("Site:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText("Search:");
        jLabel3.setName("jLabel3"); // NOI18N

        siteCodeField.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        searchField.setName("searchField"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(siteCodeField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(searchField)))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(filterButton, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(siteCodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(21, 21, 21)
                .addComponent(filterButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Returns a running stock balance for one item at one site by summing six native queries
     * grouped per document. Receipts add and ST receiving lines subtract, approved withdrawals
     * subtract, DR withdrawals of the base codes subtract, withdrawal returns add back, transfers
     * out of the site subtract their Requested amount and transfers into it add their Quantity.
     * Each query returns two columns, column 0 for amounts to add and column 1 for amounts to
     * subtract, so each loop reads only the column its query fills.
     */
    private Double generate(String itemCode, String siteCode, List baseCodeList) {
        StringBuilder query = new StringBuilder();
        List componentList = null;
        Double running = 0.0;

        // ADJ receipts count their quantity as is; other receipts are multiplied by Conversion.
        // The OUT column is filled only for receiving numbers starting with ST but not STI;
        // otherwise it stays NULL and the loop skips it.
        query.append("   SELECT SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN ReceivedQuantity ELSE  (Conversion * ReceivedQuantity) END) 'IN' ");
        query.append("         ,CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%') THEN SUM(IssuedQuantity) ELSE NULL END AS 'OUT' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = receiving.itemCode ");
        query.append("     LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // The item and site codes are pasted into the SQL text as quoted literals.
        query.append("    WHERE receiving.ItemCode = '").append(itemCode).append("' ");
        query.append("      AND SiteCode = '").append(siteCode).append("' ");
        query.append("      AND receivingsummary.status != 'C' ");
        query.append(" GROUP BY receiving.ReceivingNo ");

        componentList = entityManager.createNativeQuery(query.toString()).getResultList();

        // Example: two receipt rows of (100, null) and (20, 5) leave running at 100 + 20 - 5 = 115
        // before the withdrawal queries run.
        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList1 = (Object[]) componentList.get(i);
            // Null sums are skipped, so a document with no quantity leaves the balance unchanged;
            // the casts need the database to return these sums as Double.
            if (objectList1[0] != null)
                running = running + (Double) objectList1[0];
            if (objectList1[1] != null)
                running = running - (Double) objectList1[1];
        }

        // Approved withdrawals other than type SI, with a released quantity and no memo number,
        // subtract their released quantity, converted unless the type is ADJ.
        query = new StringBuilder();
        query.append("   SELECT NULL ");
        query.append("         ,SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE (Conversion * ReleasedQuantity) END)");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode = '").append(itemCode).append("' ");
        query.append("      AND SiteCode = '").append(siteCode).append("' ");
        query.append("      AND TypeCode != 'SI' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append("      AND ReleasedQuantity IS NOT NULL ");
        query.append("      AND MemoNo IS NULL ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");

        componentList = entityManager.createNativeQuery(query.toString()).getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList1 = (Object[]) componentList.get(i);
            if (objectList1[1] != null)
                running = running - (Double) objectList1[1];
        }

        // Approved DR withdrawals of the base item codes subtract ReleasedQuantity times the
        // itemitem.Quantity of the link whose item1 is the withdrawn item.
        query = new StringBuilder();
        query.append("   SELECT NULL ");
        query.append("         ,SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE  (itemitem.Quantity * ReleasedQuantity) END)");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("LEFT JOIN itemitem ");
        query.append("       ON itemitem.item1 = item.itemCode ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        // baseCodeList holds codes already wrapped in quotes, so its toString with the brackets
        // swapped gives an SQL list; for example ['A1', 'B2'] becomes ('A1', 'B2').
        // generateComponentQuantity only calls this method with a non-empty list, so the list is
        // never ().
        query.append("    WHERE withdrawal.ItemCode IN ").append(baseCodeList.toString().replace("[", "(").replace("]", ")")).append(" ");
        query.append("      AND SiteCode = '").append(siteCode).append("' ");
        query.append("      AND TypeCode = 'DR' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");

        componentList = entityManager.createNativeQuery(query.toString()).getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList1 = (Object[]) componentList.get(i);
            if (objectList1[1] != null)
                running = running - (Double) objectList1[1];
        }

        // Positive return quantities for this item's withdrawals at the site add back, converted
        // unless the withdrawal type is ADJ.
        query = new StringBuilder();
        query.append("   SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN Quantity ELSE  (Conversion * Quantity) END) ");
        query.append("         ,NULL ");
        query.append("     FROM withdrawalreturndetail ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("     JOIN withdrawalreturn ");
        query.append("       ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo ");
        query.append("     JOIN withdrawalsummary ");
        query.append("       ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        query.append("     JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode = '").append(itemCode).append("' ");
        query.append("      AND withdrawalsummary.SiteCode = '").append(siteCode).append("' ");
        query.append("      AND Quantity > 0 ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");

        componentList = entityManager.createNativeQuery(query.toString()).getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList1 = (Object[]) componentList.get(i);
            if (objectList1[0] != null)
                running = running + (Double) objectList1[0];
        }

        // Transfers whose SiteCode1 is this site subtract their Requested amount.
        query = new StringBuilder();
        query.append("   SELECT NULL ");
        query.append("         ,SUM(Requested) ");
        query.append("     FROM transfer ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = transfer.itemCode ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE transfer.ItemCode = '").append(itemCode).append("' ");
        query.append("      AND transfersummary.SiteCode1 = '").append(siteCode).append("' ");
        query.append(" GROUP BY transfer.TransferNo ");

        componentList = entityManager.createNativeQuery(query.toString()).getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList1 = (Object[]) componentList.get(i);
            if (objectList1[1] != null)
                running = running - (Double) objectList1[1];
        }

        // Transfers whose SiteCode2 is this site add their positive Quantity.
        query = new StringBuilder();
        query.append("   SELECT SUM(Quantity) ");
        query.append("         ,NULL ");
        query.append("     FROM transfer ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = transfer.itemCode ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE transfer.ItemCode = '").append(itemCode).append("' ");
        query.append("      AND transfersummary.SiteCode2 = '").append(siteCode).append("' ");
        query.append("      AND transfer.Quantity > 0");
        query.append(" GROUP BY transfer.TransferNo ");

        componentList = entityManager.createNativeQuery(query.toString()).getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            Object[] objectList1 = (Object[]) componentList.get(i);
            if (objectList1[0] != null)
                running = running + (Double) objectList1[0];
        }

        return running;
    }

    /**
     * Reads the item code from column 0 of each table row, looks up its Item, collects the item1
     * codes of every Itemitem whose item2 is that item, and stores the balance from generate under
     * the item code when at least one code was found. Rows with a null first cell, codes that
     * match no Item, and items with no such links get no map entry.
     */
    private void generateComponentQuantity() {
        map = new HashMap();

        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                if (resultTable.getValueAt(i, 0) != null) {
                    String itemCode = resultTable.getValueAt(i, 0).toString();

                    List<String> baseCodeList = new ArrayList<>();
                    Item item = null;

                    if (itemCode != null) {
                        item = entityManager.find(Item.class, itemCode);
                    }

                    if (itemCode != null && item != null) {
                        List<Itemitem> itemitemList = entityManager.createQuery(" SELECT i FROM Itemitem i WHERE i.item2 =:item2")
                                .setParameter("item2", item)
                                .getResultList();

                        if (!itemitemList.isEmpty()) {
                            for (Itemitem itemitem : itemitemList) {
                                if (itemitem.getItem1() != null)
                                    baseCodeList.add("'" + itemitem.getItem1().getItemCode() + "'");
                            }
                        }
                    }

                    if (!baseCodeList.isEmpty()) {
                        // An item code that shows on several rows, one per batch, is computed
                        // again and its map entry overwritten each time; the lookup entity is cast
                        // to Site the same way loadData reads it.
                        Double qty = generate(itemCode, ((Site) siteCodeField.getEntity()).getSiteCode(), baseCodeList);
                        map.put(itemCode, qty);
                    }
                }
            }
        }
    }

    /**
     * Reruns the whole search; the event is not used.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        loadData();
    }

    /**
     * Builds a native query over receiving lines joined to their summary, item and site, keeping
     * non-cancelled ADJ receipts of items with WithWarranty true, then loads the result into the
     * table and sets the date and quantity renderers.
     */
    private void loadData() {
        // Reject if siteCode is null
        if (siteCodeField.getEntity() == null) {
            // Without a site the message is shown and the table keeps whatever it showed before.
            JOptionPane.showMessageDialog(this, "Site cannot be empty.");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT  receivingsummary.receivingNo AS 'SystemNo'   ");
        sb.append("         ,receivingsummary.Remarks ");
        sb.append("         ,site.SiteName ");
        sb.append("         ,ActualReceivedDate 'Date' ");
        sb.append("         ,item.ItemCode 'ItemCode'  ");
        // Item groups containing FOAM get the first three characters of the group code in front;
        // for example group FOAMX with description Sheet and specs 2in gives FOA Sheet 2in. A null
        // description or specs becomes an empty string so CONCAT does not return null.
        sb.append("         ,CASE WHEN item.ItemGroupCode LIKE '%FOAM%' THEN CONCAT(substring(item.itemgroupcode , 1, 3), ' ', IFNULL(item.ItemDesc, ''), ' ', IFNULL(item.ItemSpecs, ''))  ");
        sb.append("         ELSE CONCAT(IFNULL(item.ItemDesc, ''), ' ', IFNULL(item.ItemSpecs, ''))  END AS 'Description'  ");
        sb.append("         ,BatchNo AS 'Serial No' ");
        sb.append("         ,ReceivedQuantity  ");
        sb.append("         FROM receiving  ");
        sb.append("         LEFT JOIN receivingsummary ON receivingsummary.ReceivingNo = receiving.ReceivingNo   ");
        sb.append("          LEFT JOIN item ON item.ItemCode = receiving.ItemCode    ");
        sb.append("         LEFT JOIN site ON site.SiteCode = receivingsummary.SiteCode   ");
        sb.append("         WHERE receivingsummary.Status <> 'C'    ");
        sb.append("         AND item.WithWarranty IS TRUE   ");
        sb.append("         AND receivingsummary.TypeCode = 'ADJ'   ");

        // Restricts rows to the selected site; the null check above means this clause is always
        // added.
        if (siteCodeField.getEntity() != null) {
            sb.append("  AND receivingsummary.siteCode = '").append(((Site) siteCodeField.getEntity()).getSiteCode()).append("' ");
        }

        if (!searchField.getText().isEmpty()) {
            // Escape the typed text so it stays inside the SQL string literal
            String search = searchField.getText().replace("\\", "\\\\").replace("'", "''");
            // Example: typing 10'5 is sent as 10''5 and matches receiving numbers or batch numbers
            // that contain 10'5.
            sb.append("  AND (receivingsummary.ReceivingNo LIKE '%").append(search).append("%' ");
            sb.append("       OR BatchNo LIKE '%").append(search).append("%') ");
        }

        // One row per item code and batch; the other selected columns come from one of the grouped
        // receiving lines, and ReceivedQuantity is not summed.
        sb.append(" GROUP BY item.ItemCode, BatchNo ");
        sb.append(" ORDER BY ActualReceivedDate, ItemDesc ");

        resultTable.loadResultSet(getResultSet(sb.toString()));
        // Column indexes follow the SELECT order, where 3 is Date and 7 is ReceivedQuantity, so
        // adding or reordering selected columns must update them; dateRenderer and
        // quantityRenderer are inherited.
        resultTable.getColumnModel().getColumn(3).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(quantityRenderer);
    }

    /**
     * Adds nothing to the inherited form-load steps.
     */
    @Override
    protected void formLoad() {
        super.formLoad();
    }
}
