/*
 * Keeps customer return headers (Withdrawalreturn) and their detail lines in one split form. The
 * left side filters headers into the summary table, and the right side shows the selected header's
 * fields and its details. Selecting a header copies its detail list into the bound detail list,
 * and updateButtonState then enables approve, edit and supplier-return generation by status and
 * user rights. Detail lines come from existing withdrawals picked in WithdrawalDialog, or from new
 * in-memory withdrawals built from items picked in ItemDialog, and customSave attaches those new
 * withdrawals to a Withdrawalsummary keyed by the return number. Generating a return to supplier
 * turns details into Receivingreturn, Receivingreturndetail, Receiving and Receivingsummary rows
 * inside an entity-manager transaction, while the brand field carries the brand chosen in one
 * lookup dialog into the next.
 */
package form.transaction;

import common.LoginInfo;
import common.ReportLoader;

import entity.Item;
import entity.Receiving;
import entity.Receivingreturn;
import entity.Receivingreturndetail;
import entity.Receivingsummary;
import entity.Supplier;
import entity.Transactiontype;
import entity.Withdrawal;
import entity.Withdrawalreturn;
import entity.Withdrawalreturndetail;
import entity.Withdrawalsummary;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

import lookup.ItemDialog;
import lookup.SupplierDialog;
import lookup.WithdrawalDialog;

/**
 * Customer Return Entry Form
 *
 */
public class ReturnEntry extends BaseTransaction {

    /**
     * Brand shared by the item, withdrawal and supplier lookup dialogs. Null means "not chosen
     * yet": the next item or withdrawal lookup then seeds it from the customer's type word, unless
     * that type is a blank character. Each dialog's final choice is written back here, so the next
     * dialog opens on the same brand. performAdd and the three-argument performEdit set it back to
     * null.
     */
    String brand = null;

    /**
     * Default Constructor
     */
    public ReturnEntry() {

        // This call must come first, because it creates every widget, list, query, entity manager
        // and binding group that the setter calls below pass on. Before it runs, those fields are
        // still null.
        initComponents();

        // Hands the filter button, summary table, header list, entity class, entity manager,
        // binding group and action buttons to the inherited BaseTransaction setters. The methods
        // marked @Override further down are the hooks this form supplies to that base class.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(withdrawalreturnList);
        setBaseClass(Withdrawalreturn.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);
        setBasePrintButton(printButton);

        // Registers the header entry fields and the detail buttons through addBaseEditableAlways.
        // The fields start disabled in initComponents.
        addBaseEditableAlways(documentNoField);
        addBaseEditableAlways(customerCodeField);
        addBaseEditableAlways(returnDateField);
        addBaseEditableAlways(remarksField);
        addBaseEditableAlways(addItemButton);
        addBaseEditableAlways(addDetailButton);
        addBaseEditableAlways(deleteDetailButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // Appends "All" after the item-type entries that initComponents loaded from
        // ItemTypeConverter, and selects it. performFilter reads "All" as "no type restriction"
        // and leaves the detail join out of the query.
        brandCombo.addItem("All");
        brandCombo.setSelectedItem("All");

        // Hides the "Add Delivery" button. Its handler stays wired, but detail lines are then
        // added through "Add Item".
        addDetailButton.setVisible(false);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Collects every property binding created below. Most of them only take effect when
        // bindingGroup.bind() runs at the end of this method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // Outside the GUI designer, each form instance builds its own EntityManagerFactory from
        // the persistence unit "PU" and takes one EntityManager from it. Every query, find,
        // persist and transaction in this form goes through that single manager.
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 is never true, so this query returns no rows. The header list
        // therefore starts empty, and performFilter later replaces the query and fills the list.
        withdrawalreturnQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalreturn w JOIN FETCH w.customerCode WHERE 0 = 1");
        // The result is wrapped in an observable list so that the JTableBinding created below sees
        // every add, remove and clear. That lets performFilter refresh the summary table just by
        // changing the list contents.
        withdrawalreturnList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalreturnQuery.getResultList());
        // The detail list also starts empty, through the same 0=1 condition. rowSelectionChanged
        // refills it from the selected header's own detail collection instead of from a query.
        withdrawalreturndetailQuery = java.beans.Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawalreturndetail w WHERE 0=1");
        withdrawalreturndetailList = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalreturndetailQuery.getResultList());
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        customerCodeFilter = new lookup.BaseLookup();
        itemCodeFilter = new lookup.BaseLookup();
        documentNoFilter = new javax.swing.JTextField();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        filterButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        statusFilter = new javax.swing.JComboBox<>();
        jLabel13 = new javax.swing.JLabel();
        brandCombo = new javax.swing.JComboBox<>();
        jLabel15 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        addDetailButton = new javax.swing.JButton();
        editButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        withdrawalreturndetailTable = new javax.swing.JTable();
        deleteDetailButton = new javax.swing.JButton();
        approveButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        preparedByField = new lookup.BaseLookup();
        withdrawalNoLabel1 = new javax.swing.JLabel();
        approvedDateField = new com.toedter.calendar.JDateChooser();
        returnDateField = new com.toedter.calendar.JDateChooser();
        returnNoField = new javax.swing.JTextField();
        approvedByField = new lookup.BaseLookup();
        jLabel5 = new javax.swing.JLabel();
        withdrawalNoLabel = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        customerCodeField = new lookup.BaseLookup();
        jLabel8 = new javax.swing.JLabel();
        preparedDateField = new com.toedter.calendar.JDateChooser();
        jLabel10 = new javax.swing.JLabel();
        remarksField = new javax.swing.JTextField();
        jLabel11 = new javax.swing.JLabel();
        amountField = new javax.swing.JFormattedTextField();
        jLabel9 = new javax.swing.JLabel();
        printButton = new javax.swing.JButton();
        addItemButton = new javax.swing.JButton();
        documentNoField = new javax.swing.JTextField();
        generateReturn = new javax.swing.JButton();

        setResizable(true);
        setPreferredSize(new java.awt.Dimension(1250, 620));

