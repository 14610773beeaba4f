/*
 * A Swing report screen that lists active stock items for one site, with a computed stock balance
 * per item, and shows the sum of that balance below the table. The constructor builds the widgets,
 * hands the table, entity manager and filter button to the base report, and defaults the site to
 * the logged-in user's site. It then runs performFilter, which calls loadData to build and run one
 * native SQL query and then refreshTotal to add up the Stock column. The other buttons copy the
 * table, print it as a PDF, and open or print a stock card for the item in the selected row.
 * generate and generateComponentQuantity work out a per-item balance with separate queries and
 * store it in map.
 */
package form.report;

import common.LoginInfo;
import common.ReportLoader;

import control.ResultSetTable;

import entity.Item;
import entity.Itemgroup;
import entity.Itemitem;
import entity.Site;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import lookup.StockCardDialog;

import net.sf.jasperreports.engine.JRException;

/**
 * Report form built on BaseReport. It reuses the inherited dateFormat, amountRenderer, baseSorter,
 * getResultSet and copyToClipboard, and adds its own query, total and stock card actions.
 */
public class Inventory extends BaseReport {

    /**
     * Index of the table column that refreshTotal adds up. It stays -1 until loadData sets it to
     * 4, the Stock column. On the first pass the table is still empty, so the -1 is never used as
     * a column.
     */
    int totalColIndex = -1;
    /**
     * Maps an item code to the balance returned by generate. generateComponentQuantity replaces it
     * on each run, and only items with at least one Itemitem link get an entry.
     */
    HashMap map = new HashMap();

