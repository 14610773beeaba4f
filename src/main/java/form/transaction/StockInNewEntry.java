/*
 * Runs a stock-in screen: a filterable list of STI receiving headers beside the lines of the
 * selected header, all read and written through one shared entity manager. Each line is added from
 * a picker of source receivings, takes the source's coated counterpart item and remembers the
 * source id, so saving, removing a line or deleting the record raises or lowers the source's
 * issued quantity. Saving a new record whose line item pairs with a Steel item also writes an AS
 * receiving and withdrawal under one shared number, which edits keep in step and deletes cancel.
 * The base form drives add, edit and save through the overridden hooks.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import control.ExcelAdapter;

import converter.TransactionStatusConverter;

import editor.DoubleEditor;

import entity.Customer;
import entity.Item;
import entity.Itemitem;
import entity.Receiving;
import entity.Receivingsummary;
import entity.Supplier;
import entity.Transactiontype;
import entity.Unitofmeasure;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import lookup.BaseLookup;
import lookup.UncoatedItemDialog;

import panel.EntityContainer;

/**
 * Form for STI stock-in records; the header list, the line list and the withdrawal list are all
 * bound to tables or combos through the one bindingGroup, so adding to or clearing these lists is
 * what changes the screen.
 */
public class StockInNewEntry extends BaseTransaction {
    /**
     * Text last typed in the item picker; it prefills the picker the next time Add Stock In is
     * pressed, and is only updated when at least one entry was picked.
     */
    private String lastItem;