        // Gives the left filter-and-summary pane about 500 pixels. The detail panel takes the rest
        // of the 1250-pixel preferred width.
        jSplitPane1.setDividerLocation(500);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        preparedByField.setFilter("");
        customerCodeFilter.setFilter("");
        customerCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Customer);
        customerCodeFilter.setName("customerCodeFilter"); // NOI18N

        preparedByField.setFilter("");
        itemCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter"); // NOI18N

        documentNoFilter.setName("documentNoFilter"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel1.setText("Customer:");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel3.setText("Item:");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel4.setText("Date:");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel6.setText("To:");
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel7.setText("Search:");
        jLabel7.setName("jLabel7"); // NOI18N

        // These three labels are compared literally in performFilter. "New" filters on status 'N',
        // "Approved" on status 'A', and "All" adds no status condition.
        statusFilter.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "All", "New", "Approved" }));
        statusFilter.setName("statusFilter"); // NOI18N

        jLabel13.setText("Status:");
        jLabel13.setName("jLabel13"); // NOI18N

        // The type choices come from ItemTypeConverter. performFilter turns the selected label
        // back into a stored type through convertReverse.
        brandCombo.setModel(new converter.ItemTypeConverter().getModel());
        brandCombo.setName("brandCombo"); // NOI18N

        jLabel15.setText("Type:");
        jLabel15.setName("jLabel15"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(37, 37, 37)
                        .addComponent(jLabel15))
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGap(22, 22, 22)
                            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel7)
                                .addComponent(jLabel3)))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jLabel1))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(itemCodeFilter, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(customerCodeFilter, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(17, 17, 17)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel6, javax.swing.GroupLayout.Alignment.TRAILING)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(documentNoFilter, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(brandCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel13)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fromDateFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(toDateFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                    .addComponent(statusFilter, javax.swing.GroupLayout.Alignment.TRAILING, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(filterButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );

        // Gives the filter button, both date pickers and the status combo one shared width, so the
        // right-hand filter column lines up.
        jPanel2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {filterButton, fromDateFilter, statusFilter, toDateFilter});

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(fromDateFilter, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(toDateFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(customerCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(6, 6, 6)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(itemCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13)
                    .addComponent(brandCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(documentNoFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(filterButton))
                .addContainerGap())
        );

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // With auto-created sorting, view rows can be ordered differently from
        // withdrawalreturnList. Code that maps a table row to an entity has to convert view
        // indexes to model indexes.
        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // READ_WRITE binding of the header list to the summary table. The order of the column
        // bindings below fixes the column indexes 0 to 3 that the width and renderer setup uses:
        // Return No, Customer Code, Return Date, Status.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalreturnList, summaryTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${returnNo}"));
        columnBinding.setColumnName("Return No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Shows the customer's name, reached through the customerCode relation, even though the
        // column is titled "Customer Code". The header query fetch-joins customerCode, so this
        // path has data to read.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${customerCode.customerName}"));
        columnBinding.setColumnName("Customer Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${returnDate}"));
        columnBinding.setColumnName("Return Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        // Status is a single character. The shown code uses 'N' for new, 'A' for approved and 'C'
        // for records that performDelete has marked deleted.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The column model is only filled after binding, so the guard avoids indexing into an
        // empty model. Index 2 is the return date and index 3 the status column, each given an
        // inherited renderer.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 487, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setPreferredSize(new java.awt.Dimension(723, 500));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        addDetailButton.setMnemonic('t');
        addDetailButton.setText("Add Delivery");
        addDetailButton.setName("addDetailButton"); // NOI18N
        addDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDetailButtonActionPerformed(evt);
            }
        });

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // Fixed 20-pixel rows. Auto row sorting here means the code that reads ticked rows and
        // selected rows must convert view indexes to list indexes.
        withdrawalreturndetailTable.setAutoCreateRowSorter(true);
        withdrawalreturndetailTable.setName("withdrawalreturndetailTable"); // NOI18N
        withdrawalreturndetailTable.setRowHeight(20);

        // The detail binding's column order fixes the indexes used below and in
        // generateReturnActionPerformed: 0 "#", 1 "DR #", 2 Group, 3 Description, 4 Model, 5
        // Dispatch, 6 Return, 7 Price, 8 "%1", 9 "%2", 10 Amount, 11 Checkbox.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, withdrawalreturndetailList, withdrawalreturndetailTable, "withdrawalTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${seq}"));
        columnBinding.setColumnName("#");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        // Follows detail to withdrawal to its summary to the summary's withdrawalNo. A withdrawal
        // created by "Add Item" has no summary until customSave links one, so the cell has nothing
        // to show for it before saving.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalID.withdrawalNo.withdrawalNo}"));
        columnBinding.setColumnName("DR #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalID.itemCode.itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(entity.Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalID.itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalID.itemCode.itemSpecs}"));
        columnBinding.setColumnName("Model");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // "Dispatch" shows the quantity released on the source withdrawal, and "Return" shows this
        // detail's own quantity. That puts both figures side by side.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalID.releasedQuantity}"));
        columnBinding.setColumnName("Dispatch");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${quantity}"));
        columnBinding.setColumnName("Return");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalID.price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalID.percentage1}"));
        columnBinding.setColumnName("%1");
        columnBinding.setColumnClass(Float.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalID.percentage2}"));
        columnBinding.setColumnName("%2");
        columnBinding.setColumnClass(Float.class);
        columnBinding.setEditable(false);
        // Net line amount is quantity times price after all five discount factors are applied in
        // turn. For example, quantity 2, price 100, %1 = 0.10, %2 = 0.05 and the rest 0 gives 100
        // × 0.9 × 0.95 = 85.5 per unit, so the amount is 171.0. Only %1 and %2 appear as columns.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${quantity * (withdrawalID.price * (1 - withdrawalID.percentage1) * (1 - withdrawalID.percentage2) * (1 - withdrawalID.percentage3) * (1 - withdrawalID.percentage4) * (1 - withdrawalID.percentage5))}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setEditable(false);
        // The only detail column without setEditable(false). Its Boolean value is what
        // generateReturnActionPerformed reads at column index 11 to decide which details are
        // ticked.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${withdrawalStat}"));
        columnBinding.setColumnName("Checkbox");
        columnBinding.setColumnClass(Boolean.class);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(withdrawalreturndetailTable);
        // The column indexes here follow the binding order above. Column 7 (Price) and column 10
        // (Amount) use the amount renderer, and columns 8 and 9 use the percentage renderer.
        if (withdrawalreturndetailTable.getColumnModel().getColumnCount() > 0) {
            withdrawalreturndetailTable.getColumnModel().getColumn(0).setPreferredWidth(30);
            withdrawalreturndetailTable.getColumnModel().getColumn(0).setCellEditor(new editor.IntegerEditor("#"));
            withdrawalreturndetailTable.getColumnModel().getColumn(1).setPreferredWidth(50);
            withdrawalreturndetailTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            withdrawalreturndetailTable.getColumnModel().getColumn(5).setPreferredWidth(40);
            withdrawalreturndetailTable.getColumnModel().getColumn(6).setPreferredWidth(40);
            withdrawalreturndetailTable.getColumnModel().getColumn(6).setCellEditor(new editor.DoubleEditor("#,##0.##"));
            withdrawalreturndetailTable.getColumnModel().getColumn(7).setPreferredWidth(40);
            withdrawalreturndetailTable.getColumnModel().getColumn(7).setCellEditor(new editor.DoubleEditor("#,##0.00"));
            withdrawalreturndetailTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);
            withdrawalreturndetailTable.getColumnModel().getColumn(8).setPreferredWidth(30);
            withdrawalreturndetailTable.getColumnModel().getColumn(8).setCellEditor(new editor.FloatEditor("0.00%"));
            withdrawalreturndetailTable.getColumnModel().getColumn(8).setCellRenderer(percentageRenderer);
            withdrawalreturndetailTable.getColumnModel().getColumn(9).setPreferredWidth(30);
            withdrawalreturndetailTable.getColumnModel().getColumn(9).setCellEditor(new editor.FloatEditor("0.00%"));
            withdrawalreturndetailTable.getColumnModel().getColumn(9).setCellRenderer(percentageRenderer);
            withdrawalreturndetailTable.getColumnModel().getColumn(10).setPreferredWidth(40);
            withdrawalreturndetailTable.getColumnModel().getColumn(10).setCellRenderer(amountRenderer);
            withdrawalreturndetailTable.getColumnModel().getColumn(11).setPreferredWidth(30);
        }

        deleteDetailButton.setText("Delete");
        deleteDetailButton.setName("deleteDetailButton"); // NOI18N
        deleteDetailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteDetailButtonActionPerformed(evt);
            }
        });

        approveButton.setMnemonic('v');
        approveButton.setText("Approve");
        approveButton.setName("approveButton"); // NOI18N
        approveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                approveButtonActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText("Prepared By:");
        jLabel2.setName("jLabel2"); // NOI18N

        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel12.setText("Return Date:");
        jLabel12.setName("jLabel12"); // NOI18N

        preparedByField.setFilter("");
        preparedByField.setEnabled(false);
        preparedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // Each header field is bound to a property of summaryTable's selectedElement. Changing the
        // selected summary row therefore refills the field, and a READ_WRITE edit in the field
        // writes back to the selected Withdrawalreturn. With no selection, the entity fields show
        // null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        withdrawalNoLabel1.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel1.setText("Approved By:");
        withdrawalNoLabel1.setName("withdrawalNoLabel1"); // NOI18N

        approvedDateField.setDateFormatString(dateFormat);
        approvedDateField.setEnabled(false);
        approvedDateField.setName("approvedDateField"); // NOI18N

        // Approval date and approver are only displayed here; the field is disabled.
        // approveButtonActionPerformed and performEdit set these values on the entity, and the
        // binding shows the result.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedDate}"), approvedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "approvedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        returnDateField.setDateFormatString(dateFormat);
        returnDateField.setEnabled(false);
        returnDateField.setName("returnDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.returnDate}"), returnDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "returnDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        returnNoField.setEnabled(false);
        returnNoField.setName("returnNoField"); // NOI18N

        // Text fields use "" instead of null as their source-null and unreadable value. This keeps
        // a blank field when nothing is selected or the return number is unset.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.returnNo}"), returnNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "returnNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel5.setText("Approved Date:");
        jLabel5.setName("jLabel5"); // NOI18N

        withdrawalNoLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        withdrawalNoLabel.setText("System No:");
        withdrawalNoLabel.setName("withdrawalNoLabel"); // NOI18N

        jLabel14.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel14.setText("Remarks:");
        jLabel14.setName("jLabel14"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        preparedByField.setFilter("");
        customerCodeField.setEnabled(false);
        customerCodeField.setLookupType(lookup.BaseLookup.LookupType.Customer);
        customerCodeField.setName("customerCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.customerCode}"), customerCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "customerCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel8.setText("Prepared Date:");
        jLabel8.setName("jLabel8"); // NOI18N

        preparedDateField.setDateFormatString(dateFormat);
        preparedDateField.setEnabled(false);
        preparedDateField.setName("preparedDateField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedDate}"), preparedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "preparedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel10.setText("Customer:");
        jLabel10.setName("jLabel10"); // NOI18N

        remarksField.setEnabled(false);
        remarksField.setName("remarksField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.remarks}"), remarksField, org.jdesktop.beansbinding.BeanProperty.create("text"), "remarksFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel11.setText("Document No:");
        jLabel11.setName("jLabel11"); // NOI18N

        // Formats the amount with thousands separators and two decimals. For example, 1234.5 is
        // shown as 1,234.50.
        amountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#,##0.00"))));
        amountField.setEnabled(false);
        amountField.setName("amountField"); // NOI18N

        // The amount binding sets no source-null value, unlike the other field bindings. Its value
        // comes from the header amount that customSave recalculates through recomputeAmount.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.amount}"), amountField, org.jdesktop.beansbinding.BeanProperty.create("value"));
        bindingGroup.addBinding(binding);

        jLabel9.setText("Amount:");
        jLabel9.setName("jLabel9"); // NOI18N

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        addItemButton.setText("Add Item");
        addItemButton.setName("addItemButton"); // NOI18N
        addItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addItemButtonActionPerformed(evt);
            }
        });

        documentNoField.setEnabled(false);
        documentNoField.setName("documentNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.documentNo}"), documentNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "documentNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // The button that turns detail lines into supplier returns. updateButtonState enables it
        // only in NORMAL state with a detail row selected.
        generateReturn.setText("Generate Return To Supplier");
        generateReturn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateReturnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator1)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel10, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(withdrawalNoLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(withdrawalNoLabel1, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel14, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(remarksField, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                            .addComponent(approvedByField, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                            .addComponent(preparedByField, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                            .addComponent(returnNoField, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE)
                            .addComponent(customerCodeField, javax.swing.GroupLayout.DEFAULT_SIZE, 240, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel11, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabel8, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel5, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel9, javax.swing.GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel12, javax.swing.GroupLayout.Alignment.TRAILING)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(returnDateField, javax.swing.GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
                            .addComponent(preparedDateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(approvedDateField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(amountField)
                            .addComponent(documentNoField)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(generateReturn, javax.swing.GroupLayout.PREFERRED_SIZE, 201, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(approveButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(addButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(editButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(addDetailButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addItemButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteDetailButton)))
                .addContainerGap())
        );

        // Gives the four right-hand fields (amount and the three dates) one shared width.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {amountField, approvedDateField, preparedDateField, returnDateField});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(returnNoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(withdrawalNoLabel)
                    .addComponent(documentNoField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel12)
                    .addComponent(returnDateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10)
                    .addComponent(customerCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(preparedDateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel8, javax.swing.GroupLayout.Alignment.TRAILING))
                    .addComponent(preparedByField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel5)
                    .addComponent(approvedDateField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedByField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(withdrawalNoLabel1))
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(remarksField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(amountField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addGap(7, 7, 7)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(deleteButton)
                    .addComponent(printButton)
                    .addComponent(generateReturn))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(deleteDetailButton)
                    .addComponent(addDetailButton)
                    .addComponent(addItemButton))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel12, returnDateField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {approvedDateField, jLabel5});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {returnNoField, withdrawalNoLabel});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel2, preparedByField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {approvedByField, withdrawalNoLabel1});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel8, preparedDateField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {customerCodeField, jLabel10});

        jSplitPane1.setRightComponent(jPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1105, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING)
        );

        // Binds the field bindings added above. The two table bindings were already bound
        // individually when they were created.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // <editor-fold defaultstate="collapsed" desc="Custom Method">
    private void approveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        // The three-argument performEdit override clears brand and then enters edit mode through
        // the base class. The commit or rollback below needs an active transaction once it returns
        // true, because EntityTransaction.commit and rollback throw IllegalStateException when no
        // transaction is active.
        if(performEdit(entityManager, summaryTable, withdrawalreturnList)) {
            Withdrawalreturn withdrawalReturn = (Withdrawalreturn) fetchEntityFromList();
            // Only a new ('N') return moves to approved ('A'). Any other status ends in a
            // rollback, which discards the edit state opened above without changes.
            if(withdrawalReturn.getStatus() == 'N') {
                withdrawalReturn.setStatus('A');
                // merge returns the copy of the logged-in user that this entity manager manages,
                // so the approver relation points at a managed entity before the commit.
                withdrawalReturn.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                withdrawalReturn.setApprovedDate(new java.util.Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, withdrawalReturn.getReturnNo() + " has been approved.");
            }
            else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }
            // Re-reads the selected header's details and recomputes the button states, so the
            // approve button turns off after a successful approval.
            rowSelectionChanged();
        }
    }//GEN-LAST:event_approveButtonActionPerformed

    private void deleteDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteDetailButtonActionPerformed
        // Copies the selected details into a separate list first. Removing them from the bound
        // list one by one would shift the table's rows and selection while they are still being
        // read.
        List<Withdrawalreturndetail> list = new ArrayList<>();
        for(int i = 0; i < withdrawalreturndetailTable.getSelectedRows().length; i++) {
            // Selected indexes are view indexes of a sortable table. convertRowIndexToModel maps
            // each one to its position in withdrawalreturndetailList.
            list.add(withdrawalreturndetailList.get(withdrawalreturndetailTable.convertRowIndexToModel(withdrawalreturndetailTable.getSelectedRows()[i])));
        }

        for(Withdrawalreturndetail detail : list) {

            // The row count is checked again for every detail, so the last remaining line is never
            // removed. For example, with three rows all selected, the first two are deleted (3 → 2
            // → 1) and the third gets the message.
            if(withdrawalreturndetailTable.getRowCount() <= 1) {
                JOptionPane.showMessageDialog(this, "Cannot delete the last remaining detail. You may delete the header instead.");
            }
            else {

                // Unlinks the detail from its withdrawal before the withdrawal recomputes its
                // returned quantity. The recomputation then counts only the details that remain.
                detail.getWithdrawalID().getWithdrawalreturndetailList().remove(detail);
                detail.getWithdrawalID().recomputeReturnQuantity();
                // Removing the detail from the observable list removes its table row. Removing it
                // from the header's own collection keeps the entity graph consistent with the
                // entityManager.remove that follows.
                withdrawalreturndetailList.remove(detail);
                Withdrawalreturn r = (Withdrawalreturn) fetchEntityFromList();
                r.getWithdrawalreturndetailList().remove(detail);

                entityManager.remove(detail);
            }
        }

        // Reselects the last remaining row, moves focus to the detail table and selects column
        // index 5. This is the same focus step the add handlers use after adding lines.
        selectRow(withdrawalreturndetailTable, withdrawalreturndetailList.size() - 1);
        withdrawalreturndetailTable.requestFocusInWindow();
        withdrawalreturndetailTable.setColumnSelectionInterval(5, 5);
    }//GEN-LAST:event_deleteDetailButtonActionPerformed

    private void addDetailButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addDetailButtonActionPerformed

        // Stops early when the current header has no site or no customer. Both values are needed
        // below to build the WithdrawalDialog query.
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();

        if (withdrawalreturn.getSiteCode() == null){
            JOptionPane.showMessageDialog(this, "No Site selected") ;
        }
        else if (withdrawalreturn.getCustomerCode()  == null){
            JOptionPane.showMessageDialog(this, "No Customer selected");
        }
        else{
        // Collects extra query conditions as raw text for the dialog. Withdrawals already in this
        // return are excluded one by one. For example, existing withdrawal IDs 12 and 15 produce
        // "AND WithdrawalID <> 12 AND WithdrawalID <> 15 ", followed by the fixed TypeCode and
        // MemoNo conditions.
        StringBuilder filter = new StringBuilder();

        // exclude deliveries already listed in this return
        for(Withdrawalreturndetail returndetail : withdrawalreturndetailList) {
            // A detail built by "Add Item" can have a withdrawal whose ID is still unset until it
            // is saved. The loop only checks that the withdrawal itself is non-null before reading
            // its ID.
            if(returndetail.getWithdrawalID() != null) {
                filter.append("AND WithdrawalID <> ").append(returndetail.getWithdrawalID().getWithdrawalID().toString()).append(" ");
            }
        }

        filter.append("AND TypeCode <> 'RETURN' AND MemoNo IS NULL ");
            String customerCode = (withdrawalreturn.getCustomerCode() != null ? withdrawalreturn.getCustomerCode().getCustomerCode() : "");
            boolean isPayment = false;
        WithdrawalDialog withdrawalDialog = new WithdrawalDialog(null, customerCode, isPayment, withdrawalreturn.getSiteCode().getSiteCode(), filter.toString(), getBaseEntityManager()) ;
        // Places the dialog so its right edge lines up with the button's right edge and its bottom
        // sits 5 pixels above the button. For example, a 100-pixel button at (800, 600) and a
        // 400×300 dialog give (500, 295).
        Point p = addDetailButton.getLocationOnScreen();
        p.move(p.x - withdrawalDialog.getWidth() + addDetailButton.getWidth(), p.y - withdrawalDialog.getHeight() - 5);
        withdrawalDialog.setLocation(p);
        // Loads the dialog's rows before the brand is set and the dialog is shown.
        withdrawalDialog.loadData();

        // Seeds the brand from the customer's type word only when no brand has been chosen yet in
        // this add or edit, and the customer's type is not a blank character.
        if(brand == null && withdrawalreturn.getCustomerCode().getType() != ' ') {
            brand = withdrawalreturn.getCustomerCode().getTypeWord();
        }

        withdrawalDialog.setBrand(brand);
        withdrawalDialog.setVisible(true);
        // Reads the results right after setVisible returns: first the brand the user left
        // selected, then the list of picked primary keys.
        brand = withdrawalDialog.getBrand();


        for(int k = 0; k < withdrawalDialog.getPrimaryKeyList().size(); k++) {
           // Each picked key is loaded as a managed Withdrawal. The new detail is linked from both
           // sides, and also to the header, so every collection shows it before any save.
           Withdrawal withdrawal = entityManager.find(Withdrawal.class, withdrawalDialog.getPrimaryKeyList().get(k));
            Withdrawalreturndetail detail = new Withdrawalreturndetail();
            withdrawal.getWithdrawalreturndetailList().add(detail);
            detail.setWithdrawalID(withdrawal);
            detail.setReturnNo(withdrawalreturn);

            // Sequence numbers continue from the current list size, and the list grows inside the
            // loop. With three existing rows, two picked withdrawals get numbers 4 and 5.
            detail.setSeq(withdrawalreturndetailList.size() + 1);
            withdrawalreturn.getWithdrawalreturndetailList().add(detail);
            withdrawalreturndetailList.add(detail);
            selectRow(withdrawalreturndetailTable, withdrawalreturndetailList.size() - 1);
            withdrawalreturndetailTable.requestFocusInWindow();
            withdrawalreturndetailTable.setColumnSelectionInterval(5, 5);
        }

    }
    }//GEN-LAST:event_addDetailButtonActionPerformed

    private void printButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // Opens the return form report for the header's return number, using this form's entity
        // manager.
        ReportLoader.showReturnForm(withdrawalreturn.getReturnNo() , entityManager);
    }//GEN-LAST:event_printButtonActionPerformed

    private void addItemButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addItemButtonActionPerformed
        // Same site-and-customer precondition as the delivery picker. Without a site, the item
        // dialog has no site code to query by.
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        if (withdrawalreturn.getSiteCode() == null){
            JOptionPane.showMessageDialog(this, "No Site selected") ;
        }
        else if (withdrawalreturn.getCustomerCode()  == null){
            JOptionPane.showMessageDialog(this, "No Customer selected");
        }
        else{

            StringBuilder filter = new StringBuilder();
            // Raw filter text for ItemDialog. It leaves out items whose group code matches either
            // pattern.
            filter.append("AND item.ItemGroupCode NOT LIKE \"%EXPENSE%\" ");
            filter.append("AND item.ItemGroupCode NOT LIKE \"%PARTS OF STEEL%\" ");

            ItemDialog itemDialog = new ItemDialog(null,withdrawalreturn.getSiteCode().getSiteCode() , filter.toString(), false, getBaseEntityManager());
            // Turns on the dialog's brand selector before it is positioned, loaded and shown.
            itemDialog.showBrand();

            Point p = addItemButton.getLocationOnScreen();
            p.move(p.x - itemDialog.getWidth() + addItemButton.getWidth(), p.y - itemDialog.getHeight() - 5);
            itemDialog.setLocation(p);
            itemDialog.loadData();

            if(brand == null && withdrawalreturn.getCustomerCode().getType() != ' ') {
                brand = withdrawalreturn.getCustomerCode().getTypeWord();
            }
            itemDialog.setBrand(brand);
            itemDialog.setVisible(true);
            brand = itemDialog.getBrand();


            // Each picked item becomes a new in-memory Withdrawal rather than a loaded one.
            // customSave later attaches these withdrawals, whose withdrawalNo is still null, to
            // the return's own Withdrawalsummary.
            for(int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
               Item item = entityManager.find(Item.class, itemDialog.getPrimaryKeyList().get(k));
                // new unsaved withdrawal carrying the item and the customer's discounts
                Withdrawal withdrawal = new Withdrawal();
                withdrawal.setItemCode(item);
                Withdrawalreturndetail detail = new Withdrawalreturndetail();
                // The fresh withdrawal needs its own detail collection before the detail is added
                // to it. The line below assumes that collection exists.
                withdrawal.setWithdrawalreturndetailList(new ArrayList());
                withdrawal.getWithdrawalreturndetailList().add(detail);
                // The price comes from the item's selling price. The customer's discount set, when
                // present, supplies all five percentages; otherwise the new withdrawal keeps
                // whatever percentages it was created with.
                withdrawal.setPrice(item.getSellingPrice());

                if (withdrawalreturn.getCustomerCode().getDiscountID() != null) {
                    withdrawal.setPercentage1(withdrawalreturn.getCustomerCode().getDiscountID().getPercentage1());
                    withdrawal.setPercentage2(withdrawalreturn.getCustomerCode().getDiscountID().getPercentage2());
                    withdrawal.setPercentage3(withdrawalreturn.getCustomerCode().getDiscountID().getPercentage3());
                    withdrawal.setPercentage4(withdrawalreturn.getCustomerCode().getDiscountID().getPercentage4());
                    withdrawal.setPercentage5(withdrawalreturn.getCustomerCode().getDiscountID().getPercentage5());
                }

                detail.setWithdrawalID(withdrawal);
                detail.setReturnNo(withdrawalreturn);
                // Same numbering and focus handling as the delivery picker: each new line gets the
                // list size plus one, and the newest row is selected.
                detail.setSeq(withdrawalreturndetailList.size() + 1);
                withdrawalreturn.getWithdrawalreturndetailList().add(detail);
                withdrawalreturndetailList.add(detail);
                selectRow(withdrawalreturndetailTable, withdrawalreturndetailList.size() - 1);
                withdrawalreturndetailTable.requestFocusInWindow();
                withdrawalreturndetailTable.setColumnSelectionInterval(5, 5);
            }
        }

    }//GEN-LAST:event_addItemButtonActionPerformed

    private void generateReturnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_generateReturnActionPerformed

        // Decides which details to turn into a return to supplier. If any row has its checkbox
        // ticked, only ticked rows are used; otherwise every detail is used. Each path then either
        // reassigns the supplier of existing supplier returns or builds a new one.
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        List<Withdrawalreturndetail> list = new ArrayList<>();
        int ctr = 0;
        // Set when at least one detail in scope already has checkReturn set and a returnCode. That
        // switches the flow to the supplier-change confirmation instead of plain generation.
        Boolean hasSupplierReturn = false;

        // collect the details whose checkbox column is ticked
        for (int i=0; i<withdrawalreturndetailTable.getRowCount(); i++){
            // Reads column index 11 (Checkbox) by view row, compares its text form with "true",
            // and maps the row to the model list before storing the detail.
            if("true".equals(withdrawalreturndetailTable.getValueAt(i,11).toString())){
                list.add(withdrawalreturndetailList.get(withdrawalreturndetailTable.convertRowIndexToModel(i)));
                ctr++;
            }
        }

        // No ticked rows: every detail in the current list is in scope.
        if(ctr<=0){

            // nothing ticked: work on all details
            for(Withdrawalreturndetail withdrawalreturndetail : withdrawalreturndetailList){
                if(withdrawalreturndetail.getCheckReturn() && withdrawalreturndetail.getReturnCode() != null && hasSupplierReturn == false){
                    hasSupplierReturn = true;
                }
            }

            // On confirmation, the supplier of every already-linked detail's supplier return
            // changes, and details not yet linked get new lines under the header's current
            // supplier return. Answering No changes nothing and only shows a message.
            if(hasSupplierReturn){

                if (JOptionPane.showConfirmDialog(this, "There is/are Already a Return To Supplier Entry on the selected Items.\nWould you like to change the current supplier?",
                        "Update Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                    // Begins a transaction only if none is active, so an edit already in progress
                    // is joined rather than nested. The commit at the end of this branch then ends
                    // whichever transaction is active.
                    if(!entityManager.getTransaction().isActive()) {
                        entityManager.getTransaction().begin();
                    }

                    SupplierDialog supplierDialog = new SupplierDialog(null, SupplierDialog.RETURN, entityManager);
                    supplierDialog.showBrand();

                    Point p = generateReturn.getLocationOnScreen();
                    p.move(p.x - supplierDialog.getWidth() + generateReturn.getWidth(), p.y - supplierDialog.getHeight() - 5);
                    supplierDialog.setLocation(p);
                    supplierDialog.loadData();
                    supplierDialog.setBrand(brand);

                    supplierDialog.setVisible(true);
                    brand = supplierDialog.getBrand();

                    // A null primary key means no supplier was picked. The supplier changes are
                    // skipped, but the commit below still runs.
                    if(supplierDialog.getPrimaryKey() != null) {

                        Supplier supplier = entityManager.find(Supplier.class, supplierDialog.getPrimaryKey());
                        Receivingsummary rs = null;

                        // change the supplier on the existing receiving summaries
                        for(Withdrawalreturndetail wrd:withdrawalreturndetailList){
                            // Only details that already point at a Receivingreturndetail are
                            // re-pointed. The supplier changes on that line's receiving summary
                            // and, when set, on its Receivingreturn.
                            if(wrd.getReceivingreturndetailID() != null){
                                Receivingreturndetail rrd = entityManager.find(Receivingreturndetail.class, wrd.getReceivingreturndetailID());
                                // After this loop, rs holds the receiving summary of the last
                                // linked detail visited. The next loop puts new Receiving lines
                                // under that summary.
                                rs = rrd.getReceivingID().getReceivingNo();
                                rs.setSupplierCode(supplier);
                                if (rrd.getReturnNo() != null) {
                                    rrd.getReturnNo().setSupplierCode(supplier);
                                }
                            }
                        }

                        // add supplier return details for the details not yet linked
                        for(Withdrawalreturndetail withdrawalreturndetail : withdrawalreturndetailList){
                            // Details without a supplier-return line get one. It is attached to
                            // the Receivingreturn found by the header's returnCode, whose supplier
                            // is set again on every pass.
                            if(withdrawalreturndetail.getReceivingreturndetailID() == null){

                                Receiving r = new Receiving();
                                r.setReceivingNo(rs);
                                r.setItemCode(withdrawalreturndetail.getWithdrawalID().getItemCode());
                                // Receiving lines for returns are priced at the item's cost, with
                                // amount set equal to one unit's cost and received quantity 0.
                                r.setPrice(r.getItemCode().getCost());
                                r.setAmount(r.getItemCode().getCost());
                                r.setReceivedQuantity(0.0);

                                Receivingreturn rr = entityManager.find(Receivingreturn.class, withdrawalreturn.getReturnCode());
                                rr.setSupplierCode(supplier);

                                Receivingreturndetail receivingreturndetail = new Receivingreturndetail();

                                receivingreturndetail.setReceivingID(r);
                                receivingreturndetail.setReturnNo(rr);
                                receivingreturndetail.setQuantity(withdrawalreturndetail.getQuantity());
                                receivingreturndetail.setCreatedID(withdrawalreturndetail.getCreatedID());
                                receivingreturndetail.setCreatedDate(withdrawalreturndetail.getCreatedDate());
                                receivingreturndetail.setUpdatedID(withdrawalreturndetail.getUpdatedID());
                                receivingreturndetail.setUpdatedDate(withdrawalreturndetail.getUpdatedDate());
                                receivingreturndetail.setWithdrawalReturnDetailID(withdrawalreturndetail);

                                // The Receiving is persisted before the return detail that refers
                                // to it. flush then writes both rows, and refresh reloads the
                                // return detail so its ID can be copied back onto the customer
                                // detail.
                                entityManager.persist(r);
                                entityManager.persist(receivingreturndetail);

                                entityManager.flush();
                                entityManager.refresh(receivingreturndetail);

                                // Marks the customer detail as linked: the flag, the supplier
                                // return number and the Receivingreturndetail ID. The next run of
                                // this handler uses these three values to tell linked details from
                                // unlinked ones.
                                withdrawalreturndetail.setCheckReturn(true);
                                withdrawalreturndetail.setReturnCode(rr.getReturnNo());
                                withdrawalreturndetail.setReceivingreturndetailID(receivingreturndetail.getReceivingReturnDetailID());

                                entityManager.persist(withdrawalreturndetail);

                                rr.getReceivingreturndetailList().add(receivingreturndetail);
                            }
                        }

                        JOptionPane.showMessageDialog(this, "Return To Supplier Successfully Generated");
                    }
                    // Commits whatever transaction is active, including one that was already
                    // active when the handler started.
                    if(entityManager.getTransaction().isActive()) {
                        entityManager.getTransaction().commit();
                    }
                }
                else {
                    JOptionPane.showMessageDialog(this, "Supplier Have Not Been Updated.");
                }
            }
            else {

                // First-time generation for all details: a transaction is begun if none is active,
                // and then a supplier is picked.
                if(!entityManager.getTransaction().isActive()) {
                    entityManager.getTransaction().begin();
                }

                SupplierDialog supplierDialog = new SupplierDialog(null, SupplierDialog.RETURN, entityManager);
                supplierDialog.showBrand();

                Point p = generateReturn.getLocationOnScreen();
                p.move(p.x - supplierDialog.getWidth() + generateReturn.getWidth(), p.y - supplierDialog.getHeight() - 5);
                supplierDialog.setLocation(p);
                supplierDialog.loadData();
                supplierDialog.setBrand(brand);

                supplierDialog.setVisible(true);
                brand = supplierDialog.getBrand();

                if(supplierDialog.getPrimaryKey() != null) {

                    Supplier supplier = entityManager.find(Supplier.class, supplierDialog.getPrimaryKey());
                    // The new supplier return starts from the header's site. Today's date is set
                    // first only so the series number is generated from it; the header's return
                    // date replaces it further down.
                    Receivingreturn receivingreturn = new Receivingreturn();

                    receivingreturn.setSiteCode(withdrawalreturn.getSiteCode());
                    receivingreturn.setReturnDate(new Date());
                    // Looks up the Transactiontype with key "RZ" and uses its series code to
                    // number the supplier return.
                    Transactiontype typeCode = entityManager.find(Transactiontype.class, "RZ");

                    // A number is generated only in NORMAL state, which is also the only state in
                    // which updateButtonState enables this button.
                    if(formState == FormState.NORMAL) {
                        receivingreturn.setReturnNo(generateTransactionSeries(typeCode.getSeriesCode(), receivingreturn.getSiteCode().getSiteCode(), receivingreturn.getReturnDate()));
                    }

                    // Total amount is the sum over all details of quantity times item cost. For
                    // example, 2 units at cost 50 plus 1 unit at cost 30 give 130.0.
                    Double tempAmount = 0.0;
                    for(Withdrawalreturndetail withdrawalreturndetail : withdrawalreturndetailList){
                        tempAmount += (withdrawalreturndetail.getQuantity()*withdrawalreturndetail.getWithdrawalID().getItemCode().getCost());
                    }

                    // The remaining header fields (dates, site, preparer, remarks, status and
                    // audit fields) are copied from the customer return, so both documents carry
                    // the same values.
                    receivingreturn.setReturnDate(withdrawalreturn.getReturnDate());
                    receivingreturn.setSupplierCode(supplier);
                    receivingreturn.setSiteCode(withdrawalreturn.getSiteCode());
                    receivingreturn.setPreparedBy(withdrawalreturn.getPreparedBy());
                    receivingreturn.setPreparedDate(withdrawalreturn.getPreparedDate());
                    receivingreturn.setAmount(tempAmount);
                    receivingreturn.setRemarks(withdrawalreturn.getRemarks());
                    receivingreturn.setStatus(withdrawalreturn.getStatus());
                    receivingreturn.setCreatedID(withdrawalreturn.getCreatedID());
                    receivingreturn.setCreatedDate(withdrawalreturn.getCreatedDate());
                    receivingreturn.setUpdatedID(withdrawalreturn.getUpdatedID());
                    receivingreturn.setUpdatedDate(withdrawalreturn.getUpdatedDate());

                    // Marks the customer return as having a supplier return and stores the new
                    // return number on it.
                    withdrawalreturn.setReturnStat(true);
                    withdrawalreturn.setReturnCode(receivingreturn.getReturnNo());

                    entityManager.persist(receivingreturn);
                    entityManager.persist(withdrawalreturn);

                    // A Receivingsummary is created whose receivingNo is the customer return's
                    // number, with type "RETURN". The ticked-only paths later find this same
                    // summary by that number.
                    Receivingsummary rs = new Receivingsummary();
                    rs.setReceivingNo(withdrawalreturn.getReturnNo());
                    rs.setSupplierCode(supplier);
                    rs.setTypeCode(entityManager.find(Transactiontype.class, "RETURN"));
                    entityManager.persist(rs);

                    // One Receiving line and one Receivingreturndetail are created per detail,
                    // following the same persist, flush and refresh order as in the
                    // supplier-change branch above.
                    for(Withdrawalreturndetail withdrawalreturndetail : withdrawalreturndetailList){

                        Receiving r = new Receiving();
                        r.setReceivingNo(rs);
                        r.setItemCode(withdrawalreturndetail.getWithdrawalID().getItemCode());
                        r.setPrice(r.getItemCode().getCost());
                        r.setAmount(r.getItemCode().getCost());
                        r.setReceivedQuantity(0.0);

                        Receivingreturndetail receivingreturndetail = new Receivingreturndetail();

                        receivingreturndetail.setReceivingID(r);
                        receivingreturndetail.setReturnNo(receivingreturn);
                        receivingreturndetail.setQuantity(withdrawalreturndetail.getQuantity());
                        receivingreturndetail.setCreatedID(withdrawalreturndetail.getCreatedID());
                        receivingreturndetail.setCreatedDate(withdrawalreturndetail.getCreatedDate());
                        receivingreturndetail.setUpdatedID(withdrawalreturndetail.getUpdatedID());
                        receivingreturndetail.setUpdatedDate(withdrawalreturndetail.getUpdatedDate());
                        receivingreturndetail.setWithdrawalReturnDetailID(withdrawalreturndetail);

                        entityManager.persist(r);
                        entityManager.persist(receivingreturndetail);

                        entityManager.flush();
                        entityManager.refresh(receivingreturndetail);

                        withdrawalreturndetail.setCheckReturn(true);
                        withdrawalreturndetail.setReturnCode(receivingreturn.getReturnNo());
                        withdrawalreturndetail.setReceivingreturndetailID(receivingreturndetail.getReceivingReturnDetailID());

                        entityManager.persist(withdrawalreturndetail);

                        receivingreturn.getReceivingreturndetailList().add(receivingreturndetail);
                    }

                    JOptionPane.showMessageDialog(this, "Return To Supplier Successfully Generated");
                }
                // As in the other branches, the commit runs whether or not a supplier was picked.
                if(entityManager.getTransaction().isActive()) {
                    entityManager.getTransaction().commit();
                }
            }
        }
        else {

            // only the ticked details
            for(Withdrawalreturndetail withdrawalreturndetail : list){
                // Ticked rows only: checks whether any ticked detail is already linked to a
                // supplier return.
                if(withdrawalreturndetail.getCheckReturn() && withdrawalreturndetail.getReturnCode() != null && hasSupplierReturn == false){
                    hasSupplierReturn = true;
                }
            }

            if(hasSupplierReturn){

                if (JOptionPane.showConfirmDialog(this, "There is/are Already a Return To Supplier Entry on the selected Items.\nWould you like to change the current supplier?",
                        "Update Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                    if(!entityManager.getTransaction().isActive()) {
                        entityManager.getTransaction().begin();
                    }

                    SupplierDialog supplierDialog = new SupplierDialog(null, SupplierDialog.RETURN, entityManager);
                    supplierDialog.showBrand();

                    Point p = generateReturn.getLocationOnScreen();
                    p.move(p.x - supplierDialog.getWidth() + generateReturn.getWidth(), p.y - supplierDialog.getHeight() - 5);
                    supplierDialog.setLocation(p);
                    supplierDialog.loadData();
                    supplierDialog.setBrand(brand);

                    supplierDialog.setVisible(true);
                    brand = supplierDialog.getBrand();

                    if(supplierDialog.getPrimaryKey() != null) {

                        Supplier supplier = entityManager.find(Supplier.class, supplierDialog.getPrimaryKey());
                        // Parallel arrays indexed by the ticked detail's position in list. sameCtr
                        // counts details in the whole list that share its returnCode, and sameCtr2
                        // counts ticked details sharing it. Both counts include the detail itself.
                        int[] sameCtr = new int[list.size()];
                        int[] sameCtr2 = new int[list.size()];
                        int timeCtr =0;

                        // count, per ticked detail, how many details share its supplier return (all and ticked only)
                        for(Withdrawalreturndetail detailSelect : list){
                            int conCtr = 1;
                            int conCtr2 = 1;
                            for(Withdrawalreturndetail otherDetail : withdrawalreturndetailList){
                                // Details are told apart by calling equals on the ticked detail's
                                // ID, so ticked details need a non-null ID. A null returnCode
                                // never matches, which leaves both counts at 1.
                                if(!detailSelect.getWithdrawalReturnDetailID().equals(otherDetail.getWithdrawalReturnDetailID()) && detailSelect.getReturnCode() != null && detailSelect.getReturnCode().equals(otherDetail.getReturnCode())){
                                    conCtr++;
                                }
                            }
                            for(Withdrawalreturndetail otherTicked : list){
                                if(!detailSelect.getWithdrawalReturnDetailID().equals(otherTicked.getWithdrawalReturnDetailID()) && detailSelect.getReturnCode() != null && detailSelect.getReturnCode().equals(otherTicked.getReturnCode())){
                                    conCtr2++;
                                }
                            }
                            sameCtr[timeCtr] = conCtr;
                            sameCtr2[timeCtr] = conCtr2;
                            timeCtr++;
                        }

                        // drop old supplier returns that only hold ticked details
                        int newCtr = 0;
                        for(Withdrawalreturndetail detail : list){
                            // An old supplier return is removed only when no unticked detail still
                            // uses it. For example, with A, B and C sharing return X and only A
                            // and B ticked, A gets 3 against 2, so X is kept; with all three
                            // ticked, 3 equals 3 and X is removed.
                            if(sameCtr[newCtr] > 1){
                                if(sameCtr[newCtr] == sameCtr2[newCtr]){
                                    Receivingreturn receivingreturn = entityManager.find(Receivingreturn.class, detail.getReturnCode());
                                    if(receivingreturn != null) {
                                        entityManager.remove(receivingreturn);
                                    }
                                }
                            }
                            else if(detail.getReturnCode() != null){
                                // A ticked detail alone on its supplier return (count 1) has that
                                // return removed when it has a returnCode. Details without a
                                // returnCode remove nothing.
                                Receivingreturn receivingreturn = entityManager.find(Receivingreturn.class, detail.getReturnCode());
                                if(receivingreturn != null) {
                                    entityManager.remove(receivingreturn);
                                }
                            }
                            newCtr++;
                        }

                        // A single new supplier return takes all ticked details. It is numbered
                        // and filled like the all-details case, but its amount is summed over the
                        // ticked details only.
                        Receivingreturn receivingreturn2 = new Receivingreturn();

                        receivingreturn2.setSiteCode(withdrawalreturn.getSiteCode());
                        receivingreturn2.setReturnDate(new Date());
                        Transactiontype typeCode = entityManager.find(Transactiontype.class, "RZ");

                        if(formState == FormState.NORMAL) {
                            receivingreturn2.setReturnNo(generateTransactionSeries(typeCode.getSeriesCode(), receivingreturn2.getSiteCode().getSiteCode(), receivingreturn2.getReturnDate()));
                        }
                        receivingreturn2.setSupplierCode(supplier);
                        receivingreturn2.setSiteCode(withdrawalreturn.getSiteCode());
                        receivingreturn2.setPreparedBy(withdrawalreturn.getPreparedBy());
                        receivingreturn2.setPreparedDate(withdrawalreturn.getPreparedDate());
                        Double tempAmount = 0.0;
                        for(Withdrawalreturndetail withdrawalreturndetail : list){
                            tempAmount += (withdrawalreturndetail.getQuantity()*withdrawalreturndetail.getWithdrawalID().getItemCode().getCost());
                        }
                        receivingreturn2.setAmount(tempAmount);
                        receivingreturn2.setRemarks(withdrawalreturn.getRemarks());
                        receivingreturn2.setStatus(withdrawalreturn.getStatus());
                        receivingreturn2.setCreatedID(withdrawalreturn.getCreatedID());
                        receivingreturn2.setCreatedDate(withdrawalreturn.getCreatedDate());
                        receivingreturn2.setUpdatedID(withdrawalreturn.getUpdatedID());
                        receivingreturn2.setUpdatedDate(withdrawalreturn.getUpdatedDate());
                        // The header's returnCode moves to the new return, so later unticked
                        // generation with the supplier-change branch finds this return.
                        withdrawalreturn.setReturnCode(receivingreturn2.getReturnNo());

                        entityManager.persist(receivingreturn2);
                        entityManager.persist(withdrawalreturn);

                        for(Withdrawalreturndetail withdrawalreturndetail : list){
                            Long receivingreturndetailID = withdrawalreturndetail.getReceivingreturndetailID();
                            // Already-linked ticked details reuse their existing
                            // Receivingreturndetail and are moved to the new return. Unlinked ones
                            // get a new return detail here.
                            Receivingreturndetail receivingreturndetail = receivingreturndetailID == null ? new Receivingreturndetail() : entityManager.find(Receivingreturndetail.class, receivingreturndetailID);
                            receivingreturndetail.setReturnNo(receivingreturn2);
                            receivingreturndetail.setWithdrawalReturnDetailID(withdrawalreturndetail);
                            // A new return detail also needs a Receiving line. It goes under the
                            // Receivingsummary keyed by the customer return's number, and flush
                            // writes it so the return detail gets its ID.
                            if(receivingreturndetailID == null){
                                // a ticked detail not yet on a return to supplier gets its line, as when it is generated
                                Receiving r = new Receiving();
                                r.setReceivingNo(entityManager.find(Receivingsummary.class, withdrawalreturn.getReturnNo()));
                                r.setItemCode(withdrawalreturndetail.getWithdrawalID().getItemCode());
                                r.setPrice(r.getItemCode().getCost());
                                r.setAmount(r.getItemCode().getCost());
                                r.setReceivedQuantity(0.0);
                                receivingreturndetail.setReceivingID(r);
                                receivingreturndetail.setQuantity(withdrawalreturndetail.getQuantity());
                                entityManager.persist(r);
                                entityManager.persist(receivingreturndetail);
                                entityManager.flush();
                            }
                            // merge covers both cases, an existing return detail that was found
                            // and a new one that was just persisted, before its ID is copied onto
                            // the customer detail.
                            entityManager.merge(receivingreturndetail);

                            withdrawalreturndetail.setCheckReturn(true);
                            withdrawalreturndetail.setReturnCode(receivingreturn2.getReturnNo());
                            withdrawalreturndetail.setReceivingreturndetailID(receivingreturndetail.getReceivingReturnDetailID());
                            entityManager.merge(withdrawalreturndetail);
                        }
                        JOptionPane.showMessageDialog(this, "Return To Supplier Successfully Generated");
                    }
                    // Ends the supplier-change path for ticked rows. The commit runs whether or
                    // not a supplier was picked.
                    if(entityManager.getTransaction().isActive()) {
                        entityManager.getTransaction().commit();
                    }
                }
                else {
                    JOptionPane.showMessageDialog(this, "Supplier Have Not Been Updated.");
                }
            }
            else {

                // First-time generation for ticked rows only. It mirrors the all-details case, but
                // sums the amount over the ticked details and reuses an existing receiving
                // summary.
                if(!entityManager.getTransaction().isActive()) {
                    entityManager.getTransaction().begin();
                }

                SupplierDialog supplierDialog = new SupplierDialog(null, SupplierDialog.RETURN, entityManager);
                supplierDialog.showBrand();

                Point p = generateReturn.getLocationOnScreen();
                p.move(p.x - supplierDialog.getWidth() + generateReturn.getWidth(), p.y - supplierDialog.getHeight() - 5);
                supplierDialog.setLocation(p);
                supplierDialog.loadData();
                supplierDialog.setBrand(brand);

                supplierDialog.setVisible(true);
                brand = supplierDialog.getBrand();

                if(supplierDialog.getPrimaryKey() != null) {

                    Supplier supplier = entityManager.find(Supplier.class, supplierDialog.getPrimaryKey());
                    Receivingreturn receivingreturn = new Receivingreturn();

                    receivingreturn.setSiteCode(withdrawalreturn.getSiteCode());
                    receivingreturn.setReturnDate(new Date());
                    Transactiontype typeCode = entityManager.find(Transactiontype.class, "RZ");

                    if(formState == FormState.NORMAL) {
                        receivingreturn.setReturnNo(generateTransactionSeries(typeCode.getSeriesCode(), receivingreturn.getSiteCode().getSiteCode(), receivingreturn.getReturnDate()));
                    }

                    Double tempAmount = 0.0;
                    for(Withdrawalreturndetail withdrawalreturndetail : list){
                        tempAmount += (withdrawalreturndetail.getQuantity()*withdrawalreturndetail.getWithdrawalID().getItemCode().getCost());
                    }

                    receivingreturn.setReturnDate(withdrawalreturn.getReturnDate());
                    receivingreturn.setSupplierCode(supplier);
                    receivingreturn.setSiteCode(withdrawalreturn.getSiteCode());
                    receivingreturn.setPreparedBy(withdrawalreturn.getPreparedBy());
                    receivingreturn.setPreparedDate(withdrawalreturn.getPreparedDate());
                    receivingreturn.setAmount(tempAmount);
                    receivingreturn.setRemarks(withdrawalreturn.getRemarks());
                    receivingreturn.setStatus(withdrawalreturn.getStatus());
                    receivingreturn.setCreatedID(withdrawalreturn.getCreatedID());
                    receivingreturn.setCreatedDate(withdrawalreturn.getCreatedDate());
                    receivingreturn.setUpdatedID(withdrawalreturn.getUpdatedID());
                    receivingreturn.setUpdatedDate(withdrawalreturn.getUpdatedDate());

                    withdrawalreturn.setReturnStat(true);
                    withdrawalreturn.setReturnCode(receivingreturn.getReturnNo());

                    entityManager.persist(receivingreturn);
                    entityManager.persist(withdrawalreturn);

                    // one receiving summary per return: the one of an earlier ticked part, or a new one
                    Receivingsummary rs = entityManager.find(Receivingsummary.class, withdrawalreturn.getReturnNo());
                    // An earlier ticked-only run may already have created the summary keyed by
                    // this return number. In that case it is reused, and only its supplier and
                    // type are updated.
                    if(rs == null) {
                        rs = new Receivingsummary();
                        rs.setReceivingNo(withdrawalreturn.getReturnNo());
                    }
                    rs.setSupplierCode(supplier);
                    rs.setTypeCode(entityManager.find(Transactiontype.class, "RETURN"));
                    // Calling persist on an entity that is already managed is ignored under JPA.
                    // The call therefore covers both a new summary and a reused one.
                    entityManager.persist(rs);

                    // Only the ticked details get Receiving and Receivingreturndetail rows, using
                    // the same persist, flush, refresh and link-back steps as the other branches.
                    for(Withdrawalreturndetail withdrawalreturndetail : list){

                        Receiving r = new Receiving();
                        r.setReceivingNo(rs);
                        r.setItemCode(withdrawalreturndetail.getWithdrawalID().getItemCode());
                        r.setPrice(r.getItemCode().getCost());
                        r.setAmount(r.getItemCode().getCost());
                        r.setReceivedQuantity(0.0);

                        Receivingreturndetail receivingreturndetail = new Receivingreturndetail();

                        receivingreturndetail.setReceivingID(r);
                        receivingreturndetail.setReturnNo(receivingreturn);
                        receivingreturndetail.setQuantity(withdrawalreturndetail.getQuantity());
                        receivingreturndetail.setCreatedID(withdrawalreturndetail.getCreatedID());
                        receivingreturndetail.setCreatedDate(withdrawalreturndetail.getCreatedDate());
                        receivingreturndetail.setUpdatedID(withdrawalreturndetail.getUpdatedID());
                        receivingreturndetail.setUpdatedDate(withdrawalreturndetail.getUpdatedDate());
                        receivingreturndetail.setWithdrawalReturnDetailID(withdrawalreturndetail);

                        entityManager.persist(r);
                        entityManager.persist(receivingreturndetail);

                        entityManager.flush();
                        entityManager.refresh(receivingreturndetail);

                        withdrawalreturndetail.setCheckReturn(true);
                        withdrawalreturndetail.setReturnCode(receivingreturn.getReturnNo());
                        withdrawalreturndetail.setReceivingreturndetailID(receivingreturndetail.getReceivingReturnDetailID());

                        entityManager.persist(withdrawalreturndetail);

                        receivingreturn.getReceivingreturndetailList().add(receivingreturndetail);
                    }

                    JOptionPane.showMessageDialog(this, "Return To Supplier Successfully Generated");
                }
                // Ends the handler's transaction, if one is active, for the ticked-only generation
                // path.
                if(entityManager.getTransaction().isActive()) {
                    entityManager.getTransaction().commit();
                }
            }
        }
    }//GEN-LAST:event_generateReturnActionPerformed

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
    }//GEN-LAST:event_saveButtonActionPerformed

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Overrides">
    @Override
    protected boolean canDelete() {
        // Answers true for every record. performDelete carries out its own checks for a selected
        // row and for confirmation.
        return true;
    }

    /**
     * Answers true for every record, so saving goes ahead and customSave does the work specific to
     * returns.
     */
    @Override
    protected boolean canSave() {
        return true;
    }

    /**
     * Rebuilds the detail view for the newly selected header. The sorter is reset, the bound list
     * is cleared and refilled from the header's collection in natural order, the first line is
     * selected, and the buttons are recomputed before the base class handles the change.
     */
    @Override
    protected void rowSelectionChanged() {

        // A fresh TableRowSorter drops any sort order left over from the previous header, so view
        // rows start in the list's order again.
        withdrawalreturndetailTable.setRowSorter(new TableRowSorter<>(withdrawalreturndetailTable.getModel()));
        withdrawalreturndetailList.clear();
        withdrawalreturndetailTable.getTableHeader().resizeAndRepaint();

        if(summaryTable.getSelectedRow() != -1) {

            if(((Withdrawalreturn) fetchEntityFromList()).getWithdrawalreturndetailList() != null) {
                withdrawalreturndetailList.addAll(((Withdrawalreturn) fetchEntityFromList()).getWithdrawalreturndetailList());
                // Collections.sort needs Withdrawalreturndetail to be Comparable, so the lines
                // appear in that type's natural order rather than collection order.
                java.util.Collections.sort(withdrawalreturndetailList);
            }

            // Selects the first detail because updateButtonState enables buttons only while a
            // detail row is selected. A header with no details leaves approve, edit and generate
            // disabled.
            if (!withdrawalreturndetailList.isEmpty()) {
                withdrawalreturndetailTable.setRowSelectionInterval(0, 0);
                withdrawalreturndetailTable.scrollRectToVisible(withdrawalreturndetailTable.getCellRect(0, 0, true));
            }

            updateButtonState();
        }

        // The base class's own handling runs after the detail list has already been rebuilt.
        super.rowSelectionChanged();
    }

    /**
     * Starts from a disabled state and then enables according to the form state, the header status
     * and user rights. A selected detail row and NORMAL form state are required before any of the
     * three buttons is turned on.
     */
    private void updateButtonState() {

        generateReturn.setEnabled(false);
        approveButton.setEnabled(false);
        editButton.setEnabled(false);
        // Outside NORMAL state (adding or editing) the listed detail columns are enabled through
        // enableColumn. In NORMAL state with a selected row, the calls below turn them off again.
        enableColumn(withdrawalreturndetailTable, "#", true);
        enableColumn(withdrawalreturndetailTable, "Return", true);
        enableColumn(withdrawalreturndetailTable, "Price", true);
        enableColumn(withdrawalreturndetailTable, "%1", true);
        enableColumn(withdrawalreturndetailTable, "%2", true);
        enableColumn(withdrawalreturndetailTable, "%3", true);
        enableColumn(withdrawalreturndetailTable, "%4", true);
        enableColumn(withdrawalreturndetailTable, "%5", true);

        if(withdrawalreturndetailTable.getSelectedRow() != -1) {
            Withdrawalreturn r = (Withdrawalreturn) fetchEntityFromList();

            if(formState == FormState.NORMAL) {
                enableColumn(withdrawalreturndetailTable, "#", false);
                enableColumn(withdrawalreturndetailTable, "Return", false);
                enableColumn(withdrawalreturndetailTable, "Price", false);
                enableColumn(withdrawalreturndetailTable, "%1", false);
                enableColumn(withdrawalreturndetailTable, "%2", false);
                enableColumn(withdrawalreturndetailTable, "%3", false);
                enableColumn(withdrawalreturndetailTable, "%4", false);
                enableColumn(withdrawalreturndetailTable, "%5", false);

                // Rights are checked by name, as the form's baseTitle plus a suffix. For example,
                // a new ('N') return with the " - Approve" right but not " - Edit" gets approve
                // enabled and edit disabled.
                if(r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                // Approved returns need the separate " - Edit Approved" right for editing. New
                // returns need " - Edit".
                if(r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
                if(r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                // Generation is enabled for any status once a detail row is selected in NORMAL
                // state.
                generateReturn.setEnabled(true);
            }
        }
    }

    @Override
    protected void performEdit(ActionEvent evt) {
        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        // A return with a counter number set cannot be edited; only a message is shown.
        if(withdrawalreturn.getCounterNo() != null) {
            JOptionPane.showMessageDialog(this, "Cannot edit transaction with Counter Receipt.");
        }
        else {
            // Saves the selected detail row and selects it again after the inherited edit handling
            // has run.
            int row = withdrawalreturndetailTable.getSelectedRow();
            super.performEdit(evt);
            selectRow(withdrawalreturndetailTable, row);

            // Editing an approved return stamps approval again with the current time and the
            // logged-in user, merged into this entity manager.
            if(withdrawalreturn.getStatus() == 'A') {
                withdrawalreturn.setApprovedDate(new java.util.Date());
                withdrawalreturn.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
            }
        }
    }

    @Override
    protected void performFilter(ActionEvent evt) {
        // Clears the observable header list first, so the summary table empties before the new
        // results arrive.
        withdrawalreturnList.clear();

        // Parameters are collected in a map because the query object can only be created once the
        // whole JPQL string is built. They are then set in one pass.
        HashMap param = new HashMap();
        StringBuilder query = new StringBuilder();

        query.append(" SELECT DISTINCT withdrawalreturn ");
        query.append("   FROM Withdrawalreturn withdrawalreturn ");
        // The detail join is added only when the item or type filter uses alias a. DISTINCT keeps
        // a header that has several matching details from appearing more than once.
        if(itemCodeFilter.getEntity() != null || !brandCombo.getSelectedItem().toString().equals("All")) {
            query.append("   LEFT JOIN withdrawalreturn.withdrawalreturndetailList a ");
        }
        // Status 'C' is what performDelete sets, so deleted returns never appear in the results.
        query.append("  WHERE withdrawalreturn.status != 'C' ");

        if(!brandCombo.getSelectedItem().toString().equals("All")) {
            query.append("AND a.withdrawalID.itemCode.type = :type ");
            // Turns the selected type label back into the stored item type through the same
            // converter that filled the combo.
            param.put("type", new converter.ItemTypeConverter().convertReverse(brandCombo.getSelectedItem().toString()));
        }
        if(customerCodeFilter.getEntity() != null) {
            query.append("AND withdrawalreturn.customerCode = :customer ");
            param.put("customer", customerCodeFilter.getEntity());
        }
        if(itemCodeFilter.getEntity() != null) {
            query.append("AND a.withdrawalID.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }
        if(!documentNoFilter.getText().isEmpty()) {
            query.append("AND (withdrawalreturn.returnNo LIKE :filter OR withdrawalreturn.documentNo LIKE :filter) ");
            // Substring match on either the return number or the document number. For example,
            // typing 0012 binds "%0012%".
            param.put("filter", "%" + documentNoFilter.getText() + "%");
        }
        if(fromDateFilter.getDate() != null) {
            // Wraps returnDate in the database DATE function, so the time of day is removed before
            // it is compared with the chosen dates.
            query.append("AND FUNC('DATE', withdrawalreturn.returnDate) >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if(toDateFilter.getDate() != null) {
            query.append("AND FUNC('DATE', withdrawalreturn.returnDate) <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        if(statusFilter.getSelectedItem().equals("New")) {
            query.append("AND withdrawalreturn.status = 'N' ");
        }
        else if(statusFilter.getSelectedItem().equals("Approved")) {
            query.append("AND withdrawalreturn.status = 'A' ");
        }

        // Replaces the empty startup query with the filtered one. The parameters below are bound
        // before it runs.
        withdrawalreturnQuery = entityManager.createQuery(query.toString());

        Iterator<String> keys = param.keySet().iterator();
        while(keys.hasNext()) {
            String key = keys.next();
            withdrawalreturnQuery.setParameter(key, param.get(key));
        }

        // Adding to the observable list fills the summary table through its binding. Button states
        // are refreshed afterwards.
        withdrawalreturnList.addAll(withdrawalreturnQuery.getResultList());

        updateButtonState();
    }

    /**
     * Runs during save. It numbers a newly added return, keeps a Withdrawalsummary under the
     * return number for the withdrawals that "Add Item" created, and recomputes the header amount.
     */
    @Override
    protected void customSave() {

        Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
        if(formState == FormState.ADD) {
            // A number is generated only when adding. It uses series "RE", the header's site code
            // and its return date.
            withdrawalreturn.setReturnNo(generateTransactionSeries("RE", withdrawalreturn.getSiteCode().getSiteCode(), withdrawalreturn.getReturnDate()));
        }

        // The summary shares the return's number as its key. Saving the same return again finds
        // and updates that summary instead of creating a second one.
        Withdrawalsummary withdrawalsummary = entityManager.find(Withdrawalsummary.class, withdrawalreturn.getReturnNo());
        if(withdrawalsummary == null) {
            withdrawalsummary = new Withdrawalsummary();
            entityManager.persist(withdrawalsummary);
        }
        withdrawalsummary.setDocumentDate(withdrawalreturn.getPreparedDate());
        withdrawalsummary.setDeliveryDate(withdrawalreturn.getReturnDate());
        withdrawalsummary.setWithdrawalNo(withdrawalreturn.getReturnNo());
        withdrawalsummary.setCustomerCode(withdrawalreturn.getCustomerCode());
        withdrawalsummary.setSiteCode(withdrawalreturn.getSiteCode());
        withdrawalsummary.setTypeCode(entityManager.find(Transactiontype.class, "RETURN"));
        // The summary's in-memory withdrawal list is replaced on every save. After this step it
        // holds only the withdrawals linked during this save.
        withdrawalsummary.setWithdrawalList(new ArrayList());

        for(Withdrawalreturndetail withdrawalreturndetail : withdrawalreturndetailList) {

            // Only withdrawals without a summary are attached: the ones built by "Add Item".
            // Withdrawals picked from existing deliveries keep the summary they already have.
            if(withdrawalreturndetail.getWithdrawalID().getWithdrawalNo() == null) {
                withdrawalreturndetail.getWithdrawalID().setWithdrawalNo(withdrawalsummary);
                withdrawalsummary.getWithdrawalList().add(withdrawalreturndetail.getWithdrawalID());
            }
        }
        // Runs after every detail line has its withdrawal linked, so the recomputed amount covers
        // them all.
        withdrawalreturn.recomputeAmount();
    }

    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);

        // Refreshes the approve, edit and generate buttons and the column editing after each
        // change of form state.
        updateButtonState();
    }

    @Override
    protected void performDelete(ActionEvent evt) {

        // With no header selected, only a message is shown and the method returns.
        if(summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        }

        // Enters edit through the three-argument override, which clears brand and needs a
        // transaction left active. The confirmation then decides between commit and rollback.
        if(performEdit(entityManager, summaryTable, withdrawalreturnList)) {
            Withdrawalreturn withdrawalreturn = (Withdrawalreturn) fetchEntityFromList();
            if (JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {

                // Sets every detail quantity to zero before recomputing each withdrawal's returned
                // quantity. This removes this return's quantities from the withdrawal figures
                // without removing any rows.
                for(Withdrawalreturndetail withdrawalreturndetail : withdrawalreturndetailList) {
                    withdrawalreturndetail.setQuantity(0d);
                    withdrawalreturndetail.getWithdrawalID().recomputeReturnQuantity();
                }
                withdrawalreturn.update();

                // The header is marked 'C' instead of being removed. performFilter leaves out
                // status 'C', so it disappears from later searches.
                withdrawalreturn.setStatus('C');
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, "Record deleted.");
            }
            else {
                // Declining the confirmation rolls back the transaction opened by the edit, so
                // nothing changes.
                entityManager.getTransaction().rollback();
            }
        }
        updateButtonState();
    }

    @Override
    protected boolean performEdit(EntityManager entityManager, JTable table, List list) {

        // Clears the brand carried between lookup dialogs, so the next lookup during this edit
        // seeds it from the customer again.
        brand = null;

        return super.performEdit(entityManager, table, list);
    }

    @Override
    protected Object performAdd(ActionEvent evt) {

        // Clears the brand for the same reason when a new return is started.
        brand = null;

        return super.performAdd(evt);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    /**
     * Hidden in the constructor. Its handler, addDetailButtonActionPerformed, is the one that
     * picks existing deliveries.
     */
    private javax.swing.JButton addDetailButton;
    private javax.swing.JButton addItemButton;
    private javax.swing.JFormattedTextField amountField;
    private javax.swing.JButton approveButton;
    private lookup.BaseLookup approvedByField;
    private com.toedter.calendar.JDateChooser approvedDateField;
    /**
     * Its item-type entries are followed by "All", which the constructor appends and selects.
     */
    private javax.swing.JComboBox brandCombo;
    private javax.swing.JButton cancelButton;
    private lookup.BaseLookup customerCodeField;
    private lookup.BaseLookup customerCodeFilter;
    private javax.swing.JButton deleteButton;
    private javax.swing.JButton deleteDetailButton;
    private javax.swing.JTextField documentNoField;
    private javax.swing.JTextField documentNoFilter;
    private javax.swing.JButton editButton;
    /**
     * The form's single entity manager, created in initComponents. Every find, persist, merge,
     * remove and transaction in this form uses it.
     */
    private javax.persistence.EntityManager entityManager;
    private javax.swing.JButton filterButton;
    private com.toedter.calendar.JDateChooser fromDateFilter;
    private javax.swing.JButton generateReturn;
    private lookup.BaseLookup itemCodeFilter;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSplitPane jSplitPane1;
    private lookup.BaseLookup preparedByField;
    private com.toedter.calendar.JDateChooser preparedDateField;
    private javax.swing.JButton printButton;
    private javax.swing.JTextField remarksField;
    private com.toedter.calendar.JDateChooser returnDateField;
    private javax.swing.JTextField returnNoField;
    private javax.swing.JButton saveButton;
    private javax.swing.JComboBox<String> statusFilter;
    private javax.swing.JTable summaryTable;
    private com.toedter.calendar.JDateChooser toDateFilter;
    private javax.swing.JLabel withdrawalNoLabel;
    private javax.swing.JLabel withdrawalNoLabel1;
    /**
     * Observable list of headers bound to the summary table. performFilter clears and refills it,
     * and the header field bindings read its selected element through summaryTable.
     */
    private java.util.List<entity.Withdrawalreturn> withdrawalreturnList;
    /**
     * Starts as the empty 0 = 1 query. performFilter replaces it with the filtered JPQL on every
     * Load.
     */
    private javax.persistence.Query withdrawalreturnQuery;
    /**
     * Observable list bound to the detail table. rowSelectionChanged refills it from the selected
     * header, and the add and delete handlers update it alongside the header's own collection.
     */
    private java.util.List<entity.Withdrawalreturndetail> withdrawalreturndetailList;
    /**
     * Used only to start the detail list empty through its 0=1 condition.
     */
    private javax.persistence.Query withdrawalreturndetailQuery;
    /**
     * Sortable detail table. Code that reads its rows converts view indexes to list indexes, and
     * its column index 11 holds the checkboxes that generateReturnActionPerformed reads.
     */
    private javax.swing.JTable withdrawalreturndetailTable;
    /**
     * Holds every binding created in initComponents. Its bind() call at the end of that method
     * activates the header field bindings.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    // End of variables declaration//GEN-END:variables
    // </editor-fold>

}