    public Inventory() {
        initComponents();

        // These three calls register the table, the entity manager and the filter button with the
        // base class. The filter button gets no listener in this class and reaches the base class
        // only through this call.
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        setBaseFilterButton(filterButton);

        setFieldProperties(startDateField);
        setFieldProperties(endDateField);

        // Defaults the site to the user's own site, because loadData refuses to query while the
        // site lookup is empty.
        siteCodeField.setEntity(LoginInfo.getUser().getSiteCode());

        // Only users holding the "Site - View All" right can switch sites. Everyone else stays on
        // the site set just above.
        if (LoginInfo.hasRights("Site - View All")) {
            siteCodeField.setEnabled(true);
        } else {
            siteCodeField.setEnabled(false);
        }
        // Runs the first load during construction, so the window opens already filled for the
        // default site.
        performFilter(null);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Outside design time, a new factory for persistence unit "PU" is created and a single
        // entity manager is taken from it. Every query and lookup on this form uses that entity
        // manager.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        summaryOrDetail = new javax.swing.ButtonGroup();
        meatOrSupplies = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        copyButton = new javax.swing.JButton();
        printButton = new javax.swing.JButton();
        filterButton = new javax.swing.JButton();
        totalField = new javax.swing.JFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        viewStockCardButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        specsField = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        itemGroupCodeField = new lookup.BaseLookup();
        siteCodeField = new lookup.BaseLookup();
        startDateField = new com.toedter.calendar.JDateChooser();
        endDateField = new com.toedter.calendar.JDateChooser();
        jLabel7 = new javax.swing.JLabel();
        printStockCardButton = new javax.swing.JButton();

        jScrollPane1.setName("jScrollPane1");

        // Row sorting is on, so view row indexes can differ from model indexes. The handlers below
        // read through the JTable with view indexes, so sorting does not mismatch rows. The empty
        // model is replaced when loadData calls loadResultSet.
        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        copyButton.setText("Copy");
        copyButton.setName("copyButton"); // NOI18N
        copyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        totalField.setEditable(false);
        // The read-only total is shown with thousands grouping and two decimals. For example,
        // 1234.5 displays as "1,234.50".
        totalField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        totalField.setName("totalField"); // NOI18N

        jLabel1.setText("Total Quantity:");
        jLabel1.setName("jLabel1"); // NOI18N

        viewStockCardButton.setMnemonic('V');
        viewStockCardButton.setText("View Stock Card");
        viewStockCardButton.setName("viewStockCardButton"); // NOI18N
        viewStockCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewStockCardButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("Site:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel3.setText("Group:");
        jLabel3.setName("jLabel3"); // NOI18N

        descriptionField.setName("descriptionField"); // NOI18N

        jLabel4.setText("Description:");
        jLabel4.setName("jLabel4"); // NOI18N

        specsField.setName("specsField"); // NOI18N

        jLabel5.setText("Model:");
        jLabel5.setName("jLabel5"); // NOI18N

        // Both lookups are typed, and getEntity is later cast to Itemgroup and Site to match these
        // types.
        itemGroupCodeField.setLookupType(lookup.BaseLookup.LookupType.Itemgroup);
        itemGroupCodeField.setName("itemGroupCodeField"); // NOI18N

        siteCodeField.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        // Both date choosers use the inherited dateFormat. Their dates only feed the stock card
        // actions, not loadData.
        startDateField.setDateFormatString(dateFormat);
        startDateField.setName("startDateField"); // NOI18N

        endDateField.setDateFormatString(dateFormat);
        endDateField.setName("endDateField"); // NOI18N

        jLabel7.setText("to");
        jLabel7.setName("jLabel7"); // NOI18N

        printStockCardButton.setMnemonic('V');
        printStockCardButton.setText("Print Stock Card");
        printStockCardButton.setName("printStockCardButton"); // NOI18N
        printStockCardButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printStockCardButtonActionPerformed(evt);
            }
        });

        // Layout from top to bottom: site and group lookups beside the description and model
        // fields, then the Copy, Print and Filter buttons, then the table, then the stock card
        // buttons, date range and total.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(viewStockCardButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printStockCardButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(startDateField, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(endDateField, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(itemGroupCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(siteCodeField, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(56, 56, 56)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(jLabel4)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(descriptionField, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabel5)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(specsField, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(148, 148, 148))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(copyButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(printButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(filterButton)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addComponent(jScrollPane1))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(descriptionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4))
                    .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(specsField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5))
                    .addComponent(itemGroupCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(printButton)
                    .addComponent(copyButton)
                    .addComponent(filterButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(totalField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)
                        .addComponent(viewStockCardButton)
                        .addComponent(printStockCardButton))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(startDateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(endDateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        pack();
    }

private void copyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_copyButtonActionPerformed
    // Copies the table through the inherited copyToClipboard.
    copyToClipboard();
}//GEN-LAST:event_copyButtonActionPerformed

private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
    try {
        // Prints what the table currently shows, taken from its filtered model, through the report
        // named "Inventory". Report errors appear to the user as a message dialog.
        ReportLoader.loadReportAsPDF("Inventory", resultTable.getFilteredModel());
    } catch (JRException ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage());
    }
}//GEN-LAST:event_printButtonActionPerformed

private void viewStockCardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewStockCardButtonActionPerformed
    StockCardDialog dialog;
    String itemCode;
    String site = null;
    java.awt.Point p;

    // Without a selected row the button does nothing.
    if (resultTable.getSelectedRow() != -1) {
        // Column 0 is the Code column from loadData. Both the selected row and getValueAt use view
        // indexes, so this reads the correct item after sorting.
        itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();

        // The site is optional here. When the lookup is empty, null is passed to the dialog.
        if (siteCodeField.getEntity() != null) {
            site = ((Site) siteCodeField.getEntity()).getSiteCode();
        }

        // The dialog gets no owner, and either date may be null if the user left it empty.
        dialog = new StockCardDialog(null, site, itemCode,
                startDateField.getDate(), endDateField.getDate(), entityManager);
        p = viewStockCardButton.getLocationOnScreen();
        // Places the dialog 5 pixels above the button. For example, with the button at y=600 and a
        // dialog 300 tall, the dialog's top is at y=295. The height is read before loadData runs.
        p.move(p.x, p.y - dialog.getHeight() - 5);
        dialog.setLocation(p);
        // Data is loaded before setVisible, so the dialog appears already filled.
        dialog.loadData();
        dialog.setVisible(true);
    }
}//GEN-LAST:event_viewStockCardButtonActionPerformed