    /**
     * Builds the components first, because every registration below hands an already created
     * component to the base form.
     */
    public StockInNewEntry() {
        initComponents();
        // The filter button, header table, header list, entity class, entity manager and binding
        // group are given to the base form, which uses them for its own filter, add, edit and save
        // handling.
        setBaseFilterButton(filterButton);
        setBaseTable(summaryTable);
        setBaseList(receivingsummaryList);
        setBaseClass(Receivingsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);

        //Record buttons
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(deleteButton);
        setBasePrintButton(printButton);

        //Customizable Properties
        addBaseEditableOnAdd(siteCodeField);
        // Remarks, received date and the two line buttons go into the always group, while the site
        // field was put only into the on-add group just above; the ADMIN branch at the end adds
        // the site field to the always group as well.
        addBaseEditableAlways(receiptNoField);
        addBaseEditableAlways(receivedDateField);
        addBaseEditableAlways(addResultButton);
        addBaseEditableAlways(deleteResultButton);

        setFieldProperties(fromDateFilter);
        setFieldProperties(toDateFilter);

        // The converter's model supplies the other entries; All is appended here, and New is
        // preselected so the first filter shows only status N records.
        statusFilter.addItem("All");
        statusFilter.setSelectedItem("New");

        new ExcelAdapter(receivingTable);

        // The left panel starts visible, so this one toggle hides it at startup, moves the divider
        // to 0 and leaves the button reading Show List.
        showListButtonActionPerformed(null);

        // The site filter starts on the user's own site; for any group other than ADMIN it is
        // locked there, and ADMIN users may also change the header site while editing.
        siteFilter.setEntity(LoginInfo.getUser().getSiteCode());
        if (!LoginInfo.getUser().getGroupCode().getGroupCode().equals("ADMIN")) {
            siteFilter.setEnabled(false);
        } else {
            addBaseEditableAlways(siteCodeField);
        }
    }

    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        // A single entity manager from the persistence unit PU serves this whole form; every
        // query, find, merge and transaction below goes through it.
        entityManager = Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 is never true, so the header list starts empty and is only filled
        // when performFilter runs a real query.
        receivingsummaryQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receivingsummary r WHERE r.status = 'N' and r.typeCode.typeCode = \"STI\" AND 0 = 1"); // NOI18N
        receivingsummaryList = Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingsummaryQuery.getResultList());
        // Same empty start for the line list; rowSelectionChanged fills it from the selected
        // header.
        receivingQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT r FROM Receiving r WHERE 0 = 1"); // NOI18N
        receivingList = Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(receivingQuery.getResultList());
        entityContainer = new panel.EntityContainer();
        withdrawalQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT w FROM Withdrawal w WHERE 0 = 1"); // NOI18N
        withdrawalList = Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(withdrawalQuery.getResultList());
        // Only units with status A are offered in the unit combo.
        unitQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT u FROM Unitofmeasure u WHERE u.status = 'A'"); // NOI18N
        unitList = Beans.isDesignTime() ? java.util.Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(unitQuery.getResultList());
        unitCombo = new javax.swing.JComboBox<>();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        summaryTable = new javax.swing.JTable();
        jPanel2 = new javax.swing.JPanel();
        toDateFilter = new com.toedter.calendar.JDateChooser();
        jLabel16 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        fromDateFilter = new com.toedter.calendar.JDateChooser();
        filterButton = new javax.swing.JButton();
        jLabel17 = new javax.swing.JLabel();
        searchFilter = new javax.swing.JTextField();
        statusFilter = new javax.swing.JComboBox<>();
        jLabel18 = new javax.swing.JLabel();
        itemCodeFilter = new lookup.BaseLookup();
        jLabel19 = new javax.swing.JLabel();
        siteFilter = new lookup.BaseLookup();
        jLabel20 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        preparedByField = new lookup.BaseLookup();
        addResultButton = new javax.swing.JButton();
        receivingNoField = new javax.swing.JTextField();
        editButton = new javax.swing.JButton();
        addButton = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        receivingTable = new javax.swing.JTable();
        deleteResultButton = new javax.swing.JButton();
        approveButton = new javax.swing.JButton();
        approvedByField = new lookup.BaseLookup();
        jLabel11 = new javax.swing.JLabel();
        receivedDateField = new com.toedter.calendar.JDateChooser();
        jLabel13 = new javax.swing.JLabel();
        receiptNoField = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        deleteButton = new javax.swing.JButton();
        siteCodeField = new lookup.BaseLookup();
        jLabel14 = new javax.swing.JLabel();
        printButton = new javax.swing.JButton();
        showListButton = new javax.swing.JButton();

        unitCombo.setName("unitCombo"); // NOI18N

        // The unit combo is bound to unitList, so the combo's entries follow that list.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, unitList, unitCombo);
        bindingGroup.addBinding(jComboBoxBinding);

        setPreferredSize(new java.awt.Dimension(1100, 600));

        jSplitPane1.setDividerLocation(400);
        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        summaryTable.setAutoCreateRowSorter(true);
        summaryTable.setName("summaryTable"); // NOI18N

        // The header table shows receivingsummaryList; the column titled Remarks displays
        // receiptNo, and none of the four columns can be edited in the table.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingsummaryList, summaryTable, "summaryTableElements");
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivingNo}"));
        columnBinding.setColumnName("System #");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receiptNo}"));
        columnBinding.setColumnName("Remarks");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${actualReceivedDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${status}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(summaryTable);
        // The generated guard applies widths and renderers only once columns exist; the date and
        // status renderers come from the base form.
        if (summaryTable.getColumnModel().getColumnCount() > 0) {
            summaryTable.getColumnModel().getColumn(0).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(1).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setPreferredWidth(10);
            summaryTable.getColumnModel().getColumn(2).setCellRenderer(dateRenderer);
            summaryTable.getColumnModel().getColumn(3).setMaxWidth(80);
            summaryTable.getColumnModel().getColumn(3).setCellRenderer(statusRenderer);
        }

        jPanel2.setName("jPanel2"); // NOI18N

        toDateFilter.setDateFormatString(dateFormat);
        toDateFilter.setName("toDateFilter"); // NOI18N

        jLabel16.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel16.setText("To:");
        jLabel16.setName("jLabel16"); // NOI18N

        jLabel15.setText("Date:");
        jLabel15.setName("jLabel15"); // NOI18N

        fromDateFilter.setDateFormatString(dateFormat);
        fromDateFilter.setName("fromDateFilter"); // NOI18N

        filterButton.setMnemonic('L');
        filterButton.setText("Load");
        filterButton.setName("filterButton"); // NOI18N

        jLabel17.setText("Site:");
        jLabel17.setName("jLabel17"); // NOI18N

        searchFilter.setName("searchFilter"); // NOI18N

        // The status combo takes its model from the converter; performFilter later maps its text
        // back to N, A or C.
        statusFilter.setModel(new TransactionStatusConverter().getModel());
        statusFilter.setName("statusFilter"); // NOI18N

        jLabel18.setText("Status:");
        jLabel18.setName("jLabel18"); // NOI18N

        // The item lookup in the filter panel is limited to items whose description contains the
        // text COATED.
        itemCodeFilter.setFilter("AND item.ItemDesc LIKE '%COATED%'");
        itemCodeFilter.setLookupType(lookup.BaseLookup.LookupType.Item);
        itemCodeFilter.setName("itemCodeFilter"); // NOI18N

        jLabel19.setText("Item:");
        jLabel19.setName("jLabel19"); // NOI18N

        // The site lookup has no extra filter, so it offers every site.
        siteFilter.setFilter(null);
        siteFilter.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteFilter.setName("siteFilter"); // NOI18N

        jLabel20.setText("Search:");
        jLabel20.setName("jLabel20"); // NOI18N

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Generated layout of the filter panel: labels in a right-aligned column, then lookups,
        // then date labels and date choosers, with the Load button under the dates.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel17)
                    .addComponent(jLabel19)
                    .addComponent(jLabel20))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(itemCodeFilter, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE)
                    .addComponent(siteFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(searchFilter))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel15, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel16, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(toDateFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                    .addComponent(fromDateFilter, javax.swing.GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
                    .addComponent(filterButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(statusFilter, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(fromDateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel15)
                        .addComponent(jLabel17, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(siteFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(toDateFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16)
                    .addComponent(itemCodeFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterButton)
                .addContainerGap())
        );

        jPanel2Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {fromDateFilter, jLabel15, jLabel16, toDateFilter});

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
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

        preparedByField.setEnabled(false);
        preparedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        preparedByField.setName("preparedByField"); // NOI18N

        // Prepared By follows the selected header's preparedBy; the binding is READ_WRITE, so a
        // value set in the field is written back into that header, and null is shown when no row
        // is selected.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.preparedBy}"), preparedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "preparedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        addResultButton.setMnemonic('I');
        addResultButton.setText("Add Stock In");
        addResultButton.setName("addResultButton"); // NOI18N
        addResultButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addResultButtonActionPerformed(evt);
            }
        });

        receivingNoField.setEnabled(false);
        receivingNoField.setName("receivingNoField"); // NOI18N

        // The text fields bound to the selected header show an empty string when there is no
        // selection or no value, instead of null.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receivingNo}"), receivingNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "receivingNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("System #:");
        jLabel1.setName("jLabel1"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        receivingTable.setAutoCreateRowSorter(true);
        receivingTable.setName("receivingTable"); // NOI18N
        receivingTable.setRowHeight(20);

        // The line table is bound to receivingList, which rowSelectionChanged clears and refills
        // whenever the header selection changes.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, receivingList, receivingTable, "receivingTableElements");
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemGroupCode}"));
        columnBinding.setColumnName("Group");
        columnBinding.setColumnClass(entity.Itemgroup.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemDesc}"));
        columnBinding.setColumnName("Description");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${itemCode.itemSpecs}"));
        columnBinding.setColumnName("Size");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // In Qty is read-only in the binding; whether it can be edited is switched later through
        // enableColumn in updateButtonState.
        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${receivedQuantity}"));
        columnBinding.setColumnName("In Qty");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(receivingTable);
        if (receivingTable.getColumnModel().getColumnCount() > 0) {
            receivingTable.getColumnModel().getColumn(0).setPreferredWidth(150);
            receivingTable.getColumnModel().getColumn(1).setPreferredWidth(300);
            receivingTable.getColumnModel().getColumn(3).setPreferredWidth(100);
            receivingTable.getColumnModel().getColumn(3).setMaxWidth(100);
            // Column 3 is In Qty; it gets a numeric editor built with the pattern #,##0 and the
            // base form's quantity renderer.
            receivingTable.getColumnModel().getColumn(3).setCellEditor(new DoubleEditor("#,##0"));
            receivingTable.getColumnModel().getColumn(3).setCellRenderer(quantityRenderer);
        }

        deleteResultButton.setMnemonic('D');
        deleteResultButton.setText("Delete Stock In");
        deleteResultButton.setName("deleteResultButton"); // NOI18N
        deleteResultButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteResultButtonActionPerformed(evt);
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

        approvedByField.setEnabled(false);
        approvedByField.setLookupType(lookup.BaseLookup.LookupType.User);
        approvedByField.setName("approvedByField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.approvedBy}"), approvedByField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "approvedByFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel11.setText("Date:");
        jLabel11.setName("jLabel11"); // NOI18N

        // The date field starts disabled; it is registered in the always-editable group in the
        // constructor.
        receivedDateField.setDateFormatString(dateFormat);
        receivedDateField.setEnabled(false);
        receivedDateField.setName("receivedDateField"); // NOI18N

        // Bound to actualReceivedDate; customSave later builds the new record number from this
        // date, so a date changed here before the first save changes that number.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.actualReceivedDate}"), receivedDateField, org.jdesktop.beansbinding.BeanProperty.create("date"), "receivedDateFieldDate");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel13.setText("Prepared By:");
        jLabel13.setName("jLabel13"); // NOI18N

        receiptNoField.setEnabled(false);
        receiptNoField.setName("receiptNoField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.receiptNo}"), receiptNoField, org.jdesktop.beansbinding.BeanProperty.create("text"), "receiptNoFieldText");
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText("Remarks:");
        jLabel6.setName("jLabel6"); // NOI18N

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel7.setText("Approved By:");
        jLabel7.setName("jLabel7"); // NOI18N

        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        // The site field starts disabled and is registered for add mode, and for ADMIN users for
        // every mode.
        siteCodeField.setEnabled(false);
        siteCodeField.setLookupType(lookup.BaseLookup.LookupType.Site);
        siteCodeField.setName("siteCodeField"); // NOI18N

        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, summaryTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.siteCode}"), siteCodeField, org.jdesktop.beansbinding.BeanProperty.create("entity"), "siteCodeFieldEntity");
        binding.setSourceNullValue(null);
        binding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(binding);

        jLabel14.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel14.setText("Site:");
        jLabel14.setName("jLabel14"); // NOI18N

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        showListButton.setText("Show List");
        showListButton.setName("showListButton"); // NOI18N
        showListButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showListButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addResultButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteResultButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(showListButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(printButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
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
                        .addComponent(cancelButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jScrollPane2))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel13, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(receiptNoField)
                            .addComponent(preparedByField, javax.swing.GroupLayout.DEFAULT_SIZE, 294, Short.MAX_VALUE)
                            .addComponent(receivingNoField))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel11)
                            .addComponent(jLabel14)
                            .addComponent(jLabel7))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(siteCodeField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                            .addComponent(receivedDateField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 349, Short.MAX_VALUE)
                            .addComponent(approvedByField, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGap(6, 6, 6))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(siteCodeField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(receivingNoField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(receiptNoField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(receivedDateField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel13, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(preparedByField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(approvedByField, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton)
                    .addComponent(editButton)
                    .addComponent(approveButton)
                    .addComponent(deleteButton)
                    .addComponent(printButton)
                    .addComponent(showListButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(deleteResultButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(addResultButton))
                .addContainerGap())
        );

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel6, receiptNoField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel11, jLabel13, preparedByField, receivedDateField});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {approvedByField, jLabel7});

        jPanel1Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jLabel14, siteCodeField});

        jSplitPane1.setRightComponent(jPanel1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1253, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING)
        );

        // Binding the group here starts every binding added above; until then the detail fields do
        // not follow the table selection.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Adds lines to the selected header from the picker; lines are only added to the lists and the
     * header, and nothing is committed here.
     */
    private void addResultButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addResultButtonActionPerformed
        // The header selected in the list; the picker below is limited to its site.
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

        StringBuilder filter = new StringBuilder();
        // The filter passed to the picker is always the empty text of a fresh builder.
        UncoatedItemDialog itemDialog = new UncoatedItemDialog(null, receivingsummary.getSiteCode().getSiteCode(), filter.toString(), getBaseEntityManager());
        // The last search text is put back into the picker so a repeated search need not be typed
        // again.
        itemDialog.setTextFieldText(lastItem);
        Point p = addResultButton.getLocationOnScreen();
        // The point is first moved so the picker's bottom-right corner sits five pixels above the
        // button's right edge; setBounds on the next lines then gives it the whole usable screen
        // area.
        p.move(p.x - itemDialog.getWidth() + addResultButton.getWidth(), p.y - itemDialog.getHeight() - 5);
        itemDialog.setLocation(p);
        itemDialog.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        itemDialog.loadData();
        itemDialog.setVisible(true);

        // Each primary key picked in the dialog becomes at most one new line; a failure on one key
        // is reported and the loop goes on with the next.
        for (int k = 0; k < itemDialog.getPrimaryKeyList().size(); k++) {
            try {
                // The search text is stored inside the loop, so with no keys picked lastItem keeps
                // its previous value.
                lastItem = itemDialog.getTextFieldText();
                // The picked key is looked up as a Receiving; a key with no matching row is
                // skipped without a message.
                Receiving tempRec = entityManager.find(Receiving.class, itemDialog.getPrimaryKeyList().get(k));
                if (tempRec != null) {
                    Item item = entityManager.find(Item.class, tempRec.getItemCode().getItemCode());
                     // Only an item with a main item code can be added, and the new line receives
                     // that main item rather than the picked one; otherwise the user is told to
                     // assign it first.
                     if (item.getMainItemCode() != null) {
                        Receiving receiving = new Receiving();
                        // The source receiving's id is kept on the line; canSave, the line delete
                        // and the record delete all use it to find the source and change its
                        // issued quantity.
                        receiving.setTempReceivingId(tempRec.getReceivingID());
                        receiving.setReceivingNo(receivingsummary);
                        // The item count is read before the line is added so the property change
                        // can report the old and new values, for example 3 then 4.
                        int oldNumberOfItems = receivingsummary.getNumberOfItems();
                        receivingsummary.getReceivingList().add(receiving);
                        // Firing the change lets bound views of the header notice that its item
                        // count moved.
                        receivingsummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingsummary.getNumberOfItems());
                        receiving.setItemCode(item.getMainItemCode());
                        // New lines always start at a price of 0.0, and their received quantity is
                        // left for the user to type in the In Qty column.
                        receiving.setPrice(0.0);
                        receivingList.add(receiving);
                        // The newest line is selected and focus moved to the table, with the third
                        // column selected, so entry can start right away.
                        selectRow(receivingTable, receivingList.size() - 1);
                        receivingTable.requestFocusInWindow();
                        receivingTable.setColumnSelectionInterval(2, 2);
                    } else {
                        JOptionPane.showMessageDialog(this, "Selected " + item.getItemDesc() + " does not have coated item yet, Please assign it first.");
                    }
                }
            } catch (Exception e) {
                // Any exception for one key shows this message and rolls back the entity manager's
                // transaction.
                JOptionPane.showMessageDialog(this, "Record is currently being used by another user.");
                entityManager.getTransaction().rollback();
            }
        }
    }//GEN-LAST:event_addResultButtonActionPerformed

    /**
     * Approves the selected header only when the base form's performEdit check returns true; the
     * status is read again after that check.
     */
    private void approveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_approveButtonActionPerformed
        if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();

            entityContainer.getWithdrawalsummary();

            // Only status N can be approved: it becomes A with the current user and time and is
            // committed at once; any other status is reported and the transaction is rolled back.
            if (receivingsummary.getStatus() == 'N') {
                receivingsummary.setStatus('A');
                // merge returns the copy of the logged-in user that this entity manager manages,
                // so the header refers to a managed user.
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());
                receivingsummary.setStatus('A');
                receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
                receivingsummary.setApprovedDate(new Date());
                entityManager.getTransaction().commit();
                JOptionPane.showMessageDialog(this, receivingsummary.getReceivingNo() + " has been approved.");
            } else {
                JOptionPane.showMessageDialog(this, "This record is already approved.");
                entityManager.getTransaction().rollback();
            }

            // Refreshing the selection reloads the lines and turns off Approve now that the status
            // is no longer N.
            rowSelectionChanged();
        }
    }//GEN-LAST:event_approveButtonActionPerformed

    /**
     * Removes the selected line; in add mode it only leaves the lists, otherwise its source,
     * assembly pair and row are changed too, all left uncommitted for the form's save.
     */
    private void deleteResultButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteResultButtonActionPerformed
        if (receivingTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No row selected to delete.");
        } else {
            // The selected view row is turned into a model row because the table can be sorted.
            Receiving receiving = receivingList.get(receivingTable.convertRowIndexToModel(receivingTable.getSelectedRow()));
            // The source id is read before merge so the source can still be found from the managed
            // copy.
            Long tempReceivingId = receiving.getTempReceivingId();
            // the line of a header not yet saved is not in the entity manager: it is only dropped from the lists
            receiving = formState == FormState.ADD ? receiving : entityManager.merge(receiving);
            // The line is dropped from its item's list and from the table's list so both in-memory
            // collections stop showing it.
            receiving.getItemCode().getReceivingList().remove(receiving);
            receivingList.remove(receiving);
            if (formState != FormState.ADD) {
                // The source is only changed when it still exists and the line has already been
                // saved.
                Receiving upReceive = entityManager.find(Receiving.class, tempReceivingId);
                if (upReceive != null && receiving.getReceivingID() != null) {
                    // the saved quantity of the line is issued from its source: it goes back
                    Object saved = entityManager.createQuery("SELECT r.receivedQuantity FROM Receiving r WHERE r.receivingID = :id")
                            .setParameter("id", receiving.getReceivingID()).setFlushMode(FlushModeType.COMMIT).getSingleResult();
                    // For example, a source with 50 issued and a saved line of 20 goes back to 30;
                    // COMMIT flush mode keeps an unsaved In Qty edit out of the query, so the
                    // stored 20 is used.
                    upReceive.setIssuedQuantity(upReceive.getIssuedQuantity() - (saved == null ? 0 : (Double) saved));
                }
                if (receiving.getReceivingID() != null) {
                    // its assembly pair is cancelled, as when the whole record is deleted
                    List<Withdrawal> withList = entityManager.createQuery("SELECT w FROM Withdrawal w WHERE w.receivingID = :receivingID AND w.withdrawalNo.typeCode.typeCode = 'AS'")
                            .setParameter("receivingID", receiving).setFlushMode(FlushModeType.COMMIT).getResultList();
                    for (Withdrawal withVar : withList) {
                        // An AS receiving header and withdrawal header share one number, as
                        // canSave creates them, so the withdrawal's number finds both.
                        Receivingsummary rs = entityManager.find(Receivingsummary.class, withVar.getWithdrawalNo().getWithdrawalNo());
                        rs.update();
                        // Both assembly headers are set to C, the same status the record delete
                        // uses.
                        rs.setStatus('C');
                        Withdrawalsummary ws = entityManager.find(Withdrawalsummary.class, withVar.getWithdrawalNo().getWithdrawalNo());
                        ws.update();
                        ws.setStatus('C');
                        ws.getWithdrawalList().remove(withVar);
                        // The withdrawal is taken out of its header's list before removal so the
                        // in-memory header no longer holds it.
                        entityManager.remove(withVar);
                    }
                }
                // The line row itself is removed last, after the rows that point at it through
                // receivingID.
                entityManager.remove(receiving);
            }

            // The header is the one still selected; its own line list loses the line as well.
            Receivingsummary receivingSummary = (Receivingsummary) fetchEntityFromList();   
                    int oldNumberOfItems = receivingSummary.getNumberOfItems();
                      receivingSummary.getReceivingList().remove(receiving); 
            // The count change is fired so bound views see one item fewer.
            receivingSummary.firePropertyChange("numberOfItems", oldNumberOfItems, receivingSummary.getNumberOfItems());
            // The last remaining line is selected and focused, with the third column selected,
            // ready for further entry.
            selectRow(receivingTable, receivingList.size() - 1);
            receivingTable.requestFocusInWindow();
            receivingTable.setColumnSelectionInterval(2, 2);
        }
    }//GEN-LAST:event_deleteResultButtonActionPerformed

    /**
     * Commits whatever the shared transaction holds, starting one first if none is active so
     * commit has a transaction, then reloads the selected header from the database.
     */
    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        Receivingsummary receivingsummary1 = entityManager.find(Receivingsummary.class, receivingsummary.getReceivingNo());
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        entityManager.getTransaction().commit();
        // The refresh replaces the header's in-memory state with the stored row.
        entityManager.refresh(receivingsummary1);
    }//GEN-LAST:event_printButtonActionPerformed

    /**
     * Toggles the list panel: visible puts the divider at 400 and the text to Hide List, hidden
     * puts the divider at 0 and the text to Show List.
     */
    private void showListButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showListButtonActionPerformed
        jPanel3.setVisible(!jPanel3.isVisible());
        jSplitPane1.setDividerLocation(jPanel3.isVisible() ? 400 : 0);
        showListButton.setText(jPanel3.isVisible() ? "Hide List" : "Show List");
    }//GEN-LAST:event_showListButtonActionPerformed

    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
    }//GEN-LAST:event_saveButtonActionPerformed

    /**
     * Gives the base form no reason to refuse a delete; performDelete below still needs a selected
     * row and a yes answer.
     */
    @Override
    protected boolean canDelete() {
        return true;
    }

    /**
     * Checks the lines and, when it passes, also moves source issued quantities and in add mode
     * creates the assembly records, so a true result already leaves these changes in the entity
     * manager.
     */
    @Override
    protected boolean canSave() {
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        String receivingError = receivingsummary.getSaveError(receivingList);
        // The only save error let through is the one about having no details, so a header without
        // lines can still be saved; any other error is shown and the save stops.
        if (!receivingError.equals(receivingsummary.msgNoError()) && !receivingError.equals("Record must have at least one detail.")) {
            JOptionPane.showMessageDialog(this, receivingError);
            return false;
        }
        if (formState == FormState.ADD) {
            // Selects the item pairings whose item1 appears in exactly one pairing, so every item1
            // in this list has a single item2.
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ii ");
            sb.append("FROM Itemitem ii ");
            sb.append("GROUP BY ii.item1 ");
            sb.append("HAVING COUNT(ii.item1) = 1");
            Query query = entityManager.createQuery(sb.toString());
            List<Itemitem> iiList = query.getResultList();
            // For a new record each line adds its whole quantity to its source; lines without a
            // quantity are skipped entirely.
            for (Receiving receiving : receivingList) {
                // The source is found through the id stored when the line was picked.
                Receiving upReceive = entityManager.find(Receiving.class, receiving.getTempReceivingId());
                if (receiving.getReceivedQuantity() != null) {
                // For example, a source with 30 issued and a line of 20 becomes 50.
                double newIssued = upReceive.getIssuedQuantity() + receiving.getReceivedQuantity();
                    upReceive.setIssuedQuantity(newIssued);
                    entityManager.persist(upReceive);

                    for (Itemitem iiVar : iiList) {
                        // An assembly is made only when the pairing's item1 is in the group Steel
                        // and its item2 is the line's item.
                        if (iiVar.getItem1().getItemGroupCode().getItemGroupCode().equals("Steel")) {
                            if (iiVar.getItem2().getItemCode().equals(receiving.getItemCode().getItemCode())) {
                                // The line counts as fully issued, since the assembly withdrawal
                                // below takes its whole quantity.
                                receiving.setIssuedQuantity(receiving.getReceivedQuantity());
                                Transactiontype typeAS = entityManager.find(Transactiontype.class, "AS");

                                Receivingsummary receivingsummaryAS = new Receivingsummary();
                                // The AS header gets its own number from the AS series, the
                                // header's site and the received date field, and copies the
                                // stock-in's dates.
                                receivingsummaryAS.setReceivingNo(generateTransactionSeries("AS", receivingsummary.getSiteCode().getSiteCode(), receivedDateField.getDate()));
                                System.out.println(LoginInfo.getUser().getSiteCode());
                                receivingsummaryAS.setSiteCode(receivingsummary.getSiteCode());
                                receivingsummaryAS.setDocumentDate(receivingsummary.getActualReceivedDate());
                                receivingsummaryAS.setReceiptNo("ASSEMBLY");
                                receivingsummaryAS.setTypeCode(typeAS);
                                receivingsummaryAS.setDeliveryDate(receivingsummary.getActualReceivedDate());
                                receivingsummaryAS.setActualReceivedDate(receivingsummary.getActualReceivedDate());

                                // The AS receiving takes in the Steel item1 with the line's
                                // quantity and price; for a line of 20 it receives 20.
                                Receiving receivingAS = new Receiving();
                                receivingAS.setReceivingNo(receivingsummaryAS);
                                receivingAS.setItemCode(iiVar.getItem1());
                                receivingAS.setReceivedQuantity(receiving.getReceivedQuantity());
                                receivingAS.setPrice(receiving.getPrice());

                                // The matching withdrawal header reuses the AS receiving number,
                                // which is how the line delete and the record delete later find
                                // both headers.
                                Withdrawalsummary withdrawalsummary = new Withdrawalsummary();
                                withdrawalsummary.setWithdrawalNo(receivingsummaryAS.getReceivingNo());
                                // Assembly withdrawals are charged to the customer with the fixed
                                // code C-0000.
                                withdrawalsummary.setCustomerCode(entityManager.find(Customer.class, "C-0000"));
                                withdrawalsummary.setTypeCode(typeAS);
                                withdrawalsummary.setSiteCode(receivingsummary.getSiteCode());
                                withdrawalsummary.setWithdrawalList(new ArrayList<>());
                                withdrawalsummary.setDocumentNo("ASSEMBLY");

                                // The container is given the last assembly withdrawal header made;
                                // with several matching lines only the final one stays there.
                                entityContainer.setWithdrawalsummary(withdrawalsummary);

                                withdrawalsummary.setDeliveryDate(receivingsummary.getActualReceivedDate());
                                withdrawalsummary.setPreparedBy(receivingsummary.getPreparedBy());

                                // The withdrawal issues the line's own item against the line
                                // through receivingID, with the same quantity, as sequence 1 with
                                // nothing left available.
                                Withdrawal withdrawal = new Withdrawal();
                                withdrawal.setWithdrawalNo(withdrawalsummary);
                                withdrawal.setReceivingID(receiving);
                                withdrawal.setReleasedQuantity(receiving.getReceivedQuantity());
                                withdrawal.setItemCode(receiving.getItemCode());
                                withdrawal.setPrice(receivingAS.getPrice());
                                withdrawal.setSeq(1);
                                withdrawal.setAvailableQuantity(0d);
                                withdrawalsummary.getWithdrawalList().add(withdrawal);

                                // All four new entities are persisted into the same transaction as
                                // the stock-in save.
                                entityManager.persist(withdrawalsummary);
                                entityManager.persist(receivingsummaryAS);
                                entityManager.persist(receivingAS);
                                entityManager.persist(withdrawal);
                            }
                        }
                    }
                }
            }
        } else if (formState == FormState.EDIT) {
            // When editing, each source is moved only by the change since the line was last saved.
            for (Receiving receiving : receivingList) {
            Receiving upReceive = entityManager.find(Receiving.class, receiving.getTempReceivingId());
                if (receiving.getReceivedQuantity() != null) {
                    if (upReceive != null) {
                    // only what changed since the line was last saved: the saved quantity is issued already
                    Object saved = receiving.getReceivingID() == null ? null : entityManager.createQuery("SELECT r.receivedQuantity FROM Receiving r WHERE r.receivingID = :id")
                            .setParameter("id", receiving.getReceivingID()).setFlushMode(FlushModeType.COMMIT).getSingleResult();
                    // For example, 50 issued, 20 saved and 25 now entered gives 55; a line not yet
                    // saved has no stored quantity and adds its full 25.
                    double newIssued = upReceive.getIssuedQuantity() + receiving.getReceivedQuantity() - (saved == null ? 0 : (Double) saved);
                        upReceive.setIssuedQuantity(newIssued);
                        entityManager.persist(upReceive);
                    }
                }
            }
        }
        // Returning true lets the base form go on with its save.
        return true;
    }

    /**
     * Reloads the line table from the newly selected header and then lets the base form do its own
     * handling.
     */
    @Override
    protected void rowSelectionChanged() {
        // A fresh sorter over the model drops any sort order from the previous header.
        receivingTable.setRowSorter(new TableRowSorter<TableModel>(receivingTable.getModel()));
        // Both detail lists are cleared first, so with no header selected the tables stay empty.
        receivingList.clear();
        receivingTable.getTableHeader().resizeAndRepaint();
        withdrawalList.clear();
        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // The lines are copied from the header into the bound list, which fills the table.
            receivingList.addAll(receivingsummary.getReceivingList());
            if (!receivingList.isEmpty()) {
                // The first line is selected and scrolled into view when there is one.
                receivingTable.setRowSelectionInterval(0, 0);
                receivingTable.scrollRectToVisible(receivingTable.getCellRect(0, 0, true));
            }
            // Buttons are only refreshed when a header is selected; setFormState also refreshes
            // them.
            updateButtonState();
        }
        super.rowSelectionChanged();
    }

    /**
     * Sets buttons and editable columns from the form state, the header status and the user's
     * rights.
     */
    private void updateButtonState() {
        // Everything starts disabled with In Qty editable, which is what stays when the form is
        // not in NORMAL state, such as during add or edit.
        approveButton.setEnabled(false);
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        enableColumn(receivingTable, "In Qty", true);
        enableColumn(receivingTable, "Price", false);
        enableColumn(receivingTable, "Unit", false);

        if (summaryTable.getSelectedRow() != -1) {
            Receivingsummary r = (Receivingsummary) fetchEntityFromList();

            // In NORMAL state lines are read-only and each button needs both a status and a right
            // named from the base title plus a suffix.
            if (formState == FormState.NORMAL) {
                enableColumn(receivingTable, "In Qty", false);
                enableColumn(receivingTable, "Price", false);
                enableColumn(receivingTable, "Unit", false);
                // Approve is offered only for N, matching the check inside the approve handler.
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Approve")) {
                    approveButton.setEnabled(true);
                }
                // Edit is offered for A with the Edit Approved right or for N with the Edit right,
                // so a C record can never be edited.
                if (r.getStatus() == 'A' && LoginInfo.hasRights(baseTitle + " - Edit Approved")) {
                    editButton.setEnabled(true);
                }
                if (r.getStatus() == 'N' && LoginInfo.hasRights(baseTitle + " - Edit")) {
                    editButton.setEnabled(true);
                }
                // Delete is offered for any status other than C.
                if (r.getStatus() != 'C' && LoginInfo.hasRights(baseTitle + " - Delete")) {
                    deleteButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * Fills in defaults on the header the base form creates.
     */
    @Override
    protected Object performAdd(ActionEvent evt) {
        // The base form creates the new header; the fields below are set on it.
        Receivingsummary receivingsummary = (Receivingsummary) super.performAdd(evt);
        receivingsummary.setDocumentDate(new Date());
        receivingsummary.setActualReceivedDate(new Date());
        // The receipt number starts as a single space.
        receivingsummary.setReceiptNo(" ");
        // The type is STI, the only type performFilter lists.
        receivingsummary.setTypeCode(entityManager.find(Transactiontype.class, "STI"));
        // The site starts as the user's own site; the site field can change it while adding.
        receivingsummary.setSiteCode(LoginInfo.getUser().getSiteCode());
        return receivingsummary;
    }

    /**
     * Starts an edit while keeping the selected line, and re-stamps approval on approved headers.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        // The selected line is read first because the base edit can change the selection.
        int receivingRow = receivingTable.getSelectedRow();
        super.performEdit(evt);
        // The old line row is selected again when there was one.
        if (receivingRow != -1) {
            selectRow(receivingTable, receivingRow);
        }
        Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
        // Editing an approved header records the current user and time as its approval.
        if (receivingsummary.getStatus() == 'A') {
            receivingsummary.setApprovedDate(new Date());
            receivingsummary.setApprovedBy(entityManager.merge(LoginInfo.getUser()));
        }
    }

    /**
     * Numbers a new header just before it is saved; edits keep their number.
     */
    @Override
    protected void customSave() {
        if (formState == FormState.ADD) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            // The number comes from the type's series code, the site and the received date, so the
            // date set on the form decides the number.
            receivingsummary.setReceivingNo(generateTransactionSeries(receivingsummary.getTypeCode().getSeriesCode(), receivingsummary.getSiteCode().getSiteCode(), receivingsummary.getActualReceivedDate()));
            // The document date is made to match the received date.
            receivingsummary.setDocumentDate(receivingsummary.getActualReceivedDate());
        }
    }
   
    /**
     * After a new header is saved, links it to the supplier whose key equals the site code, in its
     * own transaction.
     */
    protected void afterSave() {
            if (formState == BaseForm.FormState.ADD) {
            // A new transaction is begun here and committed after the supplier is set.
            entityManager.getTransaction().begin();
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            Supplier supplier = entityManager.find(Supplier.class, receivingsummary.getSiteCode().getSiteCode());
            Customer customer = entityManager.find(Customer.class, receivingsummary.getSiteCode().getSiteCode());

            // If no supplier has the site code as its key, find gives null and the supplier is
            // cleared.
            receivingsummary.setSupplierCode(supplier);
            entityManager.getTransaction().commit();
        }
    }

    /**
     * Before an edit is saved, copies each line's quantity into its assembly withdrawal and AS
     * receiving line.
     */
    @Override
    protected void beforeSave() {

        
         // Only edits are handled; new records get their assembly records in canSave instead.
         if (formState == BaseForm.FormState.EDIT) {
            Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
            for (int i = 0; i < receivingList.size(); i++) {
            Receiving receiving = receivingList.get(i);
                
                // The same single-pairing query as in canSave runs again for each line.
                StringBuilder sb = new StringBuilder();
            sb.append("SELECT ii ");
            sb.append("FROM Itemitem ii ");
            sb.append("GROUP BY ii.item1 ");
            sb.append("HAVING COUNT(ii.item1) = 1");
             Query query = entityManager.createQuery(sb.toString());
            List<Itemitem> iiList = query.getResultList();
            
            
            for (Itemitem iiVar : iiList) {
                // Here a pairing matches on item2 alone, without the Steel group check that
                // canSave uses.
                if (iiVar.getItem2().getItemCode().equals(receiving.getItemCode().getItemCode())) {
                    // The line stays fully issued at its new quantity.
                    receiving.setIssuedQuantity(receiving.getReceivedQuantity());
                
            // Only the first withdrawal pointing at the line is updated.
            Query query1 = entityManager.createQuery("SELECT w FROM Withdrawal w WHERE w.receivingID = :receivingID");
            query1.setParameter("receivingID", receiving);

            Withdrawal withVar = null;
            if (query1.getResultList() != null && !query1.getResultList().isEmpty()) {
                withVar = (Withdrawal) query1.getResultList().get(0);
            }
                    if (withVar != null) {
                        
                        // For example, a line edited from 20 to 25 gets a released quantity of 25
                        // on its withdrawal.
                        withVar.setReleasedQuantity(receiving.getReceivedQuantity());
                        // The AS receiving header shares the withdrawal's number.
                        Receivingsummary rs = entityManager.find(Receivingsummary.class, withVar.getWithdrawalNo().getWithdrawalNo());
                    rs.update();
                        // The first line of that AS header gets the same quantity as both received
                        // and issued, for example 25 and 25.
                        Query query2 = entityManager.createQuery("SELECT r FROM Receiving r WHERE r.receivingNo = :receivingNo");
                        query2.setParameter("receivingNo", rs);

                Receiving receiveVar = null;
                        if (query2.getResultList() != null) {
                    receiveVar = (Receiving) query2.getResultList().get(0);
                }
                        receiveVar.setReceivedQuantity(receiving.getReceivedQuantity());
                receiveVar.setIssuedQuantity(receiving.getReceivedQuantity());
            }
                }
            }
            }
         }
    }

    /**
     * Refreshes buttons and columns after each change of form state.
     */
    @Override
    protected void setFormState(FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }

    /**
     * Refills the header list with a query built from the filter fields.
     */
    @Override
    protected void performFilter(ActionEvent evt) {
        // The old rows are removed first so the table only shows the new result.
        receivingsummaryList.clear();
        HashMap param = new HashMap();

        StringBuilder query = new StringBuilder();
        // DISTINCT is needed because the headers are reached through their lines, and a header
        // with three lines would otherwise appear three times.
        query.append(" SELECT DISTINCT receivingsummary ");
        query.append("   FROM Receiving receiving ");
        query.append("   JOIN receiving.receivingNo receivingsummary ");
        query.append("   JOIN receiving.itemCode item ");
        // Only STI headers that are not C are ever listed, whatever the other filters say.
        query.append("  WHERE receivingsummary.typeCode.typeCode = 'STI' ");
        query.append("  AND receivingsummary.status != 'C' ");

        // Each filter adds its condition and its named parameter only when it has a value, so
        // empty filters do not restrict.
        if (siteFilter.getEntity() != null) {
            query.append("AND receivingsummary.siteCode = :site ");
            param.put("site", siteFilter.getEntity());
        }
        if (itemCodeFilter.getEntity() != null) {
            // The item filter keeps headers having at least one line with that item.
            query.append("AND receiving.itemCode = :item ");
            param.put("item", itemCodeFilter.getEntity());
        }
        if (!searchFilter.getText().isEmpty()) {
            query.append("AND (receivingsummary.receiptNo LIKE :search OR receivingsummary.receivingNo LIKE :search) ");
            // The search text is wrapped in percent signs, so 123 becomes %123% and matches it
            // anywhere in the receipt or record number.
            param.put("search", "%" + searchFilter.getText() + "%");
        }
        if (fromDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate >= :fromDate ");
            param.put("fromDate", fromDateFilter.getDate());
        }
        if (toDateFilter.getDate() != null) {
            query.append("AND receivingsummary.actualReceivedDate <= :toDate ");
            param.put("toDate", toDateFilter.getDate());
        }
        // New maps to N, Approved to A and any other entry except All to C.
        if (!statusFilter.getSelectedItem().toString().equals("All")) {
            query.append("AND receivingsummary.status = :status ");
            if (statusFilter.getSelectedItem().toString().equals("New")) {
                param.put("status", 'N');
            } else if (statusFilter.getSelectedItem().toString().equals("Approved")) {
                param.put("status", 'A');
            } else {
                param.put("status", 'C');
            }
        }

        // The newest received dates come first.
        query.append("ORDER BY receivingsummary.actualReceivedDate DESC ");

        // The query field is replaced by the new query.
        receivingsummaryQuery = entityManager.createQuery(query.toString());

        // Each collected name is bound to its value, so the set of parameters always matches the
        // conditions added above.
        Iterator<String> keys = param.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            receivingsummaryQuery.setParameter(key, param.get(key));
        }
        receivingsummaryList.addAll(receivingsummaryQuery.getResultList());
    }

    /**
     * Cancels the selected record: undoes its lines, cancels their assembly pairs, sets the header
     * to C and commits.
     */
    @Override
    protected void performDelete(ActionEvent evt) {
        // With no header selected only a message is shown.
        if (summaryTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "No record selected to delete.");
            return;
        } else {
            // The base edit check must pass before anything is changed.
            if (performEdit(entityManager, summaryTable, receivingsummaryList)) {
                Receivingsummary receivingsummary = (Receivingsummary) fetchEntityFromList();
                // A no answer rolls back whatever the edit check started.
                int confirm = JOptionPane.showConfirmDialog(this, "Are you sure you want to delete this record?",
                        "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (confirm == JOptionPane.YES_OPTION) {
                    
                    // the entry at index 0 is removed on every pass, so the index stays at 0
                    for (int i = 0; i < receivingList.size(); i--, i++) {
                        Receiving receiving = receivingList.get(i);
                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ii ");
                sb.append("FROM Itemitem ii ");
                sb.append("GROUP BY ii.item1 ");
                sb.append("HAVING COUNT(ii.item1) = 1");
                Query query = entityManager.createQuery(sb.toString());
                List<Itemitem> iiList = query.getResultList();
                        for (Itemitem iiVar : iiList) {
                    if (iiVar.getItem2().getItemCode().equals(receiving.getItemCode().getItemCode())) {
                            // Only the first withdrawal pointing at the line is cancelled.
                            Query query1 = entityManager.createQuery("SELECT w FROM Withdrawal w WHERE w.receivingID = :receivingID");
                    query1.setParameter("receivingID", receiving);

                    Withdrawal withVar = null;
                            if (query1.getResultList() != null && query1.getResultList().size() > 0) {
                        withVar = (Withdrawal) query1.getResultList().get(0);
                    }
                            // Both assembly headers under the withdrawal's number become C and the
                            // withdrawal is removed from both its header's list and the line's
                            // list before being deleted.
                            if (withVar != null) {
                                Receivingsummary rs = entityManager.find(Receivingsummary.class, withVar.getWithdrawalNo().getWithdrawalNo());
                                rs.update();
                        rs.setStatus('C');
                                Withdrawalsummary ws = entityManager.find(Withdrawalsummary.class, withVar.getWithdrawalNo().getWithdrawalNo());
                                ws.update();
                                ws.setStatus('C');
                        ws.getWithdrawalList().remove(withVar);
                        receiving.getWithdrawalList().remove(withVar);
                        entityManager.remove(withVar);
                    }
                        }
                    }
                        // The source gives back the line's quantity, for example 50 issued less 20
                        // gives 30; a missing source or empty quantity leaves it untouched.
                        Receiving upReceive = entityManager.find(Receiving.class, receiving.getTempReceivingId());
                        if (upReceive != null && receiving.getReceivedQuantity() != null) {
                            upReceive.setIssuedQuantity(upReceive.getIssuedQuantity() - receiving.getReceivedQuantity());
                        }
                        receivingList.remove(receiving);
                        // The line is merged before removal so the managed copy is the one
                        // deleted.
                        entityManager.remove(entityManager.merge(receiving));
                        // The header's own list loses the line too, keeping the header in step
                        // with the table.
                        receivingsummary.getReceivingList().remove(receiving);
                    }
                    
                    // The header is kept and set to C rather than removed, so it drops out of
                    // every later filter.
                    receivingsummary.update();
                    receivingsummary.setStatus('C');


                    // Everything done above is committed together.
                    entityManager.getTransaction().commit();

                    JOptionPane.showMessageDialog(this, "Record deleted.");
                } else {
                    entityManager.getTransaction().rollback();
                }
            }
        }

        // Buttons are refreshed whatever the outcome, so a cancelled header loses its Approve,
        // Edit and Delete buttons.
        updateButtonState();
    }

    private com.toedter.calendar.JDateChooser receivedDateField;

    /**
     * Headers shown in the left table; filled by performFilter.
     */
    private List<Receivingsummary> receivingsummaryList;
    /**
     * Lines of the selected header as shown in the right table; the line handlers add and remove
     * here as well as on the header.
     */
    private List<Receiving> receivingList;

    /**
     * Holds the last assembly withdrawal header made in canSave.
     */
    private EntityContainer entityContainer;

    /**
     * Cleared on each row change; no shown method adds to it.
     */
    private List<Withdrawal> withdrawalList;
    private List<Unitofmeasure> unitList;

    /**
     * The one entity manager used by every method; its single transaction is begun, committed and
     * rolled back by the handlers above and by the base form.
     */
    private EntityManager entityManager;
    private JButton addButton;
    private JButton addResultButton;
    private JButton approveButton;

    private JTextField receiptNoField;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton deleteResultButton;
    private JButton editButton;
    private JButton filterButton;
    private JButton printButton;
    private JButton saveButton;
    private JButton showListButton;
    private JComboBox statusFilter;
    private JComboBox unitCombo;
    private JDateChooser fromDateFilter;
    private JDateChooser toDateFilter;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JTable receivingTable;
    private JTextField receivingNoField;
    private JTable summaryTable;
    private JTextField searchFilter;
    private BaseLookup preparedByField;
    private BaseLookup approvedByField;
    private BaseLookup itemCodeFilter;
    private BaseLookup siteFilter;
    private BaseLookup siteCodeField;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    /**
     * Replaced by each filter run; the other three queries are only run once in initComponents.
     */
    private Query receivingsummaryQuery;
    private Query receivingQuery;
    private Query withdrawalQuery;
    private Query unitQuery;
}