private void printStockCardButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printStockCardButtonActionPerformed
    String itemCode;
    String itemSpecs;
    String siteCode;
    String siteName;
    Date dateFrom;
    Date dateTo;

    if (resultTable.getSelectedRow() != -1) {
        itemCode = resultTable.getValueAt(resultTable.getSelectedRow(), 0).toString();
        // Column 3 is the Specs column. A null cell stays null through the String cast.
        itemSpecs = (String) resultTable.getValueAt(resultTable.getSelectedRow(), 3);

        // Unlike View Stock Card, printing needs a site, because both its code and its name go
        // into the card.
        if (siteCodeField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Site cannot be empty.");
            return;
        }

        siteCode = ((Site) siteCodeField.getEntity()).getSiteCode();
        siteName = ((Site) siteCodeField.getEntity()).getSiteName();
        // An empty start date is passed on as null.
        dateFrom = (startDateField.getDate() != null ? startDateField.getDate() : null);
        dateTo = (endDateField.getDate() != null ? endDateField.getDate() : null);

        try {
            // An empty end date is replaced by the current date and time.
            ReportLoader.showStockCard(
                    itemCode, itemSpecs, siteCode, siteName,
                    dateFrom, (dateTo == null ? new Date() : dateTo), "", entityManager);
        } catch (JRException ex) {
            // Report failures are only logged here, while the Print button shows them in a dialog.
            java.util.logging.Logger.getLogger(Inventory.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
    }
}//GEN-LAST:event_printStockCardButtonActionPerformed

    /**
     * Fields for the widgets created in initComponents.
     */
    private ResultSetTable resultTable;
    private com.toedter.calendar.JDateChooser startDateField;
    private com.toedter.calendar.JDateChooser endDateField;
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton copyButton;
    private javax.swing.JTextField descriptionField;
    private javax.swing.JButton filterButton;
    private lookup.BaseLookup itemGroupCodeField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.ButtonGroup meatOrSupplies;
    private javax.swing.JButton printButton;
    private javax.swing.JButton printStockCardButton;
    private lookup.BaseLookup siteCodeField;
    private javax.swing.JTextField specsField;
    private javax.swing.ButtonGroup summaryOrDetail;
    private javax.swing.JFormattedTextField totalField;
    private javax.swing.JButton viewStockCardButton;

    /**
     * Adds up column totalColIndex across the rows the table currently shows and puts the result
     * in totalField. For example, Stock values 10.0, 2.5 and -1.0 give 11.5, shown as "11.50". An
     * empty table gives 0, shown as "0.00".
     */
    private void refreshTotal() {
        double total = 0d;

        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                // The cast expects each cell in the summed column to arrive as a Double.
                total += (Double) resultTable.getValueAt(i, totalColIndex);
            }
        }

        totalField.setValue(total);
    }

    // Running stock balance of an item at a site from receipts, withdrawals, returns and transfers
    private Double generate(String itemCode, String siteCode, List baseCodeList) {
        // running starts at 0. Each of the six native queries below adds or subtracts one sum per
        // document for the given item and site.
        StringBuilder query = new StringBuilder();
        List componentList = null;
        Object[] objectList;
        Double running = 0d;

        // Receipts, one row per receiving number. 'IN' is ReceivedQuantity times Conversion,
        // except for type ADJ, which uses the raw quantity. 'OUT' is the summed IssuedQuantity
        // only for numbers that start with ST but not STI, and NULL otherwise. Example: Conversion
        // 12 with 3 received adds 36, and an ST document with 5 issued subtracts 5.
        query.append("   SELECT SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN ReceivedQuantity ELSE  (Conversion * ReceivedQuantity) END) 'IN' ");
        query.append("         ,CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%') THEN SUM(IssuedQuantity) ELSE NULL END AS 'OUT' ");
        query.append("     FROM receivingsummary ");
        query.append("     JOIN receiving ");
        query.append("       ON receiving.ReceivingNo = receivingsummary.ReceivingNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = receiving.itemCode ");
        query.append("     LEFT JOIN supplier ");
        query.append("       ON supplier.SupplierCode = receivingsummary.SupplierCode ");
        // Parameter ?1 is the item and ?2 is the site. Summaries with status 'C' are excluded.
        query.append("    WHERE receiving.ItemCode = ?1 ");
        query.append("      AND SiteCode = ?2 ");
        query.append("      AND receivingsummary.status != 'C' ");
        query.append(" GROUP BY receiving.ReceivingNo ");

        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode)
                .setParameter(2, siteCode)
                .getResultList();

        // Each row comes back as an Object[] of two columns. NULL cells are skipped, so a receipt
        // with no 'OUT' value only adds.
        for (int i = 0; i < componentList.size(); i++) {
            objectList = (Object[]) componentList.get(i);
            if (objectList[0] != null) {
                running += (Double) objectList[0];
            }
            if (objectList[1] != null) {
                running -= (Double) objectList[1];
            }
        }

        query = new StringBuilder();
        // Each query selects exactly two columns and pads with NULL where needed. That way every
        // row is a two-element Object[], and each loop reads index 0 for additions and index 1 for
        // subtractions.
        query.append("   SELECT NULL ");
        // Withdrawals of the item itself are subtracted. Only summaries with status 'A' count, and
        // type SI, rows with a NULL released quantity and rows carrying a MemoNo are excluded.
        // Amounts are converted the same way as for receipts.
        query.append("         ,SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE (Conversion * ReleasedQuantity) END)");
        query.append("     FROM withdrawalsummary ");
        query.append("     JOIN withdrawal ");
        query.append("       ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = withdrawal.itemCode ");
        query.append("     LEFT JOIN customer ");
        query.append("       ON customer.CustomerCode = withdrawalsummary.CustomerCode ");
        query.append("    WHERE withdrawal.ItemCode = ?1 ");
        query.append("      AND SiteCode = ?2 ");
        query.append("      AND TypeCode != 'SI' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append("      AND ReleasedQuantity IS NOT NULL ");
        query.append("      AND MemoNo IS NULL ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");

        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode)
                .setParameter(2, siteCode)
                .getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            objectList = (Object[]) componentList.get(i);

            if (objectList[1] != null) {
                running -= (Double) objectList[1];
            }
        }

        query = new StringBuilder();
        query.append("   SELECT NULL ");
        // DR withdrawals of the items listed in baseCodeList are subtracted, scaled by
        // itemitem.Quantity unless the type is ADJ. Only summaries with status 'A' count.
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
        // Builds the IN list from ?2 upward, because ?1 holds the site. For example, three codes
        // give "IN (?2, ?3, ?4)". An empty list would give "IN ()", so callers pass a non-empty
        // list, which generateComponentQuantity checks before calling.
        query.append("    WHERE withdrawal.ItemCode IN (");
        for (int i = 0; i < baseCodeList.size(); i++) {
            query.append(i == 0 ? "" : ", ").append('?').append(i + 2);
        }
        query.append(") ");
        query.append("      AND SiteCode = ?1 ");
        query.append("      AND TypeCode = 'DR' ");
        query.append("      AND withdrawalsummary.Status = 'A'");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");

        javax.persistence.Query componentQuery = entityManager.createNativeQuery(query.toString())
                .setParameter(1, siteCode);
        // Binds each code to the same position used when the placeholder was written.
        for (int i = 0; i < baseCodeList.size(); i++) {
            componentQuery.setParameter(i + 2, baseCodeList.get(i));
        }
        componentList = componentQuery.getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            objectList = (Object[]) componentList.get(i);

            if (objectList[1] != null) {
                running -= (Double) objectList[1];
            }
        }

        query = new StringBuilder();
        // Withdrawal returns with a positive Quantity are added back. The site is matched on the
        // original withdrawal's summary, and quantities are converted as above.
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
        query.append("    WHERE withdrawal.ItemCode = ?1 ");
        query.append("      AND withdrawalsummary.SiteCode = ?2 ");
        query.append("      AND Quantity > 0 ");
        query.append(" GROUP BY withdrawal.WithdrawalNo ");

        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode)
                .setParameter(2, siteCode)
                .getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            objectList = (Object[]) componentList.get(i);
            if (objectList[0] != null) {
                running += (Double) objectList[0];
            }
        }

        query = new StringBuilder();
        // Transfers out of the site, where the site is SiteCode1, subtract their Requested amount.
        query.append("   SELECT NULL ");
        query.append("         ,SUM(Requested) ");
        query.append("     FROM transfer ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = transfer.itemCode ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE transfer.ItemCode = ?1 ");
        query.append("      AND transfersummary.SiteCode1 = ?2 ");
        query.append(" GROUP BY transfer.TransferNo ");

        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode)
                .setParameter(2, siteCode)
                .getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            objectList = (Object[]) componentList.get(i);

            if (objectList[1] != null) {
                running -= (Double) objectList[1];
            }
        }

        query = new StringBuilder();
        // Transfers into the site, where the site is SiteCode2, add their positive Quantity.
        query.append("   SELECT SUM(Quantity) ");
        query.append("         ,NULL ");
        query.append("     FROM transfer ");
        query.append("LEFT JOIN item ");
        query.append("       ON item.itemCode = transfer.itemCode ");
        query.append("     JOIN transfersummary ");
        query.append("       ON transfersummary.TransferNo = transfer.TransferNo ");
        query.append("    WHERE transfer.ItemCode = ?1 ");
        query.append("      AND transfersummary.SiteCode2 = ?2 ");
        query.append("      AND transfer.Quantity > 0");
        query.append(" GROUP BY transfer.TransferNo ");

        componentList = entityManager.createNativeQuery(query.toString())
                .setParameter(1, itemCode)
                .setParameter(2, siteCode)
                .getResultList();

        for (int i = 0; i < componentList.size(); i++) {
            objectList = (Object[]) componentList.get(i);

            if (objectList[0] != null) {
                running += (Double) objectList[0];
            }
        }

        // Worked example: 36 received, 5 issued, 10 withdrawn, 4 by DR of base items, 2 returned,
        // 3 transferred out and 1 transferred in give 36-5-10-4+2-3+1 = 17.
        return running;
    }

    private void generateComponentQuantity() {
        String itemCode;
        List<String> baseCodeList;
        List<Itemitem> itemitemList;
        Item item = null;
        Double qty;

        // A new map is made on every run, so balances from an earlier load do not carry over.
        map = new HashMap();
        
        if (resultTable.getRowCount() > 0) {
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                
                // Rows with no item code are skipped.
                if (resultTable.getValueAt(i, 0) != null) {
                    itemCode = resultTable.getValueAt(i, 0).toString();

                    baseCodeList = new ArrayList();
                    item = null;

                    if (itemCode != null) {
                        // entity.find returns null for an unknown code, and such rows get no base
                        // list.
                        item = entityManager.find(Item.class, itemCode);
                    }
                    
                    if (itemCode != null && item != null) {
                         // Collects item1 from every Itemitem whose item2 is this item. These are
                         // the items whose DR withdrawals generate charges against it.
                         itemitemList = entityManager.createQuery(" SELECT i FROM Itemitem i WHERE i.item2 =:item2").setParameter("item2", item).getResultList();

                        if (!itemitemList.isEmpty()) {
                            for (Itemitem itemitem: itemitemList) {
                                if (itemitem.getItem1() != null) {
                                    baseCodeList.add(itemitem.getItem1().getItemCode());
                                }
                            }
                        }
                    }
                    
                    // Only items with at least one link are computed. This also keeps generate
                    // from ever getting an empty IN list.
                    if (!baseCodeList.isEmpty()) {
                        // Expects the site lookup to hold a Site, as loadData also requires.
                        qty =generate(itemCode, ((Site) siteCodeField.getEntity()).getSiteCode(), baseCodeList);
                        map.put(itemCode, qty);
                    }
                    
                }
            }
        }
    }

    @Override
    protected void performFilter(java.awt.event.ActionEvent evt) {
        // The order matters. loadData fills the table and sets totalColIndex before refreshTotal
        // reads them.
        loadData();
        refreshTotal();
    }

    // Escapes text for use inside a quoted SQL literal
    private static String escapeLiteral(String value) {
        // Backslashes are doubled first, then single quotes. For example, a\b becomes a\\b, and 5'
        // pipe becomes 5'' pipe. Doing it in the other order would not change these results, but
        // both steps are needed. The input must not be null.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    private void loadData() {
        StringBuilder sb = new StringBuilder();

        // Without a site no query runs and the table keeps its previous rows. performFilter still
        // refreshes the total over those rows.
        if (siteCodeField.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Site cannot be empty.");
            return;
        }

        // The site code is escaped once and then placed inside quotes in every subquery below.
        String siteCode = escapeLiteral(((Site) siteCodeField.getEntity()).getSiteCode());

        // Output columns are 0 Code, 1 Group, 2 Description, 3 Specs, 4 Stock and 5 Unit. The
        // stock card handlers and refreshTotal rely on these positions.
        sb.append("   SELECT item.ItemCode 'Code' ");
        sb.append("         ,ItemGroupDesc 'Group' ");
        sb.append("         ,ItemDesc 'Description' ");
        sb.append("         ,ItemSpecs 'Specs' ");
        // receiving here is the outer query's left-joined row, so that row's number chooses the
        // branch. ST numbers other than STI use received minus issued, unconverted. Every other
        // number uses converted received quantity. An item with no receipts has a NULL number, the
        // LIKE yields NULL, and the ELSE branch is taken.
        sb.append(" ,CASE WHEN (receiving.ReceivingNo LIKE 'ST%' AND receiving.ReceivingNo NOT LIKE 'STI%')");
        sb.append("       THEN  IFNULL((SELECT SUM(ReceivedQuantity - IssuedQuantity) ");
        sb.append("                       FROM receiving ");
        sb.append("                       JOIN receivingsummary rs2  ");
        sb.append("                         ON rs2.ReceivingNo = receiving.ReceivingNo   ");
        sb.append("                      WHERE ItemCode = item.ItemCode  ");
        sb.append("                        AND rs2.SiteCode = '").append(siteCode).append("'");
        sb.append("                        AND rs2.status != 'C' ), 0)");
        sb.append("       ELSE IFNULL((SELECT SUM(CASE WHEN rs2.TypeCode = 'ADJ' THEN  ReceivedQuantity ELSE (Conversion * ReceivedQuantity)  END) ");
        sb.append("                      FROM receiving ");
        sb.append("                      JOIN receivingsummary rs2 ");
        sb.append("                        ON rs2.ReceivingNo = receiving.ReceivingNo  ");
        sb.append("                     WHERE ItemCode = item.ItemCode");
        sb.append("                       AND rs2.SiteCode = '").append(siteCode).append("'");
        sb.append("                       AND rs2.status != 'C'), 0)");
        sb.append("  END ");
        // Receiving returns at the site are subtracted, converted unless the type is ADJ. Each
        // term is wrapped in IFNULL, so a missing kind of document counts as 0 and Stock is never
        // NULL.
        sb.append("  -IFNULL((SELECT SUM(CASE WHEN receivingsummary.TypeCode = 'ADJ' THEN Quantity ELSE (Conversion * Quantity)  END) ");
        sb.append("             FROM receivingreturndetail  ");
        sb.append("             JOIN receiving  ");
        sb.append("               ON receiving.ReceivingID = receivingreturndetail.ReceivingID  ");
        sb.append("             JOIN receivingsummary ");
        sb.append("               ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        sb.append("             JOIN receivingreturn  ");
        sb.append("               ON receivingreturn.ReturnNo = receivingreturndetail.ReturnNo ");
        sb.append("        LEFT JOIN site ");
        sb.append("               ON site.SiteCode = receivingreturn.SiteCode ");
        sb.append("            WHERE ItemCode = item.ItemCode ");
        sb.append("              AND receivingreturn.SiteCode = '").append(siteCode).append("'), 0)");
        // Withdrawals at the site with status 'A' are subtracted, excluding type SI.
        sb.append("  -IFNULL((SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity ELSE (Conversion * ReleasedQuantity)  END) ");
        sb.append("             FROM withdrawal ");
        sb.append("             JOIN withdrawalsummary ");
        sb.append("               ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo  ");
        sb.append("        LEFT JOIN site ");
        sb.append("               ON site.SiteCode = withdrawalsummary.SiteCode");
        sb.append("            WHERE ItemCode = item.ItemCode AND withdrawalsummary.Status = 'A' AND TypeCode != 'SI' ");
        sb.append("              AND withdrawalsummary.SiteCode = '").append(siteCode).append("'),0)");
        // Withdrawal returns are added back. Here the site is taken from the return record.
        sb.append("  +IFNULL((SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN Quantity ELSE  (Conversion * Quantity)  END)");
        sb.append("             FROM withdrawalreturndetail");
        sb.append("             JOIN withdrawal ");
        sb.append("               ON withdrawal.WithdrawalID = withdrawalreturndetail.WithdrawalID");
        sb.append("             JOIN withdrawalsummary");
        sb.append("               ON withdrawalsummary.WithdrawalNo = withdrawal.WithdrawalNo ");
        sb.append("             JOIN withdrawalreturn  ");
        sb.append("               ON withdrawalreturn.ReturnNo = withdrawalreturndetail.ReturnNo");
        sb.append("        LEFT JOIN site  ");
        sb.append("               ON site.SiteCode = withdrawalreturn.SiteCode ");
        sb.append("            WHERE ItemCode = item.ItemCode");
        sb.append("              AND withdrawalreturn.SiteCode = '").append(siteCode).append("'), 0)");
        // Transfers into the site with a positive Quantity are added.
        sb.append("   +IFNULL((SELECT SUM(transfer.Quantity) ");
        sb.append("              FROM transfer ");
        sb.append("              JOIN transfersummary");
        sb.append("                ON transfersummary.TransferNo = transfer.TransferNo ");
        sb.append("             WHERE ItemCode = item.ItemCode ");
        sb.append("               AND transfer.Quantity > 0");
        sb.append("               AND SiteCode2 = '").append(siteCode).append("'),0)");
        // Requested amounts of transfers out of the site are subtracted, skipping transfers with
        // status 'C'.
        sb.append("   -IFNULL((SELECT SUM(transfer.Requested) ");
        sb.append("              FROM transfer");
        sb.append("              JOIN transfersummary  ");
        sb.append("                ON transfersummary.TransferNo = transfer.TransferNo  ");
        sb.append("             WHERE ItemCode = item.ItemCode");
        sb.append("               AND transfersummary.Status != 'C' ");
        sb.append("               AND SiteCode1 ='").append(siteCode).append("'), 0)");
        // DR withdrawals of items that list this item as item2 in itemitem are subtracted, scaled
        // by that link's Quantity. A missing link gives 0. Example: a link Quantity of 4, 3
        // released and Conversion 1 subtracts 12 from this item.
        sb.append(" -IFNULL((SELECT SUM(CASE WHEN withdrawalsummary.TypeCode = 'ADJ' THEN ReleasedQuantity * IFNULL((SELECT itemitem.Quantity FROM itemitem  WHERE itemitem.item2 = item.itemCode AND itemitem.item1 = withdrawal.ItemCode), 0) ELSE  (Conversion * (ReleasedQuantity * IFNULL((SELECT itemitem.Quantity FROM itemitem  WHERE itemitem.item2 = item.itemCode AND itemitem.item1 = withdrawal.ItemCode), 0))) END)");
        sb.append("            FROM withdrawalsummary");
        sb.append("            JOIN withdrawal  ");
        sb.append("              ON withdrawal.WithdrawalNo = withdrawalsummary.WithdrawalNo  ");
        sb.append("           WHERE withdrawal.ItemCode IN (SELECT itemitem.Item1 FROM itemitem  WHERE itemitem.item2 = item.itemCode) ");
        sb.append("             AND withdrawalsummary.SiteCode = '").append(siteCode).append("'");
        sb.append("             AND withdrawalsummary.TypeCode = 'DR'");
        sb.append("             AND withdrawalsummary.Status = 'A'), 0) 'Stock'");
        sb.append("         ,UseUnit 'Unit' ");
        sb.append("     FROM item ");
        sb.append("     JOIN itemgroup ");
        sb.append("       ON itemgroup.ItemGroupCode = item.ItemGroupCode ");
        // The left joins to receiving exist only for the CASE above. GROUP BY then folds multiple
        // receipts into one row per item.
        sb.append("LEFT JOIN receiving ");
        sb.append("       ON receiving.ItemCode = item.ItemCode ");
        sb.append("LEFT JOIN receivingsummary ");
        sb.append("       ON receivingsummary.ReceivingNo = receiving.ReceivingNo ");
        // Only items whose Inventory column equals 2 and whose Status is 'A' are listed.
        sb.append("    WHERE Inventory = 2 ");
        sb.append("      AND item.Status = 'A' ");

        // Each filter is appended only when set. The text filters match substrings with LIKE, and
        // because escapeLiteral leaves % and _ alone, those characters in typed text act as
        // wildcards.
        if (itemGroupCodeField.getEntity() != null) {
            sb.append("  AND item.ItemGroupCode = '").append(escapeLiteral(((Itemgroup) itemGroupCodeField.getEntity()).getItemGroupCode())).append("' ");
        }

        if (!descriptionField.getText().isEmpty()) {
            sb.append("  AND ItemDesc LIKE '%").append(escapeLiteral(descriptionField.getText())).append("%' ");
        }

        if (!specsField.getText().isEmpty()) {
            sb.append("  AND ItemSpecs LIKE '%").append(escapeLiteral(specsField.getText())).append("%' ");
        }

        sb.append("GROUP BY item.ItemCode ");
        // Orders by the second column, Group.
        sb.append("ORDER BY 2 ");

        System.out.println(sb.toString());
        // getResultSet and loadResultSet come from the base class and table. The new result set
        // replaces the table's columns and rows.
        resultTable.loadResultSet(getResultSet(sb.toString()));
        // The Stock column is drawn with the inherited amountRenderer.
        resultTable.getColumnModel().getColumn(4).setCellRenderer(amountRenderer);

        // Points refreshTotal at the Stock column, matching the renderer set just above.
        totalColIndex = 4;
        baseSorter = null;
    }

    @Override
    protected void formLoad() {
        // Load behaviour is left entirely to the base class.
        super.formLoad();
    }
}
